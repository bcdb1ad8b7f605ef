/*
 * Carries one resource row between PON ticket processing and the DslamResourceInfo table: boxed
 * numbers and strings with plain accessors, plus equalsPort to tell whether two rows place a line
 * on the same port. The getters serve as insert parameters through
 * SimpleJdbcSupport.paramBeanMapper, so each property name must match a ':name' placeholder. The
 * class does not override equals or hashCode, so outside equalsPort two instances compare by
 * identity.
 */
package com.galsalin.emv.pon.wo.entity;

import org.apache.commons.lang.ObjectUtils;

/**
 * One DslamResourceInfo row: the resource (ONU, or OLT for FTTH) a PON config ticket works on.
 * Property names are the named parameters of DslamResourceInfoService's insert (:iptvvlan,
 * :tl1ServerIP, ...). Numbers are boxed, so an unset one is stored as NULL.
 */
public class DslamResourceInfo {

	/**
	 * When taken from UniqueIDUtility.getSequenceID, a batch of n gets consecutive values ending
	 * at the counter's new total: a counter at 100 with n = 3 is raised to 103 and yields 101, 102
	 * and 103; a null array means none were reserved.
	 */
	private Integer dslamResourceID; // DslamResourceID, from UniqueIDUtility
	private Integer configInstanceID; // ConfigInstanceID
	private String deviceIP; // DeviceIP
	private Integer shelfID; // ShelfID (rack)
	private Integer frameID; // FrameID (subrack)
	private Integer slotID; // SlotID
	private Integer portID; // PortID
	private String deviceMaker; // DeviceMaker
	private Integer vlan; // vlan
	private Integer iptvvlan; // IPTVVLAN
	private Integer voipvlan; // VOIPVLAN
	private Integer videovlan; // VideoVLAN
	private Integer pvc; // pvc
	private Integer vpi; // vpi
	private Integer vci; // vci
	private String oltIP; // oltIP
	private Integer oltShelfID; // oltShelfID
	private Integer oltFrameID; // oltFrameID
	private Integer oltSlotID; // oltSlotID
	private Integer oltPortID; // oltPortID
	private String macAddress; // MacAddress
	/**
	 * Left unset, lineType stays null and BeanPropertySqlParameterSource binds it as NULL, which
	 * matches none of the three codes.
	 */
	private Integer lineType; // LineType: 1 ADSL, 2 LAN, 3 FTTH
	private Integer ponLineType; // PonLineType: 1 EPON, 2 GPON
	private String tl1ServerIP; // tl1ServerIP
	private String deviceType; // deviceType
	private String ontId; // ontId
	private String ontKey; // ontKey
	private String tid; // tid
	private Integer ontLanNumber; // ontLanNumber
	private Integer ontPotsNumber; // ontPotsNumber
	private Integer useStatus; // useStatus
	private String sbcIp; // sbcIp
	private String iadip; // iadip
	private String iadipMask; // iadipMask
	private String iadipGateway; // iadipGateway
	private String areaId; // areaId
	private Integer svlan; // svlan
	private Integer cvlan; // cvlan
	private Integer voiceVLAN; // voiceVLAN
	private String sbcIpReserve; // sbcIpReserve

	/**
	 * Same port: same device IP, rack, subrack, slot, port and ONT ID, the fields
	 * PonWoProcesser.ponOriginResToConfigwoRes sets to place a resource (ontId is "" where the
	 * maker has none). Null equals only null.
	 */
	public boolean equalsPort(DslamResourceInfo other) {
		// other must not be null, since its fields are read directly. ObjectUtils.equals compares
		// Integer values, not references, so two separately boxed ports of 200 still match where
		// == could fail. VLANs, OLT fields and the IDs are not compared, so rows for one port with
		// different VLANs count as the same port, while rows alike in IP, rack, subrack, slot and
		// port but with ontId "" and null do not.
		return ObjectUtils.equals(deviceIP, other.deviceIP)
				&& ObjectUtils.equals(shelfID, other.shelfID)
				&& ObjectUtils.equals(frameID, other.frameID)
				&& ObjectUtils.equals(slotID, other.slotID)
				&& ObjectUtils.equals(portID, other.portID)
				&& ObjectUtils.equals(ontId, other.ontId);
	}

	public Integer getDslamResourceID() {
		return dslamResourceID;
	}

	public void setDslamResourceID(Integer dslamResourceID) {
		this.dslamResourceID = dslamResourceID;
	}

	public Integer getConfigInstanceID() {
		return configInstanceID;
	}

	public void setConfigInstanceID(Integer configInstanceID) {
		this.configInstanceID = configInstanceID;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	/**
	 * Shelf, frame, slot and port hold the placement equalsPort checks; the OLT counterparts
	 * further down are not part of that check.
	 */
	public Integer getShelfID() {
		return shelfID;
	}

	public void setShelfID(Integer shelfID) {
		this.shelfID = shelfID;
	}

	public Integer getFrameID() {
		return frameID;
	}

	public void setFrameID(Integer frameID) {
		this.frameID = frameID;
	}

	public Integer getSlotID() {
		return slotID;
	}

	public void setSlotID(Integer slotID) {
		this.slotID = slotID;
	}

	public Integer getPortID() {
		return portID;
	}

	public void setPortID(Integer portID) {
		this.portID = portID;
	}

	public String getDeviceMaker() {
		return deviceMaker;
	}

	public void setDeviceMaker(String deviceMaker) {
		this.deviceMaker = deviceMaker;
	}

	public Integer getVlan() {
		return vlan;
	}

	public void setVlan(Integer vlan) {
		this.vlan = vlan;
	}

	/**
	 * Renaming a getter renames its named parameter, so the insert's :iptvvlan would then find no
	 * value; the getter, not the field, decides the name.
	 */
	public Integer getIptvvlan() {
		return iptvvlan;
	}

	public void setIptvvlan(Integer iptvvlan) {
		this.iptvvlan = iptvvlan;
	}

	public Integer getVoipvlan() {
		return voipvlan;
	}

	public void setVoipvlan(Integer voipvlan) {
		this.voipvlan = voipvlan;
	}

	public Integer getVideovlan() {
		return videovlan;
	}

	public void setVideovlan(Integer videovlan) {
		this.videovlan = videovlan;
	}

	public Integer getPvc() {
		return pvc;
	}

	public void setPvc(Integer pvc) {
		this.pvc = pvc;
	}

	public Integer getVpi() {
		return vpi;
	}

	public void setVpi(Integer vpi) {
		this.vpi = vpi;
	}

	public Integer getVci() {
		return vci;
	}

	public void setVci(Integer vci) {
		this.vci = vci;
	}

	public String getOltIP() {
		return oltIP;
	}

	public void setOltIP(String oltIP) {
		this.oltIP = oltIP;
	}

	public Integer getOltShelfID() {
		return oltShelfID;
	}

	public void setOltShelfID(Integer oltShelfID) {
		this.oltShelfID = oltShelfID;
	}

	public Integer getOltFrameID() {
		return oltFrameID;
	}

	public void setOltFrameID(Integer oltFrameID) {
		this.oltFrameID = oltFrameID;
	}

	public Integer getOltSlotID() {
		return oltSlotID;
	}

	public void setOltSlotID(Integer oltSlotID) {
		this.oltSlotID = oltSlotID;
	}

	public Integer getOltPortID() {
		return oltPortID;
	}

	public void setOltPortID(Integer oltPortID) {
		this.oltPortID = oltPortID;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public Integer getLineType() {
		return lineType;
	}

	public void setLineType(Integer lineType) {
		this.lineType = lineType;
	}

	public Integer getPonLineType() {
		return ponLineType;
	}

	public void setPonLineType(Integer ponLineType) {
		this.ponLineType = ponLineType;
	}

	public String getTl1ServerIP() {
		return tl1ServerIP;
	}

	public void setTl1ServerIP(String tl1ServerIP) {
		this.tl1ServerIP = tl1ServerIP;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * equalsPort compares this value, so an ONT ID set to "" and one left null put two rows on
	 * different ports.
	 */
	public String getOntId() {
		return ontId;
	}

	public void setOntId(String ontId) {
		this.ontId = ontId;
	}

	public String getOntKey() {
		return ontKey;
	}

	public void setOntKey(String ontKey) {
		this.ontKey = ontKey;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public Integer getOntLanNumber() {
		return ontLanNumber;
	}

	public void setOntLanNumber(Integer ontLanNumber) {
		this.ontLanNumber = ontLanNumber;
	}

	public Integer getOntPotsNumber() {
		return ontPotsNumber;
	}

	public void setOntPotsNumber(Integer ontPotsNumber) {
		this.ontPotsNumber = ontPotsNumber;
	}

	public Integer getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(Integer useStatus) {
		this.useStatus = useStatus;
	}

	public String getSbcIp() {
		return sbcIp;
	}

	public void setSbcIp(String sbcIp) {
		this.sbcIp = sbcIp;
	}

	public String getIadip() {
		return iadip;
	}

	public void setIadip(String iadip) {
		this.iadip = iadip;
	}

	public String getIadipMask() {
		return iadipMask;
	}

	public void setIadipMask(String iadipMask) {
		this.iadipMask = iadipMask;
	}

	public String getIadipGateway() {
		return iadipGateway;
	}

	public void setIadipGateway(String iadipGateway) {
		this.iadipGateway = iadipGateway;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * Every Integer getter returns the box itself, so unboxing to int throws NullPointerException
	 * when the value was never set or was read back as NULL.
	 */
	public Integer getSvlan() {
		return svlan;
	}

	public void setSvlan(Integer svlan) {
		this.svlan = svlan;
	}

	public Integer getCvlan() {
		return cvlan;
	}

	public void setCvlan(Integer cvlan) {
		this.cvlan = cvlan;
	}

	/**
	 * This property, voiceVLAN, is separate from voipvlan; bean property lookup is case-sensitive,
	 * so the placeholder must be :voiceVLAN exactly.
	 */
	public Integer getVoiceVLAN() {
		return voiceVLAN;
	}

	public void setVoiceVLAN(Integer voiceVLAN) {
		this.voiceVLAN = voiceVLAN;
	}

	public String getSbcIpReserve() {
		return sbcIpReserve;
	}

	/**
	 * Like every setter here, this stores the argument without trimming or checking, so equalsPort
	 * and the insert see exactly what was set.
	 */
	public void setSbcIpReserve(String sbcIpReserve) {
		this.sbcIpReserve = sbcIpReserve;
	}
}
