/*
 * Reads, inserts and deletes DslamResourceInfo rows by the Integer DslamResourceID through the
 * inherited jdbcTemplate. The class declares the transactions, and reads are marked read-only.
 * Both selects reuse one shared column list, so they return the same forty columns, while the
 * insert writes the list out again beside its placeholders.
 */
package com.galsalin.emv.pon.wo.service;

import com.galsalin.emv.adsl.wo.util.orm.springjdbc.SimpleJdbcSupport;
import com.galsalin.emv.pon.wo.entity.DslamResourceInfo;

import java.util.Collection;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DslamResourceInfoService extends SimpleJdbcSupport{
    /**
     * The leading and trailing spaces let the list be joined straight after "select " and before
     * "from" with no extra separator; adding a column here changes both selects but not
     * INSERT_SQL, which keeps its own copy of the list.
     */
    private static final String ALL_FEILD=" DslamResourceID,ConfigInstanceID,DeviceIP,ShelfID,FrameID,SlotID,PortID,DeviceMaker,vlan,IPTVVLAN,VOIPVLAN,VideoVLAN,pvc,vpi,vci,oltIP,oltShelfID,oltFrameID,oltSlotID,oltPortID,MacAddress,LineType,PonLineType,tl1ServerIP,deviceType,ontId,ontKey,tid,ontLanNumber,ontPotsNumber,useStatus,sbcIp,iadip,iadipMask,iadipGateway,areaId,svlan,cvlan,voiceVLAN,sbcIpReserve ";
	private static final String QUERY_ALL_SQL="select " + ALL_FEILD +" from DslamResourceInfo";
	private static final String QUERY_SQL="" + 
	"select " + ALL_FEILD +" from DslamResourceInfo where  DslamResourceID=? ";
	
	/**
	 * Columns and placeholders pair up by position, forty of each; placeholders in mixed case such
	 * as :iptvvlan or :tl1ServerIP are spelled as the DslamResourceInfo property names that
	 * paramBeanMapper reads.
	 */
	private static final String INSERT_SQL="insert into DslamResourceInfo"+
	" ( DslamResourceID,ConfigInstanceID,DeviceIP,ShelfID,FrameID,SlotID,PortID,DeviceMaker,vlan,IPTVVLAN,VOIPVLAN,VideoVLAN,pvc,vpi,vci,oltIP,oltShelfID,oltFrameID,oltSlotID,oltPortID,MacAddress,LineType,PonLineType,tl1ServerIP,deviceType,ontId,ontKey,tid,ontLanNumber,ontPotsNumber,useStatus,sbcIp,iadip,iadipMask,iadipGateway,areaId,svlan,cvlan,voiceVLAN,sbcIpReserve ) values "+
	"(:dslamResourceID,:configInstanceID,:deviceIP,:shelfID,:frameID,:slotID,:portID,:deviceMaker,:vlan,:iptvvlan,:voipvlan,:videovlan,:pvc,:vpi,:vci,:oltIP,:oltShelfID,:oltFrameID,:oltSlotID,:oltPortID,:macAddress,:lineType,:ponLineType,:tl1ServerIP,:deviceType,:ontId,:ontKey,:tid,:ontLanNumber,:ontPotsNumber,:useStatus,:sbcIp,:iadip,:iadipMask,:iadipGateway,:areaId,:svlan,:cvlan,:voiceVLAN,:sbcIpReserve)";
	private static final String DELETE_SQL="" + 
	"delete from DslamResourceInfo where  DslamResourceID=? ";
	
    @Transactional(readOnly=true)
    public Collection<DslamResourceInfo> getAllDslamResourceInfo(){
	return jdbcTemplate.query(QUERY_ALL_SQL,resultBeanMapper(DslamResourceInfo.class));
    }
	
    @Transactional(readOnly=true)
    public DslamResourceInfo getDslamResourceInfo(Integer dslamResourceID){
	// queryForObject raises EmptyResultDataAccessException for an unknown ID instead of returning
	// null, and IncorrectResultSizeDataAccessException if the ID matches more than one row.
	return jdbcTemplate.queryForObject(QUERY_SQL,resultBeanMapper(DslamResourceInfo.class),dslamResourceID);
    }
	
    public void createDslamResourceInfo(DslamResourceInfo entity){
	jdbcTemplate.update(INSERT_SQL, paramBeanMapper(entity));
    }
	
    public void deleteDslamResourceInfo(Integer dslamResourceID){
	// An ID with no row affects zero rows, and since the count is dropped the call returns
	// normally.
	jdbcTemplate.update(DELETE_SQL, dslamResourceID);
    }
}
