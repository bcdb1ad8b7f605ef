/*
 * Stand-in for IBM MQ (com.ibm.mq.MQException): no MQ queue manager can run here, so the MQI
 * classes of this package work over a shared file store (see MQQueueManager) and fail with this.
 */
package com.ibm.mq;

public class MQException extends Exception {
	public int completionCode;
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ completion code " + completionCode + ", reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
