/*
 * Stand-in for IBM MQ (com.ibm.mq.MQGetMessageOptions): no MQ queue manager can run here, so the
 * MQI classes of this package work over a shared file store (see MQQueueManager). MQQueue.get
 * honours MQGMO_WAIT with waitInterval (milliseconds, MQWI_UNLIMITED for ever) and the message id
 * and correlation id matches of matchOptions; the syncpoint options make no difference to gets.
 */
package com.ibm.mq;

public class MQGetMessageOptions {
	public int options = MQC.MQGMO_NO_WAIT;
	public int waitInterval = 0;
	public int matchOptions = MQC.MQMO_MATCH_MSG_ID | MQC.MQMO_MATCH_CORREL_ID;
}
