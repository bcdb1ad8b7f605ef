/*
 * A command-line MQ test tool that connects to one queue manager and either reads one message from
 * a queue or puts a file's bytes onto a fixed queue. main builds the object and calls init, which
 * sets the static MQEnvironment connection settings and opens qMgr. It then dispatches on the
 * first argument: -get and -put use that connection through getMsg and sendMsg, while -g and -p go
 * through separate MQTransceiver instances in the static get and put helpers. Message text is
 * printed decoded as GBK, and finalizer runs in main's finally block to close the last opened
 * queue and disconnect.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.galsalin.emv.helpers.MQTransceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MQTest {
	private String qManager; // 队列管理器名

	private MQQueueManager qMgr;

	private MQQueue qQueue;

		String HOST_NAME ; // 主机名或IP

	int PORT = 0; // 端口号

	String Q_NAME;

	String CHANNEL;

	int CCSID; // 编码格式

	String Msg;

	/**
	 * Only fills in the connection settings; no connection is made until init runs, so init must
	 * come before getMsg or sendMsg, which both dereference qMgr.
	 */
	public MQTest() {
		HOST_NAME = "10.100.100.20"; // 主机名或IP
		PORT = 1418; // 端口号
		qManager = "ZOOM_HW.QMGR"; // 队列管理器名
		CHANNEL = "SYSTEM.DEF.SVRCONN";
		CCSID = 1381; // 编码格式
	}

	public void init() {
		try {

			// MQEnvironment fields are static and shared by every connection in the JVM, so they
			// must be set before the MQQueueManager constructor reads them.
			MQEnvironment.hostname = HOST_NAME;
			MQEnvironment.port = PORT;
			MQEnvironment.channel = CHANNEL;
			MQEnvironment.CCSID = CCSID;

			qMgr = new MQQueueManager(qManager);

		} catch (MQException e) {
			System.out.println("A WebSphere MQ error occurred : Completion code " + e.completionCode + " Reason Code is " + e.reasonCode);
			// Rethrowing unchecked lets main's generic catch handle a failed connect; qMgr then
			// stays null, so finalizer skips the disconnect.
			throw new IllegalStateException(e);
		}
	}

	public void getMsg(String qname) {
		try {
			// FROM_HW is used when no queue name is given on the command line; the chosen name is
			// also left in the Q_NAME field.
			Q_NAME = "FROM_HW";
			if (qname != null) {
				Q_NAME = qname;
			}
			System.out.println("从队列[" + Q_NAME + "]读取消息...");
			// 打开方式：按队列定义输入 | 输出 | 查询
			int qOptioin = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT + MQC.MQOO_INQUIRE;
			// The open flags are distinct bits, so adding them equals OR-ing them; INPUT_AS_Q_DEF
			// is what permits the get below.
			qQueue = qMgr.accessQueue(Q_NAME, qOptioin);

			MQMessage retrievedMessage = new MQMessage();
			// Default get options do not wait, so an empty queue raises an exception at once
			// instead of blocking, and the catch below reports it as no message.
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			qQueue.get(retrievedMessage, gmo);
			// getDataLength gives the unread body size, so the array holds exactly the message
			// body and readFully fills it completely.
			int length = retrievedMessage.getDataLength();

			byte[] msg = new byte[length];
			retrievedMessage.readFully(msg);
			String sMsg = new String(msg, "GBK");

			System.out.println("收到消息：");
			System.out.println("\tformat=" + retrievedMessage.format);
			System.out.println("\t消息内容：\n" + sMsg);
		} catch (MQException e) {
			// 2033: 队列中没有可用消息
			if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE) {
				System.out.println("没有消息。");
			} else {
				e.printStackTrace();
				System.out.println("A WebSphere MQ error occurred : Completion code " + e.completionCode + " Reason Code is " + e.reasonCode);
			}
		} catch (IOException e) {
			System.out.println("An error occurred whilst to the message buffer " + e);
		}
	}

	     /**
	      * Reads the whole file into memory through a 1 KB buffer; a 2500-byte file, for example,
	      * takes reads of 1024, 1024 and 452 bytes before read returns -1. An empty file yields an
	      * empty array, and try-with-resources closes the stream even when reading fails.
	      */
	     public static byte[] readFile(File   file)   throws   IOException {                  
        byte[] buffer = new byte[1024];  
        try (FileInputStream   fis   =   new   FileInputStream(file)) {
            ByteArrayOutputStream   bos   =   new   ByteArrayOutputStream();  
            int   len;  
            while ((len   =   fis.read(buffer))   !=   -1) {            
                bos.write(buffer,   0,   len);  
            }  
            return   bos.toByteArray();   
        }
		}
	 
	 public void sendMsg(File file) throws IOException {
		 this.sendMsg(readFile(file));
	 }
	 
	public void sendMsg(byte[] qByte) {
		try {
			// Unlike getMsg, the target queue is fixed to TO_HW whatever the arguments.
			Q_NAME = "TO_HW";
			// 打开方式：输出 | 查询
			int qOptioin = MQC.MQOO_OUTPUT + MQC.MQOO_INQUIRE;
			qQueue = qMgr.accessQueue(Q_NAME, qOptioin);
			MQMessage qMsg = new MQMessage();
			// The body is written as the raw bytes; only the console echo below decodes them as
			// GBK.
			qMsg.format = "C1701R";
			qMsg.write(qByte);
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			qQueue.put(qMsg, pmo);
			System.out.println("消息已发往队列[" + Q_NAME + "]!");
			System.out.println("\t消息内容是: \n"+ new String(qByte,"GBK"));
		} catch (MQException e) {
			// Put failures are printed and swallowed, so callers cannot tell whether the send
			// succeeded.
			e.printStackTrace();

		} catch (IOException e) {
			System.out.println("An error occurred whilst to the message buffer " + e);
		}

	}

	/**
	 * Closes the queue handle last stored by getMsg or sendMsg, then the connection; the null
	 * checks cover an init that failed.
	 */
	void finalizer() {
		try {
			if (qQueue != null) {
				qQueue.close();
			}
			if (qMgr != null)
				qMgr.disconnect();
		} catch (MQException e) {
			System.out.println("A WebSphere MQ error occurred : Completion code " + e.completionCode + " Reason Code is " + e.reasonCode);
		}
	}

	private static void get(String q) throws IOException {
        // Opens its own MQTransceiver connection to the same queue manager; the connection opened
        // by init is not used on this path.
        MQTransceiver mq = new MQTransceiver("10.100.100.20", 1418, "SYSTEM.DEF.SVRCONN", "ZOOM_HW.QMGR");
        String qname = "FROM_HW";
        
        
        if (q != null) {
            qname = q;
        }
        mq.setReceiveQname(qname);
        System.out.println("get从队列[" + qname+ "]读取消息...");
        
        MQGetMessageOptions  gmo = new MQGetMessageOptions();
        // With the wait option set, an unlimited waitInterval blocks until a message arrives.
        gmo.options = MQC.MQGMO_WAIT; // 等待消息到达
        gmo.waitInterval = MQC.MQWI_UNLIMITED; // 无限等待
        
        // Never returns normally: each pass blocks for the next message, prints it as GBK and
        // pauses one second, so the program ends only when killed or when an exception escapes.
        while (true) {
	        byte[] msgBytes = mq.receiveMsg(gmo);
	        System.out.println("收到消息：" + new String(msgBytes, "GBK"));
	        try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
        }
    }
	private static void put(byte[] bytes) throws IOException {
        MQTransceiver mq = new MQTransceiver("10.100.100.20", 1418, "SYSTEM.DEF.SVRCONN", "ZOOM_HW.QMGR");
        String qname = "TO_HW";
        mq.setSendQname(qname);
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        // Sends with default put options and the same format name that sendMsg uses.
        mq.sendMsg(bytes, pmo, "C1701R");
    }
	public static void usage() {
		// System.exit halts the JVM with status 1, so code after a usage call, including main's
		// finally block, does not run.
		System.out.println("Usage: 1701test.sh -get [queue_name] | -put file_name");
		System.exit(1);
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {

		MQTest mqst = null;
		try {
			mqst = new MQTest();
			mqst.init();

			// With no arguments, usage exits here, before args[0] is read below.
			if (args.length == 0) {
				usage();
			}
			if ("-h".equals(args[0]) || "-?".equals(args[0]) || "--help".equals(args[0]) || "-help".equals(args[0])) {
				usage();
			}
			if ("-get".equals(args[0])) {
				if (args.length == 2) {
					mqst.getMsg(args[1]);
				} else {
					mqst.getMsg(null);
				}
			} else if ("-put".equals(args[0])) {
				// Without a file name, -put sends nothing and prints nothing.
				if (args.length == 2) {
					System.out.println("用文件[" + args[1] + "]的内容发送消息...");
					String filename = args[1];
					File file = new File(filename);
					byte[] bytes = readFile(file);
					mqst.sendMsg(bytes);

				}
			} else if ("-g".equals(args[0])) {
				if (args.length == 2) {
					get(args[1]);
				} else {
					get(null);
				}
			} else if ("-p".equals(args[0])) {
				if (args.length == 2) {
					System.out.println("-p用文件[" + args[1] + "]的内容发送消息...");
					String filename = args[1];
					File file = new File(filename);
					byte[] bytes = readFile(file);
					put(bytes);
				}
			} else {
				usage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// mqst is null only if the constructor threw; otherwise finalizer releases whatever
			// init and the chosen command opened.
			if (mqst != null) {
				mqst.finalizer();
			}
		}
	}

}
