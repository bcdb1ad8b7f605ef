/*
 * Carries one device's login credentials, area code, IP addresses, vendor, model, line mode and
 * maximum rate as a serializable bean of String properties with plain getters and setters.
 */
package com.galsalin.emv.adsl.wo.ci;

import java.io.Serializable;

/**
 * Every field is a String and stays null until its setter is called, so callers must parse or
 * null-check values themselves.
 */
public class DeviceInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6166859252162708130L;
	//设备或端口密码
	private String password;
	//用户名
	private String userName;
	//属地代码
	private String areaCode;
	//设备IP地址
	private String deviceIP;
	//层次类型（adsl or vdsl等）
	private String lineMode;
	//设备归属的tl1服务器IP地址
	private String tl1ServerIP;
	//设备归属的厂商
	private String manufacturer;
	//设备的机型，如MA5100、MA5600等
	private String deviceModel;
	//端口最大速率
	private String maxDownRate;
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getDeviceIP() {
		return deviceIP;
	}
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}
	public String getLineMode() {
		return lineMode;
	}
	public void setLineMode(String lineMode) {
		this.lineMode = lineMode;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	/**
	 * The rate is returned exactly as it was set, as text. No unit or range is checked here.
	 */
	public String getMaxDownRate() {
		return maxDownRate;
	}
	public void setMaxDownRate(String maxDownRate) {
		this.maxDownRate = maxDownRate;
	}
	public String getTl1ServerIP() {
		return tl1ServerIP;
	}
	public void setTl1ServerIP(String tl1ServerIP) {
		this.tl1ServerIP = tl1ServerIP;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
}
