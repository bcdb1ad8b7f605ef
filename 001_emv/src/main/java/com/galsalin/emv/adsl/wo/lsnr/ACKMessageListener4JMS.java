package com.galsalin.emv.adsl.wo.lsnr;

import java.text.SimpleDateFormat;
import java.util.Properties;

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
			// Any setup failure is only printed, leaving no listener registered.
			context = getInitialContext(className, providerUrl);
			QueueConnectionFactory cf = (QueueConnectionFactory)context.lookup(properties.getProperty("JNDI_ConnectionFactory"));
			QueueConnection con = cf.createQueueConnection();
			// Non-transacted with auto-acknowledge: a message counts as consumed once onMessage
			// returns.
			QueueSession session = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue responseQueue = (Queue) context.lookup(properties.getProperty("JNDI_ResponseQueue"));
			QueueReceiver receiver = session.createReceiver(responseQueue);
			receiver.setMessageListener(this);
			// Started only after the listener is attached, so no message arrives before there is a
			// handler; the connection is not closed here.
			con.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onMessage(Message message) {
	
	}

	protected Context getInitialContext(String className,String providerUrl)
			throws NamingException {
		// Built fresh with only these two keys, so no other JNDI settings apply.
		Properties props = new Properties();
		props.put(Context.INITIAL_CONTEXT_FACTORY, className);
		props.put(Context.PROVIDER_URL, providerUrl);
		return new InitialContext(props);
    }
}
