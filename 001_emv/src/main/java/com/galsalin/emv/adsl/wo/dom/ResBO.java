package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

/**
 * The response part of an exchange: the WoId a reply refers to and its Ack code. Both stay null
 * until set, and callers test for null to tell a reply from an empty ResBO element.
 */
public class ResBO implements Serializable{

	private static final long serialVersionUID = 4618803409273612735L;

	private String woId;

	private String ack;

	public String getWoId() {
		return woId;
	}

	public void setWoId(String woId) {
		this.woId = woId;
	}

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}
}
