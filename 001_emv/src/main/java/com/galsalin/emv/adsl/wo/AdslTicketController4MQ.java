/*
 * Runs an IBM MQ work-order receiver. The constructor loads the properties file into a static
 * field, configures logging from it and opens the main queue manager. run() then initializes the
 * database pool and starts a UDP listener, an ACK listener, a configured number of receiver
 * threads sharing that queue manager and, optionally, a ShouGong thread. sendEchoMessage puts
 * messages on the input queue through a second queue manager created on first use. shutdown stops
 * the ACK listener, disconnects the main queue manager, destroys the pool and exits the JVM. All
 * state is static, so a second instance would overwrite the first one's properties and queue
 * managers.
 */
package com.galsalin.emv.adsl.wo;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.galsalin.emv.adsl.wo.lsnr.ACKMessageListener4MQ;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.galsalin.emv.adsl.wo.test.ShouGong;
import com.galsalin.emv.db.DbConn;
import com.galsalin.emv.helpers.Log4jSetting;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdslTicketController4MQ implements Runnable {
	private static Properties properties;

	private static boolean isRun = true;
	
	private static ACKMessageListener4MQ ackMsgLsnr;
	private static RecieveMessageThread[] recieveMsgThreads;// 接收消息线程
	
	private static MQQueueManager qMgr;//用来获取连接的队列管理器

	private static MQQueueManager echoQMgr;//用来发送reponse消息时用的，

	private static final Log log = LogFactory.getLog(AdslTicketController4MQ.class);
	
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Order matters: properties must be loaded before logging and MQ setup read them, and logging
	 * is configured before initMQ logs its settings.
	 */
	public AdslTicketController4MQ(String configFile) throws Exception{
		this.initConfig(configFile);
		this.initLog4j();
		
		this.initMQ();
	}
	
	/**
	 * 初始化配置文件
	 * @throws Exception
	 */
	private void initConfig(String configFile) throws Exception{
		// 需配置读取文件字符集格式，否则在遇到中文的时候会出现乱码
		properties = new Properties();
		properties.load(new FileInputStream(new File(configFile)));
	}
	
	private void initMQ() throws Exception{
		// MQEnvironment fields are JVM-wide. They must be set before any MQQueueManager is
		// created, and they also apply to echoQMgr later. A missing or non-numeric ccsid or port
		// throws NumberFormatException.
		MQEnvironment.hostname =  properties.getProperty("hostname");//获取设置 服务器的Ip地址。
        MQEnvironment.properties.put(MQC.TRANSPORT_PROPERTY, MQC.TRANSPORT_MQSERIES);//对所有连接服务器都是这个值。获取设置 连接模式
        MQEnvironment.CCSID = Integer.parseInt(properties.getProperty("ccsid")); //获取设置 字符集（writes and reads）。
        MQEnvironment.port = Integer.parseInt(properties.getProperty("port"));   //   获取设置 端口。  String
        MQEnvironment.channel = properties.getProperty("channel");//获取设置 发送、接收频道（发送接受都用这个连接频道名称）
        log.info("MQEnvironment.hostname = "+ MQEnvironment.hostname);
        log.info("MQEnvironment.CCSID = "+ MQEnvironment.CCSID);
        log.info("MQEnvironment.port = "+ MQEnvironment.port);
        log.info("MQEnvironment.channel = "+ MQEnvironment.channel);
        
        log.info("MQEnvironment.responseq = "+properties.getProperty("responseq"));
        log.info("MQEnvironment.qmgr = "+properties.getProperty("qmgr"));
        log.info("MQEnvironment.inputq = "+properties.getProperty("inputq"));
	        
        // The connection opens only after MQEnvironment is filled in. Any MQ failure propagates
        // out of the constructor and out of main.
        qMgr = new MQQueueManager(properties.getProperty("qmgr"));
	}
	
	/**
	 * 初始化Log4j
	 */
	private void initLog4j(){
		Log4jSetting.initLogging(properties);
	}
	
	/**
	 * Puts a copy to "inputq", naming "responseq" as its reply queue. Uses echoQMgr, created on first
	 * use and kept separate from the receivers' qMgr.
	 */
	public static void sendEchoMessage(MQMessage message) throws Exception{
		// MQPMO_NEW_MSG_ID gives each put a fresh message ID. MQPMO_SYNCPOINT places the put in a
		// unit of work that becomes visible only at echoQMgr.commit().
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		pmo.options = pmo.options + MQC.MQPMO_NEW_MSG_ID;
		pmo.options = pmo.options + MQC.MQPMO_SYNCPOINT;
		
		message.report = MQC.MQRO_NONE;//不做任何请求
		
		message.messageType = MQC.MQMT_DATAGRAM;
        // Replies to this message go to responseq on the queue manager named by qmgr.
        message.replyToQueueName = properties.getProperty("responseq");
        message.replyToQueueManagerName = properties.getProperty("qmgr");
        
        message.persistence = MQC.MQPER_PERSISTENT;
        message.expiry = MQC.MQEI_UNLIMITED;
		int openOptions = MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING;
		
		// Created on the first call and reused by every later echo.
		if(echoQMgr == null){
			echoQMgr = new MQQueueManager(properties.getProperty("qmgr"));
			
			log.debug("发送回笼消息MQQueueManager...");
		}
		
		// The queue is opened and closed on every call. If put or commit fails, the exception is
		// rethrown after the finally block closes the queue; a failure in close is only logged.
		MQQueue inputQueue = echoQMgr.accessQueue(properties.getProperty("inputq"),openOptions);
		try {
			inputQueue.put(message, pmo);//发送回执
			echoQMgr.commit();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				inputQueue.close();
			} catch (Exception e2) {
				log.error(e2);
			}
		}
	}
	
	public void run() {
		try{
			this.initDataSource();
			
			new Thread(new UDPMessageListener(false)).start();
			
			ackMsgLsnr = new ACKMessageListener4MQ(properties);
			new Thread(ackMsgLsnr).start();

			// recieve.thread.count is required. If it is missing or not numeric, parseInt throws
			// and run logs the error after the UDP and ACK listeners have already started.
			int threadCount = Integer.parseInt(properties.getProperty("recieve.thread.count"));
			Thread[] threads = new Thread[threadCount];
			recieveMsgThreads = new RecieveMessageThread[threadCount];
			for(int i=0; i<threadCount; i++){
				String outputqName = properties.getProperty("outputq");
				// Every receiver thread gets the same qMgr and the same outputq name.
				recieveMsgThreads[i] = new RecieveMessageThread(qMgr, outputqName);
				threads[i] = new Thread(recieveMsgThreads[i]);
				threads[i].start();
			}
			
			// file.num defaults to an empty string, and only a non-empty, nonzero number starts
			// ShouGong. For example, file.num=3 starts it with 3, while file.num=0 starts nothing.
			String number = properties.getProperty("file.num","");
			if(!number.equals("")){
				int num = Integer.parseInt(number);
				if(num != 0){
					new Thread(new ShouGong(num)).start();
				}
			}
        }
		catch(Exception e){
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 初始化数据库连接池
	 */
	private final void initDataSource() {
		// db.conf.file falls back to db.conf when it is absent.
		DbConn.getInstance().initializtion(properties.getProperty("db.conf.file","db.conf"));
	}
	
	/**
	 * Stops the ACK listener first, then the queue manager, then the pool, and always ends the JVM
	 * with status 0.
	 */
	public static void shutdown(){
		isRun = false;
		if(ackMsgLsnr != null){
			ackMsgLsnr.setIsRun(false);
			ackMsgLsnr.release();
		}

		// The queue manager is disconnected only if run got as far as creating the receiver array.
		// Errors are logged and shutdown continues.
		if(recieveMsgThreads != null){
			try {
				if(qMgr != null){
					qMgr.disconnect();
					qMgr.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		DbConn.getInstance().destroy();
		log.info("数据库连接池资源释放完毕");

		log.info("======================== 所有资源已经释放，程序正常终止 ========================");
		
		System.exit(0);
	}

	/**
	 * @param args
	 *            [0]初始化参数文件路径（必须）<br>
	 */
	public static void main(String[] args) throws Exception {
		String version = "3.1.0";
		System.out.println("AdslTicketController4MQ version:"+version);
		log.info("AdslTicketController4MQ version:"+version);
		
		if (args == null || args.length != 1) {
			System.err.println("Usage: java com.galsalin.emv.adsl.wo.AdslTicketController4MQ <PropertyFile>");
			return;
		}
		
		// The constructor runs on the main thread, so config, logging or MQ errors surface from
		// main before the worker thread starts.
		new Thread(new AdslTicketController4MQ(args[0])).start();
	}

}
