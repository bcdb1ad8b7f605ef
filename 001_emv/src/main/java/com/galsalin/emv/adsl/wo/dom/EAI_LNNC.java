/*
 * Groups a request, a response, a timeout request and a configuration into one serializable
 * object; each part is a plain field with a getter and setter and stays null until set.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

public class EAI_LNNC implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 2258920077286133033L;
	
	private ReqBO reqBO;
	private ResBO resBO;
	private Timeout_ReqBO tReqBO;
	private ConfigBO configBO;
	
	public ConfigBO getConfigBO(){
		return configBO;
	}
	public void setConfigBO(ConfigBO configBO){
		this.configBO = configBO;
	}
	public ReqBO getReqBO() {
		return reqBO;
	}
	public void setReqBO(ReqBO reqBO) {
		this.reqBO = reqBO;
	}
	public ResBO getResBO() {
		return resBO;
	}
	public void setResBO(ResBO resBO) {
		this.resBO = resBO;
	}
	public Timeout_ReqBO getTReqBO() {
		return tReqBO;
	}
	public void setTReqBO(Timeout_ReqBO tReqBO) {
		this.tReqBO = tReqBO;
	}	
	
}
