package com.galsalin.emv.adsl.wo.lsnr;

import com.ibm.mq.MQMessage;
import com.galsalin.emv.adsl.wo.AdslTicketController4JMS;
import com.galsalin.emv.adsl.wo.AdslTicketController4MQ;
import com.galsalin.emv.adsl.wo.RecieveMessageThread;
import com.galsalin.emv.adsl.wo.common.AdslDAO;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.tl1.TL1LogicUnit;
import com.galsalin.emv.db.DbConn;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.BytesMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工单回笼：监听UDP端口3081，把工单的执行结果以C7102C消息回笼给综服
 * <p>
 * The controller runs one instance as a thread; the order threads create their own instances only
 * to call sendMsg, so the socket is bound in run(), not in the constructor. A packet is a 12-byte
 * header, bytes 8 to 11 holding the body length big-endian, then the body: "2" the TL1 daemon has
 * finished tickets (status 6), "100" heartbeat, "255" stop.
 */
public class UDPMessageListener implements Runnable {

	/** 回笼消息监听端口 */
	public static final int PORT = 3081;

	/**
	 * Set once the result of a status-6 ticket has been sent, so a later "2" does not send it
	 * again. The peer's reply then moves the ticket to 7 or 8.
	 */
	private static final int ECHO_SENT = 10;

	private static final String SUCCESS_INFO = "执行成功";

	/**
	 * Every sendMsg, from any instance and thread, builds and sends under this lock, so messages do
	 * not interleave and the formats and serial below are used by one thread at a time.
	 */
	private static final Object SEND_LOCK = new Object();

	private static final SimpleDateFormat DISPOSE_TIME = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final SimpleDateFormat SEND_TIME = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	private static final SimpleDateFormat A1_TIME = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static final DecimalFormat A1_SERIAL = new DecimalFormat("0000000");

	/** A1的7位流水号 */
	private static int serial = 0;

	private boolean useJMS;// 是否通过JMS来传递信息

	private static final Log log = LogFactory.getLog(UDPMessageListener.class);

	public UDPMessageListener(boolean useJMS) {
		this.useJMS = useJMS;
	}

	/**
	 * Ends only when the port cannot be bound or the socket fails; a bad packet is logged and the
	 * next one is read.
	 */
	public void run() {
		DatagramSocket server = null;
		try {
			server = new DatagramSocket(PORT);
			log.info("回笼消息监听启动，UDP端口：" + PORT);
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				server.receive(dp);
				try {
					processUdpMsg(dp);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		} catch (IOException e) {
			log.error("回笼消息监听失败，UDP端口：" + PORT, e);
		} finally {
			if (server != null)
				server.close();
		}
	}

	/**
	 * 处理收到的UDP消息
	 */
	private void processUdpMsg(DatagramPacket dp) throws Exception {
		byte[] data = dp.getData();
		// 取出第8至11字节中的消息体长度
		int len = ((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) | ((data[10] & 0xff) << 8) | (data[11] & 0xff);
		String msgBody = new String(data, 12, len);
		if (msgBody.equals("2")) {
			log.info("收到TL1开通完成消息");
			sendFinishedTickets();
		} else if (msgBody.equals("100")) {// 心跳检测
			log.info("收到心跳消息");
			TL1LogicUnit.sendMsg(dp.getAddress().getHostAddress(), dp.getPort());// 与TL1开通模块回复相同的"101"
		} else if (msgBody.equals("255")) {// 停止
			log.info("收到优雅杀死消息");
			AdslTicketController4MQ.shutdown();
		} else {
			log.warn("收到未知的UDP消息：" + msgBody);
		}
	}

	/**
	 * Answers every single-order automatic ticket the TL1 daemon has finished (status 6) with
	 * ResultFlag 0 and its ExecTime, then sets it to 10. Only a ticket still at 6 is set, so a
	 * peer reply that came in between keeps its 7 or 8. A ticket whose send fails stays at 6 and is
	 * tried again on the next "2".
	 */
	private void sendFinishedTickets() throws Exception {
		String sql = "select ConfigTicketID, OriginTicketID, ExecTime from AdslConfigTicket"
				+ " where TicketType = ? and OriginTicketType = ? and TicketStatus = ?";
		String updateSql = "update AdslConfigTicket set TicketStatus = ?"
				+ " where ConfigTicketID = ? and TicketStatus = ?";
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement updateStmt = null;
		ResultSet rs = null;
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, 0);
			stmt.setInt(2, Constants.TICKET_TYPE_SINGLE);
			stmt.setInt(3, Constants.WAIT_FOR_ECHO);
			rs = stmt.executeQuery();
			updateStmt = conn.prepareStatement(updateSql);
			while (rs.next()) {
				int configTicketID = rs.getInt("ConfigTicketID");
				String woId = rs.getString("OriginTicketID");
				Timestamp execTime = rs.getTimestamp("ExecTime");
				if (execTime == null)
					execTime = new Timestamp(System.currentTimeMillis());
				try {
					sendMsg(woId, execTime, 0, SUCCESS_INFO, 1);
				} catch (Exception e) {
					log.error("回笼工单失败：" + woId, e);
					continue;
				}
				updateStmt.setInt(1, ECHO_SENT);
				updateStmt.setInt(2, configTicketID);
				updateStmt.setInt(3, Constants.WAIT_FOR_ECHO);
				updateStmt.executeUpdate();
			}
		} finally {
			if(rs!=null) try{rs.close();}catch(Exception e) {log.error(e.getMessage(), e);}
			if(stmt!=null) try{stmt.close();}catch(Exception e) {log.error(e.getMessage(), e);}
			if(updateStmt!=null) try{updateStmt.close();}catch(Exception e) {log.error(e.getMessage(), e);}
			if(conn!=null) try{conn.close();}catch(Exception e) {log.error(e.getMessage(), e);}
		}
	}

	/**
	 * 发送工单执行结果（C7102C）
	 * 
	 * @param woId 工单号
	 * @param time 处理时间，作为DisposeTime(yyyyMMddHHmmss)
	 * @param resultFlag 0为成功，其它为失败代码
	 * @param resultInfo 结果描述，null时为空
	 * @param n 最多发送的次数；every failed attempt but the last is logged, the last one is thrown
	 */
	public void sendMsg(String woId, Timestamp time, long resultFlag, String resultInfo, int n) throws Exception {
		synchronized (SEND_LOCK) {
			String msgText = buildMsg(woId, time, resultFlag, resultInfo);
			for (int i = 1;; i++) {
				try {
					if (useJMS) {// 通过JMS来传递消息
						BytesMessage message = AdslTicketController4JMS.session.createBytesMessage();
						message.setStringProperty(Constants.JMS_PROPERTY_FORMAT, Constants.MSG_TYPE_C7102C);
						message.writeBytes(msgText.getBytes("GBK"));
						AdslTicketController4JMS.sendEchoMessage(message);
					} else {
						MQMessage message = new MQMessage();
						message.format = Constants.MSG_TYPE_C7102C;
						message.write(msgText.getBytes("GBK"));
						AdslTicketController4MQ.sendEchoMessage(message);
					}
					log.info("发送回笼消息：" + msgText);
					return;
				} catch (Exception e) {
					if (i >= n)
						throw e;
					log.warn("第" + i + "次发送回笼消息失败：" + woId, e);
				}
			}
		}
	}

	/**
	 * Builds the C7102 request. Only TO, ST, Index and A1 of the ConfigBO are filled; A1 is
	 * SENDER_NMS + SENDER_ZF + IF_NAME_7102 + send time to the millisecond + a 7-digit serial.
	 * Called under SEND_LOCK.
	 */
	private String buildMsg(String woId, Timestamp time, long resultFlag, String resultInfo) {
		Date now = new Date();
		serial = (serial + 1) % 10000000;
		StringBuffer msgText = new StringBuffer("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		msgText.append("<!DOCTYPE BO7102><EAI_LNNC><ReqBO>");
		msgText.append("<WoId>").append(RecieveMessageThread.escapeXml(woId)).append("</WoId>");
		msgText.append("<ResultFlag>").append(resultFlag).append("</ResultFlag>");
		msgText.append("<ResultInfo>").append(resultInfo == null ? "" : RecieveMessageThread.escapeXml(resultInfo)).append("</ResultInfo>");
		msgText.append("<DisposeTime>").append(DISPOSE_TIME.format(time)).append("</DisposeTime>");
		msgText.append("</ReqBO><ResBO/><ConfigBO>");
		msgText.append("<TO>").append(Constants.TO).append("</TO>");
		msgText.append("<ST>").append(SEND_TIME.format(now)).append("</ST>");
		msgText.append("<ET/><Stat/>");
		msgText.append("<Index>").append(Constants.INDEX_C7102).append("</Index>");
		msgText.append("<Msg/><OperSeqId/>");
		msgText.append("<A1>").append(Constants.SENDER_NMS).append(Constants.SENDER_ZF)
				.append(Constants.IF_NAME_7102).append(A1_TIME.format(now))
				.append(A1_SERIAL.format(serial)).append("</A1>");
		msgText.append("<A2/><A3/><A4/><A5/></ConfigBO></EAI_LNNC>");
		return msgText.toString();
	}

	/**
	 * 根据错误代码取错误描述（AdslRunErrDescr）
	 * 
	 * @return 描述；代码不是数字、无此代码或描述为空时为""
	 */
	public static String getDescByCode(String code) {
		int errCode;
		try {
			errCode = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return "";
		}
		String desc = AdslDAO.getCodeDescr(errCode);
		return desc == null ? "" : desc;
	}
}
