/*
 * Persists and queries ADSL work orders through static JDBC methods. Each method takes its own
 * connection from DbConn, binds parameters into prepared SQL and closes the result set, statement
 * and connection in finally. Incoming tickets are stored first: single orders go to
 * AdslSingleOriginTicket, and batch stop numbers go to the AdslBatchOriginTicket header and detail
 * tables, each with DslamResourceOriginInfo rows. Config tickets then go to AdslConfigTicket with
 * DslamResourceInfo rows, using keys from UniqueIDUtility.getSequenceID. Methods that write more
 * than one row turn auto-commit off, commit once and roll back on failure. The remaining methods
 * update ticket status, record operation logs and read device, rate-rule and error-text tables.
 */
package com.galsalin.emv.adsl.wo.common;

import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.StopADSLNumber;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.galsalin.emv.db.DbConn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Only static members are declared here. Every database access opens and closes its own
 * connection, so no connection or statement outlives a call. Methods declared static synchronized
 * share the AdslDAO.class lock, so none of them runs while another of them is running.
 */
public class AdslDAO {
	/**
	 * One logger serves the whole class. It records elapsed-time debug lines around statements and
	 * the full exception for failures that are turned into user-facing messages.
	 */
	private static final Logger log = LogManager.getLogger(AdslDAO.class);
	
	/**
	 * The private constructor stops instantiation, since all access goes through the static
	 * methods.
	 */
	private AdslDAO() {}
	
	/**
	 * @param ticketUID
	 * @throws Exception
	 * @description 把单一原始工单保存到数据库中
	 */
	public static synchronized void saveSingleOriginWO2DB(int serviceID, String ticketUID, ReqBO reqBO) throws Exception {
		// Saves one incoming single order as a ticket row plus one or two DslamResourceOriginInfo
		// rows in one transaction. `current` is the start time for the debug timing and is reset
		// before each timed statement.
		Long current = System.currentTimeMillis();
		StringBuffer sql = new StringBuffer();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		
		try {
			// The device IP used for the county lookup comes from the new DSLAM for every service
			// except Constants.CFG_TYPE_DELETE. A move then overrides it with the old DSLAM's IP,
			// so for CFG_TYPE_MOVE the lookup targets the device being left even though a new
			// resource exists.
			String deviceIP = "";
			if (serviceID != Constants.CFG_TYPE_DELETE) {
				deviceIP = reqBO.getNewDslamResource().getIPAddress();
			} else {
				deviceIP = reqBO.getOldDslamResource().getIPAddress();
			}
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				deviceIP = reqBO.getOldDslamResource().getIPAddress();
			}
			
			String areaCode = "";
			
			// The area code prefers the new service when that object and its area code are both
			// non-null, and otherwise falls back to the old service. The same choice is made again
			// for column 10 of the ticket insert, so the stored area and the county lookup agree.
			if (reqBO.getNewAdslService() != null && reqBO.getNewAdslService().getAreaCode() != null) {
				areaCode = reqBO.getNewAdslService().getAreaCode();
			} else {
				areaCode = reqBO.getOldAdslService().getAreaCode();
			}
			
			// Runs before this method's own connection is opened and uses a separate one. The
			// lookup returns "" when no AdslConfigDevice row matches or the query fails, so the
			// ticket is still written with an empty CountyCode.
			String countyCode = AdslDAO.getDeviceCountyCode(deviceIP, areaCode);
			
			conn = DbConn.getInstance().getConn();
			
			sql.append("insert into AdslSingleOriginTicket ");
			sql.append(" (TicketUID, OriginTicketID, AcceptTime, WoType, SoType, ");
			sql.append(" NewDslamID, OldDslamID, NewRate, OldRate, AreaCode, CountyCode) ");
			sql.append(" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
			
			stmt1 = conn.prepareStatement(sql.toString());
			
			stmt1.setString(1, ticketUID);
			stmt1.setString(2, reqBO.getWoId());
			// getFormattedTime turns a 14-character value into the "yyyy-MM-dd HH:mm:ss" form that
			// Timestamp.valueOf needs. Any other length yields "", which Timestamp.valueOf rejects
			// with IllegalArgumentException, and the catch below reports that as an accept-time
			// format error.
			stmt1.setTimestamp(3, Timestamp.valueOf(getFormattedTime(reqBO.getAcceptTime())));
			// NumberFormatException extends IllegalArgumentException, so a non-numeric WoType or
			// SoType reaches the same catch as a malformed accept time.
			stmt1.setInt(4, Integer.parseInt(reqBO.getWoType()));
			stmt1.setInt(5, Integer.parseInt(reqBO.getSoType()));
			
			// A move involves two DSLAMs and needs two resource keys; every other service needs
			// one. ids[0] always keys the first resource row, and on a move ids[1] keys the
			// old-side row.
			int[] ids = null;
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				ids = UniqueIDUtility.getSequenceID("DslamResourceOriginInfo", 2);
			} else {
				ids = UniqueIDUtility.getSequenceID("DslamResourceOriginInfo", 1);
			}
			
			// A null or empty result means no key is available, so the method stops before any row
			// is written.
			if (ids == null || ids.length < 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			// Columns 6 and 8 describe the new side. Resulting key layout: a delete stores NULL
			// new and ids[0] old; a move stores ids[0] new and ids[1] old; every other service
			// stores ids[0] new and NULL old.
			if (serviceID != Constants.CFG_TYPE_DELETE) {//新DSLAM
				stmt1.setInt(6, ids[0]);
				stmt1.setInt(8, Integer.parseInt(reqBO.getNewAdslService().getRate()));
			} else {
				stmt1.setNull(6, java.sql.Types.INTEGER);
				stmt1.setNull(8, java.sql.Types.INTEGER);
			}
			// Only delete and move have an old side. A delete requested a single key, so its old
			// DSLAM takes ids[0]; a move uses the second key.
			if (serviceID == Constants.CFG_TYPE_DELETE || 
					serviceID == Constants.CFG_TYPE_MOVE) {
				if (serviceID == Constants.CFG_TYPE_DELETE) {
					stmt1.setInt(7, ids[0]);
				} else {
					stmt1.setInt(7, ids[1]);
				}
				stmt1.setInt(9, Integer.parseInt(reqBO.getOldAdslService().getRate()));
			} else {
				stmt1.setNull(7, java.sql.Types.INTEGER);
				stmt1.setNull(9, java.sql.Types.INTEGER);
			}
			
			if (reqBO.getNewAdslService() != null && reqBO.getNewAdslService().getAreaCode() != null) {
				stmt1.setString(10, reqBO.getNewAdslService().getAreaCode());
			} else {
				stmt1.setString(10, reqBO.getOldAdslService().getAreaCode());
			}
			stmt1.setString(11, countyCode);
			
			//将自动提交关闭
			conn.setAutoCommit(false);
			
			
			// The ticket row is inserted before the resource rows but inside the same transaction,
			// so a failure in the resource batch also removes the ticket row on rollback.
			current = System.currentTimeMillis();
			stmt1.executeUpdate();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			// The buffer is cleared and reused for the second statement's SQL.
			sql.setLength(0);
			sql.append("insert into DslamResourceOriginInfo ");
			sql.append(" (DslamResourceID, BureauNo, EquipRoom, ");
			sql.append("  ResourceCode, UpProtocol, IPAddress, ");
			sql.append("  AdminIPAddress, Vlan, SVlan, Rack, SubRack, ");
			sql.append("  Panel, Slot, SubSlot, Card, CardPort, ");
			sql.append("  ChildCard, Port, Vpi, Vci) ");
			sql.append(" values ");
			sql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			stmt = conn.prepareStatement(sql.toString());
			// The first resource row's key is the same number bound as NewDslamID, or as
			// OldDslamID for a delete, in the ticket row, which links the two tables.
			stmt.setInt(1, ids[0]);
			
			// The first row describes the new DSLAM unless the service is a delete, in which case
			// only the old DSLAM exists.
			if (serviceID != Constants.CFG_TYPE_DELETE) {
				stmt.setString(2, reqBO.getNewDslamResource().getBureauNo());
				stmt.setString(3, reqBO.getNewDslamResource().getEquipRoom());
				stmt.setString(4, reqBO.getNewDslamResource().getResourceCode());
				stmt.setString(5, reqBO.getNewDslamResource().getProtocol());
				stmt.setString(6, reqBO.getNewDslamResource().getIPAddress());
				stmt.setString(7, reqBO.getNewDslamResource().getAdminIPAddress());
				stmt.setString(8, reqBO.getNewDslamResource().getVlan());
				stmt.setString(9, reqBO.getNewDslamResource().getSvlan());
				stmt.setString(10, reqBO.getNewDslamResource().getRack());
				stmt.setString(11, reqBO.getNewDslamResource().getSubrack());
				stmt.setString(12, reqBO.getNewDslamResource().getPanel());
				stmt.setString(13, reqBO.getNewDslamResource().getSlot());
				stmt.setString(14, reqBO.getNewDslamResource().getSubSlot());
				stmt.setString(15, reqBO.getNewDslamResource().getCard());
				stmt.setString(16, reqBO.getNewDslamResource().getCardPort());
				stmt.setString(17, reqBO.getNewDslamResource().getChildCard());
				stmt.setString(18, reqBO.getNewDslamResource().getResPort());
				stmt.setString(19, reqBO.getNewDslamResource().getVpi());
				stmt.setString(20, reqBO.getNewDslamResource().getVci());
			} else {
				stmt.setString(2, reqBO.getOldDslamResource().getBureauNo());
				stmt.setString(3, reqBO.getOldDslamResource().getEquipRoom());
				stmt.setString(4, reqBO.getOldDslamResource().getResourceCode());
				stmt.setString(5, reqBO.getOldDslamResource().getProtocol());
				stmt.setString(6, reqBO.getOldDslamResource().getIPAddress());
				stmt.setString(7, reqBO.getOldDslamResource().getAdminIPAddress());
				stmt.setString(8, reqBO.getOldDslamResource().getVlan());
				stmt.setString(9, reqBO.getOldDslamResource().getSvlan());
				stmt.setString(10, reqBO.getOldDslamResource().getRack());
				stmt.setString(11, reqBO.getOldDslamResource().getSubrack());
				stmt.setString(12, reqBO.getOldDslamResource().getPanel());
				stmt.setString(13, reqBO.getOldDslamResource().getSlot());
				stmt.setString(14, reqBO.getOldDslamResource().getSubSlot());
				stmt.setString(15, reqBO.getOldDslamResource().getCard());
				stmt.setString(16, reqBO.getOldDslamResource().getCardPort());
				stmt.setString(17, reqBO.getOldDslamResource().getChildCard());
				stmt.setString(18, reqBO.getOldDslamResource().getResPort());
				stmt.setString(19, reqBO.getOldDslamResource().getVpi());
				stmt.setString(20, reqBO.getOldDslamResource().getVci());
			}
			
			// Queues the first row. For a move, the parameters are then overwritten in place with
			// the old DSLAM and ids[1] and queued again, so the batch holds two rows.
			stmt.addBatch();
			
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				stmt.setInt(1, ids[1]);
				
				stmt.setString(2, reqBO.getOldDslamResource().getBureauNo());
				stmt.setString(3, reqBO.getOldDslamResource().getEquipRoom());
				stmt.setString(4, reqBO.getOldDslamResource().getResourceCode());
				stmt.setString(5, reqBO.getOldDslamResource().getProtocol());
				stmt.setString(6, reqBO.getOldDslamResource().getIPAddress());
				stmt.setString(7, reqBO.getOldDslamResource().getAdminIPAddress());
				stmt.setString(8, reqBO.getOldDslamResource().getVlan());
				stmt.setString(9, reqBO.getOldDslamResource().getSvlan());
				stmt.setString(10, reqBO.getOldDslamResource().getRack());
				stmt.setString(11, reqBO.getOldDslamResource().getSubrack());
				stmt.setString(12, reqBO.getOldDslamResource().getPanel());
				stmt.setString(13, reqBO.getOldDslamResource().getSlot());
				stmt.setString(14, reqBO.getOldDslamResource().getSubSlot());
				stmt.setString(15, reqBO.getOldDslamResource().getCard());
				stmt.setString(16, reqBO.getOldDslamResource().getCardPort());
				stmt.setString(17, reqBO.getOldDslamResource().getChildCard());
				stmt.setString(18, reqBO.getOldDslamResource().getResPort());
				stmt.setString(19, reqBO.getOldDslamResource().getVpi());
				stmt.setString(20, reqBO.getOldDslamResource().getVci());
				
				stmt.addBatch();
			}
			
			current = System.currentTimeMillis();
			// Sends the queued one or two resource rows in a single round trip before the commit.
			stmt.executeBatch();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			//提交修改
			conn.commit();
		} catch (IllegalArgumentException e) {
			// The rollback discards whichever inserts already ran. The detailed cause goes to the
			// log, and the caller receives only a fixed message about the accept-time format.
			conn.rollback();
			
			log.error(e.getMessage(), e);
			throw new Exception("工单中的受理时间格式错误！");
		} catch (SQLException e) {
			// Database failures are logged with their stack trace, and the caller gets a generic
			// message asking for DBA or administrator help.
			conn.rollback();
			
			log.error(e.getMessage(), e);
			throw new Exception("保存原始单一工单信息失败，请与DBA或系统管理员联系！");
		} finally {
			// Auto-commit is restored before the connection is closed, so the connection is not
			// handed back still in manual-commit mode.
			conn.setAutoCommit(true);
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (stmt1 != null) {
			    try {
			        stmt1.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param serviceId
	 * @param reqBO
	 * @throws Exception
	 * @description 批量停机业务原始工单保存到数据库中
	 */
	public static synchronized void saveBatchOriginWO2DB(int serviceID, 
			ReqBO reqBO, int index) throws Exception {
		// Stores one stop number from the batch, chosen by index from getStopNumberList(). The
		// AdslBatchOriginTicket header row is written with the first entry (index 0).
		Connection conn = null;
		// Three statements are tracked separately because the header insert (stmt1) runs only for
		// the first stop number, while the detail (stmt) and resource (stmt2) inserts run for
		// every index.
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;
		
		// An index outside the list throws before any
		// connection is opened.
		StopADSLNumber stopAdslNumber = reqBO.getStopNumberList().get(index);
		
		try {
			// Manual commit starts right after the connection is obtained, so the header, detail
			// and resource inserts form one unit.
			conn = DbConn.getInstance().getConn();
			
			conn.setAutoCommit(false);
			
			Long current = System.currentTimeMillis();
			
			if (index == 0 ) {//index为0时插入AdslBatchOriginTicket表
				String sqlStr = "insert into AdslBatchOriginTicket (OriginTicketID, OrderId) values (?, ?)";
				
				stmt1 = conn.prepareStatement(sqlStr);
				stmt1.setString(1, reqBO.getWoId());
				stmt1.setString(2, reqBO.getOrderId());
				stmt1.executeUpdate();
			}
			
			// Each call adds one detail row keyed by the order's WoId and the stop number.
			// ConfigTicketID is bound NULL at parameter 8 and is filled in later by
			// updateBatchOriginWO.
			StringBuffer sql = new StringBuffer();
			sql.append("insert into AdslBatchOriginTicketDetail (OriginTicketID, StopNum, AreaCode, ServiceId, ");
			sql.append("OperationType, DslamID, Rate, ConfigTicketID) values (?, ?, ?, ?, ?, ?, ?, ?)");
			
			stmt = conn.prepareStatement(sql.toString());
			
			stmt.setString(1, reqBO.getWoId());
			stmt.setString(2, stopAdslNumber.getStopNum());
			stmt.setString(3, stopAdslNumber.getAreaCode());
			stmt.setString(4, stopAdslNumber.getServiceId());
			stmt.setString(5, stopAdslNumber.getOpertaionType());
			
			// One key is drawn per stop number. It becomes the detail row's DslamID and the
			// DslamResourceOriginInfo row's DslamResourceID, which ties the two rows together.
			int[] ids = UniqueIDUtility.getSequenceID("AdslBatchOriginTicketDetail", 1);
			
			// Exactly one key is required; a null or differently sized result aborts the call, and
			// the generic catch rolls back any header row already inserted.
			if (ids == null || ids.length != 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			stmt.setInt(6, ids[0]);
			// The rate is stored as the raw parsed code without transformRate. A non-numeric rate
			// throws NumberFormatException, which the generic catch rolls back and rethrows.
			stmt.setInt(7, Integer.parseInt(stopAdslNumber.getRate()));
			stmt.setNull(8, java.sql.Types.INTEGER);
			
			current = System.currentTimeMillis();
			stmt.executeUpdate();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			sql.setLength(0);
			sql.append("insert into DslamResourceOriginInfo (DslamResourceID, BureauNo, EquipRoom, ");
			sql.append("ResourceCode, UpProtocol, IPAddress, AdminIPAddress, Vlan, SVlan, Rack, SubRack, ");
			sql.append("Panel, Slot, SubSlot, Card, CardPort, ChildCard, Port, Vpi, Vci) values ");
			sql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			stmt2 = conn.prepareStatement(sql.toString());
			
			stmt2.setInt(1, ids[0]);
			// The new-DSLAM fields are used when the service is Constants.CFG_TYPE_NEW or a new
			// DSLAM IP is present. Otherwise the old fields are used when the service is
			// CFG_TYPE_PAUSE or an old IP is present. For example, a non-NEW service whose entry
			// carries a new IP still takes the first branch.
			if (serviceID == Constants.CFG_TYPE_NEW || stopAdslNumber.getNewDslamIPAddress() != null) {
				stmt2.setString(2, stopAdslNumber.getNewDslamBureauNo());
				stmt2.setString(3, stopAdslNumber.getNewDslamEquipRoom());
				stmt2.setString(4, stopAdslNumber.getNewDslamResourceCode());
				stmt2.setString(5, stopAdslNumber.getNewDslamProtocol());
				stmt2.setString(6, stopAdslNumber.getNewDslamIPAddress());
				stmt2.setString(7, stopAdslNumber.getNewDslamAdminIPAddress());
				stmt2.setString(8, stopAdslNumber.getNewDslamVLAN());
				stmt2.setString(9, stopAdslNumber.getNewDslamSVLAN());
				stmt2.setString(10, stopAdslNumber.getNewDslamRack());
				stmt2.setString(11, stopAdslNumber.getNewDslamSubrack());
				stmt2.setString(12, stopAdslNumber.getNewDslamPanel());
				stmt2.setString(13, stopAdslNumber.getNewDslamSlot());
				stmt2.setString(14, stopAdslNumber.getNewDslamSubSlot());
				stmt2.setString(15, stopAdslNumber.getNewDslamCard());
				stmt2.setString(16, stopAdslNumber.getNewDslamCardPort());
				stmt2.setString(17, stopAdslNumber.getNewDslamChildCard());
				stmt2.setString(18, stopAdslNumber.getNewDslamResPort());
				stmt2.setString(19, stopAdslNumber.getNewDslamVPI());
				stmt2.setString(20, stopAdslNumber.getNewDslamVCI());
			} else if (serviceID == Constants.CFG_TYPE_PAUSE || stopAdslNumber.getOldDslamIPAddress() != null) {
				stmt2.setString(2, stopAdslNumber.getOldDslamBureauNo());
				stmt2.setString(3, stopAdslNumber.getOldDslamEquipRoom());
				stmt2.setString(4, stopAdslNumber.getOldDslamResourceCode());
				stmt2.setString(5, stopAdslNumber.getOldDslamProtocol());
				stmt2.setString(6, stopAdslNumber.getOldDslamIPAddress());
				stmt2.setString(7, stopAdslNumber.getOldDslamAdminIPAddress());
				stmt2.setString(8, stopAdslNumber.getOldDslamVLAN());
				stmt2.setString(9, stopAdslNumber.getOldDslamSVLAN());
				stmt2.setString(10, stopAdslNumber.getOldDslamRack());
				stmt2.setString(11, stopAdslNumber.getOldDslamSubrack());
				stmt2.setString(12, stopAdslNumber.getOldDslamPanel());
				stmt2.setString(13, stopAdslNumber.getOldDslamSlot());
				stmt2.setString(14, stopAdslNumber.getOldDslamSubSlot());
				stmt2.setString(15, stopAdslNumber.getOldDslamCard());
				stmt2.setString(16, stopAdslNumber.getOldDslamCardPort());
				stmt2.setString(17, stopAdslNumber.getOldDslamChildCard());
				stmt2.setString(18, stopAdslNumber.getOldDslamResPort());
				stmt2.setString(19, stopAdslNumber.getOldDslamVPI());
				stmt2.setString(20, stopAdslNumber.getOldDslamVCI());
			}
			
			current = System.currentTimeMillis();
			stmt2.executeUpdate();
			// The header, detail and resource rows commit together; an exception in any of them
			// rolls back all three.
			conn.commit();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
		} catch (SQLException e) {
			// SQL failures are rolled back and replaced by a generic batch-save message.
			conn.rollback();
			
			e.printStackTrace();
			throw new Exception("保存原始批量工单信息失败，请与DBA或系统管理员联系！");
		} catch (Exception e) {
			// Other failures, such as a missing sequence key or a bad rate, are rolled back and
			// rethrown unchanged so the caller sees the original message.
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (stmt1 != null) {
			    try {
			        stmt1.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (stmt2 != null) {
                try {
                    stmt2.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param woId
	 * @param ticketUID
	 * @return
	 * @throws Exception
	 * @description 判断单一原始工单是否已经存在
	 */
	public static boolean judgeSingleWoIsExist(String woId, String ticketUID) throws Exception {
		// 预留方法，始终返回false
		return false;
	}

	/**
	 * @param woId
	 * @return
	 * @throws Exception
	 * @description 判断批量工单是否已经存在
	 */
	public static boolean judgeBatchWoIsExist(String woId) throws Exception {
		// Checks only the batch header table, which saveBatchOriginWO2DB fills for index 0.
		boolean result = false;
		// The lookup matches on the origin ticket id alone; the order id stored alongside it plays
		// no part.
		String sql = "select OriginTicketID from AdslBatchOriginTicket where OriginTicketID = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		Long current = System.currentTimeMillis();
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, woId);
			rs = stmt.executeQuery();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			// Any matching row makes the answer true; with no row, result keeps its initial false.
			if (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception("执行数据库查询失败（查询批量工单编号是否存在），请与DBA或系统管理员联系！");
		} finally {
			if (rs != null) {
			    try {
			        rs.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
		
		return result;
	}

	/**
	 * @param deviceIP
	 * @param areaCode
	 * @return
	 * @throws Exception
	 * @description 根据设备IP地址和区号获取设备型号和操作系统版本以及配置方式
	 */
	public static synchronized String[] getDeviceInfo(String deviceIP, 
			String areaCode) throws Exception {
		// Reads the device model, OS version and config mode for the device with this IP in this
		// area.
		String sql = "select DeviceModel, OsVersion, ConfigMode from "
			+ "AdslConfigDevice where DeviceIP = ? and AreaCode = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String[] result = null;
		
		Long current = System.currentTimeMillis();
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			stmt.setString(2, areaCode);
			
			rs = stmt.executeQuery();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			// Only the first matching row is read, and its three columns are returned as strings
			// in select order. When no device matches, the method returns null rather than an
			// empty array, so callers must check for null.
			if (rs.next()) {
				result = new String[3];
				result[0] = rs.getString(1);
				result[1] = rs.getString(2);
				result[2] = rs.getString(3);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception("执行数据库查询失败（根据设备IP地址和区号查询设备型号和操作系统版本），请与DBA或系统管理员联系！");
		} finally {
			if (rs != null) {
			    try {
			        rs.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
		
		return result;
	}

	/**
	 * @param originWoId
	 * @return
	 * @throws Exception
	 * @description 根据原始工单编号查询配置唯一编号
	 */
	public static synchronized int getCfgWoIdByOriginWoId(String originWoId) throws Exception {
		// Resolves an origin ticket id to the first matching AdslConfigTicket key.
		String sql = "select ConfigTicketID from AdslConfigTicket where OriginTicketID = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		Long current = System.currentTimeMillis();
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, originWoId);
			
			rs = stmt.executeQuery();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			// A missing row throws a plain Exception naming the origin id. That exception is not
			// an SQLException, so it bypasses the catch below and reaches the caller unchanged
			// after finally closes the resources.
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				throw new Exception("无法找到原始工单" + originWoId 
						+ "对应的配置工单编号");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception("执行数据库查询失败（根据原始工单编号查询配置工单编号），请与DBA或系统管理员联系！");
		} finally {
			if (rs != null) {
			    try {
			        rs.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}
	
	/**
	 * Updates every AdslConfigTicket row that shares this origin id, unlike the int overload
	 * below, which targets one ConfigTicketID.
	 */
	public static void updateTicketStatus(String woID, String ack)
	throws Exception {
		String sql = "update AdslConfigTicket set TicketStatus = ? where OriginTicketID = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			
			Long syst = System.currentTimeMillis();
			
			conn = DbConn.getInstance().getConn();
			conn.setAutoCommit(false);
			stmt = conn.prepareStatement(sql);
			// Only the exact string "0" counts as success; null, "" or any other ack is stored as
			// Constants.ECHO_FAILURE.
			if (ack != null && ack.equals("0")) {
				stmt.setInt(1, Constants.ECHO_SUCCESS);
			} else {
				stmt.setInt(1, Constants.ECHO_FAILURE);
			}
			stmt.setString(2, woID);			
			stmt.executeUpdate();
			conn.commit();	
			
			log.debug("updateTicketStatus=" + woID+ ",ack="+ack + " time:"+ (System.currentTimeMillis() - syst) + "ms");
		} catch (SQLException e) {
			conn.rollback();
			
			log.error(e.getMessage(), e);
			throw new Exception("执行数据库更新失败（更新工单状态），请与DBA或系统管理员联系！");
		} finally {
			conn.setAutoCommit(true);
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param serviceId
	 * @param reqBO
	 * @throws Exception
	 * @description 单条配置工单保存进数据库
	 */
	public static synchronized int saveSingleConfigWO2DB(int[] configInstanceIDs, int serviceID, 
			String ticketUID, ReqBO reqBO, long code) throws Exception {
		
		// The config mode is read from the new DSLAM's IP and the new service's area code before
		// any connection is opened; it decides the LineType column at the end. getDeviceConfigMode
		// answers 0 for blank input, a missing row or a query error.
		int deviceConfigMode = 
			getDeviceConfigMode(reqBO.getNewDslamResource().getIPAddress(), reqBO.getNewAdslService().getAreaCode());
		
		Long current = System.currentTimeMillis();
		StringBuffer sql = new StringBuffer();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		
		try {
			// The device IP and area code are chosen with the same rules as in
			// saveSingleOriginWO2DB and are used only for the county-code lookup.
			String deviceIP = "";
			if (serviceID != Constants.CFG_TYPE_DELETE) {
				deviceIP = reqBO.getNewDslamResource().getIPAddress();
			} else {
				deviceIP = reqBO.getOldDslamResource().getIPAddress();
			}
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				deviceIP = reqBO.getOldDslamResource().getIPAddress();
			}
			
			String areaCode = "";
			
			if (reqBO.getNewAdslService() != null && reqBO.getNewAdslService().getAreaCode() != null) {
				areaCode = reqBO.getNewAdslService().getAreaCode();
			} else {
				areaCode = reqBO.getOldAdslService().getAreaCode();
			}
			
			String countyCode = AdslDAO.getDeviceCountyCode(deviceIP, areaCode);
			
			conn = DbConn.getInstance().getConn();
			// Resource rows and the config ticket row are committed together, so a failure in
			// either leaves neither in the database.
			conn.setAutoCommit(false);
			
			sql.append("insert into DslamResourceInfo ");
			sql.append(" (DslamResourceID,ConfigInstanceID, ");
			sql.append(" DeviceIP, ShelfID, FrameID, SlotID, PortID)");
			sql.append(" values (?, ?, ?, ?, ?, ?, ?) ");
			
			int[] ids = null;
			// As in the origin save, a move draws two resource keys: the first for the new DSLAM
			// row, the second for the old.
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				ids = UniqueIDUtility.getSequenceID("DslamResourceInfo", 2);
			} else {
				ids = UniqueIDUtility.getSequenceID("DslamResourceInfo", 1);
			}
			
			if (ids == null || ids.length < 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			stmt = conn.prepareStatement(sql.toString());
			stmt.setInt(1, ids[0]);
			// configInstanceIDs[0] pairs with the first resource row. A move also reads
			// configInstanceIDs[1] for the old-side row, so callers pass two instance ids for a
			// move.
			stmt.setInt(2, configInstanceIDs[0]);
			if (serviceID != Constants.CFG_TYPE_DELETE) {
				stmt.setString(3, reqBO.getNewDslamResource().getIPAddress());
				// Rack, Subrack, Slot and ResPort are parsed into ShelfID, FrameID, SlotID and
				// PortID in that order. A non-numeric value throws NumberFormatException, which
				// the generic catch rolls back and rethrows.
				stmt.setInt(4, Integer.parseInt(reqBO.getNewDslamResource().getRack()));				
				stmt.setInt(5, Integer.parseInt(reqBO.getNewDslamResource().getSubrack()));			
				stmt.setInt(6, Integer.parseInt(reqBO.getNewDslamResource().getSlot()));				
				stmt.setInt(7, Integer.parseInt(reqBO.getNewDslamResource().getResPort()));
			} else {
				stmt.setString(3, reqBO.getOldDslamResource().getIPAddress());
				stmt.setInt(4, Integer.parseInt(reqBO.getOldDslamResource().getRack()));
				stmt.setInt(5, Integer.parseInt(reqBO.getOldDslamResource().getSubrack()));
				stmt.setInt(6, Integer.parseInt(reqBO.getOldDslamResource().getSlot()));
				stmt.setInt(7, Integer.parseInt(reqBO.getOldDslamResource().getResPort()));
			}
			
			stmt.addBatch();
			
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				stmt.setInt(1, ids[1]);
				stmt.setInt(2, configInstanceIDs[1]);
				stmt.setString(3, reqBO.getOldDslamResource().getIPAddress());
				stmt.setInt(4, Integer.parseInt(reqBO.getOldDslamResource().getRack()));
				stmt.setInt(5, Integer.parseInt(reqBO.getOldDslamResource().getSubrack()));
				stmt.setInt(6, Integer.parseInt(reqBO.getOldDslamResource().getSlot()));
				stmt.setInt(7, Integer.parseInt(reqBO.getOldDslamResource().getResPort()));
				
				stmt.addBatch();
			}
			
			// Writes one or two resource rows before the config ticket that points at them.
			stmt.executeBatch();
			
			sql.setLength(0);
			
			// The config ticket key comes from its own sequence and must come back as exactly one
			// value; it is also the method's return value.
			int[] configTicketID = UniqueIDUtility.getSequenceID("AdslConfigTicket", 1);
			
			if (configTicketID == null || configTicketID.length != 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			sql.append("insert into AdslConfigTicket ");
			sql.append("  (ConfigTicketID, OriginTicketID, TicketUID, OriginTicketType, ");
			sql.append("  AcceptTime, TicketType, ServiceID, TicketStatus, PriLevel, ");
			sql.append("  ExecTime, AbnormalCode, FailedCode, NewDslamID, ");
			sql.append("  OldDslamID, NewRate, OldRate, AreaCode, CountyCode,LineType) ");
			sql.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			stmt1 = conn.prepareStatement(sql.toString());
			stmt1.setInt(1, configTicketID[0]);
			stmt1.setString(2, reqBO.getWoId());
			stmt1.setString(3, ticketUID);
			// AcceptTime records when this row is written, not the acceptance time carried in the
			// request; TicketType is always 0 on this path.
			stmt1.setInt(4, Constants.TICKET_TYPE_SINGLE);
			stmt1.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			stmt1.setInt(6, 0);
			stmt1.setInt(7, serviceID);
			
			stmt1.setInt(9, Integer.parseInt(reqBO.getPriority()));
			stmt1.setNull(10, Types.TIMESTAMP);
			
			// A zero code means the ticket can run: status Constants.WAIT_FOR_EXECUTE with no
			// AbnormalCode. Any other code marks it Constants.ERROR_WO and stores the code in
			// AbnormalCode. FailedCode is always NULL here.
			if (code == 0) {
				stmt1.setInt(8, Constants.WAIT_FOR_EXECUTE);
				stmt1.setNull(11, Types.NUMERIC);
			} else {
				stmt1.setInt(8, Constants.ERROR_WO);
				stmt1.setLong(11, code);
			}
			stmt1.setNull(12, Types.NUMERIC);
			
			if (serviceID != Constants.CFG_TYPE_DELETE) {
				stmt1.setInt(13, ids[0]);
				// The rate code goes through transformRate and is parsed back to an int. For
				// example, "110003" becomes 110003, then "512", then 512. A code missing from the
				// table yields "", whose parse throws and rolls the whole ticket back.
				stmt1.setInt(15, Integer.parseInt(transformRate(Integer.parseInt(reqBO.getNewAdslService().getRate()))));
			} else {
				stmt1.setNull(13, Types.INTEGER);
				stmt1.setNull(15, Types.INTEGER);
			}
			
			// The old-side key and rate follow the same layout as the origin save: ids[0] for a
			// delete, ids[1] for a move, NULL for every other service.
			if (serviceID == Constants.CFG_TYPE_DELETE || 
					serviceID == Constants.CFG_TYPE_MOVE) {
				if (serviceID == Constants.CFG_TYPE_DELETE) {
					stmt1.setInt(14, ids[0]);
				} else {
					stmt1.setInt(14, ids[1]);
				}
				stmt1.setInt(16, Integer.parseInt(transformRate(Integer.parseInt(reqBO.getOldAdslService().getRate()))));
			} else {
				stmt1.setNull(14, Types.INTEGER);
				stmt1.setNull(16, Types.INTEGER);
			}
			
			if (reqBO.getNewAdslService() != null && reqBO.getNewAdslService().getAreaCode() != null) {
				stmt1.setString(17, reqBO.getNewAdslService().getAreaCode());
			} else {
				stmt1.setString(17, reqBO.getOldAdslService().getAreaCode());
			}
			
			stmt1.setString(18, countyCode);
			
			// LineType is 1 only for devices whose stored config mode equals
			// Constants.CONFIG_MODE_SNMP; every other mode, including the 0 returned for unknown
			// devices, stores NULL.
			if(deviceConfigMode == Constants.CONFIG_MODE_SNMP){
			    stmt1.setInt(19, 1);
			}else{
			    stmt1.setNull(19, Types.INTEGER);
			}
			stmt1.executeUpdate();
			//提交修改
			conn.commit();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			// The operation log is written after the commit, on saveLogInfo's own connection, so
			// the ticket rows are already committed if logging fails. Operation type 1 is recorded
			// with status 0 on success.
			if (code == 0) {
				AdslDAO.saveLogInfo(configTicketID[0], 1, 
	    				0, "");
			} else {
				// The failure text is looked up from the code. An empty description is replaced
				// with a fixed "unknown error" text before being logged with status 1.
				String errorDesc = UDPMessageListener.getDescByCode(String.valueOf(code));
				if ("".equals(errorDesc)) {
					errorDesc = "未知错误";
				}
				
				AdslDAO.saveLogInfo(configTicketID[0], 1, 
	    				1, errorDesc);
			}
			return configTicketID[0];
		} catch (SQLException e) {
			conn.rollback();
			
			log.error(e, e);
			throw new Exception("保存单一配置工单失败，请与DBA或系统管理员联系！");
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
			
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (stmt1 != null) {
			    try {
			        stmt1.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param serviceId
	 * @param reqBO
	 * @throws Exception
	 * @description 批量工单配置工单保存进数据库
	 */
	public static synchronized int saveBatchConfigWO2DB(int configInstanceID, 
			int serviceID, ReqBO reqBO, String ticketUID, long code, 
			int index) throws Exception {
		
		// Unlike the single-ticket save, exactly one resource row is written per stop number, and
		// no area code, county code or line type is stored.
		StringBuffer sql = new StringBuffer("insert into DslamResourceInfo (DslamResourceID, ");
		sql.append("ConfigInstanceID, DeviceIP, ShelfID, FrameID, SlotID, PortID) values (?, ?, ?, ?, ?, ?, ?)");
		
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		
		Long current = System.currentTimeMillis();
		
		// The stop-number entry is selected before the connection opens, so an out-of-range index
		// throws without touching the database.
		StopADSLNumber stopAdslNumber = reqBO.getStopNumberList().get(index);
		
		try {
			conn = DbConn.getInstance().getConn();
			conn.setAutoCommit(false);
			
			int[] ids = UniqueIDUtility.getSequenceID("DslamResourceInfo", 1);
			
			if (ids == null || ids.length != 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			stmt = conn.prepareStatement(sql.toString());
			stmt.setInt(1, ids[0]);
			stmt.setInt(2, configInstanceID);
			// Only Constants.CFG_TYPE_NEW reads the new-DSLAM fields. Every other service,
			// including those the origin save would route by IP presence, reads the old-DSLAM
			// fields.
			if (serviceID == Constants.CFG_TYPE_NEW) {
				stmt.setString(3, stopAdslNumber.getNewDslamIPAddress());
				stmt.setInt(4, Integer.parseInt(stopAdslNumber.getNewDslamRack()));
				stmt.setInt(5, Integer.parseInt(stopAdslNumber.getNewDslamSubrack()));
				stmt.setInt(6, Integer.parseInt(stopAdslNumber.getNewDslamSlot()));
				stmt.setInt(7, Integer.parseInt(stopAdslNumber.getNewDslamResPort()));
			} else {
				stmt.setString(3, stopAdslNumber.getOldDslamIPAddress());
				stmt.setInt(4, Integer.parseInt(stopAdslNumber.getOldDslamRack()));
				stmt.setInt(5, Integer.parseInt(stopAdslNumber.getOldDslamSubrack()));
				stmt.setInt(6, Integer.parseInt(stopAdslNumber.getOldDslamSlot()));
				stmt.setInt(7, Integer.parseInt(stopAdslNumber.getOldDslamResPort()));
			}
			
			stmt.executeUpdate();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			current = System.currentTimeMillis();
			
			sql.setLength(0);
			
			int[] configTicketID = UniqueIDUtility.getSequenceID("AdslConfigTicket", 1);
			
			if (configTicketID == null || configTicketID.length != 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			sql.append("insert into AdslConfigTicket (ConfigTicketID, OriginTicketID, TicketUID, OriginTicketType, ");
			sql.append("AcceptTime, TicketType, ServiceID, TicketStatus, PriLevel, ExecTime, AbnormalCode, FailedCode, ");
			sql.append("NewDslamID, OldDslamID, NewRate, OldRate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			stmt1 = conn.prepareStatement(sql.toString());
			stmt1.setInt(1, configTicketID[0]);
			stmt1.setString(2, reqBO.getWoId());
			stmt1.setString(3, ticketUID);
			// A batch ticket is marked Constants.TICKET_TYPE_BATCH with priority 0. Status and
			// AbnormalCode follow the same zero or non-zero code rule as the single save.
			stmt1.setInt(4, Constants.TICKET_TYPE_BATCH);
			stmt1.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			stmt1.setInt(6, 0);
			stmt1.setInt(7, serviceID);
			
			stmt1.setInt(9, 0);
			stmt1.setNull(10, Types.TIMESTAMP);
			
			if (code == 0) {
				stmt1.setInt(8, Constants.WAIT_FOR_EXECUTE);
				stmt1.setNull(11, Types.NUMERIC);
			} else {
				stmt1.setInt(8, Constants.ERROR_WO);
				stmt1.setLong(11, code);
			}
			stmt1.setNull(12, Types.NUMERIC);
			
			// NEW fills NewDslamID and NewRate and leaves the old pair NULL; every other service
			// fills only OldDslamID and OldRate. Both rates come from the stop entry's rate,
			// converted through transformRate.
			if (serviceID == Constants.CFG_TYPE_NEW) {
				stmt1.setInt(13, ids[0]);
				stmt1.setInt(15, Integer.parseInt(transformRate(Integer.parseInt(stopAdslNumber.getRate()))));
				
				stmt1.setNull(14, Types.INTEGER);
				stmt1.setNull(16, Types.INTEGER);
			} else {
				stmt1.setNull(13, Types.INTEGER);
				stmt1.setNull(15, Types.INTEGER);
				
				stmt1.setInt(14, ids[0]);
				stmt1.setInt(16, Integer.parseInt(transformRate(Integer.parseInt(stopAdslNumber.getRate()))));
			}
			
			stmt1.executeUpdate();
			//提交修改
			conn.commit();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
			
			return configTicketID[0];
		} catch (SQLException e) {
			conn.rollback();
			
			e.printStackTrace();
			throw new Exception("保存批量配置工单失败，请与DBA或系统管理员联系！");
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
			
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (stmt1 != null) {
			    try {
			        stmt1.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param configWoId
	 * @param reqBO
	 * @throws Exception
	 * @description 更新批量工单原始工单明细
	 */
	public static synchronized void updateBatchOriginWO(int configWoId, ReqBO reqBO, int index) throws Exception {
		// Links a batch detail row to its config ticket by matching the origin ticket id and the
		// stop number at the given index. The statement runs without explicit transaction calls,
		// so it commits according to the connection's current mode.
		String sql = "update AdslBatchOriginTicketDetail set ConfigTicketID = ? where OriginTicketID = ? " +
				"and StopNum = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			Long current = System.currentTimeMillis();
			
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, configWoId);
			stmt.setString(2, reqBO.getWoId());
			stmt.setString(3, reqBO.getStopNumberList().get(index).getStopNum());
			
			stmt.executeUpdate();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception("更新批量原始工单信息失败，请与DBA或系统管理员联系！");
		} finally {
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param configTicketID
	 * @param status
	 * @throws Exception
	 * @description 根据配置工单编号更新配置工单状态
	 */
	public static synchronized void updateTicketStatus(int configTicketID, 
			int status) throws Exception {
		// Targets one config ticket by its key; the String overload above matches by origin ticket
		// id instead.
		String sql = "update AdslConfigTicket set TicketStatus = ? where ConfigTicketID = ?";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			Long current = System.currentTimeMillis();
			
			conn = DbConn.getInstance().getConn();
			
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, status);
			stmt.setInt(2, configTicketID);
			
			stmt.executeUpdate();
			
			log.debug("dev debug:" + "saveSingleOriginWO2DB (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception("更新工单状态失败，请与DBA或系统管理员联系！");
		} finally {
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}

	/**
	 * @param configTicketID
	 * @param operType
	 * @param status
	 * @param desc
	 * @throws Exception
	 * @description 记录配置工单操作日志
	 */
	public static synchronized void saveLogInfo(int configTicketID, int operType, 
			int status, String desc) throws Exception {
		// The insert names no columns, so the seven values must match the table's column order:
		// log key, config ticket id, time, operation type, status, operator text, description.
		String sql = "insert into AdslConfigTicketOperLog values (?, ?, ?, ?, ?, ?, ?)";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		Long current = System.currentTimeMillis();
		
		try {
			conn = DbConn.getInstance().getConn();
			conn.setAutoCommit(false);
			
			// The log key comes from its own sequence; a missing key aborts the call before the
			// insert.
			int[] operLogID = UniqueIDUtility.getSequenceID("AdslConfigTicketOperLog", 1);
			
			if (operLogID == null || operLogID.length != 1) {
				throw new Exception("无法从存储过程获取ID");
			}
			
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, operLogID[0]);
			stmt.setInt(2, configTicketID);
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(4, operType);
			stmt.setInt(5, status);
			// The operator column always holds the fixed text "adslTicketController".
			stmt.setString(6, "adslTicketController");
			
			// A status of 0 stores NULL for the description whatever desc holds; any other status
			// stores desc as given.
			if (status == 0) {
				stmt.setNull(7, Types.VARCHAR);
			} else {
				stmt.setString(7, desc);
			}
			
			stmt.executeUpdate();
			conn.commit();
			
			log.debug("dev debug:" + "saveLogInfo (AdslSingleOriginTicket)!" 
					+ (System.currentTimeMillis() - current) + "ms");
		} catch (SQLException e) {
			conn.rollback();
			
			e.printStackTrace();
			throw new Exception("执行数据库更新失败（记录操作日志），请与DBA或系统管理员联系！");
		} finally {
			conn.setAutoCommit(true);
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}
	
	/**
	 * Only the length is checked. A 14-character value is sliced 4-2-2-2-2-2 into date and time
	 * parts joined by "-", " " and ":", and non-digit characters pass through for
	 * Timestamp.valueOf to reject later. Null or any other length returns "".
	 */
	private static final synchronized String getFormattedTime(String originTime) {
		String result = "";
		
		if (originTime != null && originTime.length() == 14) {
			StringBuffer timeString = new StringBuffer();
			timeString.append(originTime.substring(0, 4));
			timeString.append("-");
			timeString.append(originTime.substring(4, 6));
			timeString.append("-");
			timeString.append(originTime.substring(6, 8));
			timeString.append(" ");
			timeString.append(originTime.substring(8, 10));
			timeString.append(":");
			timeString.append(originTime.substring(10, 12));
			timeString.append(":");
			timeString.append(originTime.substring(12, 14));
			
			return timeString.toString();
		} else {
			return result;
		}
	}
	
	/**
	 * Maps the sixteen codes 110001 to 110016 to fixed numeric strings. The strings do not rise
	 * with the code: 110008 gives "768", below 110004's "1024". Unmapped codes return "", which
	 * callers that parse the result cannot turn into an int.
	 */
	public static final String transformRate(int originRate) {
		switch (originRate) {
			case 110001:
				return "128";
			case 110002:
				return "256";
			case 110003:
				return "512";
			case 110004:
				return "1024";
			case 110005:
				return "2048";
			case 110006:
				return "4096";
			case 110007:
				return "8192";
			case 110008:
				return "768";
			case 110009:
				return "6144";
			case 110010:
				return "3072";
			case 110011:
				return "5120";
			case 110012:
				return "7168";
			case 110013:
				return "10240";
			case 110014:
				return "1536";
			case 110015:
				return "2560";
			case 110016:
				return "3584";
			default:
				return "";
		}
	}
	
	/**
	 * Returns the CountyCode of the first matching AdslConfigDevice row. No match, a NULL column
	 * or an SQLException all yield "". Query errors are logged here and never reach the caller.
	 */
	public static String getDeviceCountyCode(String deviceIP, String areaCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("select CountyCode ");
		sql.append(" from AdslConfigDevice ");
		sql.append(" where DeviceIP = ? and AreaCode = ? ");
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		String countyCode = "";
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, deviceIP);
			stmt.setString(2, areaCode);
			
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				countyCode = rs.getString("CountyCode");
				if (countyCode == null) {
					countyCode = "";
				}
			}
		} catch (SQLException e) {
			log.error("执行数据库查询失败（根据设备IP地址和区号查询设备所属区县）");
			e.printStackTrace();
		} finally {
			if (rs != null) {
			    try {
			        rs.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
		
		return countyCode;
	}
	
	/**
	 * Decides an action for a city and admin IP by comparing a requested rate with the rule's
	 * threshold. The result is "0" when there is no rule, when the rule's action is "0", when the
	 * rate is not found or not in M, when the operation is unrecognised, when the comparison
	 * fails, or when a query errors; otherwise it is the rule's action string.
	 */
	public static String processAdminSerRule(String cityCode, String adminIp,
			String rate) {
		StringBuffer sql = new StringBuffer();
		sql.append("select operation, rate, action  ");
		sql.append(" from AdminSerProcessRule ");
		sql.append(" where cityCode = ? and adminIp = ? ");
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		String operation = ""; //  > = <
		String _ratefw = "" ; //fw原来的速率
		String action = "" ;//是否对管理ip下该速率的用户打vip
		
		try {
			conn = DbConn.getInstance().getConn();
			
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, cityCode);
			stmt.setString(2, adminIp);
			
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				operation = rs.getString("operation");
				_ratefw = rs.getString("rate");
				action = rs.getString("action");
			}else{
                // Without a rule for this city and admin IP, the answer is "0" before the rate
                // table is consulted.
                return "0";
            }
			// The first result set and statement are closed and nulled so the second query can
			// reuse the variables without finally closing them twice.
			rs.close();rs= null;
			stmt.close();stmt = null;
			// A rule whose action is "0" ends early, because matching the rate could only return
			// "0" anyway.
			if("0".equals(action)){
				return "0";
			}
			stmt = conn.prepareStatement("select rate_xref from DslamRateConfig where rate=?");
			stmt.setString(1, rate);
			rs = stmt.executeQuery();
			// The requested rate code is translated into a value such as "8M" through
			// DslamRateConfig.rate_xref; the first matching row is used.
			if(rs.next()){
				 String _rate = rs.getString("rate_xref");
				 log.debug(rate + "<-to M->" + _rate );
				 
				 //仅支持M的操作
				 if(!_rate.endsWith("M")){
					 log.error(rate + "速率单位不是M");
					 return "0";					 
				 }
				 // Both values lose their last character before parsing. For example, rule ">="
				 // with rate "4M" and action "1", and rate_xref "8M", compare 8 >= 4 and return
				 // "1". A non-numeric remainder throws NumberFormatException, which is not caught
				 // here.
				 _rate = _rate.substring(0 , _rate.length() -1);
				 _ratefw = _ratefw.substring(0, _ratefw.length() -1);
				 
				 int gdrate = Integer.parseInt(_rate); // to gd
                 int fwrate = Integer.parseInt(_ratefw); // fw
				 //利用上面 取出的operation
				 if ("<=".equals(operation)) {
				     if (gdrate <=  fwrate) {
				         return action;
				     }
                 }else if ("=".equals(operation)){
                     if (gdrate == fwrate) {
                         return action;
                     }
                 }else if (">=".equals(operation)){
                     if (gdrate >= fwrate) {
                         return action;
                     }
                 }else{
                     return "0";
                 }
				
			}else{
				log.error(rate + "不在DslamRateConfig表中");
				return "0";
			}			
		} catch (SQLException e) {
			log.error("执行数据库查询失败");
			e.printStackTrace();
			
		} finally {
			if (rs != null) {
			    try {
			        rs.close();
			    } catch (Exception e) {
			        log.error(e.getMessage(), e);
			    }
			}
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception e) {
			        log.error(e.getMessage(), e);
			    }
			}
			if (conn != null) {
			    try {
			        conn.close();
			    } catch (Exception e) {
			        log.error(e.getMessage(), e);
			    }
			}
		}
		return "0";
		
	}
	
	/**
	 * Keeps the switch's read and write community strings in AdslConfigDevice. An existing row is
	 * updated only when either string differs, and a missing device is inserted as a new switch.
	 */
	public static void updateSwitchDevice(String deviceIP, String areaCode,
            String readCommunity, String writeCommunity) throws Exception {
	    StringBuffer sql = new StringBuffer();
        sql.append("select DeviceModel, ReadCommunity, WriteCommunity ");
        sql.append(" from AdslConfigDevice ");
        sql.append(" where DeviceIP = ? and AreaCode = ? ");
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = DbConn.getInstance().getConn();
            stmt = conn.prepareStatement(sql.toString());
            stmt.setString(1, deviceIP);
            stmt.setString(2, areaCode);
            
            rs = stmt.executeQuery();
        
            if (rs.next()) {
                String deviceModel = rs.getString("DeviceModel");
                // A matching device whose DeviceModel is not exactly "switch" is refused with an
                // exception. That exception is not an SQLException, so it reaches the caller
                // unchanged.
                if(!"switch".equals(deviceModel)){
                	throw new Exception("此设备是dslam设备，请检查工单中的deviceType");
                }
                String oldReadCommunity = rs.getString("ReadCommunity");
                String oldWriteCommunity = rs.getString("WriteCommunity");
                // Both strings must equal the stored ones for the write to be skipped; the early
                // return still closes everything in finally.
                if(readCommunity.equals(oldReadCommunity) && writeCommunity.equals(oldWriteCommunity)){
                	// 没有改动
                	return;
                }
                rs.close();rs = null;
                stmt.close();stmt = null;
                
                StringBuffer sql2 = new StringBuffer();
                sql2.append("update AdslConfigDevice set ");
                sql2.append(" ReadCommunity=?, WriteCommunity=? ");
                // The update repeats DeviceModel='switch' in its WHERE clause, so only the switch
                // row already checked above can change.
                sql2.append(" where DeviceModel='switch' and DeviceIP=? and  AreaCode=? ");
                stmt = conn.prepareStatement(sql2.toString());
                stmt.setString(1, readCommunity);
                stmt.setString(2, writeCommunity);
                stmt.setString(3, deviceIP);
                stmt.setString(4, areaCode);
                // 更新 switch的口令字
                stmt.executeUpdate();
            }else{
            	rs.close();rs = null;
                stmt.close();stmt = null;
            	
            	StringBuffer sql3 = new StringBuffer();
            	sql3.append("insert into AdslConfigDevice ");
            	sql3.append(" (  DeviceIP,AreaCode,DeviceModel,OsVersion,ConfigMode,ReadCommunity,WriteCommunity ) ");
            	// A new device gets model 'switch', OsVersion '1' and ConfigMode 1 alongside the
            	// given community strings.
            	sql3.append(" values(?,?,'switch','1',1,?,?) ");
            	stmt = conn.prepareStatement(sql3.toString());
            	stmt.setString(1, deviceIP);
            	stmt.setString(2, areaCode);
            	stmt.setString(3, readCommunity);
                stmt.setString(4, writeCommunity);
            	stmt.executeUpdate();
            }
        } catch (SQLException e) {
        	log.error(e.getMessage(), e);
        	throw new Exception("更新口令字失败");
        	
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                	log.error(e.getMessage(), e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                	log.error(e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                	log.error(e.getMessage(), e);
                }
            }
        }
	}
	
	/**
	 * @param deviceIP
	 * @param areaCode
	 * @return
	 * @description 插入DslamResourceInfo和AdslConfigTicket记录，失败时返回-1
	 */
	public static int insertAdslConfigTicket(String deviceIP, String areaCode,
			int frameID, int shelfID, int slotID, int portID ,
			String originTicketID,
			int serviceID,
			int configInstanceID) throws Exception {
		// Inserts one DslamResourceInfo row and one AdslConfigTicket row that points to it through
		// NewDslamID, and returns the new config ticket key. There are no setAutoCommit or commit
		// calls, so each insert is committed according to the connection's mode. An SQLException
		// is logged and the method returns -1, while a missing sequence key throws.
		Connection conn = null;
		PreparedStatement stmt = null;
		try{
			conn = DbConn.getInstance().getConn();
			
			// 新资源的信息
			StringBuffer sql1 = new StringBuffer();
			sql1.append("insert into DslamResourceInfo ");
			sql1.append(" (DslamResourceID,ConfigInstanceID,DeviceIP,FrameID,ShelfID,SlotID,PortID) ");
			sql1.append(" values(?,?,?,?,?,?,?) ");
			
			stmt = conn.prepareStatement(sql1.toString()); sql1 = null;

			int[] dslamResourceID = UniqueIDUtility.getSequenceID("DslamResourceInfo", 1);
			
			if(dslamResourceID == null || dslamResourceID.length<1){
				throw new Exception("无法从存储过程获取DslamResourceID");
			}
			stmt.setInt(1, dslamResourceID[0]);
			stmt.setInt(2, configInstanceID);
			stmt.setString(3, deviceIP);
			// Here frameID and shelfID are bound directly to FrameID and ShelfID, whereas the
			// ticket-save methods fill these columns from Subrack and Rack.
			stmt.setInt(4, frameID);
			stmt.setInt(5, shelfID);
			stmt.setInt(6, slotID);
			stmt.setInt(7, portID);
			
			stmt.executeUpdate();
			
			stmt.close();stmt = null;
			
			// 配置信息
			StringBuffer sql2 = new StringBuffer();
			sql2.append("insert into AdslConfigTicket ");
			sql2.append("  (ConfigTicketID, OriginTicketID, OriginTicketType, ");
			sql2.append("  AcceptTime, TicketType, ServiceID, TicketStatus, PriLevel, ");
			sql2.append("  ExecTime, NewDslamID, AreaCode) ");
			sql2.append(" values (?,?,?,?,?,?,?,?,?,?,?)");
			
			stmt = conn.prepareStatement(sql2.toString());
			
			int[] configTicketID = UniqueIDUtility.getSequenceID("AdslConfigTicket", 1);
			
			if(configTicketID == null || configTicketID.length<1){
				throw new Exception("无法从存储过程获取ConfigTicketID");
			}
			stmt.setInt(1, configTicketID[0]);
			stmt.setString(2, originTicketID);
			stmt.setInt(3, Constants.TICKET_TYPE_SINGLE);// 1：单一工单，2：批量工单
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));//受理时间	
			// Tickets from this path carry TicketType 1, priority 1, status
			// Constants.WAIT_FOR_EXECUTE and an ExecTime of now; the old-side columns are left
			// unset.
			stmt.setInt(5, 1);
			stmt.setInt(6, serviceID);
			stmt.setInt(7, Constants.WAIT_FOR_EXECUTE);
			stmt.setInt(8, 1);
			stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));//执行时间
			stmt.setInt(10, dslamResourceID[0]);// NewDslamID
			stmt.setString(11, areaCode);
			stmt.executeUpdate();
			return configTicketID[0];
		}catch(SQLException e){
			log.error(e.getMessage(),e);
		}finally{
			if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
		}
		return -1;
	}
	
	/**
	 * Collects finished tickets with TicketType 1 whose origin id starts with "vip" and maps each
	 * id to a result code. Status 2 maps to 0, 3 to FailedCode and 4 to AbnormalCode. Returns null
	 * when the query fails.
	 */
	public static Map<String,Integer> findFinishVipwo(){
		StringBuffer sql = new StringBuffer();
		sql.append("select OriginTicketID, TicketStatus, AbnormalCode, FailedCode  ");
		sql.append(" from AdslConfigTicket ");
		sql.append(" where (TicketStatus=2 or TicketStatus=3 or TicketStatus=4) ");
		sql.append("   and TicketType=1 and OriginTicketID is not null ");
		
		Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	conn = DbConn.getInstance().getConn();
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();
            Map<String,Integer> map = new HashMap<String,Integer>();
            while(rs.next()){
            	 String originTicketID = rs.getString("OriginTicketID");
            	 // Rows whose origin id lacks the "vip" prefix are skipped. The SQL guarantees the
            	 // id is not null before startsWith is called.
            	 if(originTicketID.startsWith("vip") == true){
            		 int ticketStatus = rs.getInt("TicketStatus");
                	 int resultFlag = 0;
                	 // getInt returns 0 for a SQL NULL, so a failed or abnormal ticket with no
                	 // stored code is reported as 0, the same value as success.
                	 switch(ticketStatus){
                	 case  2:
                		 resultFlag = 0; // 成功
                		 break;
                	 case 3: 
                		 resultFlag = rs.getInt("FailedCode");
                		 break;
                	 case 4:
                		 resultFlag = rs.getInt("AbnormalCode");
                		 break;
                	 }
                	 
                	 // When several rows share an origin id, the one read last wins. The query has
                	 // no ORDER BY, so which row that is depends on the database.
                	 map.put(originTicketID, resultFlag);
            	 }
            }

        	return map;
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
 
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return null;
            
    }
	
	/**
	 * Returns the CodeDescr of the first row for the error code. The result is "" when no row
	 * matches or the query fails, and null when the stored description is NULL.
	 */
	public static String getCodeDescr(int errCode){
		StringBuffer sql = new StringBuffer();
		sql.append("select CodeName, CodeDescr");
		sql.append(" from AdslRunErrDescr ");
		sql.append(" where ErrCode=? ");
		
		Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	conn = DbConn.getInstance().getConn();
            stmt = conn.prepareStatement(sql.toString());
            stmt.setInt(1, errCode);
            rs = stmt.executeQuery();
            if(rs.next()){
            	return rs.getString("CodeDescr");
            }
        	return "";
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
 
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return "";
	}
	
	/**
	 * Any non-zero answer comes from the stored ConfigMode. A blank IP or area code (null, empty
	 * or whitespace), a missing row, a NULL column and a query error all return 0, so 0 cannot
	 * tell these cases apart from a stored 0.
	 */
	public static int getDeviceConfigMode(String ip, String areacode){
	    if(StringUtils.isBlank(ip) || StringUtils.isBlank(areacode)){
	        return 0;
	      }
	      
	       StringBuffer sql = new StringBuffer();
	       sql.append("select ConfigMode ");
	       sql.append(" from AdslConfigDevice ");
	       sql.append(" where  DeviceIP=? and AreaCode=? ");
	 
	       Connection conn = null;
	       PreparedStatement stmt = null;
	       ResultSet rs = null;
	       try{
	         conn = DbConn.getInstance().getConn();
	         stmt = conn.prepareStatement(sql.toString());
	         stmt.setString(1, ip);
	         stmt.setString(2, areacode);
	 
	         rs = stmt.executeQuery();
	         if(rs.next()){
	            return rs.getInt("ConfigMode");
	         }else{
	           return 0;
	         }
	       }catch(SQLException e){
	         log.error(e.getMessage(),e);
	       }finally{
	            if (rs != null) {
	                try {
	                    rs.close();
	                } catch (Exception e) {
	                    log.error(e.getMessage(), e);
	                }
	            }
	            if (stmt != null) {
	                try {
	                    stmt.close();
	                } catch (Exception e) {
	                    log.error(e.getMessage(), e);
	                }
	            }
	            if (conn != null) {
	                try {
	                    conn.close();
	                } catch (Exception e) {
	                    log.error(e.getMessage(), e);
	                }
	            }
	        }
	    return 0;
	}
	
	/**
	 * Returns the number of rows changed: 0 when no ticket has this origin id and also when the
	 * update fails, since the error is only logged.
	 */
	public static int updateTicketStatusByOriginTicketID(String originTicketID, int ticketStatus){
	    StringBuffer sql = new StringBuffer();
        sql.append("update AdslConfigTicket ");
        sql.append(" set TicketStatus=?  ");
        sql.append(" where OriginTicketID=? ");
        
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DbConn.getInstance().getConn();
            stmt = conn.prepareStatement(sql.toString());
            stmt.setInt(1, ticketStatus);
            stmt.setString(2, originTicketID);
        
            return stmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
 
        } finally {
        	if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return 0;
	}
	
	/**
	 * Prints processAdminSerRule's answer for fixed sample arguments between two markers; it needs
	 * DbConn to reach a database with the rule tables.
	 */
	public static void main(String[] args) {
		System.out.println("test... start");
		
		System.out.println(AdslDAO.processAdminSerRule("0414", "192.168.0.65", "110010"));
		
		System.out.println("test... end");
	}
}
