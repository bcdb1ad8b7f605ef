/*
 * Receives reply messages from a JMS queue and routes each one by its format property. Single
 * replies go to the handler in ACKMessageListener4MQ, and batch replies go to a new
 * BatchTicketProcessThread. run builds a JNDI context from the INITIAL_CONTEXT_FACTORY and
 * PROVIDER_URL properties, looks up the connection factory and response queue, registers this
 * object as the receiver's listener, starts the connection and returns. From then on the provider
 * calls onMessage for each arriving message. Setup errors are only printed, so a failed lookup
 * leaves no listener running.
 */
package com.galsalin.emv.adsl.wo.lsnr;

import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.core.BatchTicketProcessThread;
import com.ibm.jms.JMSNullMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ACKMessageListener4JMS implements MessageListener,Runnable{

	private Properties properties;
	private Context context;
	private static final SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	private static final Log log = LogFactory.getLog(ACKMessageListener4JMS.class);

	public ACKMessageListener4JMS(Properties properties){
		this.properties = properties;
	}
	public void run() {
		String className = properties.getProperty("INITIAL_CONTEXT_FACTORY");
		String providerUrl = properties.getProperty("PROVIDER_URL");
		try {
			context = getInitialContext(className, providerUrl);
			QueueConnectionFactory cf = (QueueConnectionFactory)context.lookup(properties.getProperty("JNDI_ConnectionFactory"));
			QueueConnection con = cf.createQueueConnection();
			// The session is non-transacted with auto-acknowledge, and onMessage catches every
			// exception, so a message counts as consumed even when its handling only logged an
			// error.
			QueueSession session = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue responseQueue = (Queue) context.lookup(properties.getProperty("JNDI_ResponseQueue"));
			QueueReceiver receiver = session.createReceiver(responseQueue);
			receiver.setMessageListener(this);
			// Delivery to onMessage begins only after start, which is why the listener is
			// registered first.
			con.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does what the loop of ACKMessageListener4MQ does, reading the message as
	 * AdslTicketController4JMS.onMessage reads one.
	 */
	public void onMessage(Message message) {
		try {
			if (message instanceof BytesMessage) {
				BytesMessage msg = (BytesMessage) message;
				// The whole body is read into one array and decoded as GBK, the same as the MQ
				// listener, so both paths hand the same text to the handlers.
				byte[] buffer = new byte[(int) msg.getBodyLength()];
				msg.readBytes(buffer);
				String msgBody = new String(buffer, "GBK");
				String msgFormat = msg.getStringProperty(Constants.JMS_PROPERTY_FORMAT);
				// The batch thread gets the bytes of the JMS message ID string, where the MQ
				// listener passes the raw MQ message ID.
				byte[] correlationId = msg.getJMSMessageID().getBytes();
				String putTime = sdf.format(new Date(msg.getJMSTimestamp()));
				if (msgFormat != null) msgFormat = msgFormat.trim();
				log.info(new StringBuffer("收到综服").append(putTime).append("发出的格式为").
						append(msgFormat).append("的回执消息:").append(msgBody).toString());
				// The constant is compared first, so a message without the format property falls
				// through to the warning instead of throwing.
				if (Constants.MSG_TYPE_C7102C.equals(msgFormat))
					ACKMessageListener4MQ.singleReplyMessageProcess(msgBody, true);
				else if (Constants.MSG_TYPE_C7103C.equals(msgFormat))
					new Thread(new BatchTicketProcessThread(msgBody, msgFormat, correlationId, true)).start();
				else
					log.warn("收到未知格式的回执消息，格式为"+msgFormat);
			}
			else if (message instanceof JMSNullMessage) {
				log.warn("收到一条空消息");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Builds a new JNDI context from only the two given values; no other entries of the properties
	 * are passed to it.
	 */
	protected Context getInitialContext(String className,String providerUrl)
			throws NamingException {
		Properties props = new Properties();
		props.put(Context.INITIAL_CONTEXT_FACTORY, className);
		props.put(Context.PROVIDER_URL, providerUrl);
		return new InitialContext(props);
    }
}
