/*
 * Stand-in for IBM MQ's JMS bytes message (com.ibm.jms.JMSBytesMessage): no MQ queue manager can
 * run here, so the JMS classes work over the MQI stand-in's file store; every message a receiver
 * takes from the store arrives as one of these. writeBytes appends to the body; reset() makes it
 * readable from the start (done for received messages). Uncalled members throw.
 */
package com.ibm.jms;

import java.io.ByteArrayOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class JMSBytesMessage extends JMSMessage implements BytesMessage {
	private ByteArrayOutputStream written = new ByteArrayOutputStream();
	private byte[] body = new byte[0];
	private int position;

	public long getBodyLength() throws JMSException {
		return body.length;
	}

	public int readBytes(byte[] b) throws JMSException {
		return readBytes(b, b.length);
	}

	public int readBytes(byte[] b, int length) throws JMSException {
		int n = Math.min(length, body.length - position);
		if (n <= 0)
			return -1;
		System.arraycopy(body, position, b, 0, n);
		position += n;
		return n;
	}

	public void writeBytes(byte[] b) throws JMSException {
		writeBytes(b, 0, b.length);
	}

	public void writeBytes(byte[] b, int offset, int length) throws JMSException {
		written.write(b, offset, length);
	}

	public void reset() throws JMSException {
		body = written.toByteArray();
		position = 0;
	}

	// not called by the program
	public boolean readBoolean() throws JMSException { throw notCalled(); }
	public byte readByte() throws JMSException { throw notCalled(); }
	public int readUnsignedByte() throws JMSException { throw notCalled(); }
	public short readShort() throws JMSException { throw notCalled(); }
	public int readUnsignedShort() throws JMSException { throw notCalled(); }
	public char readChar() throws JMSException { throw notCalled(); }
	public int readInt() throws JMSException { throw notCalled(); }
	public long readLong() throws JMSException { throw notCalled(); }
	public float readFloat() throws JMSException { throw notCalled(); }
	public double readDouble() throws JMSException { throw notCalled(); }
	public String readUTF() throws JMSException { throw notCalled(); }
	public void writeBoolean(boolean v) throws JMSException { throw notCalled(); }
	public void writeByte(byte v) throws JMSException { throw notCalled(); }
	public void writeShort(short v) throws JMSException { throw notCalled(); }
	public void writeChar(char v) throws JMSException { throw notCalled(); }
	public void writeInt(int v) throws JMSException { throw notCalled(); }
	public void writeLong(long v) throws JMSException { throw notCalled(); }
	public void writeFloat(float v) throws JMSException { throw notCalled(); }
	public void writeDouble(double v) throws JMSException { throw notCalled(); }
	public void writeUTF(String v) throws JMSException { throw notCalled(); }
	public void writeObject(Object v) throws JMSException { throw notCalled(); }
}
