/*
 * Sends the result for one work order to a fixed host and port as a single JSON line over a new
 * TCP connection. Success sends resultFlag 0 with empty info, and failure sends resultFlag 1 with
 * the message. VipWoReceiver and VipWoRespondTimerTask share one instance.
 */
package com.galsalin.emv.adsl.wo.vip;

import java.io.PrintWriter;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONStringer;

public class VipWoRespond {

	private static final Log log = LogFactory.getLog(VipWoRespond.class);
	private String ip;
	private int port = 0;

	public VipWoRespond(String ip,int port){
		this.ip = ip;
		this.port = port;
	}

	public boolean sendVipwoSuccessed(String woId){
		return send(woId,0,"");
	}

	public boolean sendVipwoFailed(String woId,String errorMsg){
		return send(woId,1,errorMsg);
	}

	/**
	 * @return whether the line was sent; a failure is logged and gives false
	 */
	private boolean send(String woId,int resultFlag,String resultInfo){
		Socket socket = null;
		PrintWriter out = null;
		try{
			log.debug("send VipWoRespond to:"+this.ip+" "+this.port);
			// Each call connects anew, so the receiver thread and the timer thread use separate
			// sockets. A refused connection lands in the catch and gives false.
			socket = new Socket(this.ip, this.port);
			out = new PrintWriter(socket.getOutputStream());

			// For sendVipwoFailed("W1", "err") the line is
			// {"msgType":"2","woId":"W1","resultFlag":1,"resultInfo":"err"}. msgType is written as
			// a string and resultFlag as a number.
			String msg = new JSONStringer()
					.object()
					.key("msgType").value("2")
					.key("woId").value(woId)
					.key("resultFlag").value(resultFlag)
					.key("resultInfo").value(resultInfo)
					.endObject().toString();

			log.debug("msg="+msg);
			out.println(msg);
			out.flush();
			log.debug("VipWoRespond send OK!");
			return true;
		}catch(Exception e ){
			log.error(e.getMessage(),e);
		}finally{
			try {
				// When the connect failed, out is null and this close throws; the empty catch
				// ignores it.
				out.close();
				out = null;
				socket.close();
				socket = null;
			} catch (Exception e) {
			}
		}
		return false;
	}

}
