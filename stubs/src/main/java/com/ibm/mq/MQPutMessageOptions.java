/*
 * Stand-in for IBM MQ (com.ibm.mq.MQPutMessageOptions): no MQ queue manager can run here, so the
 * MQI classes of this package work over a shared file store (see MQQueueManager). MQQueue.put
 * honours MQPMO_NEW_MSG_ID and MQPMO_SYNCPOINT (visible after MQQueueManager.commit).
 */
package com.ibm.mq;

public class MQPutMessageOptions {
	public int options = MQC.MQPMO_NONE;
}
