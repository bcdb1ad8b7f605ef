/*
 * Holds the ConfigBO header of an EAI_LNNC message as twelve strings, each with a plain getter and
 * setter that neither checks nor converts its value.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

/**
 * The control header of an exchange. Every field is "" until set, so replies built from a new
 * ConfigBO can call equals on any getter without a null check.
 */
public class ConfigBO implements Serializable{

	private static final long serialVersionUID = -3056207183985532261L;

	private String to = "";

	private String st = "";

	private String et = "";

	private String stat = "";

	/**
	 * UDPMessageListener.buildMsg puts Constants.INDEX_C7102 in the Index element of the C7102
	 * message it writes.
	 */
	private String index = "";

	private String msg = "";

	private String operSeqId = "";

	/**
	 * In that C7102 message A1 is the two sender codes, the interface name, the send time to the
	 * millisecond and a 7-digit serial, and ST is the send time as yyyy/MM/dd HH:mm:ss.SSS.
	 */
	private String a1 = "";

	private String a2 = "";

	private String a3 = "";

	private String a4 = "";

	private String a5 = "";

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSt() {
		return st;
	}

	/**
	 * Every setter stores its argument as given, so passing null to any of them removes the
	 * no-null guarantee for that field.
	 */
	public void setSt(String st) {
		this.st = st;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOperSeqId() {
		return operSeqId;
	}

	public void setOperSeqId(String operSeqId) {
		this.operSeqId = operSeqId;
	}

	public String getA1() {
		return a1;
	}

	public void setA1(String a1) {
		this.a1 = a1;
	}

	public String getA2() {
		return a2;
	}

	public void setA2(String a2) {
		this.a2 = a2;
	}

	public String getA3() {
		return a3;
	}

	public void setA3(String a3) {
		this.a3 = a3;
	}

	public String getA4() {
		return a4;
	}

	public void setA4(String a4) {
		this.a4 = a4;
	}

	public String getA5() {
		return a5;
	}

	public void setA5(String a5) {
		this.a5 = a5;
	}
}
