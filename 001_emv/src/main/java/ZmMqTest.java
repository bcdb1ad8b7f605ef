/*
 * Sends the bytes of an XML file as an MQ request message. The constructor sets the static
 * MQEnvironment settings and connects to the queue manager; sendMsg opens the output queue and
 * puts the message with a reply-to queue named; close releases the queue and the connection. main
 * does this for one file under a fixed path, and it calls close after the send, also when reading
 * the file fails.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * MQ测试类
 */
public class ZmMqTest {
    
    public final String QUEUE_MANAGER_NAME = "NM_ICS.queue.manager";
    public final String CHANNEL_NAME = "SYSTEM.DEF.SVRCONN";
    public final String MQ_SERVER_IP = "192.168.0.66";
    public final int    MQ_SERVER_PORT = 1414;
    public final int    CCSID = 1381; // 编码格式
    
    
    
    public final String outputq = "NM_WEBSPHEREMQ_NMS.OUTPUTQ";
    public final String reply2q = "NM_WEBSPHEREMQ_NMS.REPLYTOQ";
    public final String inputq = "NM_WEBSPHEREMQ_NMS.INPUTQ";
    public final String responseq = "NM_WEBSPHEREMQ_NMS.RESPONSEQ";
    
    // 消息队列管理器
    private MQQueueManager queueManager;
    // 队列
    private MQQueue outQueue;
    /**
     * MQEnvironment settings are static and must be set before the MQQueueManager constructor,
     * which reads them when connecting.
     */
    public ZmMqTest( ) {
        try {
            MQEnvironment.hostname = MQ_SERVER_IP;
            MQEnvironment.port = MQ_SERVER_PORT;
            MQEnvironment.channel = CHANNEL_NAME;
            MQEnvironment.CCSID = CCSID;
 
            // If this fails, the constructor throws after printing the error.
            queueManager = new MQQueueManager(QUEUE_MANAGER_NAME);
        } catch (MQException e) {
            System.out.println("A WebSphere MQ error occurred : Completion code "
                    + e.completionCode + " Reason Code is " + e.reasonCode);
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * The whole file ends up in memory, read in 1 KB chunks until read returns -1; an empty file
     * gives an empty array.
     */
    public static byte[] readFile(File file) throws IOException {
        byte[] buffer = new byte[1024];
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }
    
    /**
     * 发送MQ消息
     * @throws IOException
     */
    public void sendMsg(File file) throws IOException {
        sendMsg(readFile(file));
    }
    
    public void sendMsg(byte[] qByte) {
        try {
            // 打开方式：输出 | 查询
            int qOptioin = MQC.MQOO_OUTPUT + MQC.MQOO_INQUIRE;
            // The queue is reopened on each call and the new handle replaces outQueue, so close
            // acts on the most recent one.
            outQueue = queueManager.accessQueue(outputq, qOptioin);
            MQMessage qMsg = new MQMessage();
            qMsg.format = "C1702C";
            // Marking the message as a request and naming replyToQueueName tells the receiver
            // where to answer; no reply is read here.
            qMsg.messageType = MQC.MQMT_REQUEST; // 请求消息
            qMsg.replyToQueueName = reply2q;
            qMsg.write(qByte);
            MQPutMessageOptions pmo = new MQPutMessageOptions();
            outQueue.put(qMsg, pmo);
            System.out.println("消息已发往队列[" + outputq + "]!");
            System.out.println("\t消息内容是: \n"+ new String(qByte,"GBK"));
        } catch (MQException e) {
            // MQ and write failures are printed and swallowed, so main cannot detect a failed
            // send.
            e.printStackTrace();
            
        } catch (IOException e) {
            System.out.println("An error occurred whilst to the message buffer "
                    + e);
        }
        
    }
    
   
    
    public void close() {
        try {
            if (outQueue != null)
                outQueue.close();
            // queueManager cannot be null here, because a failed connect already threw in the
            // constructor.
            queueManager.disconnect();
        } catch (MQException e) {
            System.out
                    .println("A WebSphere MQ error occurred : Completion code "
                            + e.completionCode + " Reason Code is "
                            + e.reasonCode);
        }
    }
    
    public static void main(String[] args) {
    	ZmMqTest test = new ZmMqTest( );
    	try {
    		
        
        // The loop runs once, for i = 0, sending the one named file.
        for (int i=0;i<1;i++) {
	    	
	        String path = "E:/aso/ftth/ticket/";
	        
	        String filename = path + "1111211000000056" + ".xml";
	        test.sendMsg(new File(filename));
        }
    	} catch (IOException e) {
          e.printStackTrace();
		}
        test.close();
    }
}
