/*
 * Serializable holder of a work-order id, result info, dispose time and result flag, which
 * EAI_LNNC carries as its timeout request; all four are strings, null until set, and no setter
 * checks its value.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

public class Timeout_ReqBO implements Serializable{

	private static final long serialVersionUID = -1760548317040718694L;
	
	private String woId;
	
	private String resultInfo;
	
	private String disposeTime;
	
	private String resultFlag;

	public String getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(String disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getWoId() {
		return woId;
	}

	public void setWoId(String woId) {
		this.woId = woId;
	}

}
