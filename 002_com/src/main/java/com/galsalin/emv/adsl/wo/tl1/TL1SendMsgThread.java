package com.galsalin.emv.adsl.wo.tl1;

import com.galsalin.emv.adsl.wo.common.SendMsg2AdslProvision;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The master collector passes the "1" notice on to one slave collector's TL1 daemon (UDP 3084),
 * in the 13-byte form SendMsg2AdslProvision builds for config mode 2.
 */
public class TL1SendMsgThread implements Runnable {
	private static Log log = LogFactory.getLog(TL1SendMsgThread.class);
	private static final int PORT_TL1WO = 3084;
	private String slaveIp;

	public TL1SendMsgThread(String slaveIp) {
		this.slaveIp = slaveIp;
	}

	public void run() {
		byte[] msg = SendMsg2AdslProvision.buildMsg(2);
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
