/*
 * Stand-in for IBM MQ's JMS message without a body (com.ibm.jms.JMSNullMessage): no MQ queue
 * manager can run here, so the JMS classes work over the MQI stand-in's file store. Only the type
 * exists (AdslTicketController4JMS tests for it); messages from the store arrive as
 * JMSBytesMessage.
 */
package com.ibm.jms;

public class JMSNullMessage extends JMSMessage {
}
