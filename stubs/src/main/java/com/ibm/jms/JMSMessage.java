/*
 * Stand-in for IBM MQ's JMS message (com.ibm.jms.JMSMessage): no MQ queue manager can run here, so
 * the JMS classes (com.ibm.mq.jms) carry messages over the MQI stand-in's file store. This base
 * holds the headers and properties; JMS_IBM_Format, JMS_IBM_MsgType and JMS_IBM_Feedback are the
 * MQ format, message type and feedback (see com.ibm.mq.jms.MQQueueSender and MQQueueReceiver).
 * Members the program does not call throw UnsupportedOperationException.
 */
package com.ibm.jms;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Keeps the message id, timestamp, correlation id bytes, destination and named String or int
 * properties in plain fields and a map, with getIntProperty parsing a stored String. Every other
 * Message member throws the UnsupportedOperationException made by notCalled, unlike the IBM MQ
 * class, which implements them; this includes the String form of the correlation id, while the
 * byte form works.
 */
public abstract class JMSMessage implements Message {
	private String messageID;
	private long timestamp;
	private byte[] correlationID;
	private Destination destination;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public String getJMSMessageID() throws JMSException { return messageID; }
	public void setJMSMessageID(String id) throws JMSException { messageID = id; }
	public long getJMSTimestamp() throws JMSException { return timestamp; }
	public void setJMSTimestamp(long t) throws JMSException { timestamp = t; }
	public byte[] getJMSCorrelationIDAsBytes() throws JMSException { return correlationID; }
	public void setJMSCorrelationIDAsBytes(byte[] id) throws JMSException { correlationID = id; }
	public Destination getJMSDestination() throws JMSException { return destination; }
	public void setJMSDestination(Destination d) throws JMSException { destination = d; }

	public boolean propertyExists(String name) throws JMSException { return properties.containsKey(name); }
	public void setStringProperty(String name, String value) throws JMSException { properties.put(name, value); }
	public void setIntProperty(String name, int value) throws JMSException { properties.put(name, value); }

	public String getStringProperty(String name) throws JMSException {
		Object v = properties.get(name);
		return v == null ? null : v.toString();
	}

	public int getIntProperty(String name) throws JMSException {
		Object v = properties.get(name);
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt((String) v);
	}

	static UnsupportedOperationException notCalled() {
		return new UnsupportedOperationException("not used by the program, not in the MQ stand-in");
	}

	// not called by the program
	public void setJMSCorrelationID(String id) throws JMSException { throw notCalled(); }
	public Destination getJMSReplyTo() throws JMSException { throw notCalled(); }
	public void setJMSReplyTo(Destination d) throws JMSException { throw notCalled(); }
	public String getJMSCorrelationID() throws JMSException { throw notCalled(); }
	public int getJMSDeliveryMode() throws JMSException { throw notCalled(); }
	public void setJMSDeliveryMode(int m) throws JMSException { throw notCalled(); }
	public boolean getJMSRedelivered() throws JMSException { throw notCalled(); }
	public void setJMSRedelivered(boolean r) throws JMSException { throw notCalled(); }
	public String getJMSType() throws JMSException { throw notCalled(); }
	public void setJMSType(String t) throws JMSException { throw notCalled(); }
	public long getJMSExpiration() throws JMSException { throw notCalled(); }
	public void setJMSExpiration(long e) throws JMSException { throw notCalled(); }
	public long getJMSDeliveryTime() throws JMSException { throw notCalled(); }
	public void setJMSDeliveryTime(long t) throws JMSException { throw notCalled(); }
	public int getJMSPriority() throws JMSException { throw notCalled(); }
	public void setJMSPriority(int p) throws JMSException { throw notCalled(); }
	public void clearProperties() throws JMSException { throw notCalled(); }
	public Object getObjectProperty(String n) throws JMSException { throw notCalled(); }
	public void setObjectProperty(String n, Object v) throws JMSException { throw notCalled(); }
	public Enumeration getPropertyNames() throws JMSException { throw notCalled(); }
	public boolean getBooleanProperty(String n) throws JMSException { throw notCalled(); }
	public byte getByteProperty(String n) throws JMSException { throw notCalled(); }
	public short getShortProperty(String n) throws JMSException { throw notCalled(); }
	public long getLongProperty(String n) throws JMSException { throw notCalled(); }
	public float getFloatProperty(String n) throws JMSException { throw notCalled(); }
	public double getDoubleProperty(String n) throws JMSException { throw notCalled(); }
	public void setBooleanProperty(String n, boolean v) throws JMSException { throw notCalled(); }
	public void setByteProperty(String n, byte v) throws JMSException { throw notCalled(); }
	public void setShortProperty(String n, short v) throws JMSException { throw notCalled(); }
	public void setLongProperty(String n, long v) throws JMSException { throw notCalled(); }
	public void setFloatProperty(String n, float v) throws JMSException { throw notCalled(); }
	public void setDoubleProperty(String n, double v) throws JMSException { throw notCalled(); }
	public void acknowledge() throws JMSException { throw notCalled(); }
	public void clearBody() throws JMSException { throw notCalled(); }
	public <T> T getBody(Class<T> c) throws JMSException { throw notCalled(); }
	public boolean isBodyAssignableTo(Class c) throws JMSException { throw notCalled(); }
}
