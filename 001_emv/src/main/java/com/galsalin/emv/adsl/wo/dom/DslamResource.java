/*
 * Groups the nineteen strings that place a line on a DSLAM, from bureau and equipment room down to
 * card port, VPI and VCI, and gives them value equality. equals and hashCode both work over the
 * one array that values() builds fresh on each call.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The old or new DSLAM placement of a request. Every value is a String kept as received (the
 * Port element goes to resPort) and stays null until set. Two resources are equal when all their
 * values are equal, so two unset resources are equal; SingleTicketProcessThread compares the new
 * and old resource this way to decide whether an order moves the line.
 */
public class DslamResource implements Serializable{

	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1379461624734592847L;

	private String bureauNo;
	private String equipRoom;
	private String resourceCode;
	private String protocol;
	private String ipAddress;
	private String adminIPAddress;
	private String vlan;
	private String svlan;
	private String rack;
	private String subrack;
	private String panel;
	private String slot;
	private String subSlot;
	private String card;
	private String cardPort;
	private String childCard;
	private String resPort;
	private String vpi;
	private String vci;

	/**
	 * All values in declaration order, for equals and hashCode.
	 */
	private Object[] values() {
		// A field added to the class must also go into this array, or equals and hashCode ignore
		// it and two resources differing only there count as the same placement.
		return new Object[] { bureauNo, equipRoom, resourceCode, protocol, ipAddress,
				adminIPAddress, vlan, svlan, rack, subrack, panel, slot, subSlot, card, cardPort,
				childCard, resPort, vpi, vci };
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof lets an instance of a subclass compare equal when all its values match.
		if (!(obj instanceof DslamResource))
			return false;
		// Elements are compared with String.equals, so text must match exactly: a slot of "1" and
		// one of "01" differ, and a null value equals only null.
		return Arrays.equals(values(), ((DslamResource) obj).values());
	}

	/**
	 * The hash comes from the current values, so a resource used as a HashMap key or HashSet
	 * element must not be changed through a setter while it is stored there.
	 */
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	public String getBureauNo() {
		return bureauNo;
	}

	public void setBureauNo(String bureauNo) {
		this.bureauNo = bureauNo;
	}

	public String getEquipRoom() {
		return equipRoom;
	}

	public void setEquipRoom(String equipRoom) {
		this.equipRoom = equipRoom;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * The accessor pair is named IPAddress while the field is ipAddress, so JavaBeans
	 * introspection exposes the property as IPAddress.
	 */
	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getAdminIPAddress() {
		return adminIPAddress;
	}

	public void setAdminIPAddress(String adminIPAddress) {
		this.adminIPAddress = adminIPAddress;
	}

	public String getVlan() {
		return vlan;
	}

	public void setVlan(String vlan) {
		this.vlan = vlan;
	}

	public String getSvlan() {
		return svlan;
	}

	public void setSvlan(String svlan) {
		this.svlan = svlan;
	}

	public String getRack() {
		return rack;
	}

	public void setRack(String rack) {
		this.rack = rack;
	}

	public String getSubrack() {
		return subrack;
	}

	public void setSubrack(String subrack) {
		this.subrack = subrack;
	}

	public String getPanel() {
		return panel;
	}

	public void setPanel(String panel) {
		this.panel = panel;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public String getSubSlot() {
		return subSlot;
	}

	public void setSubSlot(String subSlot) {
		this.subSlot = subSlot;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCardPort() {
		return cardPort;
	}

	public void setCardPort(String cardPort) {
		this.cardPort = cardPort;
	}

	public String getChildCard() {
		return childCard;
	}

	public void setChildCard(String childCard) {
		this.childCard = childCard;
	}

	public String getResPort() {
		return resPort;
	}

	public void setResPort(String resPort) {
		this.resPort = resPort;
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
