/*
 * Reads, inserts and deletes PonResourceInfo rows keyed by the Long UUID column, using the
 * inherited jdbcTemplate inside Spring transactions declared on the class, with reads marked
 * read-only. Selects are mapped into PonResourceInfo beans, and the insert takes one such bean
 * whose property names match its placeholders.
 */
package com.galsalin.emv.pon.wo.service;

import com.galsalin.emv.adsl.wo.util.orm.springjdbc.SimpleJdbcSupport;
import com.galsalin.emv.pon.wo.entity.PonResourceInfo;

import java.util.Collection;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PonResourceInfoService extends SimpleJdbcSupport {

    private static String QUERY_ALL_SQL = "select UUID,NeIp,ShelfId,FrameId,SlotId,PortId,MacAddress,OltIp,OltShelfId,OltFrameId,OltSlotId,OltPortId,Vlan,IPTVVLAN,VOIPVLAN,VideoVLAN,LineProfile,PVC,VCI,VPI from PonResourceInfo";
    private static String QUERY_SQL = "" + "select UUID,NeIp,ShelfId,FrameId,SlotId,PortId,MacAddress,OltIp,OltShelfId,OltFrameId,OltSlotId,OltPortId,Vlan,IPTVVLAN,VOIPVLAN,VideoVLAN,LineProfile,PVC,VCI,VPI from PonResourceInfo where   UUID=? ";
    /**
     * Twenty columns and twenty placeholders in matching order; for example the IPTVVLAN column is
     * filled from :iptvvlan, the PonResourceInfo property of that name.
     */
    private static String INSERT_SQL = "" + "insert into PonResourceInfo (UUID,NeIp,ShelfId,FrameId,SlotId,PortId,MacAddress,OltIp,OltShelfId,OltFrameId,OltSlotId,OltPortId,Vlan,IPTVVLAN,VOIPVLAN,VideoVLAN,LineProfile,PVC,VCI,VPI) values (  :uuid" + "  , :neIp" + "  , :shelfId" + "  , :frameId" + "  , :slotId" + "  , :portId" + "  , :macAddress" + "  , :oltIp" + "  , :oltShelfId" + "  , :oltFrameId" + "  , :oltSlotId" + "  , :oltPortId" + "  , :vlan" + "  , :iptvvlan" + "  , :voipvlan" + "  , :videovlan" + "  , :lineProfile" + "  , :pvc" + "  , :vci" + "  , :vpi" + " )";
    private static String DELETE_SQL = "" + "delete from PonResourceInfo where   UUID=? ";

    @Transactional(readOnly = true)
    public Collection<PonResourceInfo> getAllPonResourceInfo() {
        return jdbcTemplate.query(QUERY_ALL_SQL, resultBeanMapper(PonResourceInfo.class));
    }

    @Transactional(readOnly = true)
    public PonResourceInfo getPonResourceInfo(Long uuid) {
        // Raises an exception rather than returning null when the UUID matches no row or more than
        // one.
        return jdbcTemplate.queryForObject(QUERY_SQL, resultBeanMapper(PonResourceInfo.class), uuid);
    }

    public void createPonResourceInfo(PonResourceInfo entity) {
        jdbcTemplate.update(INSERT_SQL, paramBeanMapper(entity));
    }

    public void deletePonResourceInfo(Long uuid) {
        // A UUID with no row affects zero rows and completes without error, because the returned
        // count is not used.
        jdbcTemplate.update(DELETE_SQL, uuid);
    }
}
