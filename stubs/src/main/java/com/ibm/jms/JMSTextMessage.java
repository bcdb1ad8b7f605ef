/*
 * Stand-in for IBM MQ's JMS text message (com.ibm.jms.JMSTextMessage): no MQ queue manager can run
 * here, so the JMS classes work over the MQI stand-in's file store. Made by
 * QueueSession.createTextMessage; the sender puts the text encoded as MQMessage.writeString does.
 */
package com.ibm.jms;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class JMSTextMessage extends JMSMessage implements TextMessage {
	private String text;

	public String getText() throws JMSException {
		return text;
	}

	public void setText(String text) throws JMSException {
		this.text = text;
	}
}
