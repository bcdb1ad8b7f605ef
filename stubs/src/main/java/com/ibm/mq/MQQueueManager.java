/*
 * Stand-in for IBM MQ (com.ibm.mq.MQQueueManager): no MQ queue manager can run here and the client
 * jar only talks to a real one, so this package queues for real over one file store on this
 * machine that every process shares:
 *
 *   <store root>/<queue manager name>/<queue name>/<stamp>_<msgId hex>_<correlId hex>.msg
 *
 * The store root is the system property emv.mq.store, else the environment variable EMV_MQ_STORE,
 * else ${java.io.tmpdir}/emv-mq; a connection's Hashtable may also give it under "emv.mq.store"
 * (the JMS stand-in in com.ibm.mq.jms does so from its PROVIDER_URL). Folders are made on first
 * use, so any queue manager or queue name exists. A put writes the message into <queue>/.tmp and
 * renames it into the queue; names sort in put order (FIFO); a get claims the first match by
 * renaming it into <queue>/.got, so two receivers never take the same message. Host, port and
 * channel (MQEnvironment or the Hashtable) are kept by the caller but nothing connects to them.
 */
package com.ibm.mq;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MQQueueManager {
	/** Name of the store root setting (system property, connection property). */
	public static final String STORE_PROPERTY = "emv.mq.store";
	/** Environment variable for the store root when the system property is not set. */
	public static final String STORE_ENV = "EMV_MQ_STORE";

	final String name;
	final File dir;
	private boolean connected = true;
	/** Puts under syncpoint: pairs of written file and its place in the queue, moved on commit. */
	private final List<File[]> uncommitted = new ArrayList<File[]>();

	public MQQueueManager(String queueManagerName) throws MQException {
		this(queueManagerName, MQEnvironment.properties);
	}

	public MQQueueManager(String queueManagerName, Hashtable properties) throws MQException {
		Object root = properties.get(STORE_PROPERTY);
		if (root == null)
			root = System.getProperty(STORE_PROPERTY, System.getenv(STORE_ENV));
		if (root == null)
			root = new File(System.getProperty("java.io.tmpdir"), "emv-mq").getPath();
		name = queueManagerName.trim();
		dir = new File(root.toString(), name);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
	}

	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		return new MQQueue(this, queueName);
	}

	/** Puts one message on a queue without opening it first (MQPUT1). */
	public void put(String queueName, MQMessage msg) throws MQException {
		MQQueue queue = accessQueue(queueName, MQC.MQOO_OUTPUT);
		queue.put(msg, new MQPutMessageOptions());
		queue.close();
	}

	synchronized void defer(File written, File target) {
		uncommitted.add(new File[] { written, target });
	}

	public synchronized void commit() throws MQException {
		for (File[] f : uncommitted)
			MQQueue.publish(f[0], f[1], this);
		uncommitted.clear();
	}

	/** A normal disconnect commits, as with a queue manager. */
	public void disconnect() throws MQException {
		if (connected)
			commit();
		connected = false;
	}

	public void close() throws MQException {
		disconnect();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isOpen() {
		return connected;
	}
}
