/*
 * Stand-in for IBM MQ's JMS queue session (com.ibm.mq.jms.MQQueueSession): no MQ queue manager can
 * run here, so sessions make the stand-in's messages, receivers and senders over the MQI
 * stand-in's file store. Not transacted; a message leaves the queue when it is delivered.
 * Uncalled members throw.
 */
package com.ibm.mq.jms;

import com.ibm.jms.JMSBytesMessage;
import com.ibm.jms.JMSTextMessage;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import static com.ibm.mq.jms.MQQueueConnection.notCalled;

public class MQQueueSession implements QueueSession {
	private final MQQueueConnection connection;

	MQQueueSession(MQQueueConnection connection) {
		this.connection = connection;
	}

	public QueueReceiver createReceiver(Queue queue) throws JMSException {
		return new MQQueueReceiver(connection, (MQQueue) queue);
	}

	public QueueSender createSender(Queue queue) throws JMSException {
		return new MQQueueSender(connection, (MQQueue) queue);
	}

	public BytesMessage createBytesMessage() throws JMSException {
		return new JMSBytesMessage();
	}

	public TextMessage createTextMessage() throws JMSException {
		return new JMSTextMessage();
	}

	// not called by the program
	public TextMessage createTextMessage(String text) throws JMSException { throw notCalled(); }
	/**
	 * This member and every one below throws UnsupportedOperationException, where a JMS session
	 * would make the object or act.
	 */
	public Message createMessage() throws JMSException { throw notCalled(); }
	public MapMessage createMapMessage() throws JMSException { throw notCalled(); }
	public ObjectMessage createObjectMessage() throws JMSException { throw notCalled(); }
	public ObjectMessage createObjectMessage(Serializable o) throws JMSException { throw notCalled(); }
	public StreamMessage createStreamMessage() throws JMSException { throw notCalled(); }
	public QueueReceiver createReceiver(Queue q, String selector) throws JMSException { throw notCalled(); }
	public Queue createQueue(String name) throws JMSException { throw notCalled(); }
	public QueueBrowser createBrowser(Queue q) throws JMSException { throw notCalled(); }
	public QueueBrowser createBrowser(Queue q, String selector) throws JMSException { throw notCalled(); }
	public TemporaryQueue createTemporaryQueue() throws JMSException { throw notCalled(); }
	/**
	 * getTransacted and getAcknowledgeMode throw instead of reporting the mode, and commit,
	 * rollback and recover throw instead of acting, since a message here leaves its queue as soon
	 * as it is delivered.
	 */
	public boolean getTransacted() throws JMSException { throw notCalled(); }
	public int getAcknowledgeMode() throws JMSException { throw notCalled(); }
	public void commit() throws JMSException { throw notCalled(); }
	public void rollback() throws JMSException { throw notCalled(); }
	/**
	 * close throws, where JMS closes the session and its receivers. This session's receivers keep
	 * running until the connection closes.
	 */
	public void close() throws JMSException { throw notCalled(); }
	public void recover() throws JMSException { throw notCalled(); }
	public MessageListener getMessageListener() throws JMSException { throw notCalled(); }
	public void setMessageListener(MessageListener l) throws JMSException { throw notCalled(); }
	public void run() { throw notCalled(); }
	public MessageProducer createProducer(Destination d) throws JMSException { throw notCalled(); }
	public MessageConsumer createConsumer(Destination d) throws JMSException { throw notCalled(); }
	public MessageConsumer createConsumer(Destination d, String s) throws JMSException { throw notCalled(); }
	public MessageConsumer createConsumer(Destination d, String s, boolean noLocal) throws JMSException { throw notCalled(); }
	public MessageConsumer createSharedConsumer(Topic t, String n) throws JMSException { throw notCalled(); }
	public MessageConsumer createSharedConsumer(Topic t, String n, String s) throws JMSException { throw notCalled(); }
	public Topic createTopic(String name) throws JMSException { throw notCalled(); }
	public TopicSubscriber createDurableSubscriber(Topic t, String n) throws JMSException { throw notCalled(); }
	public TopicSubscriber createDurableSubscriber(Topic t, String n, String s, boolean noLocal) throws JMSException { throw notCalled(); }
	public MessageConsumer createDurableConsumer(Topic t, String n) throws JMSException { throw notCalled(); }
	public MessageConsumer createDurableConsumer(Topic t, String n, String s, boolean noLocal) throws JMSException { throw notCalled(); }
	public MessageConsumer createSharedDurableConsumer(Topic t, String n) throws JMSException { throw notCalled(); }
	public MessageConsumer createSharedDurableConsumer(Topic t, String n, String s) throws JMSException { throw notCalled(); }
	public TemporaryTopic createTemporaryTopic() throws JMSException { throw notCalled(); }
	public void unsubscribe(String name) throws JMSException { throw notCalled(); }
}
