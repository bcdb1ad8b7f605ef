/*
 * Stand-in for IBM MQ's JMS connection factory (com.ibm.mq.jms.MQQueueConnectionFactory): no MQ
 * queue manager can run here, so connections go to one queue manager of the MQI stand-in's file
 * store, the one named by PROVIDER_URL (see MQStoreContextFactory). Uncalled members throw.
 */
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class MQQueueConnectionFactory implements QueueConnectionFactory {
	private final String storeRoot;
	private final String queueManagerName;

	public MQQueueConnectionFactory(String storeRoot, String queueManagerName) {
		this.storeRoot = storeRoot;
		this.queueManagerName = queueManagerName;
	}

	public QueueConnection createQueueConnection() throws JMSException {
		return new MQQueueConnection(storeRoot, queueManagerName);
	}

	// not called by the program
	public QueueConnection createQueueConnection(String user, String password) throws JMSException { throw MQQueueConnection.notCalled(); }
	public Connection createConnection() throws JMSException { throw MQQueueConnection.notCalled(); }
	public Connection createConnection(String user, String password) throws JMSException { throw MQQueueConnection.notCalled(); }
	public JMSContext createContext() { throw MQQueueConnection.notCalled(); }
	public JMSContext createContext(String user, String password) { throw MQQueueConnection.notCalled(); }
	public JMSContext createContext(String user, String password, int mode) { throw MQQueueConnection.notCalled(); }
	public JMSContext createContext(int mode) { throw MQQueueConnection.notCalled(); }
}
