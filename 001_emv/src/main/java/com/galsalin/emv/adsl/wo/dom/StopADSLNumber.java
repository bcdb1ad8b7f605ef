/*
 * Flat serializable record for one stop number: its service id, operation type, area code and
 * rate, plus the old and new DSLAM port location as two parallel groups of nineteen string fields.
 * ReqBO collects these records through addStopNumber. Every field is a String with a plain getter
 * and setter; nothing is parsed, checked or defaulted, so each value is null until set and kept
 * exactly as given.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;

public class StopADSLNumber implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5243360236334028492L;


	/**
	 * The stop number this record describes, stored as text.
	 */
	private String stopNum;
	
	private String serviceId;
	
	/**
	 * Free text; no fixed set of values is enforced here.
	 */
	private String opertaionType;
	
	private String areaCode;
	
	/**
	 * Rate is text, not a number, so comparing or sorting rates means parsing them first and
	 * handling null.
	 */
	private String rate;
	
	/**
	 * Start of the new-DSLAM group; each of its nineteen fields has an old-DSLAM counterpart with
	 * the same suffix further down, so a field added to one group without the other breaks that
	 * pairing.
	 */
	private String newDslamBureauNo;
	
	private String newDslamEquipRoom;
	
	private String newDslamResourceCode;
	
	private String newDslamProtocol;
	
	/**
	 * The data and admin IP addresses are separate strings with no format check, so any text is
	 * accepted.
	 */
	private String newDslamIPAddress;
	
	private String newDslamAdminIPAddress;
	
	/**
	 * VLAN and SVLAN are stored as text; a caller needing numbers must parse them and handle null.
	 */
	private String newDslamVLAN;
	
	private String newDslamSVLAN;
	
	/**
	 * Rack, subrack, panel, slot, subslot, card, card port, child card and resource port give the
	 * port's position as independent strings; nothing here ties them to each other.
	 */
	private String newDslamRack;
	
	private String newDslamSubrack;
	
	private String newDslamPanel;
	
	private String newDslamSlot;
	
	private String newDslamSubSlot;
	
	private String newDslamCard;
	
	private String newDslamCardPort;
	
	private String newDslamChildCard;
	
	private String newDslamResPort;
	
	/**
	 * VPI and VCI are kept as text, like the other numeric-looking fields.
	 */
	private String newDslamVPI;
	
	private String newDslamVCI;
	
	/**
	 * Start of the old-DSLAM group, matching the new group field for field.
	 */
	private String oldDslamBureauNo;
	
	private String oldDslamEquipRoom;
	
	private String oldDslamResourceCode;
	
	private String oldDslamProtocol;
	
	private String oldDslamIPAddress;
	
	private String oldDslamAdminIPAddress;
	
	private String oldDslamVLAN;
	
	private String oldDslamSVLAN;
	
	private String oldDslamRack;
	
	private String oldDslamSubrack;
	
	private String oldDslamPanel;
	
	private String oldDslamSlot;
	
	private String oldDslamSubSlot;
	
	private String oldDslamCard;
	
	private String oldDslamCardPort;
	
	private String oldDslamChildCard;
	
	private String oldDslamResPort;
	
	private String oldDslamVPI;
	
	private String oldDslamVCI;

	/**
	 * Accessors below run in alphabetical order by property rather than in field order, and each
	 * one only reads or writes its field.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getNewDslamAdminIPAddress() {
		return newDslamAdminIPAddress;
	}

	public void setNewDslamAdminIPAddress(String newDslamAdminIPAddress) {
		this.newDslamAdminIPAddress = newDslamAdminIPAddress;
	}

	public String getNewDslamBureauNo() {
		return newDslamBureauNo;
	}

	public void setNewDslamBureauNo(String newDslamBureauNo) {
		this.newDslamBureauNo = newDslamBureauNo;
	}

	public String getNewDslamCard() {
		return newDslamCard;
	}

	public void setNewDslamCard(String newDslamCard) {
		this.newDslamCard = newDslamCard;
	}

	public String getNewDslamCardPort() {
		return newDslamCardPort;
	}

	public void setNewDslamCardPort(String newDslamCardPort) {
		this.newDslamCardPort = newDslamCardPort;
	}

	public String getNewDslamChildCard() {
		return newDslamChildCard;
	}

	public void setNewDslamChildCard(String newDslamChildCard) {
		this.newDslamChildCard = newDslamChildCard;
	}

	public String getNewDslamEquipRoom() {
		return newDslamEquipRoom;
	}

	public void setNewDslamEquipRoom(String newDslamEquipRoom) {
		this.newDslamEquipRoom = newDslamEquipRoom;
	}

	public String getNewDslamIPAddress() {
		return newDslamIPAddress;
	}

	public void setNewDslamIPAddress(String newDslamIPAddress) {
		this.newDslamIPAddress = newDslamIPAddress;
	}

	public String getNewDslamPanel() {
		return newDslamPanel;
	}

	public void setNewDslamPanel(String newDslamPanel) {
		this.newDslamPanel = newDslamPanel;
	}

	public String getNewDslamProtocol() {
		return newDslamProtocol;
	}

	public void setNewDslamProtocol(String newDslamProtocol) {
		this.newDslamProtocol = newDslamProtocol;
	}

	public String getNewDslamRack() {
		return newDslamRack;
	}

	public void setNewDslamRack(String newDslamRack) {
		this.newDslamRack = newDslamRack;
	}

	public String getNewDslamResourceCode() {
		return newDslamResourceCode;
	}

	public void setNewDslamResourceCode(String newDslamResourceCode) {
		this.newDslamResourceCode = newDslamResourceCode;
	}

	public String getNewDslamResPort() {
		return newDslamResPort;
	}

	public void setNewDslamResPort(String newDslamResPort) {
		this.newDslamResPort = newDslamResPort;
	}

	public String getNewDslamSlot() {
		return newDslamSlot;
	}

	public void setNewDslamSlot(String newDslamSlot) {
		this.newDslamSlot = newDslamSlot;
	}

	public String getNewDslamSubrack() {
		return newDslamSubrack;
	}

	public void setNewDslamSubrack(String newDslamSubrack) {
		this.newDslamSubrack = newDslamSubrack;
	}

	public String getNewDslamSubSlot() {
		return newDslamSubSlot;
	}

	public void setNewDslamSubSlot(String newDslamSubSlot) {
		this.newDslamSubSlot = newDslamSubSlot;
	}

	public String getNewDslamSVLAN() {
		return newDslamSVLAN;
	}

	public void setNewDslamSVLAN(String newDslamSVLAN) {
		this.newDslamSVLAN = newDslamSVLAN;
	}

	public String getNewDslamVCI() {
		return newDslamVCI;
	}

	public void setNewDslamVCI(String newDslamVCI) {
		this.newDslamVCI = newDslamVCI;
	}

	public String getNewDslamVLAN() {
		return newDslamVLAN;
	}

	public void setNewDslamVLAN(String newDslamVLAN) {
		this.newDslamVLAN = newDslamVLAN;
	}

	public String getNewDslamVPI() {
		return newDslamVPI;
	}

	public void setNewDslamVPI(String newDslamVPI) {
		this.newDslamVPI = newDslamVPI;
	}

	public String getOldDslamAdminIPAddress() {
		return oldDslamAdminIPAddress;
	}

	public void setOldDslamAdminIPAddress(String oldDslamAdminIPAddress) {
		this.oldDslamAdminIPAddress = oldDslamAdminIPAddress;
	}

	public String getOldDslamBureauNo() {
		return oldDslamBureauNo;
	}

	public void setOldDslamBureauNo(String oldDslamBureauNo) {
		this.oldDslamBureauNo = oldDslamBureauNo;
	}

	public String getOldDslamCard() {
		return oldDslamCard;
	}

	public void setOldDslamCard(String oldDslamCard) {
		this.oldDslamCard = oldDslamCard;
	}

	public String getOldDslamCardPort() {
		return oldDslamCardPort;
	}

	public void setOldDslamCardPort(String oldDslamCardPort) {
		this.oldDslamCardPort = oldDslamCardPort;
	}

	public String getOldDslamChildCard() {
		return oldDslamChildCard;
	}

	public void setOldDslamChildCard(String oldDslamChildCard) {
		this.oldDslamChildCard = oldDslamChildCard;
	}

	public String getOldDslamEquipRoom() {
		return oldDslamEquipRoom;
	}

	public void setOldDslamEquipRoom(String oldDslamEquipRoom) {
		this.oldDslamEquipRoom = oldDslamEquipRoom;
	}

	public String getOldDslamIPAddress() {
		return oldDslamIPAddress;
	}

	public void setOldDslamIPAddress(String oldDslamIPAddress) {
		this.oldDslamIPAddress = oldDslamIPAddress;
	}

	public String getOldDslamPanel() {
		return oldDslamPanel;
	}

	public void setOldDslamPanel(String oldDslamPanel) {
		this.oldDslamPanel = oldDslamPanel;
	}

	public String getOldDslamProtocol() {
		return oldDslamProtocol;
	}

	public void setOldDslamProtocol(String oldDslamProtocol) {
		this.oldDslamProtocol = oldDslamProtocol;
	}

	public String getOldDslamRack() {
		return oldDslamRack;
	}

	public void setOldDslamRack(String oldDslamRack) {
		this.oldDslamRack = oldDslamRack;
	}

	public String getOldDslamResourceCode() {
		return oldDslamResourceCode;
	}

	public void setOldDslamResourceCode(String oldDslamResourceCode) {
		this.oldDslamResourceCode = oldDslamResourceCode;
	}

	public String getOldDslamResPort() {
		return oldDslamResPort;
	}

	public void setOldDslamResPort(String oldDslamResPort) {
		this.oldDslamResPort = oldDslamResPort;
	}

	public String getOldDslamSlot() {
		return oldDslamSlot;
	}

	public void setOldDslamSlot(String oldDslamSlot) {
		this.oldDslamSlot = oldDslamSlot;
	}

	public String getOldDslamSubrack() {
		return oldDslamSubrack;
	}

	public void setOldDslamSubrack(String oldDslamSubrack) {
		this.oldDslamSubrack = oldDslamSubrack;
	}

	public String getOldDslamSubSlot() {
		return oldDslamSubSlot;
	}

	public void setOldDslamSubSlot(String oldDslamSubSlot) {
		this.oldDslamSubSlot = oldDslamSubSlot;
	}

	public String getOldDslamSVLAN() {
		return oldDslamSVLAN;
	}

	public void setOldDslamSVLAN(String oldDslamSVLAN) {
		this.oldDslamSVLAN = oldDslamSVLAN;
	}

	public String getOldDslamVCI() {
		return oldDslamVCI;
	}

	public void setOldDslamVCI(String oldDslamVCI) {
		this.oldDslamVCI = oldDslamVCI;
	}

	public String getOldDslamVLAN() {
		return oldDslamVLAN;
	}

	public void setOldDslamVLAN(String oldDslamVLAN) {
		this.oldDslamVLAN = oldDslamVLAN;
	}

	public String getOldDslamVPI() {
		return oldDslamVPI;
	}

	public void setOldDslamVPI(String oldDslamVPI) {
		this.oldDslamVPI = oldDslamVPI;
	}

	/**
	 * Accessor names follow the field's spelling, giving the JavaBeans property opertaionType, so
	 * mapping or reflection by property name must use that exact spelling.
	 */
	public String getOpertaionType() {
		return opertaionType;
	}

	public void setOpertaionType(String opertaionType) {
		this.opertaionType = opertaionType;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getStopNum() {
		return stopNum;
	}

	public void setStopNum(String stopNum) {
		this.stopNum = stopNum;
	}

	
}
