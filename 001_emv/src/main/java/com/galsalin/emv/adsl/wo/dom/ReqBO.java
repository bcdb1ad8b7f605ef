/*
 * Carries one work-order request: identifiers and times as strings, old and new ADSL, Ethernet and
 * DSLAM details, old and new PON resources keyed by resource name, and a list of stop numbers.
 * Each has* method tests whether the old or the new side of one part is present. The ADSL and
 * DSLAM getters return a fresh empty object instead of null, so callers should test presence with
 * the has* methods rather than null-checking those getters.
 */
package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqBO implements Serializable{
	
	private static final long serialVersionUID = -7663100631116871449L;

	private String woType;
	
	private String soId;
	
	private String soType;
	
	private String acceptTime;
	
	private String priority;
	
	private String woId;
	
	private AdslService oldAdslService;
	
	private AdslService newAdslService;
	
	private EthernetService oldEthernetService;
	
	private EthernetService newEthernetService;
	
	private DslamResource oldDslamResource;
	
	private DslamResource newDslamResource;
	
	/**
	 * Keyed by PonResource.getResourceName(); hasOldPonResource and hasNewPonResource only look
	 * for the key "ONU".
	 */
	private Map<String, PonResource> oldPonResources = new HashMap<String, PonResource>();
	
	private Map<String, PonResource> newPonResources = new HashMap<String, PonResource>();

	private String sendTime;
	
	private String orderId;
	
	private List<StopADSLNumber> stopNumberList = new ArrayList<StopADSLNumber>();
	
	/**
	 * A second resource with the same name replaces the first, so each map holds at most one entry
	 * per name.
	 */
	public void addOldPonResource(PonResource ponResource){
		this.oldPonResources.put(ponResource.getResourceName(), ponResource);
	}
	
	public void addNewPonResource(PonResource ponResource){
		this.newPonResources.put(ponResource.getResourceName(), ponResource);
	}
	
	/**
	 * True when either side counts as present, e.g. only a new service with a rate set already
	 * gives true.
	 */
	public boolean hasAdslService(){
		if(!hasNewAdslService() && !hasOldAdslService())
			return false;
		return true;
	}
	/**
	 * A service object whose rate is null counts as absent, unlike DSLAM, where any non-null
	 * object counts.
	 */
	public boolean hasNewAdslService(){
		if(newAdslService!=null && newAdslService.getRate()!=null)
			return true;
		return false;
	}
	public boolean hasOldAdslService(){
		if(oldAdslService!=null && oldAdslService.getRate()!=null)
			return true;
		return false;
	}
	
	public boolean hasEthernetService(){
		if(!hasNewEthernetService() && !hasOldEthernetService())
			return false;
		return true;
	}
	public boolean hasNewEthernetService(){
		if(newEthernetService!=null && newEthernetService.getRate()!=null)
			return true;
		return false;
	}
	public boolean hasOldEthernetService(){
		if(oldEthernetService!=null && oldEthernetService.getRate()!=null)
			return true;
		return false;
	}
	
	public boolean hasPonResource(){
		if(!hasNewPonResource() && !hasOldPonResource())
			return false;
		return true;
	}
	public boolean hasNewPonResource(){
		// Other resource names in the map do not count; a map holding only non-ONU entries reports
		// no PON resource.
		if(newPonResources.get("ONU")!=null)
			return true;
		return false;
	}
	
	public boolean hasOldPonResource(){
		if(oldPonResources.get("ONU")!=null)
			return true;
		return false;
	}
	
	public boolean hasDslam(){
		if(!hasNewDslamResource() && !hasOldDslamResource())
			return false;
		return true;
	}
	public boolean hasNewDslamResource(){
		if(newDslamResource!=null){
			return true;
		}
		return false;
	}public boolean hasOldDslamResource(){
		if(oldDslamResource!=null){
			return true;
		}
		return false;
	}


	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getSoId() {
		return soId;
	}
	public void setSoId(String soId) {
		this.soId = soId;
	}
	public String getSoType() {
		return soType;
	}
	public void setSoType(String soType) {
		this.soType = soType;
	}
	public String getWoId() {
		return woId;
	}
	public void setWoId(String woId) {
		this.woId = woId;
	}

	public String getWoType() {
		return woType;
	}

	public void setWoType(String woType) {
		this.woType = woType;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	/**
	 * Appends to the current list, which starts empty; if setStopNumberList was given null, this
	 * call throws NullPointerException.
	 */
	public void addStopNumber(StopADSLNumber stopADSLNumber){
		stopNumberList.add(stopADSLNumber);
	}
	/**
	 * Returns the live list, so changes made through it change this request.
	 */
	public List<StopADSLNumber> getStopNumberList() {
		return stopNumberList;
	}
	
	public AdslService getOldAdslService() {
		// A new empty AdslService is built on each call while the field is null and is not stored,
		// so values set on it leave this request unchanged.
		if(oldAdslService==null){
			return new AdslService();
		}
		return oldAdslService;
	}
	public void setOldAdslService(AdslService oldAdslService) {
		this.oldAdslService = oldAdslService;
	}
	public AdslService getNewAdslService() {
		if(newAdslService == null){
			return new AdslService();
		}
		return newAdslService;
	}
	public void setNewAdslService(AdslService newAdslService) {
		this.newAdslService = newAdslService;
	}
	/**
	 * Unlike the ADSL and DSLAM getters, the Ethernet getters return null when nothing was set.
	 */
	public EthernetService getNewEthernetService() {
		return newEthernetService;
	}
	public void setNewEthernetService(EthernetService newEthernetService) {
		this.newEthernetService = newEthernetService;
	}
	public EthernetService getOldEthernetService() {
		return oldEthernetService;
	}
	public void setOldEthernetService(EthernetService oldEthernetService) {
		this.oldEthernetService = oldEthernetService;
	}
	/**
	 * Same fallback as getOldAdslService: a new, unstored DslamResource while the field is null.
	 */
	public DslamResource getOldDslamResource() {
		if(oldDslamResource==null){
			return new DslamResource();
		}
		return oldDslamResource;
	}
	public void setOldDslamResource(DslamResource oldDslamResource) {
		this.oldDslamResource = oldDslamResource;
	}
	public DslamResource getNewDslamResource() {
		if(newDslamResource==null){
			return new DslamResource();
		}
		return newDslamResource;
	}
	public void setNewDslamResource(DslamResource newDslamResource) {
		this.newDslamResource = newDslamResource;
	}
	public void setStopNumberList(List<StopADSLNumber> stopNumberList) {
		this.stopNumberList = stopNumberList;
	}
	public Map<String, PonResource> getOldPonResources() {
		return oldPonResources;
	}
	public void setOldPonResources(Map<String, PonResource> oldPonResources) {
		this.oldPonResources = oldPonResources;
	}
	public Map<String, PonResource> getNewPonResources() {
		return newPonResources;
	}
	public void setNewPonResources(Map<String, PonResource> newPonResources) {
		this.newPonResources = newPonResources;
	}
}
