/*
 * Mutable data holder for one configuration ticket linked to an original work order, with a getter
 * and setter for each field and a reflective toString. Every field is a wrapper or reference type,
 * so null stands for a value never set, and no setter checks ranges or codes.
 */
package com.galsalin.emv.pon.wo.entity;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class AdslConfigTicket {
	private Integer configTicketID; // 配置单ID

	private String originTicketID;  // 原始工单ID

	private String ticketUID; // 工单的唯一标识符

	private Integer  originTicketType ; // 原始工单类型,自动生成配置单时记录原始工单类型，人工生成配置单时该字段为0

	private java.util.Date acceptTime ; // 工单接收时间

	private Integer ticketType; // 配置单类型

	private Integer serviceID ;  // 0:adsl,1:纯家宽,2:窄带 3:大客户

	private Integer ticketStatus;   // 配置单状态

	private Integer priLevel;  // 配置单优先级，降低重要工单的执行优先度

	private java.util.Date execTime ; // 执行时间

	private Long abnormalCode; // 异常码

	private Long failedCode ; // 失败代码

	private Integer newDslamID ; // 新DSLAM ID

	private Integer oldDslamID ; // 原DSLAM ID

	private Integer newRate;    // 新速率

	private Integer oldRate ;   // 原速率

	private String areaCode ;    // 区域代码

	private Integer  lineType;  // 该业务使用的宽带线的类型 0：静态分配IP 宽带线 1：其他宽带线

	private String countyCode;  // 县分代码

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public Integer getConfigTicketID() {
		return configTicketID;
	}

	public void setConfigTicketID(Integer configTicketID) {
		this.configTicketID = configTicketID;
	}

	public String getOriginTicketID() {
		return originTicketID;
	}

	public void setOriginTicketID(String originTicketID) {
		this.originTicketID = originTicketID;
	}

	public String getTicketUID() {
		return ticketUID;
	}

	public void setTicketUID(String ticketUID) {
		this.ticketUID = ticketUID;
	}

	public Integer getOriginTicketType() {
		return originTicketType;
	}

	/**
	 * Nothing here ties this value to how the ticket was created; keeping it 0 for manually made
	 * tickets is up to the caller.
	 */
	public void setOriginTicketType(Integer originTicketType) {
		this.originTicketType = originTicketType;
	}

	public java.util.Date getAcceptTime() {
		return acceptTime;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that Date show through
	 * getAcceptTime; the same holds for execTime.
	 */
	public void setAcceptTime(java.util.Date acceptTime) {
		this.acceptTime = acceptTime;
	}

	public Integer getTicketType() {
		return ticketType;
	}

	public void setTicketType(Integer ticketType) {
		this.ticketType = ticketType;
	}

	public Integer getServiceID() {
		return serviceID;
	}

	/**
	 * Any Integer is accepted, including null and values outside the 0 to 3 codes listed on the
	 * field.
	 */
	public void setServiceID(Integer serviceID) {
		this.serviceID = serviceID;
	}

	public Integer getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(Integer ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public Integer getPriLevel() {
		return priLevel;
	}

	public void setPriLevel(Integer priLevel) {
		this.priLevel = priLevel;
	}

	public java.util.Date getExecTime() {
		return execTime;
	}

	public void setExecTime(java.util.Date execTime) {
		this.execTime = execTime;
	}

	public Long getAbnormalCode() {
		return abnormalCode;
	}

	/**
	 * Both codes are Long rather than Integer like the other numeric fields. A plain int argument
	 * such as setAbnormalCode(5) does not compile; write 5L.
	 */
	public void setAbnormalCode(Long abnormalCode) {
		this.abnormalCode = abnormalCode;
	}

	public Long getFailedCode() {
		return failedCode;
	}

	public void setFailedCode(Long failedCode) {
		this.failedCode = failedCode;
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

	public Integer getLineType() {
		return lineType;
	}

	public void setLineType(Integer lineType) {
		this.lineType = lineType;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

}
