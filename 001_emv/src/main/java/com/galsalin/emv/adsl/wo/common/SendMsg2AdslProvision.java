/*
 * Batches work-order notices and announces them over UDP to each collector machine of type 2
 * listed in tb_CollectMachine. sendMessage records the config mode and counts calls; the 100th
 * call of a batch sends at once, while TimeThread sends a batch more than two seconds after its
 * first call. A send emits one notice per mode seen in the batch (SNMP, TL1 or both), not one per
 * call, then clears the modes. cnt, timePoint and configModes are shared static state, read and
 * changed under the class lock by both paths.
 */
package com.galsalin.emv.adsl.wo.common;

import com.galsalin.emv.db.DbConn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendMsg2AdslProvision {
	/**
	 * Number of sendMessage calls since the last flush; timePoint is the time of the batch's first
	 * call, 0 when nothing is pending.
	 */
	private static int cnt = 0;
	private static long timePoint = 0;
	private static final int CACHE_SIZE = 100;
	private static boolean timerStarted = false;

	private static final String MSG_BODY = "1";

	// 配置模式集合
	private static Map configModes = Collections.synchronizedMap(new HashMap());
	// 采集机的ip列表
	private static List<String> slaveMachineList = null;

	
	private static final Log log = LogFactory.getLog(SendMsg2AdslProvision.class);
	/**
	 * Example: call 1 sets cnt=1, records the time and returns; calls 2 to 99 only count; call 100
	 * resets cnt and timePoint and sends one notice per recorded mode. The first call also starts
	 * the single TimeThread, guarded by this method's lock.
	 */
	public static synchronized void sendMessage(int configMode) {
		// 开启线程
		if (!timerStarted) {
			new Thread(new TimeThread()).start();
			timerStarted = true;
		}
		configModes.put(String.valueOf(configMode), String
				.valueOf(configMode));
		setCnt(getCnt() + 1);

		// 第一条记录时间点，缓存满时直接发送
		if (getCnt() == 1) {
			setTimePoint(System.currentTimeMillis());
			return;
		}
		if (getCnt() == CACHE_SIZE) {
			setCnt(0);
			setTimePoint(0);

			if (configModes.get(String.valueOf(Constants.CONFIG_MODE_SNMP)) != null)
				doSend(Constants.CONFIG_MODE_SNMP);
			if (configModes.get(String.valueOf(Constants.CONFIG_MODE_TL1)) != null)
				doSend(Constants.CONFIG_MODE_TL1);
			configModes.clear();
		}

	}

	protected static synchronized long getTimePoint() {
		return timePoint;
	}

	protected static synchronized int getCnt() {
		return cnt;
	}

	protected static synchronized void setTimePoint(long point) {
		timePoint = point;
	}

	protected static synchronized void setCnt(int count) {
		cnt = count;
	}

	protected static synchronized Map getConfigModes() {
		return configModes;
	}

	/**
	 * Exceptions are logged and not rethrown; send catches per-host failures itself, so the info
	 * line is written even if some hosts failed.
	 */
	protected static void doSend(int configMode) {
		byte[] msg = buildMsg(configMode);

		// 发送给所有的采集机
		try {
			send(msg, configMode);
			log.info("发送了一条消息给后台，通知有工单需要执行");
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	/**
	 * The notice for one config mode; the TL1 daemon's TL1SendMsgThread passes the mode-2 one on.
	 */
	public static byte[] buildMsg(int configMode) {
		byte[] body = MSG_BODY.getBytes();
		int bodyLen = body.length;
		// Layout is a 12-byte header followed by the body; bytes 8 to 11 hold the body length
		// big-endian, so the body "1" gives 00 00 00 01 and a 13-byte array. Byte 4 is the only
		// header byte that depends on the mode.
		byte[] msg = new byte[12 + bodyLen];
		msg[0] = 0x00;
		msg[1] = 0x00;
		msg[2] = 0x51;
		msg[3] = 0x01;
		if (configMode == Constants.CONFIG_MODE_SNMP)
			msg[4] = 0x52;
		else
			msg[4] = 0x54;
		msg[5] = 0x01;
		msg[6] = (byte) 0x01;
		msg[7] = (byte) 0x00;
		msg[8] = (byte) ((bodyLen >> 24) & 0xFF);
		msg[9] = (byte) ((bodyLen >> 16) & 0xFF);
		msg[10] = (byte) ((bodyLen >> 8) & 0xFF);
		msg[11] = (byte) (bodyLen & 0xFF);
		for (int i = 12; i < msg.length; i++) {
			msg[i] = (byte) MSG_BODY.charAt(i - 12);
		}
		return msg;
	}

	private static void send(byte[] msg, int configMode) throws Exception {
		// Loaded on the first send and then reused; an empty list (none found, or a failed query)
		// is loaded again on the next send.
		if (slaveMachineList == null || slaveMachineList.isEmpty()) {
			slaveMachineList = getSlaveMachineList();
			log.debug("salvMahineList=" + slaveMachineList);
		}
		// SNMP notices go to UDP port 3082, and any other mode goes to 3084.
		int port=0;
		// 按配置模式选择端口
		if (configMode == Constants.CONFIG_MODE_SNMP)
			port=3082;
		else
			port=3084;
		for (String slaveMachineIP : slaveMachineList) {
			// One socket per host, closed after its send; an unresolvable name or send error is
			// logged and the loop moves to the next host.
			try (DatagramSocket ds = new DatagramSocket()) {
				InetAddress ip = InetAddress.getByName(slaveMachineIP);		
				DatagramPacket dp = new DatagramPacket(msg, msg.length, ip, port);	
				ds.send(dp);
			}catch(Exception e){
				log.error("发送消息到从采："+slaveMachineIP+"失败");
				log.error(e,e);
			}
		}
	}
	
	/**
	 * Returns an empty list, not null, when the query fails or no row matches; the finally block
	 * closes result set, statement and connection in that order.
	 */
	private static List<String> getSlaveMachineList(){
		 List<String> list = new ArrayList<String>();
		 Connection conn = null;
		 Statement stmt = null;
		 ResultSet rs = null;
		 String sql = ""; 
		 try{
			 conn = DbConn.getInstance().getConn();
			 stmt = conn.createStatement();
			 // 只取得所有从采的ip  支持动态加机器
			 sql = "select MachineNatIp from tb_CollectMachine where MachineType=2 ";
			 rs = stmt.executeQuery(sql);
			 while(rs.next()){
				 list.add(rs.getString("MachineNatIp"));
			 }
		 }catch(SQLException e){
			 log.error(e,e);
			 log.error("执行语句：" + sql + "错误");
		 }finally{
			 try{
				 if(rs != null)
					 rs.close();
				 if(stmt != null)
					 stmt.close();
				 if(conn != null)
					 conn.close();
			 }catch(Exception e){
				 log.error(e, e);
			 }
		 }
		 return list;
	}

}
