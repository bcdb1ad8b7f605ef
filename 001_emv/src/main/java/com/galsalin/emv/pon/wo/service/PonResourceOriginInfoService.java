/*
 * Reads, inserts and deletes rows of the PonResourceOriginInfo table, mapping rows to and from
 * PonResourceOriginInfo beans with mappers inherited from SimpleJdbcSupport. Reads either fetch
 * every row or one row keyed by UUID, using the same fixed column list. The insert fills its
 * values from the bean's properties through named parameters. Every public method runs inside a
 * Spring transaction, and the two reads mark theirs read-only.
 */
package com.galsalin.emv.pon.wo.service;

import com.galsalin.emv.adsl.wo.util.orm.springjdbc.SimpleJdbcSupport;
import com.galsalin.emv.pon.wo.entity.PonResourceOriginInfo;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PonResourceOriginInfoService extends SimpleJdbcSupport {
    private static Log log = LogFactory.getLog(PonResourceOriginInfoService.class);

	/**
	 * Holds the same column list, in the same order, as the select and insert statements below.
	 * Adding or renaming a column means editing all of these strings together.
	 */
	private static final String ALL_FEILD = " UUID,BureauNo,EquipRoom,ResourceCode,PONType,AdminIPAddress,OID,IPAddress,IADIP,MainLP,MAC,SVLAN,CVLAN,VLAN,IPTVVLAN,VOIPVLAN,VideoVLAN,VPI,VCI,OnuFactory,OnuDeviceType,OnuRack,OnuSubRack,OnuSlot,OnuPortType,OnuPort,OnuModuleNo,OnuDeviceNo,OltResourceCode,OltAdminIPAddress,OltIPAddress,OltFactory,OltDeviceType,OltRack,OltSubRack,OltSlot,OltPort,isftth,businessAreaID,ponWoType,xpon,ontKey,useStatus,did,tid,ftthLan,ftthPots,sbcIp,iadipMask,iadipGateway,voiceVLAN,sbcIpReserve ";
	private static final String QUERY_ALL_SQL = "select  UUID,BureauNo,EquipRoom,ResourceCode,PONType,AdminIPAddress,OID,IPAddress,IADIP,MainLP,MAC,SVLAN,CVLAN,VLAN,IPTVVLAN,VOIPVLAN,VideoVLAN,VPI,VCI,OnuFactory,OnuDeviceType,OnuRack,OnuSubRack,OnuSlot,OnuPortType,OnuPort,OnuModuleNo,OnuDeviceNo,OltResourceCode,OltAdminIPAddress,OltIPAddress,OltFactory,OltDeviceType,OltRack,OltSubRack,OltSlot,OltPort,isftth,businessAreaID,ponWoType,xpon,ontKey,useStatus,did,tid,ftthLan,ftthPots,sbcIp,iadipMask,iadipGateway,voiceVLAN,sbcIpReserve  from PonResourceOriginInfo";
	private static final String QUERY_SQL = "select  UUID,BureauNo,EquipRoom,ResourceCode,PONType,AdminIPAddress,OID,IPAddress,IADIP,MainLP,MAC,SVLAN,CVLAN,VLAN,IPTVVLAN,VOIPVLAN,VideoVLAN,VPI,VCI,OnuFactory,OnuDeviceType,OnuRack,OnuSubRack,OnuSlot,OnuPortType,OnuPort,OnuModuleNo,OnuDeviceNo,OltResourceCode,OltAdminIPAddress,OltIPAddress,OltFactory,OltDeviceType,OltRack,OltSubRack,OltSlot,OltPort,isftth,businessAreaID,ponWoType,xpon,ontKey,useStatus,did,tid,ftthLan,ftthPots,sbcIp,iadipMask,iadipGateway,voiceVLAN,sbcIpReserve  from PonResourceOriginInfo where  UUID=? ";
	/**
	 * The named parameters follow the column list one for one and in order, and their values come
	 * from the entity passed to createPonResourceOriginInfo. A new column needs a matching
	 * parameter at the same position.
	 */
	private static final String INSERT_SQL = "insert into PonResourceOriginInfo ( UUID,BureauNo,EquipRoom,ResourceCode,PONType,AdminIPAddress,OID,IPAddress,IADIP,MainLP,MAC,SVLAN,CVLAN,VLAN,IPTVVLAN,VOIPVLAN,VideoVLAN,VPI,VCI,OnuFactory,OnuDeviceType,OnuRack,OnuSubRack,OnuSlot,OnuPortType,OnuPort,OnuModuleNo,OnuDeviceNo,OltResourceCode,OltAdminIPAddress,OltIPAddress,OltFactory,OltDeviceType,OltRack,OltSubRack,OltSlot,OltPort,isftth,businessAreaID,ponWoType,xpon,ontKey,useStatus,did,tid,ftthLan,ftthPots,sbcIp,iadipMask,iadipGateway,voiceVLAN,sbcIpReserve ) values (:uuid,:bureauno,:equiproom,:resourcecode,:pontype,:adminipaddress,:oid,:ipaddress,:iadip,:mainlp,:mac,:svlan,:cvlan,:vlan,:iptvvlan,:voipvlan,:videovlan,:vpi,:vci,:onuFactory,:onuDeviceType,:onuRack,:onuSubRack,:onuSlot,:onuPortType,:onuPort,:onuModuleNo,:onuDeviceNo,:oltResourceCode,:oltAdminIPAddress,:oltIPAddress,:oltFactory,:oltDeviceType,:oltRack,:oltSubRack,:oltSlot,:oltPort,:isftth,:businessAreaID,:ponWoType,:xpon,:ontKey,:useStatus,:did,:tid,:ftthLan,:ftthPots,:sbcIp,:iadipMask,:iadipGateway,:voiceVLAN,:sbcIpReserve)";
	/**
	 * The single ? is bound from the uuid argument of deletePonResourceOriginInfo.
	 */
	private static final String DELETE_SQL = "delete from PonResourceOriginInfo where  UUID=? ";

	@Transactional(readOnly = true)
	public Collection<PonResourceOriginInfo> getAllPonResourceOriginInfo() {
		// No filter or limit is applied, so the whole table is loaded, with one bean per row.
		return jdbcTemplate.query(QUERY_ALL_SQL, resultBeanMapper(PonResourceOriginInfo.class));
	}

	@Transactional(readOnly = true)
	public PonResourceOriginInfo getPonResourceOriginInfo(Long uuid) {
    	// The uuid is the only positional argument and fills the single ? in QUERY_SQL.
    	return jdbcTemplate.queryForObject(QUERY_SQL, resultBeanMapper(PonResourceOriginInfo.class),uuid);
	}

	public void createPonResourceOriginInfo(PonResourceOriginInfo entity) {
        // The entity is turned into the named-parameter values for INSERT_SQL, so every property
        // named there must be readable on it.
        jdbcTemplate.update(INSERT_SQL, paramBeanMapper(entity));
	}

	public void deletePonResourceOriginInfo(Long uuid) {
        // The count of deleted rows is not checked, so a UUID with no matching row raises no error
        // from this method.
        jdbcTemplate.update(DELETE_SQL, uuid);
	}
}
