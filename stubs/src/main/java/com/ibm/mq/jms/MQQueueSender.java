/*
 * Stand-in for IBM MQ's JMS queue sender (com.ibm.mq.jms.MQQueueSender): no MQ queue manager can
 * run here, so a sender puts messages on its queue in the MQI stand-in's file store, as an MQ
 * application without JMS headers would read them: format = JMS_IBM_Format (else MQSTR for text,
 * blank for bytes), messageType = JMS_IBM_MsgType (else datagram), feedback = JMS_IBM_Feedback,
 * correlationId = the JMS correlation id bytes (cut or padded to 24), body = the bytes, or the
 * text encoded as MQMessage.writeString does. Sets JMSMessageID, JMSTimestamp and
 * JMSDestination on the sent message. Uncalled members throw.
 */
package com.ibm.mq.jms;

import com.ibm.jms.JMSMessage;
import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import javax.jms.BytesMessage;
import javax.jms.CompletionListener;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.TextMessage;

import static com.ibm.mq.jms.MQQueueConnection.notCalled;

public class MQQueueSender implements QueueSender {
	private final MQQueueConnection connection;
	private final MQQueue queue;

	MQQueueSender(MQQueueConnection connection, MQQueue queue) {
		this.connection = connection;
		this.queue = queue;
	}

	public Queue getQueue() throws JMSException {
		return queue;
	}

	public void send(Message message) throws JMSException {
		JMSMessage jms = (JMSMessage) message;
		MQMessage m = new MQMessage();
		try {
			if (jms.propertyExists("JMS_IBM_Format"))
				m.format = jms.getStringProperty("JMS_IBM_Format");
			else if (jms instanceof TextMessage)
				m.format = MQC.MQFMT_STRING;
			if (jms.propertyExists("JMS_IBM_MsgType"))
				m.messageType = jms.getIntProperty("JMS_IBM_MsgType");
			if (jms.propertyExists("JMS_IBM_Feedback"))
				m.feedback = jms.getIntProperty("JMS_IBM_Feedback");
			if (jms.getJMSCorrelationIDAsBytes() != null)
				m.correlationId = jms.getJMSCorrelationIDAsBytes();
			if (jms instanceof TextMessage) {
				m.writeString(((TextMessage) jms).getText());
			} else if (jms instanceof BytesMessage) {
				BytesMessage bytes = (BytesMessage) jms;
				bytes.reset();
				byte[] body = new byte[(int) bytes.getBodyLength()];
				bytes.readBytes(body);
				m.write(body);
			}
			com.ibm.mq.MQQueue q = connection.queueManager(queue).accessQueue(queue.getQueueName(), MQC.MQOO_OUTPUT);
			q.put(m, new MQPutMessageOptions());
			q.close();
		} catch (Exception e) {
			throw MQQueueConnection.jmsException(e);
		}
		jms.setJMSMessageID("ID:" + MQQueueConnection.hex(m.messageId));
		jms.setJMSTimestamp(m.putDateTime.getTimeInMillis());
		jms.setJMSDestination(queue);
	}

	// not called by the program
	public void send(Message m, int mode, int priority, long ttl) throws JMSException { throw notCalled(); }
	public void send(Queue q, Message m) throws JMSException { throw notCalled(); }
	public void send(Queue q, Message m, int mode, int priority, long ttl) throws JMSException { throw notCalled(); }
	public void send(Destination d, Message m) throws JMSException { throw notCalled(); }
	public void send(Destination d, Message m, int mode, int priority, long ttl) throws JMSException { throw notCalled(); }
	public void send(Message m, CompletionListener l) throws JMSException { throw notCalled(); }
	public void send(Message m, int mode, int priority, long ttl, CompletionListener l) throws JMSException { throw notCalled(); }
	public void send(Destination d, Message m, CompletionListener l) throws JMSException { throw notCalled(); }
	public void send(Destination d, Message m, int mode, int priority, long ttl, CompletionListener l) throws JMSException { throw notCalled(); }
	public void setDisableMessageID(boolean b) throws JMSException { throw notCalled(); }
	public boolean getDisableMessageID() throws JMSException { throw notCalled(); }
	public void setDisableMessageTimestamp(boolean b) throws JMSException { throw notCalled(); }
	public boolean getDisableMessageTimestamp() throws JMSException { throw notCalled(); }
	public void setDeliveryMode(int mode) throws JMSException { throw notCalled(); }
	public int getDeliveryMode() throws JMSException { throw notCalled(); }
	public void setPriority(int priority) throws JMSException { throw notCalled(); }
	public int getPriority() throws JMSException { throw notCalled(); }
	public void setTimeToLive(long ttl) throws JMSException { throw notCalled(); }
	public long getTimeToLive() throws JMSException { throw notCalled(); }
	public void setDeliveryDelay(long delay) throws JMSException { throw notCalled(); }
	public long getDeliveryDelay() throws JMSException { throw notCalled(); }
	public Destination getDestination() throws JMSException { throw notCalled(); }
	public void close() throws JMSException { throw notCalled(); }
}
