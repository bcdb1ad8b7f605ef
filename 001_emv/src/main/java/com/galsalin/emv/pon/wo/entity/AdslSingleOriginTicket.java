/*
 * Mutable data holder for an original work order as received, keeping the old and new DSLAM, rate
 * and PON values side by side. It has a getter and setter for each field and a reflective
 * toString. Nothing is validated, and null means not set.
 */
package com.galsalin.emv.pon.wo.entity;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**  
 * 原始单实体表
 *
 */
public class AdslSingleOriginTicket {
	private String ticketUID; // 工单全局唯一标识符
	
	private String originTicketID; // 原始工单ID

	private java.util.Date acceptTime; // 工单接收时间

	private Integer woType; // 工单细类 --OD IR ID

	private Integer soType; // 家宽异动类型

	private Integer newDslamID; // 新DslamID

	private Integer oldDslamID; // 原DslamID

	private Integer newRate; // 新速率

	private Integer oldRate; // 原速率

	private String areaCode; // 原工单所属的地区代码

	private String countyCode; // 县代码

	private Long newPonID; // 新PONID

	private Long oldPonID; // 原PONID

	private Long abnormal; // 如果交付时发现原PON和当前PON不一致，则纪录至原工单实体表。
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public String getTicketUID() {
		return ticketUID;
	}

	public void setTicketUID(String ticketUID) {
		this.ticketUID = ticketUID;
	}

	public String getOriginTicketID() {
		return originTicketID;
	}

	public void setOriginTicketID(String originTicketID) {
		this.originTicketID = originTicketID;
	}

	public java.util.Date getAcceptTime() {
		return acceptTime;
	}

	/**
	 * Keeps the caller's Date object itself rather than a copy, so later changes to it show
	 * through getAcceptTime.
	 */
	public void setAcceptTime(java.util.Date acceptTime) {
		this.acceptTime = acceptTime;
	}

	public Integer getWoType() {
		return woType;
	}

	public void setWoType(Integer woType) {
		this.woType = woType;
	}

	public Integer getSoType() {
		return soType;
	}

	public void setSoType(Integer soType) {
		this.soType = soType;
	}

	public Integer getNewDslamID() {
		return newDslamID;
	}

	public void setNewDslamID(Integer newDslamID) {
		this.newDslamID = newDslamID;
	}

	public Integer getOldDslamID() {
		return oldDslamID;
	}

	public void setOldDslamID(Integer oldDslamID) {
		this.oldDslamID = oldDslamID;
	}

	public Integer getNewRate() {
		return newRate;
	}

	public void setNewRate(Integer newRate) {
		this.newRate = newRate;
	}

	public Integer getOldRate() {
		return oldRate;
	}

	public void setOldRate(Integer oldRate) {
		this.oldRate = oldRate;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public Long getNewPonID() {
		return newPonID;
	}

	/**
	 * PON ids are Long while DSLAM ids are Integer, so a plain int argument such as setNewPonID(5)
	 * does not compile; use 5L.
	 */
	public void setNewPonID(Long newPonID) {
		this.newPonID = newPonID;
	}

	public Long getOldPonID() {
		return oldPonID;
	}

	public void setOldPonID(Long oldPonID) {
		this.oldPonID = oldPonID;
	}

	public Long getAbnormal() {
		return abnormal;
	}

	/**
	 * Accepts any Long or null; nothing here compares the old and new PON ids to fill this value
	 * in.
	 */
	public void setAbnormal(Long abnormal) {
		this.abnormal = abnormal;
	}

}
