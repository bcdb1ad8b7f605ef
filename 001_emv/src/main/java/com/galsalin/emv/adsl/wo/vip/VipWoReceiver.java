/*
 * Listens on one TCP port for work orders sent as JSON lines and turns each one into a
 * configuration ticket. run parses each line of a connection. A switch device (deviceType 2) first
 * has its record updated. Then configTicketInstnace looks up the device and gets an instance id,
 * which is stored with the new ticket. Failures after parsing are reported back through the shared
 * VipWoRespond, and any failure closes the connection while the server keeps accepting.
 */
package com.galsalin.emv.adsl.wo.vip;

import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.ConfigParameter;
import com.galsalin.emv.adsl.wo.ci.InstanceGenerator;
import com.galsalin.emv.adsl.wo.common.AdslDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class VipWoReceiver implements Runnable {
	
	private static final Log log = LogFactory.getLog(VipWoReceiver.class);
	
	private int port = 0;
	
	private VipWoRespond vipWoRespond = null;
	
	public VipWoReceiver(int port,VipWoRespond vipWoRespond){
		this.port = port;
		this.vipWoRespond = vipWoRespond;
	}
	
	public void run() {
		log.info("VipWoReceiver.run() Start...");
		ServerSocket server;
		Socket socket = null;
		try {
			// The port is bound once. If binding fails, the IOException below ends run and no work
			// orders are received.
			server = new ServerSocket(port);
			BufferedReader in = null;
			for (;;) {
				String s = null;
				try{
					log.debug("accept wait in port:"+port);
					// Connections are handled one after another on this thread, so a second client
					// waits until the current one closes or fails.
					socket = server.accept();
					log.debug("client ip="+socket.getInetAddress().getHostAddress());
					in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// keep reading while each line produces a config ticket; any failure ends the connection
					while ((s = in.readLine()) != null) {
						log.debug("Receive->" + s);
						try{
							// Each field must be present with the right type, or a JSONObject
							// getter throws. That exception is only logged, no failure respond is
							// sent, and the connection ends.
							JSONObject json = new JSONObject(s);
							int msgType = json.getInt("msgType");
							String woId = json.getString("woId");
							int woType = json.getInt("woType");
							String areaCode = json.getString("areaCode");
							int deviceType = json.getInt("deviceType");
							String deviceIp = json.getString("deviceIp");
							int shelfId = json.getInt("shelfId");
							int frameId = json.getInt("frameId");
							int slotId = json.getInt("slotId");
							int portId = json.getInt("portId");
							String readCommunity = json.getString("readCommunity");
							String writeCommunity = json.getString("writeCommunity");
							
							if(deviceType==2){
								try{
									AdslDAO.updateSwitchDevice(deviceIp, areaCode, readCommunity, writeCommunity);
								}catch(Exception e){
									log.error(e.getMessage(),e);
									vipWoRespond.sendVipwoFailed(woId, "生成配置工单失败-"+e.getMessage());
									// This break leaves the read loop, so no ticket is created and
									// the connection's remaining lines are dropped.
									break;
								}								
							}							


							try{
								//生成配置实例
								int configInstanceID = configTicketInstnace(deviceIp, areaCode, frameId, shelfId, slotId, portId, woType);
								//生成配置工单
								int configTicketID = AdslDAO.insertAdslConfigTicket(deviceIp, areaCode, frameId, shelfId, slotId, portId, woId, woType, configInstanceID);
								log.info("生成配置工单，configTicketID="+configTicketID);
								// Skips the break below, so the next line on the same connection
								// is read.
								continue;
							}catch(Exception e){
								log.error(e.getMessage(),e);
								vipWoRespond.sendVipwoFailed(woId, "生成配置工单失败-"+e.getMessage());
							}								
						}catch(Exception e){
							log.error(e.getMessage(), e);
						}
						// Reached after any failure on this line, which closes the connection.
						break;
					}
					try {						
						socket.close();	
						socket = null;
					} catch (Exception e) {
					}
				}catch(Exception e){
					// Accept, read and socket errors are logged, and the loop goes on to the next
					// accept.
					log.error(e.getMessage(),e);
					try {
						socket.close();
					} catch (Exception e1) {
					}
				}
			}
			
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		} finally {
			// The accept loop has no exit, so this cleanup runs only when run ends through an
			// exception, such as the port failing to bind.
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				log.error(e.getMessage(),e);
			}
		}
		log.info("VipWoReceiver.run() End...");
		
	}

	
	/**
	 * Copies the device's model, OS version and config mode (indices 0, 1 and 2 of the DAO
	 * result), together with the port location, into a ConfigParameter. It returns element 0 of
	 * the generator's result as the instance id. A lookup error or an unknown device throws, so
	 * the caller reports the work order as failed. Generator errors only give -1.
	 */
	private int configTicketInstnace(String deviceIP,String areaCode,int frameID,int shelfID,int slotID,int portID,int serviceID) throws Exception{
		String[] dev = null;
		try{
			dev = AdslDAO.getDeviceInfo(deviceIP,areaCode);
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		if(dev==null){
			throw new Exception("设备不存在");
		}else{
			ConfigParameter cp = new ConfigParameter();
			cp.setDeviceIP(deviceIP);
			cp.setServiceID(serviceID);
			cp.setDeviceModel(dev[0]);
			cp.setOsVersion(dev[1]);
			// A config mode that is not a decimal integer throws NumberFormatException out of this
			// method, and the caller turns that into a failure respond as well.
			cp.setConfigMode(Integer.parseInt(dev[2]));
			cp.setRackID(shelfID);
			cp.setFrameID(frameID);
			cp.setSlotID(slotID);
			cp.setPortID(portID);
			cp.setAreaCode(areaCode);
			InstanceGenerator ig = new ConfigInstanceGenerator();
			int[] resultValues = null;
			try{			
				resultValues = ig.getConfigInstanceID(cp);
			}catch(Exception e){
				log.error(e.getMessage(), e);
			}
			if(resultValues==null){
				log.error("生成配置实例失败");
				return -1;
			}else{
				if(resultValues[0] == -1){
					log.error("未找到设备的配置模板信息");
				}
				if(resultValues[1] != 0){
					log.error("异常工单" + resultValues);
				}
				// An id of -1 or a nonzero element 1 is only logged, and the value is returned
				// either way.
				return resultValues[0];
			}	
		}
	}
}
