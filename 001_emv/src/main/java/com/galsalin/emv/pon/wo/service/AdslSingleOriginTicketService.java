/*
 * Reads, inserts and deletes AdslSingleOriginTicket rows keyed by the String TicketUID, and sets
 * the Abnormal column of one ticket. Each method uses the inherited jdbcTemplate inside Spring
 * transactions declared on the class, with reads marked read-only. A lookup by TicketUID goes
 * through queryForObject, so it raises an exception rather than returning null when not exactly
 * one row matches.
 */
package com.galsalin.emv.pon.wo.service;

import com.galsalin.emv.adsl.wo.util.orm.springjdbc.SimpleJdbcSupport;
import com.galsalin.emv.pon.wo.entity.AdslSingleOriginTicket;

import java.util.Collection;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AdslSingleOriginTicketService extends SimpleJdbcSupport {

    private static String QUERY_ALL_SQL = "select TicketUID,OriginTicketID,AcceptTime,WoType,SoType,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,CountyCode,NewPonID,OldPonID,Abnormal from AdslSingleOriginTicket";
    private static String QUERY_SQL = "" + "select TicketUID,OriginTicketID,AcceptTime,WoType,SoType,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,CountyCode,NewPonID,OldPonID,Abnormal from AdslSingleOriginTicket where   TicketUID=? ";
    /**
     * Fourteen columns and fourteen placeholders in matching order; each :name is spelled as an
     * AdslSingleOriginTicket property that paramBeanMapper reads from the entity.
     */
    private static String INSERT_SQL = "" + "insert into AdslSingleOriginTicket (TicketUID,OriginTicketID,AcceptTime,WoType,SoType,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,CountyCode,NewPonID,OldPonID,Abnormal) values (  :ticketUID" + "  , :originTicketID" + "  , :acceptTime"
        + "  , :woType" + "  , :soType" + "  , :newDslamID" + "  , :oldDslamID" + "  , :newRate" + "  , :oldRate" + "  , :areaCode" + "  , :countyCode" + "  , :newPonID" + "  , :oldPonID" + "  , :abnormal" + " )";
    private static String DELETE_SQL = "" + "delete from AdslSingleOriginTicket where   TicketUID=? ";

    @Transactional(readOnly = true)
    public Collection<AdslSingleOriginTicket> getAllAdslSingleOriginTicket() {
        return jdbcTemplate.query(QUERY_ALL_SQL, resultBeanMapper(AdslSingleOriginTicket.class));
    }

    @Transactional(readOnly = true)
    public AdslSingleOriginTicket getAdslSingleOriginTicket(String ticketUID) {
        return jdbcTemplate.queryForObject(QUERY_SQL, resultBeanMapper(AdslSingleOriginTicket.class), ticketUID);
    }

    public void createAdslSingleOriginTicket(AdslSingleOriginTicket entity) {
        jdbcTemplate.update(INSERT_SQL, paramBeanMapper(entity));

    }

    public void deleteAdslSingleOriginTicket(String ticketUID) {
        // The row count is discarded, so an unknown TicketUID deletes nothing and raises no error.
        jdbcTemplate.update(DELETE_SQL, ticketUID);
    }

    /**
     * Returns the number of rows updated, which is 0 when no ticket has this TicketUID, so callers
     * can check whether the update took effect; readOnly=false restates the class-level default.
     */
    @Transactional(readOnly = false)
    public int setAbnormalId(String ticketUID, long abnormalId) {
        String sql = "update AdslSingleOriginTicket  set Abnormal=? where TicketUID=?";
        // Arguments bind by position: the boxed Long fills the Abnormal placeholder and ticketUID
        // fills the TicketUID one.
        return jdbcTemplate.update(sql, new Long(abnormalId), ticketUID);
    }

}
