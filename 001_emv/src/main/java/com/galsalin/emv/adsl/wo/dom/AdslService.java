package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

/**
 * The old or new ADSL service of a request. Values are kept as received and stay null until
 * set; ReqBO treats a service without a rate as absent.
 */
public class AdslService implements Serializable{

	private static final long serialVersionUID = 6325521781044157391L;

	private String areaCode;

	private String rate;

	private String serviceStatus;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
}
