/*
 * Stand-in for IBM MQ's JMS queue connection (com.ibm.mq.jms.MQQueueConnection): no MQ queue
 * manager can run here, so a connection is an MQQueueManager of the MQI stand-in's file store.
 * Receivers deliver to their listeners only while the connection is started. Uncalled members
 * throw.
 */
package com.ibm.mq.jms;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.util.Hashtable;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

public class MQQueueConnection implements QueueConnection {
	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();
	private final MQQueueManager qmgr;
	volatile boolean started;
	volatile boolean closed;

	MQQueueConnection(String storeRoot, String queueManagerName) throws JMSException {
		properties.put(MQQueueManager.STORE_PROPERTY, storeRoot);
		try {
			qmgr = new MQQueueManager(queueManagerName, properties);
		} catch (MQException e) {
			throw jmsException(e);
		}
	}

	/**
	 * Both arguments are ignored and the session is never transacted, whereas JMS gives a
	 * transacted session when transacted is true.
	 */
	public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException {
		return new MQQueueSession(this);
	}

	public void start() throws JMSException {
		started = true;
	}

	/**
	 * Returns at once, and a receiver thread sees closed only after its current get, which may
	 * wait a second, or its listener call ends. JMS close instead waits for running listeners to
	 * finish.
	 */
	public void close() throws JMSException {
		closed = true;
		try {
			qmgr.disconnect();
		} catch (MQException e) {
			throw jmsException(e);
		}
	}

	/** The queue manager of a queue: this connection's, or the one the queue names. */
	MQQueueManager queueManager(MQQueue queue) throws MQException {
		return queue.queueManagerName.length() == 0 ? qmgr : new MQQueueManager(queue.queueManagerName, properties);
	}

	static JMSException jmsException(Exception e) {
		JMSException je = new JMSException(e.toString());
		je.setLinkedException(e);
		return je;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static UnsupportedOperationException notCalled() {
		return new UnsupportedOperationException("not used by the program, not in the MQ stand-in");
	}

	// not called by the program
	public void stop() throws JMSException { throw notCalled(); }
	public ConnectionConsumer createConnectionConsumer(Queue q, String s, ServerSessionPool p, int n) throws JMSException { throw notCalled(); }
	public ConnectionConsumer createConnectionConsumer(Destination d, String s, ServerSessionPool p, int n) throws JMSException { throw notCalled(); }
	public ConnectionConsumer createSharedConnectionConsumer(Topic t, String a, String s, ServerSessionPool p, int n) throws JMSException { throw notCalled(); }
	public ConnectionConsumer createDurableConnectionConsumer(Topic t, String a, String s, ServerSessionPool p, int n) throws JMSException { throw notCalled(); }
	public ConnectionConsumer createSharedDurableConnectionConsumer(Topic t, String a, String s, ServerSessionPool p, int n) throws JMSException { throw notCalled(); }
	public Session createSession(boolean transacted, int mode) throws JMSException { throw notCalled(); }
	public Session createSession(int mode) throws JMSException { throw notCalled(); }
	public Session createSession() throws JMSException { throw notCalled(); }
	public String getClientID() throws JMSException { throw notCalled(); }
	public void setClientID(String id) throws JMSException { throw notCalled(); }
	public ConnectionMetaData getMetaData() throws JMSException { throw notCalled(); }
	public ExceptionListener getExceptionListener() throws JMSException { throw notCalled(); }
	public void setExceptionListener(ExceptionListener l) throws JMSException { throw notCalled(); }
}
