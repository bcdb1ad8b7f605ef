/*
 * Runs a JMS work-order receiver. The constructor loads a properties file and builds a JNDI
 * context from it; run() then initializes the database pool, starts a UDP listener thread and
 * calls recieveMessage(). That method looks up a connection factory and three queues, registers
 * this object as the asynchronous listener on the output queue, and stores two senders in static
 * fields so that other classes can reply through sendAckMessage and sendEchoMessage. onMessage
 * decodes byte messages as GBK and hands bodies whose format equals Constants.MSG_TYPE_C1703C to a
 * new BatchTicketProcessThread. Both static senders stay null until recieveMessage has run.
 */
package com.galsalin.emv.adsl.wo;

import com.ibm.jms.JMSBytesMessage;
import com.ibm.jms.JMSNullMessage;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.core.BatchTicketProcessThread;
import com.galsalin.emv.adsl.wo.lsnr.ACKMessageListener4JMS;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.galsalin.emv.db.DbConn;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdslTicketController4JMS implements MessageListener, Runnable {
	private Properties properties;
	private Context context;
	private static QueueSender sender4ack;
	private static QueueSender sender4echo;
	/**
	 * Public and static, and holds the two senders. It is separate from the session that owns the
	 * receiver.
	 */
	public static QueueSession session;
	
	private static final Log log = LogFactory.getLog(AdslTicketController4JMS.class);

	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	protected AdslTicketController4JMS(String configFile) throws Exception{
		init(configFile);
	}

	private void init(String configFile) throws Exception{
		// 需配置读取文件字符集格式，否则在遇到中文的时候会出现乱码
		properties = new Properties();
		FileInputStream in = new FileInputStream(new File(configFile));
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		// These two keys build the JNDI context that every later lookup in recieveMessage uses.
		String className = properties.getProperty("INITIAL_CONTEXT_FACTORY");
		String providerUrl = properties.getProperty("PROVIDER_URL");
		context = getInitialContext(className, providerUrl);
	}
	
	public void recieveMessage() throws Exception {
		// 取得JMS连接工厂
		QueueConnectionFactory cf = (QueueConnectionFactory) context.lookup(properties.getProperty("JNDI_ConnectionFactory"));
		// 通过连接工厂取得一个连接
		QueueConnection con = cf.createQueueConnection();
		// AUTO_ACKNOWLEDGE 消息被成功接收后由JMS自动确认
		session = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		// The receiver gets its own session, so listener callbacks run apart from the session that
		// the static senders use.
		QueueSession receiverSession = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue receiverQueue = (Queue) context.lookup(properties.getProperty("JNDI_OutputQueue"));
		Queue replyToQueue = (Queue) context.lookup(properties.getProperty("JNDI_Reply2Queue"));
		Queue inputQueue = (Queue) context.lookup(properties.getProperty("JNDI_InputQueue"));
		
		QueueReceiver receiver = receiverSession.createReceiver(receiverQueue);
		
		sender4ack = session.createSender(replyToQueue);
		sender4echo = session.createSender(inputQueue);
		
		// Deliveries begin only at con.start(), so both senders already exist when the first
		// onMessage call runs.
		receiver.setMessageListener(this);
		// 启动连接
		con.start();
		System.out.println("Now JMS message listener is running...");
		// ACK handling runs on its own thread with the same properties. It starts only after the
		// connection is running.
		new Thread(new ACKMessageListener4JMS(properties)).start();
	}
	/**
	 * Throws NullPointerException if it is called before recieveMessage has created the sender.
	 */
	public static void sendAckMessage(Message message) throws JMSException {
		sender4ack.send(message);
	}
	public static void sendEchoMessage(Message message) throws JMSException {
		sender4echo.send(message);
	}
	
	protected Context getInitialContext(String className, String providerUrl) throws NamingException {
		Properties props = new Properties();
		// 设置初始化上下文环境
		props.put(Context.INITIAL_CONTEXT_FACTORY, className);
		props.put(Context.PROVIDER_URL, providerUrl);
		// 这里是取得JMS提供者所提供的上下文
		return new InitialContext(props);
	}

	public void onMessage(Message message) {
		try {
			if (message instanceof BytesMessage) {
				// 接收到消息后做各项处理...
				
				JMSBytesMessage msg = (JMSBytesMessage) message;
				// The long body length is cast to int, and the whole body is read into one buffer.
				byte[] buffer = new byte[(int) msg.getBodyLength()];
				msg.readBytes(buffer);

				String body = new String(buffer, "GBK");

				String msgFormat = msg.getStringProperty(Constants.JMS_PROPERTY_FORMAT);
				// The incoming message ID becomes the correlation ID passed to the batch thread,
				// converted to bytes in the platform default charset.
				byte[] correlationId = msg.getJMSMessageID().getBytes();
				String putTime = sdf.format(new Date(msg.getJMSTimestamp()));
				
				if(msgFormat != null)
					msgFormat = msgFormat.trim();
				else
					log.error("收到未知格式的工单消息");
				// A null format, which has already been logged as an error, and the
				// Constants.MSG_TYPE_C1702C format both pass through with no processing. Only
				// C1703C starts work, with one new BatchTicketProcessThread per message and true
				// as its last argument.
				if (msgFormat == null || msgFormat.equals(Constants.MSG_TYPE_C1702C)) {}
				else if (msgFormat.equals(Constants.MSG_TYPE_C1703C))
					new Thread(new BatchTicketProcessThread(body, msgFormat, correlationId, true)).start();
				else
					log.warn("收到未知格式的工单消息，格式为"+msgFormat);
				// Every byte message is logged with its put time and body, whether or not it was
				// handled.
				log.info("收到"+putTime+"放入队列的工单消息：" + body);
			}
			else if(message instanceof JMSNullMessage){
				log.warn("收到一条空消息");
			}
			else if (message instanceof TextMessage) {
				TextMessage msg = (TextMessage)message;
				msg.getStringProperty("format");
				msg.getJMSCorrelationIDAsBytes();
				log.info("收到消息：" + msg.getText());
			} else {
				log.info("Recieve message:" + message);
			}
		} catch (Exception e) {
			// 有异常时的处理
			e.printStackTrace();
		}
	}
	
	public void run() {
		// Any failure in pool setup, the UDP listener or recieveMessage is only printed, and run
		// returns.
		try{
			initDataSource();
			
			new Thread(new UDPMessageListener(true)).start();
			this.recieveMessage();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化数据库连接池
	 */
	protected final void initDataSource() {
		// Calls the no-argument initializtion, while the MQ controller passes a configured file
		// name.
		DbConn.getInstance().initializtion();
	}
	
	/**
	 * @param args
	 *            String[0]propertyFile
	 */
	public static void main(String[] args) throws Exception {
		// Exactly one argument, the properties file path, is required. Otherwise usage is printed
		// and main returns.
		if (args == null || args.length != 1) {
			System.out.println("Usage: java com.galsalin.emv.adsl.wo.Controller4JMS PropertyFile");
			return;
		}
		
		AdslTicketController4JMS ctl = new AdslTicketController4JMS(args[0]);
		Thread t = new Thread(ctl);
		t.start();
		// Main blocks on the worker thread's monitor. The loop re-enters wait after any wakeup, so
		// main never returns by itself.
		while (true) 
			synchronized (t) {
				t.wait();
			}
	}
}
