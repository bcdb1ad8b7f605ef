/*
 * Turns ADSL configuration tickets into stored TL1 command instances, and resolves OID value and
 * instance expressions against port coordinates and profile tables. updateConfigCmd reads a ticket
 * and its DSLAM port into a ConfigParameter and hands it to getTL1ConfigInstanceID. That method
 * fetches the command templates for the device's TL1 server manufacturer and service, fills each
 * one through processConfigCmdString and processCmdString, and writes the results in one
 * transaction as an insert, delete-then-insert or update batch. Template filling relies on
 * getDeviceInfo, getProfileName and getDeviceID; their failures come back as fixed sentinel
 * strings in place of the command, which the writer stores as a blank command plus an error code.
 * processFormula, processValue and processInstance substitute port numbers and parameters into
 * expressions and evaluate the arithmetic with a shared BeanShell interpreter.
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
 * The CFG_TYPE_*, CONFIG_MODE_TL1 and error-code constants used unqualified below are not declared
 * in this class, so they come through InstanceGenerator.
 */
public class ConfigInstanceGenerator implements InstanceGenerator {

	/**
	 * One BeanShell interpreter shared by every instance; processValue and processInstance
	 * evaluate substituted expressions with it behind a (long) cast, so for example "3*64+2"
	 * yields 194.
	 */
	private final static Interpreter INTERPRETER = new Interpreter();
	
	private static final Log log = LogFactory.getLog(ConfigInstanceGenerator.class);
	
	/**
	 * 修改指定工单的配置命令实例
	 * 
	 * @param configTicketID
	 *            工单编号
	 * @param configInstanceIDNew
	 *            新配置命令实例编号
	 * @param configInstanceIDOld
	 *            原配置命令实例编号
	 * @param needReverse
	 *            是否生成逆向的配置命令
	 * @param aORx
	 *            （Adsl类型/Adsl+类型）
	 * @return 是否修改成功
	 */
	public boolean updateConfigCmd(String configTicketID,
			String configInstanceIDNew, String configInstanceIDOld,
			boolean needReverse, int aORx) {
		log.info(new StringBuffer("工单执行程序调用了我的接口：参数如下：\n")
				.append(" cfgTicketID:").append(configTicketID)
					.append("\n").append("cfgInstanceIDNew:").append(configInstanceIDNew)
					.append("\n").append("cfgInstanceIDOld:").append(configInstanceIDOld)
					.append("\n").append("flag:").append(needReverse)
					.append("\n").append("aORx:").append(aORx));
		// The ticket ID and at least one of the two instance IDs are required; when both instance
		// IDs are given, the new one wins below.
		if (configTicketID == null
				|| (configInstanceIDNew == null && configInstanceIDOld == null)) {
			log.error("修改配置命令时传入参数错误");
			return false;
		}
		
		// 以下部分为修改TL1的配置命令实例
		ConfigParameter cp = new ConfigParameter();
		// Default model text; it ends with "ASAM", so getTL1ConfigInstanceID adds its LIKE filter
		// with this whole comma-joined string unless the reverse lookup below replaces it with the
		// device's own model.
		cp.setDeviceModel("7302ASAM,7325ASAM");
		// The instance ID passed in is always stored as the old instance ID, so this flag sends
		// getTL1ConfigInstanceID down its delete-then-insert branch and the instance is rebuilt
		// from fresh templates.
		cp.setNeedDelete(true);
		// 0 marks the new-port side and 1 the old-port side; it is only read when a move ticket is
		// remapped to a concrete service below.
		int oldNewFlag = -1;//旧/新IP标识
		StringBuffer sql = new StringBuffer();
		// New side: join the ticket's new DSLAM and take its new rate; otherwise the old DSLAM and
		// old rate are used for the old instance.
		if (configInstanceIDNew != null) {
			sql.append("select a.ServiceID, a.NewRate, a.AreaCode, b.DeviceIP, b.ShelfID, b.FrameID, ");
			sql.append("b.SlotID, b.PortID from AdslConfigTicket a, DslamResourceInfo b where a.NewDslamID ");
			sql.append("= b.DslamResourceID and a.ConfigTicketID = ?");
			
			cp.setOldInstanceID(configInstanceIDNew);
			
			oldNewFlag = 0;
		} else {
			sql.append("select a.ServiceID, a.OldRate, a.AreaCode, b.DeviceIP, b.ShelfID, b.FrameID, ");
			sql.append("b.SlotID, b.PortID from AdslConfigTicket a, DslamResourceInfo b where a.OldDslamID ");
			sql.append("= b.DslamResourceID and a.ConfigTicketID = ?");
			
			cp.setOldInstanceID(configInstanceIDOld);
			
			oldNewFlag = 1;
		}
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			// configTicketID must parse as an int; a NumberFormatException falls to the catch
			// below and the method returns false.
			stmt.setInt(1, Integer.parseInt(configTicketID));
			rs = stmt.executeQuery();
			if (!rs.next()) {
				log.error("在ADSL开通配置工单表中未找到配置工单，配置工单编号为：" + configTicketID);
				return false;
			}
			// Columns follow the select order: 1 service, 2 rate (new or old), 3 area, 4 device
			// IP, 5 shelf stored as rack, then frame, slot and port.
			cp.setServiceID(rs.getInt(1));
			cp.setAreaCode(rs.getString(3));
			cp.setDeviceIP(rs.getString(4));
			cp.setRackID(rs.getInt(5));
			cp.setFrameID(rs.getInt(6));
			cp.setSlotID(rs.getInt(7));
			cp.setPortID(rs.getInt(8));
			// The rate is stored under downmaxrate, the key processCmdString reads when it
			// resolves $profilename.
			Map params = new HashMap();
			params.put("downmaxrate", rs.getString(2));
			cp.setParams(params);
			// Reverse generation makes getDeviceInfo swap the line mode; for aORx 1 the device's
			// model is also read from AdslConfigDevice, so the template filter and the profile
			// lookup use that model instead of the default list.
			if (needReverse) {
				cp.setNeedReverse(true);
				if (aORx == 1) {
					stmt = conn.prepareStatement("select DeviceModel from AdslConfigDevice where DeviceIP=? and AreaCode=?");
					stmt.setString(1, cp.getDeviceIP());
					stmt.setString(2, cp.getAreaCode());
					rs = stmt.executeQuery();
					if (!rs.next()) {
						log.error("未找到阿尔卡特设备的设备型号");
						return false;
					}
					String deviceModel = rs.getString(1);
					cp.setDeviceModel(deviceModel);
				}
			}
			// A move ticket is split by side: the new port gets the new-service command set and
			// the old port the pause set, so the template query is run for a concrete ServiceID.
			if (cp.getServiceID() == CFG_TYPE_MOVE) {
				if (oldNewFlag == 0) {//新增IP
					cp.setServiceID(CFG_TYPE_NEW);
				} else {
					cp.setServiceID(CFG_TYPE_PAUSE);
				}
			}
			// A -1 in the first slot only comes from an empty template query; an abnormal result
			// with a nonzero code in the second slot still counts as success here.
			int[] result = getTL1ConfigInstanceID(cp);
			if (result[0] == -1) {
				log.error("调用接口更新配置命令失败！");
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error(e, e);
			return false;
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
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
	 * Chooses the path by config mode: CONFIG_MODE_TL1 builds stored TL1 commands, anything else
	 * goes to the SNMP path.
	 */
	public int[] getConfigInstanceID(ConfigParameter cp) throws Exception {
		int[] returnValues = null;
		
		if(cp.getConfigMode() == CONFIG_MODE_TL1){//TL1
			returnValues = getTL1ConfigInstanceID(cp);
		}else{//SNMP
			returnValues = getSnmpConfigInstanceID(cp);
		}
		
		return  returnValues;
	}
	
	/**
	 * Returns {instanceID, errorCode}; errorCode is 0 when every command resolved, otherwise the
	 * code of the last failed command in ExecOrder order. Calls on one generator run one at a
	 * time, because the method is synchronized.
	 */
	protected synchronized int[] getTL1ConfigInstanceID(ConfigParameter cp) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select e.CmdID, e.ConfigCmdStr, d.ExecOrder from AdslConfigDevice a, TL1ServerInfo b, ");
		sql.append("TL1ConfigProfileMap c, AdslTL1ConfigProfile d, AdslTL1ConfigCmd e where a.DeviceIP = ? ");
		sql.append("and a.TL1Server = b.TL1ServerIP and b.Manufacturer = c.Manufacturer and c.ServiceID = ? ");
		sql.append("and c.ConfigProfileID = d.ConfigProfileID and d.CmdID = e.CmdID and a.AreaCode = b.AreaCode ");
		sql.append("and a.AreaCode = ? ");
		// The model filter is added only for names ending in this suffix; the binding of parameter
		// 4 below repeats the same test, so placeholders and bindings stay in step.
		if(((cp.getDeviceModel()).endsWith("ASAM"))){
			sql.append("and c.DeviceModel like ? ");
		}
		sql.append("order by d.ExecOrder");
		
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		ResultSet rs = null;
		int[] returnValues = new int[2];
		boolean abnormalWO = false;//异常工单标识
		// Placeholder value; it is only returned when abnormalWO is set, and every place that sets
		// abnormalWO also assigns a real code.
		int errorCode = -8888;//错误码
		//存放查询出来的配置命令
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
			if (cp.getDeviceModel().endsWith("ASAM")) {
				stmt1.setString(4, "%" + cp.getDeviceModel() + "%");
			}
			rs = stmt1.executeQuery();
			
			while (rs.next()) {
				cmdIDs.add(rs.getString(1));
				cfgCmdStrs.add(rs.getString(2));
				execOrders.add(rs.getString(3));
			}
			
			// No template rows: report -1 with no error code, before any transaction is started.
			if (cmdIDs.size() == 0) {
				returnValues[0] = -1;
				returnValues[1] = 0;
				return returnValues;
			}

			//对配置命令串包含的特殊字符进行处理，处理完的配置命令存储到内存中
			processConfigCmdString(cp, cfgCmdStrs);
			
			//设置事务的手动提交
            conn.setAutoCommit(false);
			// Template filling ran before auto-commit was switched off and opens its own
			// connections, so only the writes below share this transaction. With no old ID a fresh
			// ID is allocated and every command is inserted with RecordStatus 1.
			if (cp.getOldInstanceID() == null) {
				// Exactly one sequence value is expected; null or any other length aborts before
				// anything is written.
				int[] ids = UniqueIDUtility.getSequenceID("AdslTL1ConfigInstance", 1);
				if (ids != null && ids.length == 1) {
					configInstanceID = ids[0];
				} else {
					throw new Exception("无法从存储过程获取ID");
				}
				//无原TL1命令实例编号,需要插入
				sql.setLength(0);
				sql.append("insert into AdslTL1ConfigInstance (ConfigInstanceID, ConfigCmdID, ");
				sql.append("ConfigCmdStr, ExecOrder, RecordStatus) values (?, ?, ?, ?, ?)");
				stmt = conn.prepareStatement(sql.toString());
				log.info("================================= 生成TL1的配置实例信息 =================================");
				log.info("配置实例编号：" + configInstanceID);
				int size = cmdIDs.size();
				for (int i = 0; i < size; i++) {
					stmt.setInt(1, configInstanceID);
					stmt.setInt(2, Integer.parseInt(cmdIDs.get(i).toString()));
					
					//通过替换配置命令串的变量，获得完整的配置命令串
					String cmdStr = cfgCmdStrs.get(i).toString();
					// Blank commands and the three failure sentinels from processCmdString are all
					// stored as a single space; the sentinels also flag the ticket abnormal and
					// set the code, and a later failing row overwrites an earlier row's code.
					if (cmdStr.equals("")) {
						stmt.setString(3, " ");
					} else {
						//在替换过程已找不到相应的匹配模板，此异常工单中不存在tl1配置命令
						if (cmdStr.equals("找不到相应的模板")) {
							stmt.setString(3, " ");
							abnormalWO = true;//表示为异常工单
							errorCode = LINE_PROFILE_NOT_FOUND;//对应错误码为：异常工单原因码表中的1003
						} else if (cmdStr.equals("开通设备的信息不全")) {
							stmt.setString(3, " ");
							abnormalWO = true;//表示为异常工单
							errorCode = INCOMPLETE_INFO;//对应错误码为：异常工单原因码表中的1006
						} else if(cmdStr.equals("不存在该设备的标识号")) {
							stmt.setString(3, " ");
							abnormalWO = true;//表示为异常工单
							errorCode = NO_SUCH_DID;//对应错误码为：异常工单原因码表中的1005
						} else {
							stmt.setString(3, cmdStr);
						}
					}
					stmt.setInt(4, Integer.parseInt(execOrders.get(i).toString()));
					stmt.setInt(5, 1);
					stmt.addBatch();
					log.info("配置命令编号：" + cmdIDs.get(i).toString() + "， 配置命令串：" + cmdStr + "， 执行次序：" + execOrders.get(i).toString());
				}
				log.info("================================= 生成TL1的实例信息结束 =================================");
			} else {
				// Existing instance: its ID string must parse as an int.
				configInstanceID = Integer.parseInt(cp.getOldInstanceID());
				sql.setLength(0);
				
				// Delete-then-insert replaces every row of the instance, so commands no longer
				// returned by the template query disappear and new ones are added; updateConfigCmd
				// always takes this path.
				if (cp.isNeedDelete()) { 
					//对Alcatel7300设备ADSL/XDSL方式进行特殊处理，先删除原来的配置命令，然后再插入重新获取的配置命令
					log.info("对Alcatel7300设备ADSL/XDSL方式进行特殊处理，先删除原来的配置命令，然后再插入重新获取的配置命令");
					sql.append("delete from AdslTL1ConfigInstance where ConfigInstanceID = ?");
					stmt = conn.prepareStatement(sql.toString());
					stmt.setInt(1, configInstanceID);
					stmt.executeUpdate();
					
					sql.setLength(0);
					sql.append("insert into AdslTL1ConfigInstance (ConfigInstanceID, ConfigCmdID, ");
					sql.append("ConfigCmdStr, ExecOrder, RecordStatus) values (?, ?, ?, ?, ?)");
					stmt = conn.prepareStatement(sql.toString());
					log.info("============================ 7300设备生成新的TL1的配置实例信息 ============================");
					log.info("配置实例编号：" + configInstanceID);
					int size = cmdIDs.size();
					for (int i = 0; i < size; i++) {
						stmt.setInt(1, configInstanceID);
						stmt.setInt(2, Integer.parseInt(cmdIDs.get(i).toString()));
						String cmdStr = cfgCmdStrs.get(i).toString();
						// Same blank and sentinel handling as in the insert branch, writing to
						// parameter 3.
						if (cmdStr.equals("")) {
							stmt.setString(3, " ");
						} else {
							//在替换过程已找不到相应的匹配模板，此异常工单中不存在tl1配置命令
							if (cmdStr.equals("找不到相应的模板")) {
								stmt.setString(3, " ");
								abnormalWO = true;//表示为异常工单
								errorCode = LINE_PROFILE_NOT_FOUND;//对应错误码为：异常工单原因码表中的1003
							}else if(cmdStr.equals("开通设备的信息不全")) {
							    stmt.setString(3, " ");
							    abnormalWO = true;//表示为异常工单
							    errorCode = INCOMPLETE_INFO;//对应错误码为：异常工单原因码表中的1006
							}else if(cmdStr.equals("不存在该设备的标识号")) {
							    stmt.setString(3, " ");
								abnormalWO = true;//表示为异常工单
								errorCode = NO_SUCH_DID;//对应错误码为：异常工单原因码表中的1005
						    }else {
								stmt.setString(3, cmdStr);
							}
						}
						stmt.setInt(4, Integer.parseInt(execOrders.get(i).toString()));
						stmt.setInt(5, 1);
						stmt.addBatch();
						log.info("配置命令编号：" + cmdIDs.get(i).toString() + "， 配置命令串：" + cmdStr + "， 执行次序：" + execOrders.get(i).toString());
					}
					log.info("================================= 生成TL1的实例信息结束 =================================");
				} else {
					//有原TL1命令实例编号,需要修改
					sql.append("update AdslTL1ConfigInstance set ConfigCmdStr = ?,  ExecOrder = ?, ");
					// The update path rewrites only rows whose ConfigCmdID matches a current
					// template and marks them RecordStatus 2; rows for commands not returned by
					// the query stay as they were, and commands without a row get none.
					sql.append("RecordStatus = 2 where ConfigInstanceID = ").append(configInstanceID);
					sql.append(" and ConfigCmdID = ?");
					stmt = conn.prepareStatement(sql.toString());
					log.info("================================= 修改TL1的配置实例信息 =================================");
					log.info("配置实例编号：" + configInstanceID);
					int size = cmdIDs.size();
					for (int i = 0; i < size; i++) {
						String cmdStr = cfgCmdStrs.get(i).toString();
						if (cmdStr.equals("")) {
							stmt.setString(1, " ");
						} else {
							//在替换过程已找不到相应的匹配模板，此异常工单中不存在tl1配置命令
							if (cmdStr.equals("找不到相应的模板")) {
								stmt.setString(1, " ");
								abnormalWO = true;//表示为异常工单
								errorCode = LINE_PROFILE_NOT_FOUND;//对应错误码为：异常工单原因码表中的1003
							}else if(cmdStr.equals("开通设备的信息不全")) {
							    stmt.setString(1, " ");
							    abnormalWO = true;//表示为异常工单
							    errorCode = INCOMPLETE_INFO;//对应错误码为：异常工单原因码表中的1006
							}else if(cmdStr.equals("不存在该设备的标识号")) {
							    stmt.setString(1, " ");
							    abnormalWO = true;//表示为异常工单
							    errorCode = NO_SUCH_DID;//对应错误码为：异常工单原因码表中的1005
							}else {
								stmt.setString(1, cmdStr);
							}
						}
						stmt.setInt(2, Integer.parseInt(execOrders.get(i).toString()));
						stmt.setInt(3, Integer.parseInt(cmdIDs.get(i).toString()));
						stmt.addBatch();
						log.info("配置命令编号：" + cmdIDs.get(i).toString() + "， 配置命令串：" + cmdStr + "， 执行次序：" + execOrders.get(i).toString());
					}
					log.info("================================= 修改TL1的实例信息结束 =================================");
				}
			}
			// Runs whichever batch was prepared; each branch prepares its batch statement last, so
			// stmt refers to it here.
			stmt.executeBatch();
	        conn.commit();
		} catch (SQLException e) {
			// Only an SQLException triggers the rollback before it is rethrown; other exceptions
			// propagate without an explicit rollback call.
			conn.rollback();
			throw e;
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt1 != null){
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
		
		// Both branches return the instance ID; only the second slot differs.
		if(abnormalWO){
			returnValues[0] = configInstanceID;
			returnValues[1] = errorCode;
		}else{
			returnValues[0] = configInstanceID;
			returnValues[1] = 0;
		}

		return returnValues;
	}
	
	/**
	 * Returns a fixed {1, 0}; this path does no database work.
	 */
	protected synchronized int[] getSnmpConfigInstanceID(ConfigParameter cp) throws Exception {
		int[] returnValues = {1,0};
		
		return returnValues;
	}

	/**
	 * Resolves paired OID value and instance expressions in place; oidInstances needs at least
	 * oidValues.size() entries. Each value is resolved before its instance is replaced, so
	 * processValue still sees the raw instance expression.
	 */
	protected void processFormula(String deviceIP, String deviceModel, int rackID, int frameID, 
			int slotID, int portID, Map params, List oidValues, List oidInstances) throws Exception {
		int size = oidValues.size();
		for(int i=0; i<size; i++){
			String newValue = processValue(deviceIP, deviceModel, oidValues.get(i).toString(), oidInstances.get(i).toString(), 
					rackID, frameID, slotID, portID, params);
			oidValues.set(i, newValue);
			
			newValue = processInstance(oidInstances.get(i).toString(), deviceIP, deviceModel, rackID, frameID, slotID, portID);
			oidInstances.set(i, newValue);
		}
	}
	
	/**
	 * 处理表达式
	 * @param deviceIP 设备IP
	 * @param deviceModel 设备型号
	 * @param oidValue 表达式
	 * @param oidInstance 计算实体值的表达式
	 * @param rackID 机架编号
	 * @param frameID 机框编号
	 * @param slotID 机槽编号
	 * @param portID 端口编号
	 * @throws Exception
	 */
	private final String processValue(String deviceIP, String deviceModel, String oidValue, String oidInstance,
			int rackID, int frameID, int slotID, int portID, Map params) throws Exception {
		// Plain numbers such as "12" or "1.5" pass through unchanged; the pattern also matches the
		// empty string.
		if (oidValue.matches("[\\d]*[.]?[\\d]*")) return oidValue;
		if ("matchservicetemplateid".equals(oidValue)) return "0";
		if ("matchtemplateid".equals(oidValue)) {
			// Without a downmaxrate parameter the expression text itself is returned.
			if (params.get("downmaxrate") == null) {
				log.warn("未传入下行最大速率参数");
				return oidValue;
			}
			String maxDownRate = params.get("downmaxrate").toString();
			String profileID = "";
			// Models with the first prefix look the rate up directly in their profile table
			// (getProfileID type 4); the second group first resolves the port's line index from
			// oidInstance, then matches the rate against that line's profile through getObjIndex.
			if (deviceModel.startsWith("MA51")) {
				profileID = getProfileID(deviceIP, maxDownRate, 4);
			} else if (deviceModel.startsWith("MA56") || deviceModel.startsWith("MA53") || deviceModel.startsWith("ZTE")||deviceModel.startsWith("UA5000")) {
				String objIndex = processInstance(oidInstance, deviceIP, deviceModel, rackID, frameID, slotID, portID);
				profileID = getObjIndex(objIndex, deviceIP, deviceModel, maxDownRate);
			} else {
				log.warn("不支持的设备型号:" + deviceModel);
			}
			log.info(new StringBuffer("设备：").append(deviceModel)
					.append("  IP：").append(deviceIP)
					.append("  机框号：").append(frameID)
					.append("  机槽号：").append(slotID)
					.append("  端口号：").append(portID)
					.append("  最大下行速率：").append(maxDownRate)
					.append("  表达式：").append(oidValue)
					.append("  结果：").append(profileID));
			
			// An empty lookup, including the one left by an unsupported model, becomes the same
			// not-found sentinel that getTL1ConfigInstanceID recognises.
			if (profileID.equals("")) profileID = "找不到相应的模板";
			
			return profileID;
		}
		if ("templateidused".equals(oidValue)) {
			String profileID = "";
			if (deviceModel.startsWith("MA51")) {
				// The per-port map index is "frame.slot.port", e.g. frame 2, slot 3, port 2 gives
				// "2.3.2"; the rack is not part of it.
				StringBuffer objIndex = new StringBuffer(String.valueOf(frameID));
				objIndex.append(".").append(slotID).append(".").append(portID);
				profileID = getProfileID(deviceIP, objIndex.toString(), 1);
			} else if (deviceModel.startsWith("MA56") || deviceModel.startsWith("MA53") || deviceModel.startsWith("ZTE")||deviceModel.startsWith("UA5000")) {
				String objIndex = processInstance(oidInstance, deviceIP, deviceModel, rackID, frameID, slotID, portID);
				// Type 2 returns the line's profile name as dotted character codes, e.g. "ab"
				// comes back as "97.98".
				profileID = getProfileID(deviceIP, objIndex, 2);
			} else {
				log.warn("不支持的设备型号:" + deviceModel);
				// Unlike matchtemplateid, an unsupported model here keeps the expression text
				// instead of the not-found sentinel.
				profileID = oidValue;
			}
			log.info(new StringBuffer("设备：").append(deviceModel)
					.append("  IP：").append(deviceIP)
					.append("  机框号：").append(frameID)
					.append("  机槽号：").append(slotID)
					.append("  端口号：").append(portID)
					.append("  表达式：").append(oidValue)
					.append("  结果：").append(profileID));
			
			return profileID;
		}
		
		String result = "";
		// Placeholders are regex patterns replaced in this order; every params key is then also
		// used as a regex and replaced by its value, e.g. "downmaxrate*1024" with rate 128 becomes
		// "128*1024" and evaluates to 131072.
		result = oidValue.replaceAll("dslamshelf", String.valueOf(rackID));
		result = result.replaceAll("dslamframe", String.valueOf(frameID));
		result = result.replaceAll("dslamslot", String.valueOf(slotID));
		result = result.replaceAll("dslamport", String.valueOf(portID));
		if (params != null) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				result = result.replaceAll(key, (params.get(key)).toString());
			}
		}
		try {
			// On an EvalError the substituted but unevaluated text is logged and returned.
			Object value = INTERPRETER.eval("(long) " + result);
			if (value != null) {
				result = value.toString();
				log.info(new StringBuffer("设备：").append(deviceModel)
							.append("  IP：").append(deviceIP)
							.append("  机框号：").append(frameID)
							.append("  机槽号：").append(slotID)
							.append("  端口号：").append(portID)
							.append("  表达式：").append(oidValue)
							.append("  结果：").append(result));
			}
		} catch (EvalError e) {
			log.error("计算表达式发生错误:" + result);
		}
		return result;
	}
	
	/**
	 * 获取参数实例的oid值
	 * @param oidInstance oid的标识
	 * @param deviceIP 设备IP
	 * @param deviceModel 设备型号
	 * @param rackID 机架编号
	 * @param frameID 机框编号
	 * @param slotID 机槽编号
	 * @param portID 端口编号
	 * @return 该oid的值
	 * @throws Exception
	 */
	private final String processInstance(String oidInstance, String deviceIP, String deviceModel,
			int rackID, int frameID, int slotID, int portID) throws Exception {
		// Numeric instances pass through; the service template tokens just below are also returned
		// unchanged.
		if (oidInstance.matches("[\\d]*[.]?[\\d]*")) return oidInstance;
		if ("autogetservicetemplateindex".equals(oidInstance) || "matchservicetemplateid".equals(oidInstance)) {
			log.info(new StringBuffer("设备：").append(deviceModel)
					.append("  IP：").append(deviceIP)
					.append("  机框号：").append(frameID)
					.append("  机槽号：").append(slotID)
					.append("  端口号：").append(portID)
					.append("  表达式：").append(oidInstance)
					.append("  结果：").append(oidInstance));
			return oidInstance;
		}
		// For the first model group the next free profile index is max(ObjIndex)+1, e.g. a maximum
		// of 7 gives "8", and a NULL maximum gives "1". Other models keep the token.
		if ("autogettemplateindex".equals(oidInstance)) {
			if (deviceModel.startsWith("MA51")) {
				String profileID = getProfileID(deviceIP, "", 3);
				if (profileID == null) {
					log.info(new StringBuffer("设备：").append(deviceModel)
							.append("  IP：").append(deviceIP)
							.append("  机框号：").append(frameID)
							.append("  机槽号：").append(slotID)
							.append("  端口号：").append(portID)
							.append("  表达式：").append(oidInstance)
							.append("  结果：1"));
					return "1";
				} else {
					log.info(new StringBuffer("设备：").append(deviceModel)
								.append("  IP：").append(deviceIP)
								.append("  机框号：").append(frameID)
								.append("  机槽号：").append(slotID)
								.append("  端口号：").append(portID)
								.append("  表达式：").append(oidInstance)
								.append("  结果：").append(Long.parseLong(profileID) + 1));
					return String.valueOf(Long.parseLong(profileID) + 1);
				}
			} else {
				log.info(new StringBuffer("设备：").append(deviceModel)
						.append("  IP：").append(deviceIP)
						.append("  机框号：").append(frameID)
						.append("  机槽号：").append(slotID)
						.append("  端口号：").append(portID)
						.append("  表达式：").append(oidInstance)
						.append("  结果：").append(oidInstance));
				return oidInstance;
			}
		}
		
		String result = "";
		result = oidInstance.replaceAll("dslamshelf", String.valueOf(rackID));
		result = result.replaceAll("dslamframe", String.valueOf(frameID));
		result = result.replaceAll("dslamslot", String.valueOf(slotID));
		result = result.replaceAll("dslamport", String.valueOf(portID));
		
		// Dotted results such as "2.3.2" are table indexes, not arithmetic, so they skip
		// evaluation.
		if (result.indexOf(".") != -1) return result;
		
		try {
			Object value = INTERPRETER.eval("(long) " + result);
			if (value != null) {
				result = value.toString();
				log.info(new StringBuffer("设备：").append(deviceModel)
							.append("  IP：").append(deviceIP)
							.append("  机框号：").append(frameID)
							.append("  机槽号：").append(slotID)
							.append("  端口号：").append(portID)
							.append("  表达式：").append(oidInstance)
							.append("  结果：").append(result));
			}
		} catch (EvalError e) {
			log.error("计算表达式发生错误:" + result);
		}
		return result;
	}
	
	/**
	 * 获取指定设备的profileID
	 * @param deviceIP 设备IP
	 * @param objIndex 该条profile的索引
	 * @param type 类型：1、按端口获取profileID；2、获取线路使用的profile并转换为ASCII索引；3、获取最大的profileID；4、按下行速率获取profileID
	 * @throws Exception
	 */
	private final synchronized String getProfileID(String deviceIP, String objIndex, int type) throws Exception {
		// Type picks the query; types 1 and 2 bind objIndex as text, type 4 parses it as a long
		// rate, and type 3 ignores it. Only the first row is read, and no row gives "".
		String sql = "";
		switch(type) {
		case 1:
			sql = "select ProfileID from AdslHuaWei5100ConfProfileMap where IPAddress = ? and ObjIndex = ?";
			break;
		case 2:
			sql = "select AdslLineConfProfile from AdslLineTable where IPAddress = ? and ObjIndex = ?";
			break;
		case 3:
			sql = "select max(ObjIndex) from AdslHuaWei5100ConfProfile where IPAddress = ?";
			break;
		case 4:
			sql = "select ObjIndex from AdslHuaWei5100ConfProfile where IPAddress = ? and AdslDnConfRate = ?";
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
			if (type == 1 || type == 2) {
				stmt.setString(2, objIndex);
			} else if (type == 4) {
				stmt.setLong(2, Long.parseLong(objIndex));
			}
			rs = stmt.executeQuery();
			if(rs.next()) {
				result = rs.getString(1);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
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
		
		// Each character becomes its code with a leading dot, then the first dot is dropped, e.g.
		// "ab" gives "97.98"; an empty result stays empty. transform2String reverses this.
		if (type == 2) {
			StringBuffer asciiStr = new StringBuffer();
			int len = result.length();
			for (int i=0; i<len; i++) {
				asciiStr.append(".").append((int)result.charAt(i));
			}
			if (asciiStr.length() > 0)
				asciiStr.deleteCharAt(0);
			result = asciiStr.toString();
		}
		
		return result;
	}
	
	/**
	 * 获取与下行最大速率匹配的线路profile的索引
	 * @param objIndex
	 * @param deviceIP
	 * @throws Exception
	 */
	private final synchronized String getObjIndex(String objIndex, String deviceIP, String deviceModel, String maxDownRate) throws Exception {
		// Reads the line type at objIndex; type 2 or 3 picks which max-rate column to match, and a
		// missing line or any other type returns "".
		String sql = "select AdslLineType from AdslLineTable where IPAddress = ? and ObjIndex = ?";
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
			} else {
				return result;
			}
			
			if (adslLineType == 2) { // fast
				sql = "select ObjIndex from AdslLineConfProfileTable where IPAddress = ? and AturChanConfFastMaxTxRate = ?";
			} else if (adslLineType == 3) { // interleaved
				sql = "select ObjIndex from AdslLineConfProfileTable where IPAddress = ? and AturChanConfIntMaxTxRate = ?";
			} else {
				return result;
			}
			log.info("AdslLineType的值为：" + adslLineType);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			// Models with the prefix tested here compare the rate as given; others scale it by
			// 1024, so a rate of 128 is matched as 131072.
			if (deviceModel.startsWith("ZTE")) {
				stmt.setLong(2, Long.parseLong(maxDownRate));
			} else {
				stmt.setLong(2, Long.parseLong(maxDownRate) * 1024);
			}
			rs = stmt.executeQuery();
			if(rs.next()) {
				// The profile index is stored as dotted character codes and is turned back into
				// text, e.g. "97.98" becomes "ab".
				result = transform2String(rs.getString(1));
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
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
	 * Null or empty input gives ""; each dot-separated number becomes one char, so a non-numeric
	 * part throws NumberFormatException.
	 */
	private String transform2String(String ascii) {
		String result = "";
		if (ascii == null || ascii.equals("")) {
			return result;
		}
		String[] data = ascii.split("\\.");
		StringBuffer strBuffer = new StringBuffer();
		int len = data.length;
		for (int i=0; i<len; i++) {
			strBuffer.append((char)Integer.parseInt(data[i]));
		}
		result = strBuffer.toString();
		return result;
	}
	
	/**
	 * 对配置命令串包含的特殊字符进行处理，包括以下内容：1、$deviceip 2、$shelf 3、$frame 4、$slot 5、$port
	 * 6、$deviceid 7、$vlanId 8、$vpi 9、$vci 10、$username 11、$password 12、$profilename
	 * @param cp
	 * @param cfgCmdStrs
	 * @throws Exception
	 */
	protected void processConfigCmdString(ConfigParameter cp, List cfgCmdStrs) throws Exception {
		// Entries are replaced in place, so each filled command stays at the index of its CmdID
		// and ExecOrder in the parallel lists.
		int size = cfgCmdStrs.size();
		for(int i=0; i<size; i++){
			//该方法对单条的配置命令串进行处理
			String newCmdStr = processCmdString(cp, cfgCmdStrs.get(i).toString());
			cfgCmdStrs.set(i, newCmdStr);
		}
	}
	
	/**
	 * 获取完整的配置命令串
	 * 1、获得所开通设备的信息
	 * 2、对配置命令串包含的所有变量进行替换，主要包括以下内容：1、$deviceip 2、$shelf 3、$frame 4、$slot 5、$port
	 * 6、$deviceid 7、$vlanId 8、$vpi 9、$vci 10、$username 11、$password 12、$profilename
	 * @throws Exception 
	 */
	protected String processCmdString(ConfigParameter cp, String cmdStr) throws Exception {
		//获得所开通设备的信息
		DeviceInfo deviceInfo = getDeviceInfo(cp);
		// Device info is queried again for every command string; a missing device row returns the
		// incomplete-info sentinel instead of a command.
		if(deviceInfo == null){
			return "开通设备的信息不全";
		}
		// The model comes from the parameter, not the device row, so getProfileName filters by the
		// model the template query used. In the replacements that follow, only user name and
		// password go through quoteReplacement, so a $ or backslash in them stays literal, and a
		// null one becomes "null".
		deviceInfo.setDeviceModel(cp.getDeviceModel());
		//设备ip
		String result = cmdStr.replaceAll("\\$deviceip", cp.getDeviceIP());
		//机架编号
		result = result.replaceAll("\\$shelf", String.valueOf(cp.getRackID()));
		//机框号
		result = result.replaceAll("\\$frame", String.valueOf(cp.getFrameID()));
		//机槽号
		result = result.replaceAll("\\$slot", String.valueOf(cp.getSlotID()));
		//端口号
		result = result.replaceAll("\\$port", String.valueOf(cp.getPortID()));
		//TL1服务器的登陆名
		result = result.replaceAll("\\$username", Matcher.quoteReplacement(String.valueOf(deviceInfo.getUserName())));
		//TL1服务器的登录密码
		result = result.replaceAll("\\$password", Matcher.quoteReplacement(String.valueOf(deviceInfo.getPassword())));
		//VLAN值
		result = result.replaceAll("\\$vlanId", cp.getVlanId());
		//vpi
		result = result.replaceAll("\\$vpi", cp.getVpi());
		//vci
		result = result.replaceAll("\\$vci", cp.getVci());
		// Checked after the earlier replacements. A missing downmaxrate returns the original
		// unfilled template rather than a sentinel, while an empty profile name returns the
		// not-found sentinel.
		if(result.indexOf("$profilename") != -1){//含有$profilename的配置命令串
			if(cp.getParams().get("downmaxrate") == null){
				log.warn("未传入下行最大速率参数");
				return cmdStr;
			}
			String maxDownRate = cp.getParams().get("downmaxrate").toString();
			deviceInfo.setMaxDownRate(maxDownRate);
			String profileName = getProfileName(deviceInfo);
			if(profileName.equals("")){
				profileName = "找不到相应的模板";
				return profileName;
			}
			result = result.replaceAll("\\$profilename", profileName);
		}
		// $deviceid is resolved last; a missing mapping returns its sentinel in place of the
		// command.
		if(result.indexOf("$deviceid") != -1){//含有$deviceid的配置命令串
			String deviceID = getDeviceID(deviceInfo);
			if("不存在该设备的标识号".equals(deviceID)){
				return "不存在该设备的标识号";
			}
			result = result.replaceAll("\\$deviceid", deviceID);
		}
		
		return result;
	}
	
	/**
	 * 根据开通设备和TL1服务器的IP地址，通过自行查询获得设备标识
	 * @param deviceInfo
	 * @throws Exception
	 */
	private final synchronized String getDeviceID(DeviceInfo deviceInfo) throws Exception {
		// Matches device IP, TL1 server and area; the first row wins, and no row gives the
		// sentinel that processCmdString and getTL1ConfigInstanceID both test for.
		StringBuffer sql = new StringBuffer("select DeviceID from AdslTL1DevInfoMap ");
		sql.append("where DeviceIP = ? and TL1ServerIP = ? and AreaCode = ?");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String result = "";
		try{
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, deviceInfo.getDeviceIP());
			stmt.setString(2, deviceInfo.getTl1ServerIP());
			stmt.setString(3, deviceInfo.getAreaCode());
			rs = stmt.executeQuery();
			if(rs.next()){
				result = rs.getString(1);
			}else{
				log.warn("未找到设备" + deviceInfo.getDeviceIP() + "的设备ID");
				result = "不存在该设备的标识号";
			}
		}catch(SQLException e){
			throw e;
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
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
	 * 根据开通设备的IP地址，区域编号，获得设备的信息，该信息包含的内容：1.IP地址 2.区域编号 3.TL1服务器IP地址
	 * 4.设备厂商 5.TL1通道工作模式
	 * @param cp
	 * @throws Exception
	 */
	private final synchronized DeviceInfo getDeviceInfo(ConfigParameter cp) throws Exception {
		// Joins the device to its TL1 server row; the first row fills the result, and no row
		// returns null.
		StringBuffer sql = new StringBuffer("select a.TL1Server, b.Manufacturer, b.LineMode, b.UserName, ");
		sql.append("b.Password from AdslConfigDevice a, TL1ServerInfo b where a.DeviceIP = ? and a.AreaCode = ? ");
		sql.append("and a.TL1Server = b.TL1ServerIP");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DeviceInfo deviceInfo = new DeviceInfo();
		try{
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, cp.getDeviceIP());
			stmt.setString(2, cp.getAreaCode());
			rs = stmt.executeQuery();
			if(rs.next()){
				deviceInfo.setDeviceIP(cp.getDeviceIP());//开通设备的IP地址
				deviceInfo.setAreaCode(cp.getAreaCode());//区域编号
				deviceInfo.setTl1ServerIP(rs.getString(1));//TL1服务器的IP地址
				deviceInfo.setManufacturer(rs.getString(2));//设备厂商
				deviceInfo.setLineMode(rs.getString(3));//TL1通道工作模式
				deviceInfo.setUserName(rs.getString(4));//TL1服务器的登陆名
				deviceInfo.setPassword(rs.getString(5));//TL1服务器的登录密码
				// Reverse generation flips the mode: "fast" becomes "interleave", and any other
				// value, null included, becomes "fast".
				if(cp.isNeedReverse()){//为真表明生成逆向的配置命令串
					String lineMode = deviceInfo.getLineMode();
					if("fast".equals(lineMode)){
						deviceInfo.setLineMode("interleave");
						return deviceInfo;
					}else{
						deviceInfo.setLineMode("fast");
						return deviceInfo;
					}
				}else{
					return deviceInfo;
				}
			}else{
				log.warn("系统中未找到开通设备" + cp.getDeviceIP() + "的TL1服务器、设备厂家、通道工作模式等信息");
				deviceInfo = null;
			}
		}catch(SQLException e){
			throw e;
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(conn != null){
				try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return deviceInfo;
	}
	
	/**
	 * 根据设备下行最大速率以及设备厂商名称，查询获得该设备的ProfileName
	 * @param deviceInfo
	 * @throws Exception
	 */
	private final synchronized String getProfileName(DeviceInfo deviceInfo) throws Exception {
		// An unknown manufacturer or no matching row returns "", which processCmdString turns into
		// the not-found sentinel.
		String result = "";
		StringBuffer sql = new StringBuffer("select ProfileName from AdslTL1ProfileInfo where ");
		sql.append("AdslDnMaxRate = ? and TL1ServerIP = ? and AreaCode = ? ");
		
		String manufacturer = deviceInfo.getManufacturer();
		// The two manufacturers in the first branch match on rate, server and area only; the one
		// in the second branch also needs model (LIKE %model%) and line mode, bound as parameters
		// 4 and 5 below.
		if("华为".equals(manufacturer) || "中兴".equals(manufacturer)){
			
		}else if("Alcatel".equals(manufacturer)){
			sql.append("and DeviceModel like ? and LineMode = ?");
		}else{
			log.warn("未知设备厂商:" + manufacturer);
			return result;
		}
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql.toString());
			// The rate text must parse as a long.
			stmt.setLong(1, Long.parseLong(deviceInfo.getMaxDownRate()));
			stmt.setString(2, deviceInfo.getTl1ServerIP());
			stmt.setString(3, deviceInfo.getAreaCode());
			if("Alcatel".equals(manufacturer)){
				stmt.setString(4, "%" + deviceInfo.getDeviceModel() + "%");
				stmt.setString(5, String.valueOf(deviceInfo.getLineMode()));
			}
			rs = stmt.executeQuery();
			if(rs.next()){
				result = rs.getString(1);
			}else{
				log.warn("未找到厂商" + manufacturer + "的ProfileName");
			}
		}catch(SQLException e){
			throw e;
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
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
	 * Sample driver: requests a new TL1 instance (no old ID) for one port with rate 128 and prints
	 * the instance ID, or -1 when no templates match.
	 */
	public static void main(String[] args) throws Exception {
		InstanceGenerator ig = new ConfigInstanceGenerator();
		
		Map params = new HashMap();
		params.put("downmaxrate", "128");
		ConfigParameter cp = new ConfigParameter();
		cp.setConfigMode(CONFIG_MODE_TL1);
		cp.setDeviceIP("10.0.102.130");
		cp.setDeviceModel("ZTE8210");
		cp.setFrameID(2);
		cp.setOldInstanceID(null);
		cp.setOsVersion("v2");
		cp.setParams(params);
		cp.setPortID(2);
		cp.setServiceID(CFG_TYPE_NEW);
		cp.setSlotID(3);
		int[] result = ig.getConfigInstanceID(cp);
		System.out.println(result[0]);
	}

}
