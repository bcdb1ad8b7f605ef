/*
 * Stand-in for NewTypeUdpListener of the PON provisioning core (com.galsalin.nos, another product
 * that is not available here). Only the members the TL1 daemon calls: a Runnable that receives on
 * UDP 3082 the notices SendMsg2AdslProvision sends for config mode 1 (12-byte header, byte 4 0x52,
 * bytes 8-11 the body length, body "1") and logs each one with its sender.
 */
package com.galsalin.nos.provision.ticketControl;

import com.galsalin.nos.provision.core.CoreService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewTypeUdpListener implements Runnable {
	private static Log log = LogFactory.getLog(NewTypeUdpListener.class);
	private static final int PORT = 3082;
	private String areaCode;
	private List slaveIps;
	private CoreService coreService;

	public NewTypeUdpListener(String areaCode, List slaveIps, CoreService coreService) {
		this.areaCode = areaCode;
		this.slaveIps = slaveIps;
		this.coreService = coreService;
	}

	public void run() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket(PORT);
			log.info("PON core stand-in, area " + areaCode + ": listening on UDP " + PORT + ", slaves " + slaveIps);
			byte[] buffer = new byte[512];
			while (true) {
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				socket.receive(dp);
				byte[] data = dp.getData();
				int len = dp.getLength();
				if (len < 12) {
					log.info("PON notice from " + dp.getSocketAddress() + ": short packet of " + len + " bytes");
					continue;
				}
				int bodyLen = ((data[8] & 0xFF) << 24) | ((data[9] & 0xFF) << 16) | ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
				String body = new String(data, 12, Math.min(bodyLen, len - 12), "ISO-8859-1");
				int mode = data[4] == 0x52 ? 1 : data[4] == 0x54 ? 2 : 0;
				log.info("PON notice from " + dp.getSocketAddress() + ": config mode " + mode + ", body \"" + body + "\"");
			}
		} catch (Exception e) {
			log.error("PON core stand-in: UDP " + PORT + " listener stopped", e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
