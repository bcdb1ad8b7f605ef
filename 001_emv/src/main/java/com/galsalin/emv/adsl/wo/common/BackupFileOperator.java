/*
 * Keeps a recovery record of received tickets in two append-only properties files under ./backup,
 * written as GBK. Unfinished holds key=ticket-body lines, and Finished holds key=OK lines.
 * doUnfinished reads both files and restarts each ticket whose key is not in Finished.
 * synchronizeFiles rewrites Unfinished to hold only those pending entries and then empties
 * Finished. One instance is made lazily by getInstance, which creates the files and opens the
 * shared static writers; the save methods and synchronizeFiles lock that instance, so writes and
 * the file swap do not interleave.
 */
package com.galsalin.emv.adsl.wo.common;

import com.galsalin.emv.adsl.wo.core.SingleTicketProcessThread;
import com.galsalin.emv.adsl.wo.core.WoParser;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BackupFileOperator {

    private static BackupFileOperator instance;
    private static BufferedWriter finishedWriter;
    private static BufferedWriter backUpFileWriter;
    private static BufferedWriter unfinishedWriter;
    /**
     * Paths are relative to the working directory; if ./backup does not exist createNewFile
     * throws, getInstance logs it and still returns an instance whose writers stay null, so both
     * save methods then write nothing.
     */
    private static File finishedFile = new File("./backup/Finished.properties");
    private static File unfinishedFile = new File("./backup/Unfinished.properties");
    /**
     * Character buffer size for every writer; each entry is flushed right after it is written, so
     * the buffer never carries text across calls.
     */
    private static final int BUFFER = 10240;

    private static final Log log = LogFactory.getLog(BackupFileOperator.class);

    private BackupFileOperator() {
    }

    public static BackupFileOperator getInstance() {

        // Files and writers are set up only on the first call; later calls return the same
        // instance.
        if (instance == null) {

            try {
                if (!unfinishedFile.exists()) {
                    unfinishedFile.createNewFile();
                }
                if (!finishedFile.exists()) {
                    finishedFile.createNewFile();
                }
                initWriter();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }

            instance = new BackupFileOperator();
        }
        return instance;
    }

    /**
     * 保存未完成工单
     *
     * @param key   MessageID
     * @param value 工单
     */
    public synchronized void saveUnfinished(String key, String value) {
        if (unfinishedWriter != null) {
            // Written in the key=value line form that Properties.load reads; the flush puts the
            // entry in the file before the method returns, so it survives if the process stops
            // later.
            StringBuffer content = new StringBuffer(key.length() + value.length() + 2);
            content.append(key).append("=").append(value).append("\n");
            try {
                unfinishedWriter.write(content.toString());
                unfinishedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
        }
    }

    /**
     * 保存已完成工单ID
     */
    public synchronized void saveFinished(String key) {
        if (finishedWriter != null) {
            // The capacity covers the key plus =OK and the newline; readers only test Finished
            // with containsKey, so the OK value itself is never read.
            StringBuffer content = new StringBuffer(key.length() + 4);
            content.append(key).append("=OK").append("\n");
            try {
                finishedWriter.write(content.toString());
                finishedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
        }
    }

    /**
     * Replays each pending ticket on its own thread. An entry that fails to parse is logged and
     * the remaining entries are still replayed.
     */
    public void doUnfinished() {
        try {
            FileInputStream fileStream = new FileInputStream(unfinishedFile);

            Properties unfinished = new Properties();
            unfinished.load(fileStream);
            fileStream.close();
            fileStream = new FileInputStream(finishedFile);
            Properties finished = new Properties();
            finished.load(fileStream);
            fileStream.close();
            // Properties is a hash table, so tickets are replayed in no set order rather than file
            // order, and a key written twice in Unfinished keeps only its last value.
            Iterator<Object> unfinishedItor = unfinished.keySet().iterator();
            while (unfinishedItor.hasNext()) {
                Object key = unfinishedItor.next();
                if (!finished.containsKey(key)) {
                    String value = unfinished.getProperty(key.toString());
                    // Properties.load reads bytes as ISO 8859-1, so encoding back to 8859_1
                    // restores the raw bytes, which are then decoded as GBK, the charset the
                    // writers below write.
                    String msgBody = new String(value.getBytes("8859_1"), "GBK");
                    log.info("重做Unfinished.properties中的工单:" + msgBody);
                    
                    try {
                        WoParser woParser = new WoParser();
                        EAI_LNNC eaiWo = woParser.parseXMLData(msgBody);
                        // Replay neither marks the key finished nor removes it from Unfinished; it
                        // stays pending until saveFinished is called with it.
                        new Thread(new SingleTicketProcessThread(msgBody, false, eaiWo)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error(e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A failure reading either file stops the whole replay.
            e.printStackTrace();
            log.error(e.getMessage());
        }
    }

    /**
     * 同步两个文件
     */
    public synchronized void synchronizeFiles() {

        // Pending entries are copied to a temp file. The writers are closed so the file can be
        // deleted and replaced. Finished is truncated only after the rename succeeds, so no
        // finished key is dropped while Unfinished still lists it. The writers reopen either way.
        // It holds the save methods' lock, so no entry is written while the files are replaced.
        try {
            FileInputStream fileStream = new FileInputStream(unfinishedFile);
            Properties unfinished = new Properties();
            unfinished.load(fileStream);
            fileStream.close();
            fileStream = new FileInputStream(finishedFile);
            Properties finished = new Properties();
            finished.load(fileStream);
            fileStream.close();
            Iterator<Object> unfinishedItor = unfinished.keySet().iterator();
            File tempFile = new File("./backup/UnfinishedTemp.properties");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            // Opened in append mode, so anything already in UnfinishedTemp.properties stays ahead
            // of the new entries.
            BufferedWriter tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile, true), "GBK"), BUFFER);
            while (unfinishedItor.hasNext()) {
                Object key = unfinishedItor.next();
                if (!finished.containsKey(key)) {
                    String value = unfinished.getProperty(key.toString());
                    // This is the same ISO 8859-1 to GBK round trip as in doUnfinished; writing
                    // the decoded text through a GBK writer puts the original bytes back in the
                    // file.
                    String msgBody = new String(value.getBytes("8859_1"), "GBK");
                    StringBuffer content = new StringBuffer(key.toString().length() + msgBody.length() + 2);
                    content.append(key).append("=").append(msgBody).append("\n");
                    tempWriter.write(content.toString());
                    tempWriter.flush();
                }
            }
            tempWriter.close();
            closeWriter();
            if (unfinishedFile.delete() && tempFile.renameTo(unfinishedFile)) {
                log.info("'未完成消息文件'改名成功");
                RandomAccessFile raf = new RandomAccessFile(finishedFile, "rw");
                raf.setLength(0);
                raf.close();
                log.info("'已完成消息文件'清空成功");
            }
            initWriter();
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }
    }

    /**
     * Joins the signed byte values with |, so {12, -3, 0} gives 12|-3|0. An empty array throws
     * StringIndexOutOfBoundsException, because there is no separator to delete.
     */
    public static String composeMessageID(byte[] messageId) {
        StringBuffer id = new StringBuffer();
        int len = messageId.length;
        for (int i = 0; i < len; i++) {
            id.append(messageId[i]).append("|");
        }
        id.deleteCharAt(id.lastIndexOf("|"));
        return id.toString();
    }

    private static void initWriter() {
        try {
            // Both writers open in append mode, so entries from earlier runs are kept; the
            // finished writer opens first, so if it fails neither writer is reassigned.
            finishedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(finishedFile, true), "GBK"), BUFFER);
            unfinishedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(unfinishedFile, true), "GBK"),
                    BUFFER);
        } catch (IOException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }
    }

    private static void closeWriter() {
        // Closing flushes any buffered text; a failure closing one writer does not stop the other
        // from closing.
        if (finishedWriter != null) {
            try {
                finishedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
        }

        if (unfinishedWriter != null) {
            try {
                unfinishedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
        }
    }

    /**
     * 组合成适合mq的messageID
     */
    private byte[] getMessageId(String strMessageId) {
        String[] ids = strMessageId.split("\\|");
        byte[] result = new byte[ids.length];
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            result[i] = Byte.parseByte(ids[i]);
        }
        return result;
    }

    /**
     * Runs the three operations in order against the real ./backup files.
     */
    public static void main(String[] args) {
        BackupFileOperator bfo = BackupFileOperator.getInstance();
        bfo.saveFinished("65|77|81|32|78|77|95|73|67|83|46|113|117|101|117|101|37|-2|57|69|32|0|17|5");
        bfo.doUnfinished();
        bfo.synchronizeFiles();
    }
}
