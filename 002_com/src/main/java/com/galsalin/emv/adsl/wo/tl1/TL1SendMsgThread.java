package com.galsalin.emv.adsl.wo.tl1;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The master collector passes the "1" notice on to one slave collector's TL1 daemon (UDP 3084),
 * in the 13-byte form SendMsg2AdslProvision.doSend builds for config mode 2.
 */
public class TL1SendMsgThread implements Runnable {
	private static Log log = LogFactory.getLog(TL1SendMsgThread.class);
	private static final int PORT_TL1WO = 3084;
	private static final String MSG_BODY = "1";
	private String slaveIp;

	public TL1SendMsgThread(String slaveIp) {
		this.slaveIp = slaveIp;
	}

	public void run() {
		int bodyLen = MSG_BODY.getBytes().length;
		byte[] msg = new byte[12 + bodyLen];
		msg[0] = 0x00;msg[1] = 0x00;
		msg[2] = 0x51;msg[3] = 0x01;
		msg[4] = 0x54;msg[5] = 0x01;
		msg[6] = 0x01;msg[7] = 0x00;
		msg[8] = (byte) ((bodyLen >> 24) & 0xFF);
		msg[9] = (byte) ((bodyLen >> 16) & 0xFF);
		msg[10] = (byte) ((bodyLen >> 8) & 0xFF);
		msg[11] = (byte) (bodyLen & 0xFF);
		for (int i = 12; i < msg.length; i++) {
			msg[i] = (byte) MSG_BODY.charAt(i - 12);
		}
		try (DatagramSocket ds = new DatagramSocket()) {
			InetAddress ip = InetAddress.getByName(slaveIp);
			DatagramPacket dp = new DatagramPacket(msg, msg.length, ip, PORT_TL1WO);
			ds.send(dp);
			log.debug("发送TL1开通消息到从采：" + slaveIp);
		} catch (Exception e) {
			log.error("发送TL1开通消息到从采：" + slaveIp + "失败");
			log.error(e, e);
		}
	}
}
