/*
 * Builds TL1 configuration-command instances for one DSL port and stores them in the database.
 * getTL1ConfigInstanceID reads the command templates that fit a device, service and area. It fills
 * their placeholders with port, credential, VLAN and profile values through processCmdString, then
 * inserts, replaces or updates the rows of one configuration instance in a single transaction.
 * getConfigInstanceID picks the TL1 or SNMP path by config mode. updateConfigCmd loads a config
 * ticket's port data, adjusts its service and model, and rebuilds an existing instance. The OID
 * helpers processFormula, processValue and processInstance expand expressions through table
 * lookups and one static BeanShell interpreter shared by every instance; each database helper
 * opens and closes its own connection.
 */
package com.galsalin.emv.adsl.wo.ci;

import bsh.EvalError;
import bsh.Interpreter;

import com.galsalin.emv.adsl.wo.common.UniqueIDUtility;
import com.galsalin.emv.db.DbConn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>实现InstanceGenerator接口的实例生成器的类</p>
 * 
 * <p><code>ConfigInstanceGenerator</code>是实现<code>InstanceGenerator</code>
 * 接口的实例生成器的类，是<code>InstanceGenerator</code>的实现类。
 * </p>
 */
public class ConfigInstanceGenerator implements InstanceGenerator {
	
	/**
	 * java bsh脚本解释器
	 */
	private static final Interpreter INTERPRETER = new Interpreter();
	
	/**
	 * 日志
	 */
	private static final Log log = LogFactory.getLog(ConfigInstanceGenerator.class);
	
	/**
	 * Returns true only when getTL1ConfigInstanceID yields an instance ID other than -1; its error
	 * code is not checked, so an instance flagged with 1003, 1005 or 1006 still gives true. Bad
	 * arguments, a missing ticket, a missing device model and any exception are logged and give
	 * false. When both instance IDs are given, cfgInstanceIDNew wins: the new rate and new DSLAM
	 * are read, and that ID becomes the instance to rebuild.
	 */
	@SuppressWarnings("unchecked")
	public boolean updateConfigCmd(String cfgTicketID, 
			String cfgInstanceIDNew, String cfgInstanceIDOld,
			boolean isAdsl, int aORx) {
		
		log.info(new StringBuffer("工单执行程序调用了我的接口：")
			.append("参数如下：\n")
			.append(" cfgTicketID:").append(cfgTicketID).append("\n")
			.append("cfgInstanceIDNew:").append(cfgInstanceIDNew).append("\n")
			.append("cfgInstanceIDOld:").append(cfgInstanceIDOld).append("\n")
			.append("flag:").append(isAdsl).append("\n")
			.append("aORx:").append(aORx));
		
		// Either instance ID is enough, but the ticket ID is always required.
		if(cfgTicketID == null || 
				(cfgInstanceIDNew == null && cfgInstanceIDOld == null)) {
			log.error("修改配置命令时传入参数错误");
			return false;
		}
		
		ConfigParameter cp = new ConfigParameter();
		// The default model string ends in "ASAM", so getTL1ConfigInstanceID adds its model LIKE
		// filter with this whole string as the pattern. needDelete makes the rebuild delete and
		// reinsert the rows rather than update them in place.
		cp.setDeviceModel("7302ASAM,7325ASAM");
		cp.setNeedDelete(true);
		// Records which ID was chosen, 0 for the new one and 1 for the old one, so that service 6
		// can be remapped further down.
		int oldNewFlag = -1;
		StringBuffer sql = new StringBuffer();
		// Both queries select their columns in the same order, differing only in the rate column
		// and the DSLAM join, so the reads below work for either branch.
		if(cfgInstanceIDNew != null) {
			sql.append("select a.ServiceID, a.NewRate, a.AreaCode, ")
				.append("b.DeviceIP, b.ShelfID, b.FrameID, ")
				.append("b.SlotID, b.PortID from AdslConfigTicket a, ")
				.append("DslamResourceInfo b where a.NewDslamID ")
				.append("= b.DslamResourceID and a.ConfigTicketID = ?");
			cp.setOldInstanceID(cfgInstanceIDNew);
			oldNewFlag = 0;
		}else {
			sql.append("select a.ServiceID, a.OldRate, a.AreaCode, ")
				.append("b.DeviceIP, b.ShelfID, b.FrameID, ")
				.append("b.SlotID, b.PortID from AdslConfigTicket a, ")
				.append("DslamResourceInfo b where a.OldDslamID ")
				.append("= b.DslamResourceID and a.ConfigTicketID = ?");
			cp.setOldInstanceID(cfgInstanceIDOld);
			oldNewFlag = 1;
		}
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			// A non-numeric ticket ID throws NumberFormatException, which the catch below logs
			// before the method returns false.
			stmt.setInt(1, Integer.parseInt(cfgTicketID));
			rs = stmt.executeQuery();
			// Only the first matching row is used. The rate in column 2 is stored under
			// "downmaxrate", the key that processValue and processCmdString read.
			if(rs.next()) {
				cp.setServiceID(rs.getInt(1));
				cp.setAreaCode(rs.getString(3));
				cp.setDeviceIP(rs.getString(4));
				// The shelf column becomes the rack ID, the value later substituted for
				// "dslamshelf" and "$shelf".
				cp.setRackID(rs.getInt(5));
				cp.setFrameID(rs.getInt(6));
				cp.setSlotID(rs.getInt(7));
				cp.setPortID(rs.getInt(8));
				Map params = new HashMap();
				params.put("downmaxrate", rs.getString(2));
				cp.setParams(params);
			}else {
				log.error(new StringBuilder("在ADSL开通配置工单表中")
					.append("未找到配置工单，配置工单编号为：")
					.append(cfgTicketID));
				return false;
			}
			
			// For ADSL, needReverse makes getDeviceInfo flip the line mode. When aORx is also 1,
			// the default model string is replaced by the model stored for this device IP and
			// area, and a missing record aborts with false.
			if(isAdsl) {
				cp.setNeedReverse(true);
				if(aORx == 1) {
					stmt = conn.prepareStatement(
					"select DeviceModel from AdslConfigDevice where DeviceIP=? and AreaCode=?");
					stmt.setString(1, cp.getDeviceIP());
					stmt.setString(2, cp.getAreaCode());
					rs = stmt.executeQuery();
					if(rs.next()) {
						cp.setDeviceModel(rs.getString(1));
					}else {
						log.error("未找到阿尔卡特设备的设备型号");
						return false;
					}
				}
			}
			
			// Service 6 is split by direction: it becomes 1 when the new instance is rebuilt and 3
			// for the old one. For example, cfgInstanceIDNew "42" with ServiceID 6 queries
			// templates for service 1.
			if(cp.getServiceID() == 6) {
				if(oldNewFlag == 0) {
					cp.setServiceID(1);
				}else {
					cp.setServiceID(3);
				}
			}
			
			//调接口更新配置命令实例信息
			int[] result = getTL1ConfigInstanceID(cp);
			// -1 in slot 0 means no template matched. Otherwise slot 0 holds the instance ID
			// parsed from the ID passed in.
			if(result[0] != -1) {
				return true;
			}else {
				log.error("调用接口更新配置命令失败！");
			}
		}catch(Exception e) {
			// Any exception, including a SQLException rethrown after rollback, ends here and leads
			// to the false at the end of the method.
			log.error(e, e);
		}finally{
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//关闭Statement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
		
		// Reached after a caught exception or a -1 result.
		return false;
	}

	/**
	 * 通过设备的信息获得配置命令的实例信息
	 * 
	 * @param cp
	 *            需要获得的设备的信息
	 * @return 返回配置命令的实例信息：实例ID、错误码，如果configMode=1，错误码都为0
	 * @throws Exception 
	 * 				如果有异常发生
	 */
	public int[] getConfigInstanceID(ConfigParameter cp) throws Exception {
		int[] returnValues = null;
		// Only mode 2 selects TL1; every other value goes to the SNMP method.
		if(cp.getConfigMode()==2) {
			returnValues = getTL1ConfigInstanceID(cp);
		}else {
			returnValues = getSnmpConfigInstanceID(cp);
		}
		return returnValues;
	}
	
	/**
	 * 通过设备的信息获得SNMP配置的实例信息<br>
	 * <b>Note: </b>需要开发人员完成此方法
	 * 
	 * @param cp
	 *            需要获得的设备的信息
	 * @return 返回配置命令的实例信息：实例ID、错误码
	 * @throws Exception 
	 * 				如果有异常发生
	 */
	@SuppressWarnings("unchecked")
	protected synchronized int[] getSnmpConfigInstanceID(ConfigParameter cp) throws Exception {
		// Returns {1, 0}, instance 1 with error code 0 (the second slot keeps the int array
		// default), without reading cp.
		int[] returnValues = new int[2];
		returnValues[0] = 1;
		return returnValues;
	}
	
	/**
	 * 通过设备的信息获得TL1配置的实例信息
	 * 
	 * @param cp
	 *            需要获得的设备的信息
	 * @return 返回配置命令的实例信息：实例ID、错误码
	 * 如果实例ID为-1表示未找到相应的配置命令
	 * @throws Exception 
	 * 				如果有异常发生
	 */
	@SuppressWarnings("unchecked")
	protected synchronized int[] getTL1ConfigInstanceID(ConfigParameter cp) throws Exception {
		// Joins device, TL1 server, the manufacturer-to-profile map, the profile steps and the
		// command templates, keyed by device IP, service and area. Ordering by ExecOrder keeps
		// index i aligned across the three lists filled below.
		StringBuffer sql = new StringBuffer();
		sql.append("select e.CmdID, e.ConfigCmdStr, d.ExecOrder from AdslConfigDevice a, ")
			.append("TL1ServerInfo b, TL1ConfigProfileMap c, AdslTL1ConfigProfile d, ")
			.append("AdslTL1ConfigCmd e where a.DeviceIP = ? ")
			.append("and a.TL1Server = b.TL1ServerIP and b.Manufacturer = c.Manufacturer ")
				.append("and c.ServiceID = ? ")
			.append("and c.ConfigProfileID = d.ConfigProfileID and d.CmdID = e.CmdID ")
				.append("and a.AreaCode = b.AreaCode and a.AreaCode = ? ");
		// The LIKE clause is added only for models ending in "ASAM". The same test binds parameter
		// 4 below, so the two checks must change together.
		if(cp.getDeviceModel().endsWith("ASAM")) {
			sql.append("and c.DeviceModel like ? ");
		}
		sql.append("order by d.ExecOrder");
		
		Connection conn = null;
		
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		ResultSet rs = null;
		
		// Slot 0 is the instance ID and slot 1 the error code.
		final int[] returnValues = new int[2];
		boolean abnormalWO = false;
		// -8888 is never returned: errorCode is only returned when abnormalWO is true, and
		// abnormalWO is set only together with 1003, 1005 or 1006. When several markers occur, the
		// last one in ExecOrder wins.
		int errorCode = -8888;
		List cmdIDs = new ArrayList();
		List cfgCmdStrs = new ArrayList();
		List execOrders = new ArrayList();
		int configInstanceID = 0;
		try {
			conn = DbConn.getInstance().getConn();
			stmt1 = conn.prepareStatement(sql.toString());
			stmt1.setString(1, cp.getDeviceIP());
			stmt1.setInt(2, cp.getServiceID());
			stmt1.setString(3, cp.getAreaCode());
			if(cp.getDeviceModel().endsWith("ASAM")) {
				stmt1.setString(4, "%" + cp.getDeviceModel() + "%");
			}
			rs = stmt1.executeQuery();
			// CmdID and ExecOrder are read as strings and later parsed with Integer.parseInt, so a
			// non-numeric value throws NumberFormatException while the rows are built.
			while(rs.next()) {
				cmdIDs.add(rs.getString(1));
				cfgCmdStrs.add(rs.getString(2));
				execOrders.add(rs.getString(3));
			}
			
			// With no template, {-1, 0} is returned before autocommit is changed or any row is
			// written.
			if(cmdIDs.size() == 0) {
				returnValues[0] = -1;
				returnValues[1] = 0;
				return returnValues;
			}
			
			//处理配置命令串，将其中的占位符换成相应的值
			processConfigCmdString(cp, cfgCmdStrs);
			
			// With autocommit off, the delete, insert or update batch becomes visible only at the
			// commit below. The SQLException handler rolls back only when this line has already
			// run.
			conn.setAutoCommit(false);
			// A null old ID means a fresh instance: an ID is taken from the sequence and rows are
			// inserted. Otherwise the given ID is reused, and its rows are either deleted and
			// reinserted (needDelete) or updated per command.
			if(cp.getOldInstanceID() == null) {				
				//通过存储过程获得AdslTL1ConfigInstance表的ConfigInstanceID字段的ID
				int[] ids = UniqueIDUtility.getSequenceID(
						"AdslTL1ConfigInstance", 1);
				// Exactly one ID is required; a null array or any other length throws a plain
				// Exception, which skips the SQLException handler and propagates after the finally
				// block.
				if(ids != null && ids.length == 1) {
					configInstanceID = ids[0];
				}else {
					throw new Exception("无法从存储过程获取ID");
				}
				
				sql.setLength(0);
				
				sql.append("insert into ").append("AdslTL1ConfigInstance")
					.append(" (ConfigInstanceID, ConfigCmdID, ")
					.append("ConfigCmdStr, ExecOrder, RecordStatus) values (?, ?, ?, ?, ?)");
				stmt = conn.prepareStatement(sql.toString());
				
				log.info("================================= "
						+ "生成TL1的配置实例信息"
						+ " =================================");
				log.info(new StringBuilder("配置实例编号：")
					.append(configInstanceID));
				
				int size = cmdIDs.size();
				// Each template becomes one batched row: instance ID, command ID, filled string,
				// exec order and RecordStatus 1. An empty string is stored as a single space. Each
				// marker is also stored as a space, but it flags the instance with 1003 (no
				// profile template), 1006 (incomplete device info) or 1005 (no device ID).
				for(int i = 0; i < size; i++) {
					stmt.setInt(1, configInstanceID);
					stmt.setInt(2, Integer.parseInt(cmdIDs.get(i).toString()));
					String cmdStr = cfgCmdStrs.get(i).toString();
					if(cmdStr.equals("")) {
						stmt.setString(3, " ");
					}else if(cmdStr.equals("找不到相应的模板")) {
						stmt.setString(3, " ");
						abnormalWO = true;
						errorCode = 1003;
					}else if(cmdStr.equals("开通设备的信息不全")) {
						stmt.setString(3, " ");
						abnormalWO = true;
						errorCode = 1006;
					}else if(cmdStr.equals("不存在该设备的标识号")) {
						stmt.setString(3, " ");
						abnormalWO = true;
						errorCode = 1005;
					}else {
						stmt.setString(3, cmdStr);
					}
					stmt.setInt(4, Integer.parseInt(execOrders.get(i).toString()));
					stmt.setInt(5, 1);
					stmt.addBatch();
					log.info(new StringBuilder("配置命令编号：")
						.append(cmdIDs.get(i).toString())
						.append("， 配置命令串：")
						.append(cmdStr)
						.append("， 执行次序：")
						.append(execOrders.get(i).toString()));
				}
				log.info("================================= "
						+ "生成TL1的实例信息结束"
						+ " =================================");
			}else {
				// The reused ID must be numeric; otherwise NumberFormatException propagates.
				configInstanceID = Integer.parseInt(cp.getOldInstanceID());
				sql.setLength(0);
				// The delete runs at once inside the open transaction. The fresh command set is
				// then inserted under the same ID, so the number of commands may change.
				if(cp.isNeedDelete()) {
					log.info("对Alcatel7300设备ADSL/XDSL方式进行特殊处理，"
							+ "先删除原来的配置命令，然后再插入重新获取的配置命令");
					sql.append("delete from ")
						.append("AdslTL1ConfigInstance")
						.append(" where ConfigInstanceID = ?");
					stmt = conn.prepareStatement(sql.toString());
					stmt.setInt(1, configInstanceID);
					stmt.executeUpdate();
					
					sql.setLength(0);
					sql.append("insert into ")
						.append("AdslTL1ConfigInstance")
						.append(" (ConfigInstanceID, ConfigCmdID, ")
						.append("ConfigCmdStr, ExecOrder, RecordStatus) ")
						.append("values (?, ?, ?, ?, ?)");
					stmt = conn.prepareStatement(sql.toString());
					
					log.info("============================ "
							+ "7300设备生成新的TL1的配置实例信息"
							+ " ============================");
					log.info(new StringBuilder("配置实例编号：")
						.append(configInstanceID));
					
					int size = cmdIDs.size();
					// Same row layout and marker-to-code mapping as the fresh-instance loop.
					for(int i = 0; i < size; i++) {
						stmt.setInt(1, configInstanceID);
						stmt.setInt(2, Integer.parseInt(cmdIDs.get(i).toString()));
						String cmdStr = cfgCmdStrs.get(i).toString();
						if(cmdStr.equals("")) {
							stmt.setString(3, " ");
						}else if(cmdStr.equals("找不到相应的模板")) {
							stmt.setString(3, " ");
							abnormalWO = true;
							errorCode = 1003;
						}else if(cmdStr.equals("开通设备的信息不全")) {
							stmt.setString(3, " ");
							abnormalWO = true;
							errorCode = 1006;
						}else if(cmdStr.equals("不存在该设备的标识号")) {
							stmt.setString(3, " ");
							abnormalWO = true;
							errorCode = 1005;
						}else {
							stmt.setString(3, cmdStr);
						}
						stmt.setInt(4, Integer.parseInt(execOrders.get(i).toString()));
						stmt.setInt(5, 1);
						stmt.addBatch();
						log.info(new StringBuilder("配置命令编号：")
							.append(cmdIDs.get(i).toString())
							.append("， 配置命令串：")
							.append(cmdStr)
							.append("， 执行次序：")
							.append(execOrders.get(i).toString()));
					}
					log.info("================================= "
						+ "生成TL1的实例信息结束"
						+ " =================================");
				}else {
					// The instance ID comes from an int parsed above and is written straight into
					// the SQL text; the string, order and command ID are bound. RecordStatus
					// becomes 2. Rows whose command ID is no longer among the templates stay as
					// they are, and commands new to the template set are not added.
					sql.append("update ").append("AdslTL1ConfigInstance")
						.append(" set ConfigCmdStr = ?,  ExecOrder = ?, ")
						.append("RecordStatus = ")
						.append(2)
						.append(" where ConfigInstanceID = ")
						.append(configInstanceID)
						.append(" and ConfigCmdID = ?");
					stmt = conn.prepareStatement(sql.toString());
					
					log.info("================================= "
						+ "修改TL1的配置实例信息"
						+ " =================================");
					log.info(new StringBuilder("配置实例编号：")
						.append(configInstanceID));
					
					int size = cmdIDs.size();
					// Parameter positions differ from the insert loops: 1 is the string, 2 the
					// order and 3 the command ID, which is the match key.
					for(int i = 0; i < size; i++) {
						String cmdStr = cfgCmdStrs.get(i).toString();
						if(cmdStr.equals("")) {
							stmt.setString(1, " ");
						}else if(cmdStr.equals("找不到相应的模板")) {
							stmt.setString(1, " ");
							abnormalWO = true;
							errorCode = 1003;
						}else if(cmdStr.equals("开通设备的信息不全")) {
							stmt.setString(1, " ");
							abnormalWO = true;
							errorCode = 1006;
						}else if(cmdStr.equals("不存在该设备的标识号")) {
							stmt.setString(1, " ");
							abnormalWO = true;
							errorCode = 1005;
						}else {
							stmt.setString(1, cmdStr);
						}
						stmt.setInt(2, Integer.parseInt(execOrders.get(i).toString()));
						stmt.setInt(3, Integer.parseInt(cmdIDs.get(i).toString()));
						stmt.addBatch();
						log.info(new StringBuilder("配置命令编号：")
							.append(cmdIDs.get(i).toString())
							.append("， 配置命令串：")
							.append(cmdStr)
							.append("， 执行次序：")
							.append(execOrders.get(i).toString()));
					}
					log.info("================================= "
						+ "修改TL1的实例信息结束"
						+ " =================================");
				}
			}

			// stmt is the last statement its branch prepared. In the delete branch the delete has
			// already run through executeUpdate, so the batch holds only the inserts.
			stmt.executeBatch();
			conn.commit();
		} catch (SQLException e) {
			// Rollback runs only when the failure came after autocommit was switched off; the
			// original SQLException is then rethrown to the caller.
			try {
				if(conn != null && !conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			throw e;
		} finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			if(stmt1 != null) {
				try {
					stmt1.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		// Both branches return the same instance ID and differ only in the error code.
		if(abnormalWO) {
			returnValues[0] = configInstanceID;
			returnValues[1] = errorCode;
		}else {
			returnValues[0] = configInstanceID;
			returnValues[1] = 0;
		}
		
		return returnValues;
	}
	
	/**
	 * 通过表达式生成方法需要的oid值或oid实例值
	 * 
	 * @param deviceIP 设备IP地址
	 * @param deviceModel 设备型号
	 * @param rackID 机架号
	 * @param frameID 机框号
	 * @param slotID 机槽号
	 * @param portID 端口号
	 * @param params 其他参数
	 * @param oidValues oid值列表
	 * @param oidInstances oid实例值列表
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	protected void processFormula(final String deviceIP, 
			final String deviceModel, final int rackID, 
			final int frameID, final int slotID, 
			final int portID, final Map params, 
			final List oidValues, final List oidInstances) 
	throws Exception {
		// Rewrites both lists in place, pair by pair, so oidInstances must be at least as long as
		// oidValues. processValue receives the raw instance expression at i, because it runs
		// before that instance is replaced.
		int size = oidValues.size();
		for(int i = 0; i < size; i++) {
			String newValue = processValue(deviceIP, 
					deviceModel, oidValues.get(i).toString(), 
					oidInstances.get(i).toString(), rackID, 
					frameID, slotID, portID, params);
			oidValues.set(i, newValue);
			
			newValue = processInstance(oidInstances.get(i).toString(), 
					deviceIP, deviceModel, rackID, frameID, 
					slotID, portID);
			oidInstances.set(i, newValue);
		}
	}
	
	/**
	 * 通过表达式生成方法需要的oid值
	 * 
	 * @param deviceIP 设备IP地址
	 * @param deviceModel 设备型号
	 * @param oidValue oid值
	 * @param oidInstance oid实例值
	 * @param rackID 机架号
	 * @param frameID 机框号
	 * @param slotID 机槽号
	 * @param portID 端口号
	 * @param params 其他参数
	 * @return 返回解析完成的oid值
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	@SuppressWarnings("unchecked")
	private final String processValue(final String deviceIP, 
			final String deviceModel, final String oidValue, 
			final String oidInstance, final int rackID, 
			final int frameID, final int slotID, 
			final int portID, final Map params) 
	throws Exception {
		// The pattern matches digits with at most one dot, and also the empty string and ".". Such
		// values, for example "12.5", pass through unchanged.
		if(oidValue.matches("[\\d]*[.]?[\\d]*")) {
			return oidValue;
		}else if("matchservicetemplateid".equals(oidValue)) {
			return "0";
		}else if("matchtemplateid".equals(oidValue)) {
			// Without a "downmaxrate" parameter the keyword itself is returned unresolved.
			if(params.get("downmaxrate") == null) {
				log.warn("未传入下行最大速率参数");
				return oidValue;
			}
			String maxDownRate = params.get("downmaxrate").toString();
			String profileID = "";
			// The first model prefix looks up the profile index whose down rate equals the rate
			// (getProfileID type 4). The four other prefixes first resolve the port's instance
			// index and then search line profiles through getObjIndex. Any other model leaves ""
			// and falls through to the marker below.
			if(deviceModel.startsWith("MA51")) {
				profileID = getProfileID(deviceIP, maxDownRate, 4);
			}else if(deviceModel.startsWith("MA56") || 
					deviceModel.startsWith("MA53") || 
					deviceModel.startsWith("ZTE") || 
					deviceModel.startsWith("UA5000")) {
				String objIndex = processInstance(oidInstance, 
						deviceIP, deviceModel, rackID, frameID, 
						slotID, portID);
				profileID = getObjIndex(objIndex, deviceIP, 
						deviceModel, maxDownRate);
			}else {
				log.warn(new StringBuilder("不支持的设备型号:")
						.append(deviceModel));
			}
			
			log.info(new StringBuffer("设备：")
				.append(deviceModel)
				.append("  IP：").append(deviceIP)
				.append("  机框号：").append(frameID)
				.append("  机槽号：").append(slotID)
				.append("  端口号：").append(portID)
				.append("  最大下行速率：").append(maxDownRate)
				.append("  表达式：").append(oidValue)
				.append("  结果：").append(profileID));
			
			// An empty result becomes the same marker text that processCmdString returns when no
			// profile name is found.
			if(profileID.equals("")) {
				profileID = "找不到相应的模板";
			}
			return profileID;
		}else if("templateidused".equals(oidValue)) {
			String profileID = "";
			if(deviceModel.startsWith("MA51")) {
				StringBuffer objIndex = new StringBuffer(String.valueOf(frameID));
				objIndex.append(".").append(slotID)
					.append(".").append(portID);
				profileID = getProfileID(deviceIP, objIndex.toString(), 1);
			}else if(deviceModel.startsWith("MA56") || 
					deviceModel.startsWith("MA53") || 
					deviceModel.startsWith("ZTE") || 
					deviceModel.startsWith("UA5000")) {
				String objIndex = processInstance(oidInstance, 
						deviceIP, deviceModel, rackID, frameID, 
						slotID, portID);
				profileID = getProfileID(deviceIP, objIndex, 2);
			}else {
				log.warn(new StringBuilder("不支持的设备型号:")
						.append(deviceModel));
				profileID = oidValue;
			}
			
			log.info(new StringBuffer("设备：")
				.append(deviceModel)
				.append("  IP：").append(deviceIP)
				.append("  机框号：").append(frameID)
				.append("  机槽号：").append(slotID)
				.append("  端口号：").append(portID)
				.append("  表达式：").append(oidValue)
				.append("  结果：").append(profileID));
			
			return profileID;
		}else {
			// The four port placeholders are replaced first. Then each params key is applied as a
			// regular expression with its value as the replacement, so "$" and "\" are special on
			// both sides. The text is then evaluated as "(long) " plus the expression. For
			// example, "dslamslot*64+dslamport" with slot 3 and port 5 becomes "3*64+5", which
			// evaluates to 197.
			String result = "";
			result = oidValue.replaceAll(
					"dslamshelf", 
					String.valueOf(rackID));
			
			result = result.replaceAll(
					"dslamframe", 
					String.valueOf(frameID));
			
			result = result.replaceAll(
					"dslamslot", 
					String.valueOf(slotID));
			
			result = result.replaceAll(
					"dslamport", 
					String.valueOf(portID));
			
			if(params != null) {
				Iterator it = params.keySet().iterator();
				while(it.hasNext()) {
					String key = it.next().toString();
					result = result
						.replaceAll(key, params.get(key).toString());
				}
			}
			
			try {
				// Under Java precedence the prefixed cast binds only to the leading operand, not
				// to the whole expression. On an EvalError, or when the interpreter returns null,
				// the substituted but unevaluated text is returned.
				Object value = INTERPRETER.eval(
						new StringBuilder("(long) ").append(result).toString());
				if(value != null) {
					result = value.toString();
					log.info(new StringBuffer()
						.append("设备：").append(deviceModel)
						.append("  IP：").append(deviceIP)
						.append("  机框号：").append(frameID)
						.append("  机槽号：").append(slotID)
						.append("  端口号：").append(portID)
						.append("  表达式：").append(oidValue)
						.append("  结果：").append(result));
				}
			} catch (EvalError e) {
				log.error(new StringBuilder("计算表达式发生错误:").append(result).toString());
			}
			
			return result;
		}

	}
	
	/**
	 * 通过表达式生成方法需要的oid实例值
	 * 
	 * @param oidInstance oid实例值
	 * @param deviceIP 设备IP地址
	 * @param deviceModel 设备型号
	 * @param rackID 机架号
	 * @param frameID 机框号
	 * @param slotID 机槽号
	 * @param portID 端口号
	 * @return 返回解析完成的oid实例值
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final String processInstance(final String oidInstance, 
			final String deviceIP, 
			final String deviceModel, final int rackID, 
			final int frameID, final int slotID, 
			final int portID) throws Exception {
		// Numeric instance strings, including the empty string, pass through unchanged.
		if(oidInstance.matches("[\\d]*[.]?[\\d]*")) {
			return oidInstance;
		}else if("autogetservicetemplateindex".equals(oidInstance) 
				|| "matchservicetemplateid".equals(oidInstance)) {
			log.info(new StringBuffer()
				.append("设备：").append(deviceModel)
				.append("  IP：").append(deviceIP)
				.append("  机框号：").append(frameID)
				.append("  机槽号：").append(slotID)
				.append("  端口号：").append(portID)
				.append("  表达式：").append(oidInstance)
				.append("  结果：").append(oidInstance));
			return oidInstance;
		}else if("autogettemplateindex".equals(oidInstance)) {
			// For the first model prefix the next free profile index is the maximum plus one; for
			// example, a maximum of 7 gives "8". max() returns one row holding null when the
			// device has no profiles, which gives "1". Other models get the keyword back.
			if(deviceModel.startsWith("MA51")) {
				String profileID = getProfileID(deviceIP, "", 3);
				if(profileID == null) {
					log.info(new StringBuffer()
						.append("设备：").append(deviceModel)
						.append("  IP：").append(deviceIP)
						.append("  机框号：").append(frameID)
						.append("  机槽号：").append(slotID)
						.append("  端口号：").append(portID)
						.append("  表达式：").append(oidInstance)
						.append("  结果：1"));
					return "1";
				}else {
					log.info(new StringBuffer()
						.append("设备：").append(deviceModel)
						.append("  IP：").append(deviceIP)
						.append("  机框号：").append(frameID)
						.append("  机槽号：").append(slotID)
						.append("  端口号：").append(portID)
						.append("  表达式：").append(oidInstance)
						.append("  结果：")
						.append((Long.parseLong(profileID) + 1)));
					return String.valueOf(Long.parseLong(profileID) + 1);
				}
			}else {
				log.info(new StringBuffer()
					.append("设备：").append(deviceModel)
					.append("  IP：").append(deviceIP)
					.append("  机框号：").append(frameID)
					.append("  机槽号：").append(slotID)
					.append("  端口号：").append(portID)
					.append("  表达式：").append(oidInstance)
					.append("  结果：").append(oidInstance));
				return oidInstance;
			}
		}else {
			// Only the four port placeholders are substituted here; params are not used.
			String result = "";
			result = oidInstance.replaceAll(
					"dslamshelf", 
					String.valueOf(rackID));
			
			result = result.replaceAll(
					"dslamframe", 
					String.valueOf(frameID));
			
			result = result.replaceAll(
					"dslamslot", 
					String.valueOf(slotID));
			
			result = result.replaceAll(
					"dslamport", 
					String.valueOf(portID));
			
			// A dotted result is an index path and is returned without evaluation. For example,
			// "dslamframe.dslamslot" with frame 2 and slot 3 gives "2.3".
			if(result.indexOf(".") != -1) {
				return result;
			}
			
			try {
				Object value = INTERPRETER.eval(
						new StringBuilder("(long) ").append(result).toString());
				if(value != null) {
					result = value.toString();
					log.info(new StringBuffer()
						.append("设备：").append(deviceModel)
						.append("  IP：").append(deviceIP)
						.append("  机框号：").append(frameID)
						.append("  机槽号：").append(slotID)
						.append("  端口号：").append(portID)
						.append("  表达式：").append(oidInstance)
						.append("  结果：").append(result));
				}
			}catch (EvalError e) {
				log.error(new StringBuilder("计算表达式发生错误:").append(result).toString());
			}
			
			return result;
		}
	}
	
	/**
	 * 从配置文件表中获得配置文件的规范
	 * 
	 * @param deviceIP 设备IP地址
	 * @param objIndex 设备的索引
	 * @param type profileID的类型，对于不同的设备，profileid的
	 * 		获取方式是不同的，需要查询不同的表，取不同的字段
	 * @return 返回配置文件的规范
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final synchronized String getProfileID(final String deviceIP, 
			final String objIndex, final int type) 
	throws Exception {
		String sql = "";
		// type 1 reads a port's profile by index; type 2 reads a line's profile name; type 3 reads
		// the device's highest profile index; type 4 finds the profile index whose down rate
		// equals objIndex, which carries the rate in that case.
		switch(type) {
			case 1:
				sql = "select ProfileID from AdslHuaWei5100ConfProfileMap "
					+ "where IPAddress = ? and ObjIndex = ?";
				break;
			case 2:
				sql = "select AdslLineConfProfile from AdslLineTable "
					+ "where IPAddress = ? and ObjIndex = ?";
				break;
			case 3:
				sql = "select max(ObjIndex) from AdslHuaWei5100ConfProfile "
					+ "where IPAddress = ?";
				break;
			case 4:
				sql = "select ObjIndex from AdslHuaWei5100ConfProfile "
					+ "where IPAddress = ? and AdslDnConfRate = ?";
				break;
			default:
				break;
		}
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			// Type 3 binds only the IP. Type 4 parses objIndex as a long, so a non-numeric rate
			// throws NumberFormatException.
			if(type == 1 || type == 2) {
				stmt.setString(2, objIndex);
			}else if(type == 4) {
				stmt.setLong(2, Long.parseLong(objIndex));
			}
			rs = stmt.executeQuery();
			// Only the first row is read. No row leaves "", while a NULL column gives null.
			if(rs.next()) {
				result = rs.getString(1);
			}
		} catch (SQLException e1) {
			throw e1;
		}finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
		
		// A type 2 profile name is turned into dot-separated decimal character codes, so "ab"
		// becomes "97.98"; a missing or empty name is returned as it is.
		if(type == 2 && result != null && result.length() > 0) {
			StringBuffer asciiStr = new StringBuffer();
			int len = result.length();
			for(int i = 0; i < len; i++) {
				asciiStr.append(".").append((int)result.charAt(i));
			}
			// Removes the leading separator, because every code was appended with a dot before it.
			asciiStr.deleteCharAt(0);
			result = asciiStr.toString();
			return result;
		}else {
			return result;
		}
	}
	
	/**
	 * 从配置文件表中获得配置文件的规范
	 * 
	 * @param objIndex 设备的索引
	 * @param deviceIP 设备IP地址
	 * @param deviceModel 设备型号
	 * @param maxDownRate 下行最大速率
	 * @return 返回配置文件的规范
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final synchronized String getObjIndex(final String objIndex, 
			final String deviceIP, 
			final String deviceModel, final String maxDownRate) 
	throws Exception {
		// The line type picks the rate column: 2 uses the fast-channel maximum and 3 the
		// interleaved one. Any other type, or no matching line, returns "".
		String sql = "select AdslLineType from AdslLineTable "
			+ "where IPAddress = ? and ObjIndex = ?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int adslLineType = 0;
		String result = "";
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			stmt.setString(2, objIndex);
			rs = stmt.executeQuery();
			if(rs.next()) {
				adslLineType = rs.getInt(1);
				if(adslLineType == 2) {
					sql = "select ObjIndex from "
						+ "AdslLineConfProfileTable where IPAddress = ? "
						+ "and AturChanConfFastMaxTxRate = ?";
				}else if(adslLineType == 3) {
					sql = "select ObjIndex from "
						+ "AdslLineConfProfileTable where IPAddress = ? "
						+ "and AturChanConfIntMaxTxRate = ?";
				}else {
					return result;
				}
				log.info(new StringBuilder("AdslLineType的值为：")
					.append(adslLineType));
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, deviceIP);
				// Models with the prefix tested here compare the rate as given; all others
				// multiply it by 1024, so "512" becomes 524288. A non-numeric rate throws
				// NumberFormatException.
				if(deviceModel.startsWith("ZTE")) {
					stmt.setLong(2, Long.parseLong(maxDownRate));
				}else {
					stmt.setLong(2, Long.parseLong(maxDownRate) * 1024);
				}
				
				rs = stmt.executeQuery();
				if(rs.next()) {
					// The stored index is a dot-separated code string, decoded into text by
					// transform2String; for example, "72.73" becomes "HI".
					result = transform2String(rs.getString(1));
				}
			}
		} catch (SQLException e1) {
			throw e1;
		}finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
		
		return result;
	}
	
	/**
	 * 将以"."分隔的ASCII码串转换为字符串
	 * 
	 * @param ascii 配置文件规范的ASCII码串
	 * @return 返回配置文件规范的String字符串
	 */
	private String transform2String(String ascii) {
		String result = "";
		if(ascii == null || ascii.equals("")) {
			return result;
		}else {
			// The inverse of getProfileID's type 2 encoding. Each part must parse as an int, and
			// the cast to char keeps only its low 16 bits.
			String[] data = ascii.split("\\.");
			StringBuffer strBuffer = new StringBuffer();
			int len = data.length;
			for(int i = 0; i < len; i++) {
				strBuffer.append((char)Integer.parseInt(data[i]));
			}
			result = strBuffer.toString();
			return result;
		}
	}
	
	/**
	 * 处理配置命令串列表
	 * 
	 * @param cp ConfigParameter对象
	 * @param cfgCmdStrs 配置命令串列表
	 * @throws Exception 
	 * 				如果有异常发生
	 */
	@SuppressWarnings("unchecked")
	protected void processConfigCmdString(final ConfigParameter cp, 
			final List cfgCmdStrs) throws Exception {
		// Each string is processed on its own, so device info is looked up once per command
		// string.
		int size = cfgCmdStrs.size();
		for(int i = 0; i < size; i++) {
			String newCmdStr = processCmdString(cp, cfgCmdStrs.get(i).toString());
			cfgCmdStrs.set(i, newCmdStr);
		}
	}
	
	/**
	 * 处理单个配置命令串
	 * 
	 * @param cp ConfigParameter对象
	 * @param cmdStr 配置命令串
	 * @return 处理后的配置命令串
	 * @throws Exception 
	 * 				如果有异常发生
	 */
	protected String processCmdString(final ConfigParameter cp, 
			final String cmdStr) throws Exception {
		// Without device info the whole command is replaced by the incomplete-device-info marker,
		// which getTL1ConfigInstanceID maps to 1006.
		DeviceInfo deviceInfo = getDeviceInfo(cp);
		if(deviceInfo == null) {
			return "开通设备的信息不全";
		}
		// The model is copied so that getProfileName can filter on it.
		deviceInfo.setDeviceModel(cp.getDeviceModel());
		// Placeholders are escaped because "$" is special in regular expressions. The user name
		// and password are quoted so that a "$" or "\" in them is copied literally; the other
		// values still go through replaceAll's replacement syntax.
		String result = cmdStr.replaceAll("\\$deviceip", cp.getDeviceIP());
		result = result.replaceAll("\\$shelf", String.valueOf(cp.getRackID()));
		result = result.replaceAll("\\$frame", String.valueOf(cp.getFrameID()));
		result = result.replaceAll("\\$slot", String.valueOf(cp.getSlotID()));
		result = result.replaceAll("\\$port", String.valueOf(cp.getPortID()));
		result = result.replaceAll("\\$username", Matcher.quoteReplacement(String.valueOf(deviceInfo.getUserName())));
		result = result.replaceAll("\\$password", Matcher.quoteReplacement(String.valueOf(deviceInfo.getPassword())));
		// These three values go in unquoted, so a "$" or "\" in them is read as replacement
		// syntax.
		result = result.replaceAll("\\$vlanId", cp.getVlanId());
		result = result.replaceAll("\\$vpi", cp.getVpi());
		result = result.replaceAll("\\$vci", cp.getVci());
		// The profile lookup happens only when the placeholder survives. A missing rate returns
		// the original template, dropping every substitution made above. An empty profile name
		// returns the marker that maps to 1003.
		if(result.indexOf("$profilename") != -1) {
			if(cp.getParams().get("downmaxrate") == null) {
				log.warn("未传入下行最大速率参数");
				return cmdStr;
			}
			String maxDownRate = cp.getParams().get("downmaxrate").toString();
			deviceInfo.setMaxDownRate(maxDownRate);
			String profileName = getProfileName(deviceInfo);
			if(profileName.equals("")) {
				profileName = "找不到相应的模板";
				return profileName;
			}
			result = result.replaceAll("\\$profilename", profileName);
		}
		// A missing device ID comes back as a marker text, detected here by equality and mapped to
		// 1005.
		if(result.indexOf("$deviceid") != -1) {
			String deviceID = getDeviceID(deviceInfo);
			if("不存在该设备的标识号".equals(deviceID)) {
				return "不存在该设备的标识号";
			}
			result = result.replaceAll("\\$deviceid", deviceID);
		}
		return result;
	}
	
	/**
	 * 获取设备在TL1服务器上的标识号
	 * 
	 * @param deviceInfo DeviceInfo对象
	 * @return 返回设备的标识号
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final synchronized String getDeviceID(final DeviceInfo deviceInfo) 
	throws Exception {
		StringBuffer sql = new StringBuffer("select DeviceID from ")
			.append("AdslTL1DevInfoMap");
		sql.append(" where DeviceIP = ? and TL1ServerIP = ? and AreaCode = ?");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, deviceInfo.getDeviceIP());
			stmt.setString(2, deviceInfo.getTl1ServerIP());
			stmt.setString(3, deviceInfo.getAreaCode());
			rs = stmt.executeQuery();
			// Only the first row is used. With no row the marker text is returned as the value.
			if(rs.next()) {
				result = rs.getString(1);
			}else {
				log.warn(new StringBuilder("未找到设备")
					.append(deviceInfo.getDeviceIP()).append("的设备ID"));
				result = "不存在该设备的标识号";
			}
		}catch (SQLException e1) {
			throw e1;
		}finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
		
		return result;
	}
	
	/**
	 * 获取设备信息
	 * 
	 * @param cp ConfigParameter对象
	 * @return 返回DeviceInfo对象
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final synchronized DeviceInfo getDeviceInfo(final ConfigParameter cp) 
	throws Exception {
		// Joins the device to its TL1 server on both server IP and area, so a server listed under
		// another area is not found.
		StringBuffer sql = new StringBuffer("select a.TL1Server, ")
			.append("b.Manufacturer, b.LineMode, b.UserName, ");
		sql.append(" b.Password from AdslConfigDevice a, TL1ServerInfo b");
		
		sql.append(" where a.DeviceIP = ?");
		sql.append(" and a.AreaCode = ? ");
		sql.append("and a.TL1Server = b.TL1ServerIP ");
		sql.append("and a.AreaCode=b.AreaCode");

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DeviceInfo deviceInfo = new DeviceInfo();
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, cp.getDeviceIP());
			stmt.setString(2, cp.getAreaCode());
			log.debug(new StringBuilder("devip=").append(cp.getDeviceIP())
					.append(" , ").append(cp.getAreaCode()));
			rs = stmt.executeQuery();
			if(rs.next()) {
				deviceInfo.setDeviceIP(cp.getDeviceIP());
				deviceInfo.setAreaCode(cp.getAreaCode());
				deviceInfo.setTl1ServerIP(rs.getString(1));
				deviceInfo.setManufacturer(rs.getString(2));
				deviceInfo.setLineMode(rs.getString(3));
				deviceInfo.setUserName(rs.getString(4));
				// The stored password is decrypted with EncryptData before it is kept for the
				// "$password" substitution.
				String dpwd = rs.getString(5);
				EncryptData encryptData = new EncryptData();
				deviceInfo.setPassword(encryptData.decrypt(dpwd));
				// When reversal is requested, "fast" becomes "interleave"; any other value,
				// including null, becomes "fast".
				if(cp.isNeedReverse()) {					
					String lineMode = deviceInfo.getLineMode();
					if("fast".equals(lineMode)) {
						deviceInfo.setLineMode("interleave");
					}else {
						deviceInfo.setLineMode("fast");
					}
				}
				return deviceInfo;
			}else {
				// The null result here is what makes processCmdString return its device-info
				// marker.
				log.warn(new StringBuilder("系统中未找到开通设备")
					.append(cp.getDeviceIP())
					.append("的TL1服务器、设备厂家、通道工作模式等信息"));
				deviceInfo = null;
				return deviceInfo;
			}
		}catch (SQLException e1) {
			throw e1;
		}finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * 通过最大下行速率，TL1服务器IP，设备厂家获取相应的ProfileName
	 * 
	 * @param deviceInfo DeviceInfo对象
	 * @return 返回相应的ProfileName
	 * @throws Exception 
	 * 			如果有异常发生
	 */
	private final synchronized String getProfileName(final DeviceInfo deviceInfo) 
	throws Exception {
		String result = "";
		StringBuffer sql = new StringBuffer()
			.append("select ProfileName from ")
			.append("AdslTL1ProfileInfo")
			.append(" where ");
		sql.append("AdslDnMaxRate = ? and TL1ServerIP = ? and AreaCode = ? ");
		// The two manufacturer names in the first test filter only by rate, server and area. The
		// third adds a model LIKE filter and the line mode. Any other manufacturer returns ""
		// without a query, which processCmdString turns into the no-profile marker.
		String manufacturer = deviceInfo.getManufacturer();
		if("华为".equals(manufacturer) || 
				"中兴".equals(manufacturer)) {
			//华为、中兴设备不需要附加查询条件
		}else if("Alcatel".equals(manufacturer)) {
			sql.append("and DeviceModel like ? ")
				.append("and LineMode = ?");
		}else {
			log.warn(new StringBuilder("未知设备厂家:")
				.append(manufacturer));
			return result;
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			// The rate must parse as a long, or NumberFormatException propagates.
			stmt.setLong(1, Long.parseLong(deviceInfo.getMaxDownRate()));
			stmt.setString(2, deviceInfo.getTl1ServerIP());
			stmt.setString(3, deviceInfo.getAreaCode());
			if("Alcatel".equals(manufacturer)) {
				stmt.setString(4, "%" + deviceInfo.getDeviceModel() + "%");
				stmt.setString(5, deviceInfo.getLineMode());
			}
			rs = stmt.executeQuery();
			// Only the first matching profile name is used.
			if(rs.next()) {
				result = rs.getString(1);
			}else {
				log.warn(new StringBuilder("未找到厂商")
					.append(manufacturer).append("的ProfileName , ")
					.append(sql));
			}
			
		}catch (SQLException e1) {
			throw e1;
		}finally {
			//关闭ResultSet
			if(rs != null) {
				try {
					rs.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//关闭PreparedStatement
			if(stmt != null) {
				try {
					stmt.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			
			//释放数据库连接
			if(conn != null) {
				try {
					conn.close();
				}catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
		return result;
	}
	
	/**
	 * 测试程序
	 * 
	 * @param args main方法参数
	 * @throws Exception 
	 * 		如果有异常发生
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception{
		// Runs the TL1 path for a fresh instance, since the old ID is null, against the configured
		// database, and prints the new instance ID or -1.
		InstanceGenerator ig = new ConfigInstanceGenerator();
		Map params = new HashMap();
		params.put("downmaxrate", "128");
		ConfigParameter cp = new ConfigParameter();
		cp.setConfigMode(2);
		cp.setDeviceIP("10.0.102.130");
		cp.setDeviceModel("ZTE8210");
		cp.setFrameID(2);
		cp.setOldInstanceID(null);
		cp.setOsVersion("v2");
		cp.setParams(params);
		cp.setPortID(2);
		cp.setServiceID(1);
		cp.setSlotID(3);
		int[] result = ig.getConfigInstanceID(cp);
		System.out.println(result[0]);
	}

}
