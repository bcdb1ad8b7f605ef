/*
 * Stand-in for IBM MQ (com.ibm.mq.MQMessage): no MQ queue manager can run here, so the MQI classes
 * of this package work over a shared file store (see MQQueueManager). The descriptor fields below
 * travel with the body through the store; format is blank-padded to 8 characters and the ids to
 * 24 bytes on put. writeString encodes with MQEnvironment.CCSID (0 = the queue manager's, 1381).
 */
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.GregorianCalendar;

public class MQMessage {
	public String format = MQC.MQFMT_NONE;
	public int messageType = MQC.MQMT_DATAGRAM;
	public int feedback = MQC.MQFB_NONE;
	public byte[] messageId = MQC.MQMI_NONE;
	public byte[] correlationId = MQC.MQCI_NONE;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public int report = MQC.MQRO_NONE;
	public int persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;
	public int expiry = MQC.MQEI_UNLIMITED;
	public GregorianCalendar putDateTime = new GregorianCalendar();

	private byte[] data = new byte[0];
	private int length;
	private int position;

	public void write(byte[] b) throws IOException {
		if (position + b.length > data.length)
			data = Arrays.copyOf(data, Math.max(position + b.length, data.length * 2));
		System.arraycopy(b, 0, data, position, b.length);
		position += b.length;
		length = Math.max(length, position);
	}

	public void writeString(String s) throws IOException {
		int ccsid = MQEnvironment.CCSID;
		// 1381 and 1386 are the simplified Chinese sets the program's peers decode as GBK
		String charset = ccsid == 0 || ccsid == 1381 || ccsid == 1386 ? "GBK"
				: ccsid == 1208 ? "UTF-8" : ccsid == 819 ? "ISO-8859-1" : "Cp" + ccsid;
		write(s.getBytes(charset));
	}

	public void readFully(byte[] b) throws IOException {
		if (length - position < b.length)
			throw new EOFException("MQMessage has " + (length - position) + " bytes left, " + b.length + " asked");
		System.arraycopy(data, position, b, 0, b.length);
		position += b.length;
	}

	/** The bytes not read yet. */
	public int getDataLength() throws IOException {
		return length - position;
	}

	public void clearMessage() throws IOException {
		length = 0;
		position = 0;
	}

	/** Brings the descriptor to its stored form (8-character format, 24-byte ids). */
	void normalize() {
		String f = format == null ? "" : format;
		format = f.length() < 8 ? (f + MQC.MQFMT_NONE).substring(0, 8) : f;
		messageId = Arrays.copyOf(messageId == null ? MQC.MQMI_NONE : messageId, 24);
		correlationId = Arrays.copyOf(correlationId == null ? MQC.MQCI_NONE : correlationId, 24);
		replyToQueueName = replyToQueueName == null ? "" : replyToQueueName.trim();
		replyToQueueManagerName = replyToQueueManagerName == null ? "" : replyToQueueManagerName.trim();
	}

	void writeRecord(DataOutputStream out) throws IOException {
		out.writeUTF(format);
		out.writeInt(messageType);
		out.writeInt(feedback);
		out.write(messageId);
		out.write(correlationId);
		out.writeUTF(replyToQueueName);
		out.writeUTF(replyToQueueManagerName);
		out.writeInt(report);
		out.writeInt(persistence);
		out.writeInt(expiry);
		out.writeLong(putDateTime.getTimeInMillis());
		out.writeInt(length);
		out.write(data, 0, length);
	}

	void readRecord(DataInputStream in) throws IOException {
		format = in.readUTF();
		messageType = in.readInt();
		feedback = in.readInt();
		messageId = new byte[24];
		in.readFully(messageId);
		correlationId = new byte[24];
		in.readFully(correlationId);
		replyToQueueName = in.readUTF();
		replyToQueueManagerName = in.readUTF();
		report = in.readInt();
		persistence = in.readInt();
		expiry = in.readInt();
		putDateTime = new GregorianCalendar();
		putDateTime.setTimeInMillis(in.readLong());
		data = new byte[in.readInt()];
		in.readFully(data);
		length = data.length;
		position = 0;
	}
}
