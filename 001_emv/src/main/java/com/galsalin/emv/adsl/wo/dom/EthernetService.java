package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

/**
 * The old or new Ethernet (LAN) service of a request. areaID holds the BusinessAreaID element.
 * Values stay null until set; ReqBO treats a service without a rate as absent.
 */
public class EthernetService implements Serializable{

	private static final long serialVersionUID = -2470978011523305468L;

	private String rate;

	private String serviceStatus;

	private String areaID;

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

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
}
