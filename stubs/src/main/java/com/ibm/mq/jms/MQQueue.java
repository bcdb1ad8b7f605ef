/*
 * Stand-in for IBM MQ's JMS queue (com.ibm.mq.jms.MQQueue): no MQ queue manager can run here, so
 * a JMS queue names a queue of the MQI stand-in's file store. An empty queue manager name means
 * the connection's (JNDI name queue:///NAME, see MQStoreContextFactory).
 */
package com.ibm.mq.jms;

import javax.jms.Queue;

public class MQQueue implements Queue {
	final String queueManagerName;
	private final String queueName;

	public MQQueue(String queueManagerName, String queueName) {
		this.queueManagerName = queueManagerName;
		this.queueName = queueName;
	}

	public String getQueueName() {
		return queueName;
	}

	public String toString() {
		return "queue://" + queueManagerName + "/" + queueName;
	}
}
