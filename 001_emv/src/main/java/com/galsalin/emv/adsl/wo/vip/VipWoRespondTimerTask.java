/*
 * Runs on the Timer thread each period. It fetches finished work orders with their result codes,
 * sends each result through VipWoRespond, and marks the sent ones as answered.
 */
package com.galsalin.emv.adsl.wo.vip;

import com.galsalin.emv.adsl.wo.common.AdslDAO;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VipWoRespondTimerTask extends TimerTask {
	
	private static final Log log = LogFactory.getLog(VipWoRespondTimerTask.class);
	
	private VipWoRespond vipWoRespond;
	
	public VipWoRespondTimerTask(VipWoRespond vipWoRespond){
		this.vipWoRespond = vipWoRespond;
	}

	@Override
	public void run() {
		try{
			// The map goes from woId to result code. Code 0 means success, and any other code is
			// looked up as description text for the failure message.
			Map<String,Integer> map = AdslDAO.findFinishVipwo();
			Iterator<Map.Entry<String, Integer>> ite = map.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry<String, Integer> en =  ite.next();
				String woId = en.getKey();
				log.debug("send respond id:"+woId);
				// A null code fails on unboxing and, like any DAO error, ends this run through the
				// catch below.
				int resultFlag = en.getValue();
				
				boolean sent;
				if(resultFlag==0){
					sent = this.vipWoRespond.sendVipwoSuccessed(woId);
				}else{
					String errorMsg = AdslDAO.getCodeDescr(resultFlag);
					sent = this.vipWoRespond.sendVipwoFailed(woId, errorMsg);
				}
				
				// A ticket whose answer could not be sent keeps its status and is answered on the next run.
				if(sent)
					AdslDAO.updateTicketStatusByOriginTicketID(woId,18);
			}
		}catch(Exception e){
			// Catching everything keeps the Timer alive, because an exception escaping a TimerTask
			// ends the Timer and all later runs. Entries after the failing one wait for the next
			// run.
			log.error(e.getMessage(),e);
		}
		
	}

}
