/*
 * Serializable holder for what one TL1 run needs: server endpoint and login, device location, and
 * ticket identifiers. HuaWeiTL1OpenThread only reads it, and fields are filled solely through the
 * setters.
 */
package com.galsalin.emv.adsl.wo.tl1;

import java.io.Serializable;

//功能：各厂商方式TL1-Open时通用数据信息结构体

public class TL1Info implements Serializable {
	/**
	 * An explicit value, so the serialized form's version is not computed from the class's shape.
	 */
	private static final long serialVersionUID = 4079515178020414329L;
	//基本信息(同一OLT)
	private String serverIP;
	/**
	 * Together with serverIP, this is the TCP endpoint the TL1 session connects to.
	 */
	private int    serverPort;
	private String serverName;//服务器名
	/**
	 * Passed to TL1LogicUnit to pick the login and logout templates and to interpret login
	 * replies.
	 */
	private String manufacturer;
	/**
	 * Replaces $username in both the login and the logout commands.
	 */
	private String userName;
	/**
	 * Key used to load the ordered command set for a run.
	 */
	private int configInstanceID;
	private int new_configInstanceID;
	private int old_configInstanceID;
	/**
	 * Replaces $password in the login command only, after the copy used for logging has been
	 * taken.
	 */
	private String password;
	//工单信息(同一OLT)
	private String deviceIP;
    /**
     * frameID, slotID and portID fill $frame, $slot and $port in the port-state transition
     * commands.
     */
    private int frameID;
    private int slotID;
    private int portID;
    /**
     * Selects the target and permitted port states used by find-port steps.
     */
    private int serviceID ;
	/**
	 * Identifies the ticket in debug logs, operation records and status updates.
	 */
	private int   configTicketID;
	
	private String originWoId; // 关联工单号
		
	public int getConfigTicketID() {
		return configTicketID;
	}
	public void setConfigTicketID(int configTicketID) {
		this.configTicketID = configTicketID;
	}
	
	public String getDeviceIP() {
		return deviceIP;
	}
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}
	public int getFrameID() {
		return frameID;
	}
	public void setFrameID(int frameID) {
		this.frameID = frameID;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPortID() {
		return portID;
	}
	public void setPortID(int portID) {
		this.portID = portID;
	}
	
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public int getSlotID() {
		return slotID;
	}
	public void setSlotID(int slotID) {
		this.slotID = slotID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public int getOldConfigInstanceID() {
		return old_configInstanceID;
	}
	public void setOldConfigInstanceID(int oldConfigInstanceID) {
		this.old_configInstanceID = oldConfigInstanceID;
	}
	
	public int getNewConfigInstanceID() {
		return new_configInstanceID;
	}
	public void setNewConfigInstanceID(int newConfigInstanceID) {
		this.new_configInstanceID = newConfigInstanceID;
	}
	
	public int getConfigInstanceID() {
		return configInstanceID;
	}
	public void setConfigInstanceID(int configInstanceID) {
		this.configInstanceID = configInstanceID;
	}
	
	public int getServiceID() {
		return serviceID;
	}
	public void setServiceID(int serviceID) {
		this.serviceID = serviceID;
	}
	public String getOriginWoId() {
		return originWoId;
	}
	public void setOriginWoId(String originWoId) {
		this.originWoId = originWoId;
	}
}
