/*
 * Stand-in for IBM MQ's JMS queue receiver (com.ibm.mq.jms.MQQueueReceiver): no MQ queue manager
 * can run here, so a receiver takes messages from its queue in the MQI stand-in's file store. With
 * a listener set, a thread of its own delivers each message while the connection is started, as a
 * com.ibm.jms.JMSBytesMessage: the body, JMSMessageID "ID:" + the 48 hex digits of the MQ
 * messageId, JMSTimestamp = putDateTime, correlation id, and the properties JMS_IBM_Format (the MQ
 * format, 8 characters), JMS_IBM_MsgType and JMS_IBM_Feedback. Uncalled members throw.
 */
package com.ibm.mq.jms;

import com.ibm.jms.JMSBytesMessage;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static com.ibm.mq.jms.MQQueueConnection.notCalled;

public class MQQueueReceiver implements QueueReceiver, Runnable {
	private static final Log log = LogFactory.getLog(MQQueueReceiver.class);

	private final MQQueueConnection connection;
	private final MQQueue queue;
	private volatile MessageListener listener;

	MQQueueReceiver(MQQueueConnection connection, MQQueue queue) {
		this.connection = connection;
		this.queue = queue;
	}

	public Queue getQueue() throws JMSException {
		return queue;
	}

	public void setMessageListener(MessageListener listener) throws JMSException {
		boolean first = this.listener == null;
		this.listener = listener;
		if (first)
			new Thread(this, "JMS receiver " + queue).start();
	}

	/** Delivery loop: waits a second at a time so that start and close are noticed. */
	public void run() {
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT;
		gmo.waitInterval = 1000;
		gmo.matchOptions = MQC.MQMO_NONE;
		try {
			com.ibm.mq.MQQueue q = connection.queueManager(queue).accessQueue(queue.getQueueName(), MQC.MQOO_INPUT_AS_Q_DEF);
			while (!connection.closed) {
				if (!connection.started) {
					Thread.sleep(100);
					continue;
				}
				MQMessage m = new MQMessage();
				try {
					q.get(m, gmo);
				} catch (MQException e) {
					if (e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE)
						continue;
					throw e;
				}
				Message message = toJMS(m);
				try {
					listener.onMessage(message);
				} catch (RuntimeException e) {
					log.error("MessageListener on " + queue + " failed", e);
				}
			}
		} catch (Exception e) {
			log.error("JMS receiver on " + queue + " stopped", e);
		}
	}

	private Message toJMS(MQMessage m) throws Exception {
		byte[] body = new byte[m.getDataLength()];
		m.readFully(body);
		JMSBytesMessage message = new JMSBytesMessage();
		message.writeBytes(body);
		message.reset();
		message.setJMSMessageID("ID:" + MQQueueConnection.hex(m.messageId));
		message.setJMSTimestamp(m.putDateTime.getTimeInMillis());
		message.setJMSCorrelationIDAsBytes(m.correlationId);
		message.setJMSDestination(queue);
		message.setStringProperty("JMS_IBM_Format", m.format);
		message.setIntProperty("JMS_IBM_MsgType", m.messageType);
		message.setIntProperty("JMS_IBM_Feedback", m.feedback);
		return message;
	}

	// not called by the program
	public String getMessageSelector() throws JMSException { throw notCalled(); }
	public MessageListener getMessageListener() throws JMSException { throw notCalled(); }
	public Message receive() throws JMSException { throw notCalled(); }
	public Message receive(long timeout) throws JMSException { throw notCalled(); }
	public Message receiveNoWait() throws JMSException { throw notCalled(); }
	public void close() throws JMSException { throw notCalled(); }
}
