/*
 * Holds one row of the PonResourceInfo table as a mutable bean: PonResourceInfoService builds
 * these from its selects and takes one as the whole argument of its insert, whose named
 * placeholders use these property names. Every field is a wrapper type or a String, so a value
 * that was never set stays null rather than defaulting to zero. No setter checks or converts its
 * argument, and no field depends on another.
 */
package com.galsalin.emv.pon.wo.entity;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Has only the implicit no-argument constructor, so a caller creates an empty instance and fills
 * it through the setters; any property left unset is still null when the instance is handed to the
 * insert.
 */
public class PonResourceInfo {
    
    /**
     * Key used by PonResourceInfoService: getPonResourceInfo and deletePonResourceInfo look a row
     * up by this value, and it is a Long, where the other resource services in this package use
     * Integer or String keys.
     */
    private Long uuid;                                                          	// UUID            
    private String neIp;                                                        	// NeIp            
    /**
     * Shelf, frame, slot and port together give one port position as four independent Integers;
     * any of them may be null, and nothing here checks that they are set together or fall in any
     * range.
     */
    private Integer shelfId;                                                    	// ShelfId         
    private Integer frameId;                                                    	// FrameId         
    private Integer slotId;                                                     	// SlotId          
    private Integer portId;                                                     	// PortId          
    private String macAddress;                                                  	// MacAddress      
    /**
     * The olt fields repeat the IP-plus-shelf, frame, slot and port layout of neIp through portId
     * for a second device, stored side by side in the same row.
     */
    private String oltIp;                                                       	// OltIp           
    private Integer oltShelfId;                                                 	// OltShelfId      
    private Integer oltFrameId;                                                 	// OltFrameId      
    private Integer oltSlotId;                                                  	// OltSlotId       
    private Integer oltPortId;                                                  	// OltPortId       
    private Integer vlan;                                                       	// Vlan            
    /**
     * The insert in PonResourceInfoService binds the upper-case columns IPTVVLAN, VOIPVLAN and
     * VideoVLAN from the lower-case placeholders :iptvvlan, :voipvlan and :videovlan, so renaming
     * these properties also means editing that SQL.
     */
    private Integer iptvvlan;                                                   	// IPTVVLAN        
    private Integer voipvlan;                                                   	// VOIPVLAN        
    private Integer videovlan;                                                  	// VideoVLAN       
    private String lineProfile;                                                 	// LineProfile     
    /**
     * pvc, vci and vpi are three separate nullable Integers; no relation between them is enforced
     * here.
     */
    private Integer pvc;                                                        	// PVC             
    private Integer vci;                                                        	// VCI             
    private Integer vpi;                                                        	// VPI             
    
    
    /**
     * Builds its text by reflection over every declared field, so a field added later appears
     * without any change here; ToStringBuilder's default style prints a null field as <null>.
     */
    @Override
    public String toString() {
        
        return ToStringBuilder.reflectionToString(this);
    }
    
    public Long getUuid() {
        
        return uuid;
    }
    
    /**
     * Each setter stores the given reference as is, and passing null clears the property.
     */
    public void setUuid(Long uuid) {
        
        this.uuid = uuid;
    }
    
    public String getNeIp() {
    
        return neIp;
    }
    
    public void setNeIp(String neIp) {
    
        this.neIp = neIp;
    }
    
    public Integer getShelfId() {
    
        return shelfId;
    }
    
    public void setShelfId(Integer shelfId) {
    
        this.shelfId = shelfId;
    }
    
    public Integer getFrameId() {
    
        return frameId;
    }
    
    public void setFrameId(Integer frameId) {
    
        this.frameId = frameId;
    }
    
    public Integer getSlotId() {
    
        return slotId;
    }
    
    public void setSlotId(Integer slotId) {
    
        this.slotId = slotId;
    }
    
    public Integer getPortId() {
    
        return portId;
    }
    
    public void setPortId(Integer portId) {
    
        this.portId = portId;
    }
    
    public String getMacAddress() {
    
        return macAddress;
    }
    
    public void setMacAddress(String macAddress) {
    
        this.macAddress = macAddress;
    }
    
    public String getOltIp() {
    
        return oltIp;
    }
    
    public void setOltIp(String oltIp) {
    
        this.oltIp = oltIp;
    }
    
    public Integer getOltShelfId() {
    
        return oltShelfId;
    }
    
    public void setOltShelfId(Integer oltShelfId) {
    
        this.oltShelfId = oltShelfId;
    }
    
    public Integer getOltFrameId() {
    
        return oltFrameId;
    }
    
    public void setOltFrameId(Integer oltFrameId) {
    
        this.oltFrameId = oltFrameId;
    }
    
    public Integer getOltSlotId() {
    
        return oltSlotId;
    }
    
    public void setOltSlotId(Integer oltSlotId) {
    
        this.oltSlotId = oltSlotId;
    }
    
    public Integer getOltPortId() {
    
        return oltPortId;
    }
    
    public void setOltPortId(Integer oltPortId) {
    
        this.oltPortId = oltPortId;
    }
    
    public Integer getVlan() {
    
        return vlan;
    }
    
    public void setVlan(Integer vlan) {
    
        this.vlan = vlan;
    }
    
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
    
    public String getLineProfile() {
    
        return lineProfile;
    }
    
    public void setLineProfile(String lineProfile) {
    
        this.lineProfile = lineProfile;
    }
    
    public Integer getPvc() {
    
        return pvc;
    }
    
    public void setPvc(Integer pvc) {
    
        this.pvc = pvc;
    }
    
    public Integer getVci() {
    
        return vci;
    }
    
    public void setVci(Integer vci) {
    
        this.vci = vci;
    }
    
    public Integer getVpi() {
    
        return vpi;
    }
    
    public void setVpi(Integer vpi) {
    
        this.vpi = vpi;
    }
    
}
