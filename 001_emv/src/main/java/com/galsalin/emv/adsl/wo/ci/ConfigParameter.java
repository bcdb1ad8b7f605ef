package com.galsalin.emv.adsl.wo.ci;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成配置命令实例所需的参数
 * <p>
 * A plain holder filled by the order threads and read by ConfigInstanceGenerator. vlanId, vpi and
 * vci are "" until set because they are used as replaceAll replacements; params is an empty map
 * until set because the generator looks up "downmaxrate" in it; oldInstanceID stays null until
 * set, which tells the generator to take a fresh instance ID.
 */
public class ConfigParameter {

	private String deviceIP;

	private String areaCode;

	private String deviceModel;

	private String osVersion;

	/** 1 SNMP, 2 TL1 */
	private int configMode;

	private int serviceID;

	private int rackID;

	private int frameID;

	private int slotID;

	private int portID;

	/** key为Profile名称，value为Profile值 */
	private Map params = new HashMap();

	private String oldInstanceID;

	private boolean needDelete;

	/** 为真表明生成逆向的配置命令串 */
	private boolean needReverse;

	private String vlanId = "";

	private String vpi = "";

	private String vci = "";

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public int getConfigMode() {
		return configMode;
	}

	public void setConfigMode(int configMode) {
		this.configMode = configMode;
	}

	public int getServiceID() {
		return serviceID;
	}

	public void setServiceID(int serviceID) {
		this.serviceID = serviceID;
	}

	public int getRackID() {
		return rackID;
	}

	public void setRackID(int rackID) {
		this.rackID = rackID;
	}

	public int getFrameID() {
		return frameID;
	}

	public void setFrameID(int frameID) {
		this.frameID = frameID;
	}

	public int getSlotID() {
		return slotID;
	}

	public void setSlotID(int slotID) {
		this.slotID = slotID;
	}

	public int getPortID() {
		return portID;
	}

	public void setPortID(int portID) {
		this.portID = portID;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public String getOldInstanceID() {
		return oldInstanceID;
	}

	public void setOldInstanceID(String oldInstanceID) {
		this.oldInstanceID = oldInstanceID;
	}

	public boolean isNeedDelete() {
		return needDelete;
	}

	public void setNeedDelete(boolean needDelete) {
		this.needDelete = needDelete;
	}

	public boolean isNeedReverse() {
		return needReverse;
	}

	public void setNeedReverse(boolean needReverse) {
		this.needReverse = needReverse;
	}

	public String getVlanId() {
		return vlanId;
	}

	public void setVlanId(String vlanId) {
		this.vlanId = vlanId;
	}

	public String getVpi() {
		return vpi;
	}

	public void setVpi(String vpi) {
		this.vpi = vpi;
	}

	public String getVci() {
		return vci;
	}

	public void setVci(String vci) {
		this.vci = vci;
	}
}
