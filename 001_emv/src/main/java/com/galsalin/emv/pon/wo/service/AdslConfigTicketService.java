/*
 * Reads, inserts and deletes AdslConfigTicket rows by ConfigTicketID through the jdbcTemplate
 * inherited from SimpleJdbcSupport, and separately looks up the manufacturer recorded for a TL1
 * server in TL1ServerInfo. Every public method runs in a Spring transaction declared on the class,
 * and the read methods narrow it to read-only. The single-row ticket read lets queryForObject's
 * exceptions reach the caller, while the manufacturer lookup turns every failure into an empty
 * string.
 */
package com.galsalin.emv.pon.wo.service;

import com.galsalin.emv.adsl.wo.util.orm.springjdbc.SimpleJdbcSupport;
import com.galsalin.emv.pon.wo.entity.AdslConfigTicket;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AdslConfigTicketService extends SimpleJdbcSupport {

	private static final Log log = LogFactory
			.getLog(AdslConfigTicketService.class);
	/**
	 * No where or order by clause, so the whole table comes back in whatever order the database
	 * returns it.
	 */
	private static String QUERY_ALL_SQL = "select ConfigTicketID,OriginTicketID,TicketUID,OriginTicketType,AcceptTime,TicketType,ServiceID,TicketStatus,PriLevel,ExecTime,AbnormalCode,FailedCode,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,LineType,CountyCode from AdslConfigTicket";
	private static String QUERY_SQL = ""
			+ "select ConfigTicketID,OriginTicketID,TicketUID,OriginTicketType,AcceptTime,TicketType,ServiceID,TicketStatus,PriLevel,ExecTime,AbnormalCode,FailedCode,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,LineType,CountyCode from AdslConfigTicket where   ConfigTicketID=? ";
	/**
	 * Nineteen columns and nineteen placeholders in the same order; paramBeanMapper(entity)
	 * supplies the values, and each placeholder name is spelled as an AdslConfigTicket property.
	 */
	private static String INSERT_SQL = ""
			+ "insert into AdslConfigTicket (ConfigTicketID,OriginTicketID,TicketUID,OriginTicketType,AcceptTime,TicketType,ServiceID,TicketStatus,PriLevel,ExecTime,AbnormalCode,FailedCode,NewDslamID,OldDslamID,NewRate,OldRate,AreaCode,LineType,CountyCode) values (  :configTicketID"
			+ "  , :originTicketID" + "  , :ticketUID"
			+ "  , :originTicketType" + "  , :acceptTime" + "  , :ticketType"
			+ "  , :serviceID" + "  , :ticketStatus" + "  , :priLevel"
			+ "  , :execTime" + "  , :abnormalCode" + "  , :failedCode"
			+ "  , :newDslamID" + "  , :oldDslamID" + "  , :newRate"
			+ "  , :oldRate" + "  , :areaCode" + "  , :lineType"
			+ "  , :countyCode" + " )";
	private static String DELETE_SQL = ""
			+ "delete from AdslConfigTicket where   ConfigTicketID=? ";

	@Transactional(readOnly = true)
	public Collection<AdslConfigTicket> getAllAdslConfigTicket() {
		return jdbcTemplate.query(QUERY_ALL_SQL,
				resultBeanMapper(AdslConfigTicket.class));
	}

	@Transactional(readOnly = true)
	public AdslConfigTicket getAdslConfigTicket(Integer configTicketID) {
		// queryForObject expects exactly one row: an unknown ID raises
		// EmptyResultDataAccessException and a repeated ID raises
		// IncorrectResultSizeDataAccessException, and both reach the caller, unlike in
		// getFactoryForTl1serverIp.
		return jdbcTemplate.queryForObject(QUERY_SQL,
				resultBeanMapper(AdslConfigTicket.class), configTicketID);
	}

	public void createAdslConfigTicket(AdslConfigTicket entity) {
		jdbcTemplate.update(INSERT_SQL, paramBeanMapper(entity));
	}

	public void deleteAdslConfigTicket(Integer configTicketID) {
		// The affected-row count is dropped, so deleting an ID that does not exist returns
		// normally.
		jdbcTemplate.update(DELETE_SQL, configTicketID);
	}

	/**
	 * 根据TL1ServerIP+AreaCode获取所属厂家，查不到或出错时返回空串
	 * 
	 * @param tl1ServerIP
	 * @param areaCode
	 */
	@Transactional(readOnly = true)
	public String getFactoryForTl1serverIp(String tl1ServerIP,
			String areaCode) {
		// Every failure path below leaves "" in factory. Callers cannot tell a missing server from a
		// duplicate or a database error; only the log shows the difference.
		String factory = "";
		try {
			// Both TL1ServerIP and AreaCode must match; two rows with the same pair end in the
			// IncorrectResultSizeDataAccessException branch.
			String sql = "select Manufacturer from TL1ServerInfo  where TL1ServerIP = ? and AreaCode = ?";
			factory = jdbcTemplate.queryForObject(sql, String.class, tl1ServerIP,
					areaCode);
		} catch (EmptyResultDataAccessException e) {
			// No matching row is an expected outcome, so it is not logged. In Spring this
			// exception is a subclass of IncorrectResultSizeDataAccessException, so its catch has
			// to stay ahead of that one or it would be logged as a duplicate.
			factory = "";
		} catch (IncorrectResultSizeDataAccessException e) {
			log.error("Tl1serverIp 重复");
			factory = "";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			factory = "";
		}
		return factory;
	}
}
