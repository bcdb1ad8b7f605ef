/*
 * Keeps one MQ transceiver in static fields, shared by all callers, and uses it to put messages on
 * a send queue and take replies from a receive queue. initMQ must run first: it reads the mq2hw.*
 * properties, builds the transceiver and sets both queue names. The string form of send2Hw
 * converts its message with convert1702to1701 and then passes the bytes to the byte form.
 */
package com.galsalin.emv.adsl.wo.dispatch2hw4dl;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQPutMessageOptions;
import com.galsalin.emv.helpers.MQTransceiver;
import com.galsalin.emv.helpers.WorkOrderContentUtil;

import java.io.IOException;
import java.util.Properties;

public abstract class ZoomHwMQ {
	/**
	 * Null until initMQ runs, so send2Hw or receiveFromHw called earlier throw
	 * NullPointerException.
	 */
	static MQTransceiver mq;
	static String hostname;
	static int ccsid;
	static int port;
	static String channel;
	static String qmgrname;
	static String sendQname;
	static String receiveQname;
	
	public static void initMQ(Properties props){
		hostname = props.getProperty("mq2hw.hostname");
		// Integer.parseInt throws NumberFormatException if mq2hw.ccsid or mq2hw.port is missing or
		// not a decimal integer, and initMQ then stops before mq is built.
		ccsid = Integer.parseInt(props.getProperty("mq2hw.ccsid"));
		port = Integer.parseInt(props.getProperty("mq2hw.port"));
		channel = props.getProperty("mq2hw.channel");
		qmgrname = props.getProperty("mq2hw.qmgr");
		sendQname = props.getProperty("mq2hw.sendq");
		receiveQname = props.getProperty("mq2hw.receiveq");
		mq = new MQTransceiver(hostname, port, channel, qmgrname, ccsid);
		mq.setSendQname(sendQname);
		mq.setReceiveQname(receiveQname);
	}
	
	public static void send2Hw(String msg1702) throws IOException{
		String msg1701=WorkOrderContentUtil.convert1702to1701(msg1702);
		// getBytes uses the platform default charset, so the bytes sent depend on the JVM's
		// settings.
		send2Hw(msg1701.getBytes());
	}
	
	public static void send2Hw(byte[] msgBytes) throws IOException{
		MQPutMessageOptions pmo = new MQPutMessageOptions();
	    mq.sendMsg(msgBytes, pmo, "C1701R");
	}
	
	public static byte[] receiveFromHw() throws IOException{
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		// wait for a message, with no time limit
		gmo.options = MQC.MQGMO_WAIT;
	    gmo.waitInterval = MQC.MQWI_UNLIMITED;
	    return mq.receiveMsg(gmo);
	}
	
}
