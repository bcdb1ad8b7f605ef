/*
 * Holds one PON resource record as 52 mutable fields (51 strings and one Long id) that callers
 * fill and read through plain getters and setters, none of which checks its value. equals and
 * hashCode both walk the same 52 fields in the same order, so two records are equal only when
 * every field matches, nulls included, and equal records always hash alike. toString prints every
 * field by name in that same order. Every field feeds the hash, so a record must not be changed
 * while it is a key in a hash-based map or set, or later lookups will miss it.
 */
package com.galsalin.emv.pon.wo.entity;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until a
 * setter runs; equals and hashCode treat those nulls as ordinary values.
 */
public class PonResourceOriginInfo {

	/**
	 * The only field that is not a String; as a boxed Long it can stay null, and equals compares
	 * it by numeric value rather than by object identity.
	 */
	private Long uuid; // id
	private String bureauno; // 局向编码
	private String equiproom; // 机房
	private String resourcecode; // 设备名称
	private String pontype; // 厂家型号类型
	private String adminipaddress; // 带外ip地址(管理)
	/**
	 * Stored and compared as free text like the fields around it; nothing in this class gives it a
	 * format or checks one.
	 */
	private String oid;
	private String ipaddress; // 带内ip地址
	private String iadip; // iad地址
	private String mainlp; // 设备端口名称
	private String mac; // GPON MAC 地址
	/**
	 * The VLAN fields here and below are held as strings, so no range is enforced and equals
	 * compares text: "0100" and "100" count as different values.
	 */
	private String svlan; // 互联网svlan
	private String cvlan; // 互联网cvlan
	private String vlan; // 互联网Vlan id
	private String iptvvlan; // IPTV的VLAN
	private String voipvlan; // VoIP语音的VLAN
	private String videovlan; // 视频通话的VLAN
	/**
	 * VPI and VCI are also plain strings; any numeric meaning or limit has to be checked by
	 * whoever sets them.
	 */
	private String vpi; // VPI
	private String vci; // VCI
	private String onuFactory; // ONU厂家
	private String onuDeviceType; // ONU设备型号
	private String onuRack; // ONU机架
	private String onuSubRack; // ONU框
	private String onuSlot; // ONU槽位（盘）
	private String onuPortType; // ONU端口类型
	private String onuPort; // ONU端口
	private String onuModuleNo; // ONU模块编号
	private String onuDeviceNo; // ONU设备编号
	private String oltResourceCode; // OLT资源标识code
	private String oltAdminIPAddress; // OLT管理IP地址
	private String oltIPAddress; // OLT设备IP地址
	private String oltFactory; // OLT厂家
	private String oltDeviceType; // OLT设备型号
	private String oltRack; // OLT机架
	private String oltSubRack; // OLT框
	private String oltSlot; // OLT槽位（盘）
	private String oltPort; // OLT端口
	/**
	 * A String rather than a boolean, so any flag text is accepted as given and equality depends
	 * on the exact spelling, case included.
	 */
	private String isftth; // 是否FTTH资源
	private String businessAreaID; // 业务区服务点ID
	private String ponWoType; // 作业类型
	private String xpon; // 用户终端类型
	/**
	 * Like oid, kept as unchecked text; it takes part in equals, hashCode and toString exactly as
	 * the commented fields do.
	 */
	private String ontKey;
	private String useStatus; // 使用状态
	private String did; // 端口主键
	private String tid; // 设备主键
	private String ftthLan; // 是否有下挂交换机
	private String ftthPots; // 电话线
	private String sbcIp; // sbc的ip
	private String iadipMask; // IAD设备地址掩码
	private String iadipGateway; // IAD设备地址网关
	private String voiceVLAN; // 语音VLAN
	/**
	 * The last declared field, but it is still printed by toString and covered by equals and
	 * hashCode; its accessors sit after equals at the end of the class.
	 */
	private String sbcIpReserve;
	
	@Override
	public String toString() {
		// Concatenates each field as name=value in the same order used by hashCode and equals; a
		// null field prints as the word null, so the call never throws and an empty record still
		// yields one line listing all 52 names.
		return "PonResourceOriginInfo [adminipaddress=" + adminipaddress + ", bureauno=" + bureauno
				+ ", businessAreaID=" + businessAreaID + ", cvlan=" + cvlan + ", did=" + did + ", equiproom="
				+ equiproom + ", ftthLan=" + ftthLan + ", ftthPots=" + ftthPots + ", iadip=" + iadip + ", iadipGateway="
				+ iadipGateway + ", iadipMask=" + iadipMask + ", ipaddress=" + ipaddress + ", iptvvlan=" + iptvvlan
				+ ", isftth=" + isftth + ", mac=" + mac + ", mainlp=" + mainlp + ", oid=" + oid + ", oltAdminIPAddress="
				+ oltAdminIPAddress + ", oltDeviceType=" + oltDeviceType + ", oltFactory=" + oltFactory
				+ ", oltIPAddress=" + oltIPAddress + ", oltPort=" + oltPort + ", oltRack=" + oltRack
				+ ", oltResourceCode=" + oltResourceCode + ", oltSlot=" + oltSlot + ", oltSubRack=" + oltSubRack
				+ ", ontKey=" + ontKey + ", onuDeviceNo=" + onuDeviceNo + ", onuDeviceType=" + onuDeviceType
				+ ", onuFactory=" + onuFactory + ", onuModuleNo=" + onuModuleNo + ", onuPort=" + onuPort
				+ ", onuPortType=" + onuPortType + ", onuRack=" + onuRack + ", onuSlot=" + onuSlot + ", onuSubRack="
				+ onuSubRack + ", ponWoType=" + ponWoType + ", pontype=" + pontype + ", resourcecode=" + resourcecode
				+ ", sbcIp=" + sbcIp + ", sbcIpReserve=" + sbcIpReserve + ", svlan=" + svlan + ", tid=" + tid
				+ ", useStatus=" + useStatus + ", uuid=" + uuid + ", vci=" + vci + ", videovlan=" + videovlan
				+ ", vlan=" + vlan + ", voiceVLAN=" + voiceVLAN + ", voipvlan=" + voipvlan + ", vpi=" + vpi + ", xpon="
				+ xpon + "]";
	}

	public Long getUuid() {
		return uuid;
	}

	/**
	 * Each setter stores the reference it is given with no copy, trim or validation, and accepts
	 * null; because every field feeds hashCode, calling any setter on a record already in a
	 * HashSet or HashMap key position changes its hash.
	 */
	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}

	/**
	 * The accessor pairs below follow one pattern: the getter returns the field as stored,
	 * possibly null, and the setter replaces it outright.
	 */
	public String getBureauno() {
		return bureauno;
	}

	public void setBureauno(String bureauno) {
		this.bureauno = bureauno;
	}

	public String getEquiproom() {
		return equiproom;
	}

	public void setEquiproom(String equiproom) {
		this.equiproom = equiproom;
	}

	public String getResourcecode() {
		return resourcecode;
	}

	public void setResourcecode(String resourcecode) {
		this.resourcecode = resourcecode;
	}

	public String getPontype() {
		return pontype;
	}

	public void setPontype(String pontype) {
		this.pontype = pontype;
	}

	public String getAdminipaddress() {
		return adminipaddress;
	}

	public void setAdminipaddress(String adminipaddress) {
		this.adminipaddress = adminipaddress;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getIadip() {
		return iadip;
	}

	public void setIadip(String iadip) {
		this.iadip = iadip;
	}

	public String getMainlp() {
		return mainlp;
	}

	public void setMainlp(String mainlp) {
		this.mainlp = mainlp;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSvlan() {
		return svlan;
	}

	public void setSvlan(String svlan) {
		this.svlan = svlan;
	}

	public String getCvlan() {
		return cvlan;
	}

	public void setCvlan(String cvlan) {
		this.cvlan = cvlan;
	}

	public String getVlan() {
		return vlan;
	}

	public void setVlan(String vlan) {
		this.vlan = vlan;
	}

	public String getIptvvlan() {
		return iptvvlan;
	}

	public void setIptvvlan(String iptvvlan) {
		this.iptvvlan = iptvvlan;
	}

	public String getVoipvlan() {
		return voipvlan;
	}

	public void setVoipvlan(String voipvlan) {
		this.voipvlan = voipvlan;
	}

	public String getVideovlan() {
		return videovlan;
	}

	public void setVideovlan(String videovlan) {
		this.videovlan = videovlan;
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

	public String getOnuFactory() {
		return onuFactory;
	}

	public void setOnuFactory(String onuFactory) {
		this.onuFactory = onuFactory;
	}

	public String getOnuDeviceType() {
		return onuDeviceType;
	}

	public void setOnuDeviceType(String onuDeviceType) {
		this.onuDeviceType = onuDeviceType;
	}

	public String getOnuRack() {
		return onuRack;
	}

	public void setOnuRack(String onuRack) {
		this.onuRack = onuRack;
	}

	public String getOnuSubRack() {
		return onuSubRack;
	}

	public void setOnuSubRack(String onuSubRack) {
		this.onuSubRack = onuSubRack;
	}

	public String getOnuSlot() {
		return onuSlot;
	}

	public void setOnuSlot(String onuSlot) {
		this.onuSlot = onuSlot;
	}

	public String getOnuPortType() {
		return onuPortType;
	}

	public void setOnuPortType(String onuPortType) {
		this.onuPortType = onuPortType;
	}

	public String getOnuPort() {
		return onuPort;
	}

	public void setOnuPort(String onuPort) {
		this.onuPort = onuPort;
	}

	public String getOnuModuleNo() {
		return onuModuleNo;
	}

	public void setOnuModuleNo(String onuModuleNo) {
		this.onuModuleNo = onuModuleNo;
	}

	public String getOnuDeviceNo() {
		return onuDeviceNo;
	}

	public void setOnuDeviceNo(String onuDeviceNo) {
		this.onuDeviceNo = onuDeviceNo;
	}

	public String getOltResourceCode() {
		return oltResourceCode;
	}

	public void setOltResourceCode(String oltResourceCode) {
		this.oltResourceCode = oltResourceCode;
	}

	public String getOltAdminIPAddress() {
		return oltAdminIPAddress;
	}

	public void setOltAdminIPAddress(String oltAdminIPAddress) {
		this.oltAdminIPAddress = oltAdminIPAddress;
	}

	public String getOltIPAddress() {
		return oltIPAddress;
	}

	public void setOltIPAddress(String oltIPAddress) {
		this.oltIPAddress = oltIPAddress;
	}

	public String getOltFactory() {
		return oltFactory;
	}

	public void setOltFactory(String oltFactory) {
		this.oltFactory = oltFactory;
	}

	public String getOltDeviceType() {
		return oltDeviceType;
	}

	public void setOltDeviceType(String oltDeviceType) {
		this.oltDeviceType = oltDeviceType;
	}

	public String getOltRack() {
		return oltRack;
	}

	public void setOltRack(String oltRack) {
		this.oltRack = oltRack;
	}

	public String getOltSubRack() {
		return oltSubRack;
	}

	public void setOltSubRack(String oltSubRack) {
		this.oltSubRack = oltSubRack;
	}

	public String getOltSlot() {
		return oltSlot;
	}

	public void setOltSlot(String oltSlot) {
		this.oltSlot = oltSlot;
	}

	public String getOltPort() {
		return oltPort;
	}

	public void setOltPort(String oltPort) {
		this.oltPort = oltPort;
	}

	/**
	 * Returns the flag text exactly as it was set; callers comparing it must match its spelling,
	 * since no normalisation happens here.
	 */
	public String getIsftth() {
		return isftth;
	}

	public void setIsftth(String isftth) {
		this.isftth = isftth;
	}

	public String getBusinessAreaID() {
		return businessAreaID;
	}

	public void setBusinessAreaID(String businessAreaID) {
		this.businessAreaID = businessAreaID;
	}

	public String getPonWoType() {
		return ponWoType;
	}

	public void setPonWoType(String ponWoType) {
		this.ponWoType = ponWoType;
	}

	public String getXpon() {
		return xpon;
	}

	public void setXpon(String xpon) {
		this.xpon = xpon;
	}

	public String getOntKey() {
		return ontKey;
	}

	public void setOntKey(String ontKey) {
		this.ontKey = ontKey;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFtthLan() {
		return ftthLan;
	}

	public void setFtthLan(String ftthLan) {
		this.ftthLan = ftthLan;
	}

	public String getFtthPots() {
		return ftthPots;
	}

	public void setFtthPots(String ftthPots) {
		this.ftthPots = ftthPots;
	}

	public String getSbcIp() {
		return sbcIp;
	}

	public void setSbcIp(String sbcIp) {
		this.sbcIp = sbcIp;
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

	/**
	 * Kept consistent with equals by hashing exactly the same fields: whenever equals returns
	 * true, every term below is identical, so the sums agree.
	 */
	@Override
	public int hashCode() {
		// The classic multiplier 31 spreads the contribution of each field so that swapping two
		// field values usually changes the result.
		final int prime = 31;
		// Starting from 1 rather than 0 keeps leading null fields from collapsing the hash to zero
		// before a non-null field is reached.
		int result = 1;
		// Each step is result = 31 * result + fieldHash, with 0 for null. For example, with
		// adminipaddress null and bureauno hashing to 5, the first two steps give 31 * 1 + 0 = 31,
		// then 31 * 31 + 5 = 966.
		result = prime * result + ((adminipaddress == null) ? 0 : adminipaddress.hashCode());
		result = prime * result + ((bureauno == null) ? 0 : bureauno.hashCode());
		result = prime * result + ((businessAreaID == null) ? 0 : businessAreaID.hashCode());
		result = prime * result + ((cvlan == null) ? 0 : cvlan.hashCode());
		result = prime * result + ((did == null) ? 0 : did.hashCode());
		result = prime * result + ((equiproom == null) ? 0 : equiproom.hashCode());
		result = prime * result + ((ftthLan == null) ? 0 : ftthLan.hashCode());
		result = prime * result + ((ftthPots == null) ? 0 : ftthPots.hashCode());
		result = prime * result + ((iadip == null) ? 0 : iadip.hashCode());
		result = prime * result + ((iadipGateway == null) ? 0 : iadipGateway.hashCode());
		result = prime * result + ((iadipMask == null) ? 0 : iadipMask.hashCode());
		result = prime * result + ((ipaddress == null) ? 0 : ipaddress.hashCode());
		result = prime * result + ((iptvvlan == null) ? 0 : iptvvlan.hashCode());
		result = prime * result + ((isftth == null) ? 0 : isftth.hashCode());
		result = prime * result + ((mac == null) ? 0 : mac.hashCode());
		result = prime * result + ((mainlp == null) ? 0 : mainlp.hashCode());
		result = prime * result + ((oid == null) ? 0 : oid.hashCode());
		result = prime * result + ((oltAdminIPAddress == null) ? 0 : oltAdminIPAddress.hashCode());
		result = prime * result + ((oltDeviceType == null) ? 0 : oltDeviceType.hashCode());
		result = prime * result + ((oltFactory == null) ? 0 : oltFactory.hashCode());
		result = prime * result + ((oltIPAddress == null) ? 0 : oltIPAddress.hashCode());
		result = prime * result + ((oltPort == null) ? 0 : oltPort.hashCode());
		result = prime * result + ((oltRack == null) ? 0 : oltRack.hashCode());
		result = prime * result + ((oltResourceCode == null) ? 0 : oltResourceCode.hashCode());
		result = prime * result + ((oltSlot == null) ? 0 : oltSlot.hashCode());
		result = prime * result + ((oltSubRack == null) ? 0 : oltSubRack.hashCode());
		result = prime * result + ((ontKey == null) ? 0 : ontKey.hashCode());
		result = prime * result + ((onuDeviceNo == null) ? 0 : onuDeviceNo.hashCode());
		result = prime * result + ((onuDeviceType == null) ? 0 : onuDeviceType.hashCode());
		result = prime * result + ((onuFactory == null) ? 0 : onuFactory.hashCode());
		result = prime * result + ((onuModuleNo == null) ? 0 : onuModuleNo.hashCode());
		result = prime * result + ((onuPort == null) ? 0 : onuPort.hashCode());
		result = prime * result + ((onuPortType == null) ? 0 : onuPortType.hashCode());
		result = prime * result + ((onuRack == null) ? 0 : onuRack.hashCode());
		result = prime * result + ((onuSlot == null) ? 0 : onuSlot.hashCode());
		result = prime * result + ((onuSubRack == null) ? 0 : onuSubRack.hashCode());
		result = prime * result + ((ponWoType == null) ? 0 : ponWoType.hashCode());
		result = prime * result + ((pontype == null) ? 0 : pontype.hashCode());
		result = prime * result + ((resourcecode == null) ? 0 : resourcecode.hashCode());
		result = prime * result + ((sbcIp == null) ? 0 : sbcIp.hashCode());
		result = prime * result + ((sbcIpReserve == null) ? 0 : sbcIpReserve.hashCode());
		result = prime * result + ((svlan == null) ? 0 : svlan.hashCode());
		result = prime * result + ((tid == null) ? 0 : tid.hashCode());
		result = prime * result + ((useStatus == null) ? 0 : useStatus.hashCode());
		// uuid contributes Long.hashCode, which depends on the numeric value, so two distinct Long
		// objects holding the same id hash alike, matching the value comparison in equals.
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		result = prime * result + ((vci == null) ? 0 : vci.hashCode());
		result = prime * result + ((videovlan == null) ? 0 : videovlan.hashCode());
		result = prime * result + ((vlan == null) ? 0 : vlan.hashCode());
		result = prime * result + ((voiceVLAN == null) ? 0 : voiceVLAN.hashCode());
		result = prime * result + ((voipvlan == null) ? 0 : voipvlan.hashCode());
		result = prime * result + ((vpi == null) ? 0 : vpi.hashCode());
		result = prime * result + ((xpon == null) ? 0 : xpon.hashCode());
		// The multiply-and-add is plain int arithmetic, so it overflows and wraps silently after a
		// few fields; negative results are normal and valid hash codes.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Same reference means equal without walking any field, which also makes the method
		// reflexive cheaply.
		if (this == obj)
			return true;
		// Comparing with null always gives false, as the Object.equals contract requires, and
		// guards the getClass call on the next check.
		if (obj == null)
			return false;
		// getClass rather than instanceof means a subclass instance is never equal to a plain
		// instance, even with identical field values; this keeps equals symmetric if subclasses
		// add fields.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here because the class check above has already proved both objects
		// have exactly this runtime class.
		PonResourceOriginInfo other = (PonResourceOriginInfo) obj;
		// Each block below applies the same rule to one field: null matches only null, otherwise
		// String.equals decides, which is case-sensitive and whitespace-sensitive. The method
		// returns false at the first field that differs, so later fields are not examined.
		if (adminipaddress == null) {
			if (other.adminipaddress != null)
				return false;
		} else if (!adminipaddress.equals(other.adminipaddress))
			return false;
		if (bureauno == null) {
			if (other.bureauno != null)
				return false;
		} else if (!bureauno.equals(other.bureauno))
			return false;
		if (businessAreaID == null) {
			if (other.businessAreaID != null)
				return false;
		} else if (!businessAreaID.equals(other.businessAreaID))
			return false;
		if (cvlan == null) {
			if (other.cvlan != null)
				return false;
		} else if (!cvlan.equals(other.cvlan))
			return false;
		if (did == null) {
			if (other.did != null)
				return false;
		} else if (!did.equals(other.did))
			return false;
		if (equiproom == null) {
			if (other.equiproom != null)
				return false;
		} else if (!equiproom.equals(other.equiproom))
			return false;
		if (ftthLan == null) {
			if (other.ftthLan != null)
				return false;
		} else if (!ftthLan.equals(other.ftthLan))
			return false;
		if (ftthPots == null) {
			if (other.ftthPots != null)
				return false;
		} else if (!ftthPots.equals(other.ftthPots))
			return false;
		if (iadip == null) {
			if (other.iadip != null)
				return false;
		} else if (!iadip.equals(other.iadip))
			return false;
		if (iadipGateway == null) {
			if (other.iadipGateway != null)
				return false;
		} else if (!iadipGateway.equals(other.iadipGateway))
			return false;
		if (iadipMask == null) {
			if (other.iadipMask != null)
				return false;
		} else if (!iadipMask.equals(other.iadipMask))
			return false;
		if (ipaddress == null) {
			if (other.ipaddress != null)
				return false;
		} else if (!ipaddress.equals(other.ipaddress))
			return false;
		if (iptvvlan == null) {
			if (other.iptvvlan != null)
				return false;
		} else if (!iptvvlan.equals(other.iptvvlan))
			return false;
		if (isftth == null) {
			if (other.isftth != null)
				return false;
		} else if (!isftth.equals(other.isftth))
			return false;
		if (mac == null) {
			if (other.mac != null)
				return false;
		} else if (!mac.equals(other.mac))
			return false;
		if (mainlp == null) {
			if (other.mainlp != null)
				return false;
		} else if (!mainlp.equals(other.mainlp))
			return false;
		if (oid == null) {
			if (other.oid != null)
				return false;
		} else if (!oid.equals(other.oid))
			return false;
		if (oltAdminIPAddress == null) {
			if (other.oltAdminIPAddress != null)
				return false;
		} else if (!oltAdminIPAddress.equals(other.oltAdminIPAddress))
			return false;
		if (oltDeviceType == null) {
			if (other.oltDeviceType != null)
				return false;
		} else if (!oltDeviceType.equals(other.oltDeviceType))
			return false;
		if (oltFactory == null) {
			if (other.oltFactory != null)
				return false;
		} else if (!oltFactory.equals(other.oltFactory))
			return false;
		if (oltIPAddress == null) {
			if (other.oltIPAddress != null)
				return false;
		} else if (!oltIPAddress.equals(other.oltIPAddress))
			return false;
		if (oltPort == null) {
			if (other.oltPort != null)
				return false;
		} else if (!oltPort.equals(other.oltPort))
			return false;
		if (oltRack == null) {
			if (other.oltRack != null)
				return false;
		} else if (!oltRack.equals(other.oltRack))
			return false;
		if (oltResourceCode == null) {
			if (other.oltResourceCode != null)
				return false;
		} else if (!oltResourceCode.equals(other.oltResourceCode))
			return false;
		if (oltSlot == null) {
			if (other.oltSlot != null)
				return false;
		} else if (!oltSlot.equals(other.oltSlot))
			return false;
		if (oltSubRack == null) {
			if (other.oltSubRack != null)
				return false;
		} else if (!oltSubRack.equals(other.oltSubRack))
			return false;
		if (ontKey == null) {
			if (other.ontKey != null)
				return false;
		} else if (!ontKey.equals(other.ontKey))
			return false;
		if (onuDeviceNo == null) {
			if (other.onuDeviceNo != null)
				return false;
		} else if (!onuDeviceNo.equals(other.onuDeviceNo))
			return false;
		if (onuDeviceType == null) {
			if (other.onuDeviceType != null)
				return false;
		} else if (!onuDeviceType.equals(other.onuDeviceType))
			return false;
		if (onuFactory == null) {
			if (other.onuFactory != null)
				return false;
		} else if (!onuFactory.equals(other.onuFactory))
			return false;
		if (onuModuleNo == null) {
			if (other.onuModuleNo != null)
				return false;
		} else if (!onuModuleNo.equals(other.onuModuleNo))
			return false;
		if (onuPort == null) {
			if (other.onuPort != null)
				return false;
		} else if (!onuPort.equals(other.onuPort))
			return false;
		if (onuPortType == null) {
			if (other.onuPortType != null)
				return false;
		} else if (!onuPortType.equals(other.onuPortType))
			return false;
		if (onuRack == null) {
			if (other.onuRack != null)
				return false;
		} else if (!onuRack.equals(other.onuRack))
			return false;
		if (onuSlot == null) {
			if (other.onuSlot != null)
				return false;
		} else if (!onuSlot.equals(other.onuSlot))
			return false;
		if (onuSubRack == null) {
			if (other.onuSubRack != null)
				return false;
		} else if (!onuSubRack.equals(other.onuSubRack))
			return false;
		if (ponWoType == null) {
			if (other.ponWoType != null)
				return false;
		} else if (!ponWoType.equals(other.ponWoType))
			return false;
		if (pontype == null) {
			if (other.pontype != null)
				return false;
		} else if (!pontype.equals(other.pontype))
			return false;
		if (resourcecode == null) {
			if (other.resourcecode != null)
				return false;
		} else if (!resourcecode.equals(other.resourcecode))
			return false;
		if (sbcIp == null) {
			if (other.sbcIp != null)
				return false;
		} else if (!sbcIp.equals(other.sbcIp))
			return false;
		if (sbcIpReserve == null) {
			if (other.sbcIpReserve != null)
				return false;
		} else if (!sbcIpReserve.equals(other.sbcIpReserve))
			return false;
		if (svlan == null) {
			if (other.svlan != null)
				return false;
		} else if (!svlan.equals(other.svlan))
			return false;
		if (tid == null) {
			if (other.tid != null)
				return false;
		} else if (!tid.equals(other.tid))
			return false;
		if (useStatus == null) {
			if (other.useStatus != null)
				return false;
		} else if (!useStatus.equals(other.useStatus))
			return false;
		// uuid is compared with Long.equals, so two different Long objects both holding 42 match,
		// while a null uuid matches only another null uuid.
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		if (vci == null) {
			if (other.vci != null)
				return false;
		} else if (!vci.equals(other.vci))
			return false;
		if (videovlan == null) {
			if (other.videovlan != null)
				return false;
		} else if (!videovlan.equals(other.videovlan))
			return false;
		if (vlan == null) {
			if (other.vlan != null)
				return false;
		} else if (!vlan.equals(other.vlan))
			return false;
		if (voiceVLAN == null) {
			if (other.voiceVLAN != null)
				return false;
		} else if (!voiceVLAN.equals(other.voiceVLAN))
			return false;
		if (voipvlan == null) {
			if (other.voipvlan != null)
				return false;
		} else if (!voipvlan.equals(other.voipvlan))
			return false;
		if (vpi == null) {
			if (other.vpi != null)
				return false;
		} else if (!vpi.equals(other.vpi))
			return false;
		if (xpon == null) {
			if (other.xpon != null)
				return false;
		} else if (!xpon.equals(other.xpon))
			return false;
		// Reached only when all 52 field comparisons above have matched.
		return true;
	}

	/**
	 * Although placed after equals, these two accessor pairs behave like the rest: voiceVLAN and
	 * sbcIpReserve are both part of equals, hashCode and toString.
	 */
	public String getVoiceVLAN() {
		return voiceVLAN;
	}

	public void setVoiceVLAN(String voiceVLAN) {
		this.voiceVLAN = voiceVLAN;
	}

	public String getSbcIpReserve() {
		return sbcIpReserve;
	}

	/**
	 * Setting this field changes the record's hash like any other setter, so the same rule about
	 * hash-based collections applies.
	 */
	public void setSbcIpReserve(String sbcIpReserve) {
		this.sbcIpReserve = sbcIpReserve;
	}
}
