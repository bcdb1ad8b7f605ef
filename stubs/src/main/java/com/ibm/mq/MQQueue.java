/*
 * Stand-in for IBM MQ (com.ibm.mq.MQQueue): no MQ queue manager can run here, so a queue is a
 * folder of the shared file store (layout and setting in MQQueueManager). put writes a new file
 * and renames it in; get claims the oldest matching file by an atomic rename, waiting by polling
 * when MQGMO_WAIT is set, and fails with reason 2033 when nothing comes.
 */
package com.ibm.mq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.UUID;

public class MQQueue {
	private static final long POLL_MILLIS = 100;
	private static final SecureRandom random = new SecureRandom();
	private static int idCounter = random.nextInt();
	private static long lastStamp;

	private final MQQueueManager qmgr;
	private final File dir;
	private final File tmp;
	private final File got;
	private boolean open = true;

	/**
	 * Any queue name is accepted and its folders are made, where MQ fails the open with reason
	 * 2085 for a queue that is not defined.
	 */
	MQQueue(MQQueueManager qmgr, String queueName) throws MQException {
		this.qmgr = qmgr;
		dir = new File(qmgr.dir, queueName.trim());
		tmp = new File(dir, ".tmp");
		got = new File(dir, ".got");
		if (!(tmp.isDirectory() || tmp.mkdirs()) || !(got.isDirectory() || got.mkdirs()))
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, this);
	}

	public void put(MQMessage msg, MQPutMessageOptions pmo) throws MQException {
		msg.normalize();
		if ((pmo.options & MQC.MQPMO_NEW_MSG_ID) != 0 || Arrays.equals(msg.messageId, MQC.MQMI_NONE))
			msg.messageId = newMessageId();
		msg.putDateTime = new GregorianCalendar();
		if (msg.replyToQueueName.length() > 0 && msg.replyToQueueManagerName.length() == 0)
			msg.replyToQueueManagerName = qmgr.name;
		String fileName = String.format("%017d", stamp()) + "_" + hex(msg.messageId) + "_" + hex(msg.correlationId) + ".msg";
		File written = new File(tmp, fileName);
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(written)));
			try {
				msg.writeRecord(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw failure(e, this);
		}
		if ((pmo.options & MQC.MQPMO_SYNCPOINT) != 0)
			qmgr.defer(written, new File(dir, fileName));
		else
			publish(written, new File(dir, fileName), this);
	}

	/**
	 * Only MQGMO_WAIT and the id match options are read. Under MQGMO_SYNCPOINT or a browse option
	 * the message still leaves the queue at once, and its stored expiry is never checked. MQ
	 * instead holds the message until commit, leaves it in place when browsed and skips expired
	 * messages.
	 */
	public void get(MQMessage msg, MQGetMessageOptions gmo) throws MQException {
		boolean wait = (gmo.options & MQC.MQGMO_WAIT) != 0;
		long end = !wait ? 0 : gmo.waitInterval < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + gmo.waitInterval;
		String msgId = (gmo.matchOptions & MQC.MQMO_MATCH_MSG_ID) != 0 ? matchId(msg.messageId) : null;
		String correlId = (gmo.matchOptions & MQC.MQMO_MATCH_CORREL_ID) != 0 ? matchId(msg.correlationId) : null;
		while (true) {
			String[] names = dir.list();
			Arrays.sort(names);
			for (String n : names) {
				String[] parts = n.split("[_.]");
				if (!n.endsWith(".msg") || parts.length != 4 || msgId != null && !msgId.equals(parts[1])
						|| correlId != null && !correlId.equals(parts[2]))
					continue;
				File claimed = new File(got, n + "." + UUID.randomUUID());
				try {
					Files.move(new File(dir, n).toPath(), claimed.toPath(), StandardCopyOption.ATOMIC_MOVE);
				} catch (NoSuchFileException e) {
					continue; // another receiver took it
				} catch (IOException e) {
					throw failure(e, this);
				}
				try {
					DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(claimed)));
					try {
						msg.readRecord(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw failure(e, this);
				}
				claimed.delete();
				return;
			}
			long now = System.currentTimeMillis();
			if (now >= end)
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
			try {
				Thread.sleep(Math.min(POLL_MILLIS, end - now));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw failure(e, this);
			}
		}
	}

	/**
	 * put and get never test this flag, so they keep working after close, unlike MQ, which fails
	 * calls on a closed queue.
	 */
	public void close() throws MQException {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	static void publish(File written, File target, Object source) throws MQException {
		try {
			Files.move(written.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw failure(e, source);
		}
	}

	private static MQException failure(Exception e, Object source) {
		MQException mqe = new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, source);
		mqe.initCause(e);
		return mqe;
	}

	/** The id to match, or null when the message's id is none (matches any). */
	private static String matchId(byte[] id) {
		byte[] id24 = Arrays.copyOf(id == null ? MQC.MQMI_NONE : id, 24);
		return Arrays.equals(id24, MQC.MQMI_NONE) ? null : hex(id24);
	}

	/** "AMQ ", 12 characters of the queue manager name, then the put second and a counter. */
	private byte[] newMessageId() {
		byte[] id = Arrays.copyOf(("AMQ " + qmgr.name + "            ").getBytes(), 24);
		int counter;
		synchronized (MQQueue.class) {
			counter = idCounter++;
		}
		int seconds = (int) (System.currentTimeMillis() / 1000);
		for (int i = 0; i < 4; i++) {
			id[16 + i] = (byte) (seconds >>> (24 - 8 * i));
			id[20 + i] = (byte) (counter >>> (24 - 8 * i));
		}
		return id;
	}

	/** Microseconds since 1970, rising within this process; file names sort by it. */
	private static synchronized long stamp() {
		lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis() * 1000);
		return lastStamp;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
