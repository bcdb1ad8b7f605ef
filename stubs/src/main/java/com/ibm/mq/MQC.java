/*
 * Stand-in for IBM MQ (com.ibm.mq.MQC): no MQ queue manager can run here and the client jar only
 * talks to a real one, so the MQI classes of this package work over a shared file store instead
 * (see MQQueueManager). Only the constants the program and this stand-in use.
 */
package com.ibm.mq;

public interface MQC {
	// connection properties (MQEnvironment.properties or the MQQueueManager Hashtable)
	String TRANSPORT_PROPERTY = "transport";
	String TRANSPORT_MQSERIES = "MQSeries";
	String HOST_NAME_PROPERTY = "hostname";
	String PORT_PROPERTY = "port";
	String CHANNEL_PROPERTY = "channel";
	String CCSID_PROPERTY = "CCSID";

	// open options
	int MQOO_INPUT_AS_Q_DEF = 1;
	int MQOO_OUTPUT = 16;
	int MQOO_INQUIRE = 32;
	int MQOO_FAIL_IF_QUIESCING = 8192;

	// get options
	int MQGMO_NO_WAIT = 0;
	int MQGMO_WAIT = 1;
	int MQGMO_NO_SYNCPOINT = 4;
	int MQWI_UNLIMITED = -1;
	int MQMO_NONE = 0;
	int MQMO_MATCH_MSG_ID = 1;
	int MQMO_MATCH_CORREL_ID = 2;

	// put options
	int MQPMO_NONE = 0;
	int MQPMO_SYNCPOINT = 2;
	int MQPMO_NEW_MSG_ID = 64;

	// message descriptor values
	int MQMT_REQUEST = 1;
	int MQMT_REPLY = 2;
	int MQMT_REPORT = 4;
	int MQMT_DATAGRAM = 8;
	int MQRO_NONE = 0;
	int MQFB_NONE = 0;
	int MQPER_PERSISTENT = 1;
	int MQPER_PERSISTENCE_AS_Q_DEF = 2;
	int MQEI_UNLIMITED = -1;
	String MQFMT_NONE = "        ";
	String MQFMT_STRING = "MQSTR   ";
	byte[] MQMI_NONE = new byte[24];
	byte[] MQCI_NONE = new byte[24];

	// completion and reason codes
	int MQCC_FAILED = 2;
	int MQRC_NO_MSG_AVAILABLE = 2033;
	int MQRC_UNEXPECTED_ERROR = 2195;
}
