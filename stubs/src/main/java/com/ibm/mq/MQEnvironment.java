/*
 * Stand-in for IBM MQ (com.ibm.mq.MQEnvironment): no MQ queue manager can run here, so the MQI
 * classes of this package work over a shared file store (see MQQueueManager). Host, port and
 * channel are kept as set but nothing connects to them. CCSID is the character set writeString
 * encodes with; 0 means the queue manager's, which is 1381 (GBK) in this store.
 */
package com.ibm.mq;

import java.util.Hashtable;

public class MQEnvironment {
	public static String hostname;
	public static int port = 1414;
	public static String channel;
	public static int CCSID = 0;
	public static Hashtable properties = new Hashtable();
}
