/*
 * For one area code, finds the devices whose config tickets ran since the last save, asks their
 * TL1 servers to save each device's configuration to flash, and records each outcome in
 * AdslDslamSaveOperLog. SaveThread drives it: getNeedDevice loads devices and sets EndTime,
 * orgrizeNeedSaveDeviceByServer groups them by server, getFaieldDevice loads IPs that failed
 * earlier, and ExecuteDevice runs one login/save/logout session per group. Each successful save
 * goes through writeSaveOperLog and updateExecFlag, which clear that IP's old failure rows and
 * remove it from faieldSaveDevice. The IPs still left in faieldSaveDevice are then looked up
 * again, grouped and retried. getNeedDevice must run before any log write, because every inserted
 * row takes EndTime as its ExecTime.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1Line;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.db.DbConn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZteAutoSaveThread implements Runnable {

	private static Log log = LogFactory.getLog(ZteAutoSaveThread.class);
	/**
	 * Bound as a parameter to every query and written into every log row, so one instance only
	 * ever reads and writes one area's data.
	 */
	private String AreaCode = "";
	/**
	 * Holds TL1Info rows. faieldSaveDevice holds plain IP strings, and the two ByServer lists hold
	 * lists of TL1Info, one list per server.
	 */
	private List needSaveDevice = new ArrayList();
	//上次执行失败设备
	private List faieldSaveDevice = new ArrayList();
	//本次要执行保存的设备
	private List needSaveDeviceByServer = new ArrayList();
	// 上次执行失败设备
	private List faieldDeviceByServer = new ArrayList();
	// 本次取工单的截止时间，写入保存日志，下次从此时间之后取
	private String EndTime = "";

	/**
	 * Runs the whole pass on the calling thread; the object keeps its lists and EndTime as fields,
	 * so each run needs a new instance.
	 */
	public void run() {
		this.SaveThread();
	}

	public ZteAutoSaveThread(String areaCode) throws Exception {
		this.AreaCode = areaCode;

	}

	/**
	 * The order is required: EndTime comes from getNeedDevice, and the failed-IP list must be
	 * loaded before the first pass so that successes in that pass can remove entries from it.
	 */
	public void SaveThread() {
		//首先获取要执行保存命令的设备
		needSaveDevice = this.getNeedDevice();
		//按照TL1服务器IP进行分类
		needSaveDeviceByServer = this
				.orgrizeNeedSaveDeviceByServer(needSaveDevice);
		//获取上次执行失败的设备
		faieldSaveDevice = this.getFaieldDevice();
		log.info("需要执行保存操作的设备共有：" + needSaveDevice.size());
		log.info("需要执行保存操作的设备按TL1服务器分共有：" + needSaveDeviceByServer.size()
				+ "种");
		log.info("上次执行失败的设备共有：" + faieldSaveDevice.size());
		
		//开始执行保存操作
		log.info("开始执行保存操作");
		// If the first pass throws, the catch below skips the retry pass completely.
		try {
			this.ExecuteDevice(needSaveDeviceByServer);

			//执行完毕后，查询一下，上次执行失败的设备是否是真正的失败
			log.info("本次操作操作时，将上次操作没有操作成功的设备保存后真正的失败条数为:"
					+ faieldSaveDevice.size());
			// Only IPs that updateExecFlag did not remove during the first pass are looked up
			// again here.
			faieldDeviceByServer = this.orgrizefaieldDeviceByServer();
			log.info("上次执行失败的设备按TL1服务器分共有：" + faieldDeviceByServer.size()
					+ "种");
			this.ExecuteDevice(faieldDeviceByServer);
		} catch (Exception e) {
			log.error(e.toString());
		}

	}

	/**
	 * Builds a TL1 command with an empty TID, the AID "DID=<ip>" and CTAG 2; for a DeviceIP of X
	 * it gives "SAV-FLASH::DID=X:2::;".
	 */
	public String orgrizeCmd(String DeviceIP) {
		return "SAV-FLASH::DID=" + DeviceIP + ":2::;";
	}

	/**
	 * The user name goes in the AID position, the CTAG is 3, and the password is the parameter
	 * block.
	 */
	public String orgrizeLoginCmd(TL1Info tl1) {
		return "ACT-USER::" + tl1.getUserName() + ":3::"
				+ tl1.getPassword() + ";";
	}

	//组织登出TL1服务器命令
	public String orgrizeLoginOutCmd(TL1Info tl1) {
		return "CANC-USER::" + tl1.getUserName() + ":4::;";
	}

	/**
	 * Expects each inner list to hold entries for one server IP, and takes the port, user name and
	 * password from the first entry only.
	 */
	public void ExecuteDevice(List DeviceByServer) throws Exception {

		TL1Session session = null;
		String ResultStatus = "-1";
		TL1ResponseMsg msg = null;
		TL1Command req = new TL1Command();
		TL1Info tl1 = new TL1Info();

		List list = new ArrayList();

		for (int i = 0; i < DeviceByServer.size(); i++) {
			list = (List) DeviceByServer.get(i);

			if (list.size() > 0) {

				try {
					// Any exception from here to the logout is caught below, and the whole group
					// is then logged with flag 1.
					tl1 = (TL1Info) list.get(0);
					//日志记录，准备连接TL1服务器
					log.info("准备连接TL1服务器");
					log.debug("准备连接" + tl1.getServerIP() + " Port:"
							+ tl1.getServerPort());
					session = new TL1Session(tl1.getServerIP(), tl1
							.getServerPort());

					// 开始登录服务器
					String loginCmdStr = this.orgrizeLoginCmd(tl1);
					// Logs a masked copy, because loginCmdStr contains the password in plain text.
					log.info("登录命令：ACT-USER::" + tl1.getUserName() + ":3::******;");
					req.setCommand(loginCmdStr);
					msg = session.send(req)[0];
					// get_LoginResult returns "0" or "DENY", so any other result counts as a
					// failed login.
					ResultStatus = this.get_LoginResult(msg);//返回值为0时表示登录成功
					log.info("登录命令返回值为：" + ResultStatus);
					if (ResultStatus.equals("0") != true) {
						//记录日志，登录失败
						log.info("TL1服务器：" + tl1.getServerIP() + "登录失败");
						// If the login fails, no save is tried, and every device in the group gets
						// a failure row, which makes it a retry candidate next time.
						this.writeSaveOperLogBatch(list, "1");

					} else {//登录TL1成功
						//记录日志，执行成功
						log.info("TL1服务器：" + tl1.getServerIP() + "登录成功");
						for (int j = 0; j < list.size(); j++) {
							tl1 = (TL1Info) list.get(j);
							String CmdStr = this.orgrizeCmd(tl1.getDeviceIP());
							log.info("执行命令：" + CmdStr);
							req.setCommand(CmdStr);
							msg = session.send(req)[0];
							// Only the exact string "0" counts as success. An empty EN value, a
							// missing EN value or a "-1" for an empty payload all fall through to
							// flag 1.
							ResultStatus = this.get_executeStatus(msg);
							if (ResultStatus.equals("0")) {
								this.writeSaveOperLog(tl1.getDeviceIP(), "0");
								this.writeLog4j(tl1.getDeviceIP(), "0");
							} else {
								this.writeSaveOperLog(tl1.getDeviceIP(), "1");
								this.writeLog4j(tl1.getDeviceIP(), "1");

							}
						}
						//执行完登出TL1服务器
						log.info("准备登出TL1服务器");
						// tl1 now holds the group's last device, which has the same server IP and
						// is used only for its user name.
						String LoginOutCmd = this.orgrizeLoginOutCmd(tl1);
						log.info("登出命令：" + LoginOutCmd);
						req.setCommand(LoginOutCmd);
						msg = session.send(req)[0];
						ResultStatus = this.get_LoginResult(msg);
						if (ResultStatus.equals("0") != true) {
							log.info("TL1服务器：" + tl1.getServerIP() + "登出失败");

						} else {
							log.info("TL1服务器：" + tl1.getServerIP() + "登出成功");
						}

					}
				} catch (Exception e) {
					log.error("TL1Sesson 连接异常!");
					this.writeSaveOperLogBatch(list, "1");
					log.error(e.toString());
				} finally {
					// Closes the session whether the save succeeded, the login failed or an
					// exception was thrown.
					if (session != null) {
						session.close();
					}
				}

			}
		}

	}

	//组织上次执行失败设备，按照TL1服务器进行分类
	public List orgrizefaieldDeviceByServer() throws Exception {
		// Looks up each remaining failed IP on its own and keeps only the first matching row. IPs
		// with no matching config-mode-2 device or server for this area are dropped silently.
		List returnlist = new ArrayList();
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();

		try {
			conn = this.getConn();
			// The IPs keep the order of faieldSaveDevice, not server order, so devices on one
			// server form a single group only when they sit next to each other.
			for (int i = 0; i < faieldSaveDevice.size(); i++) {
				String DeviceIP = (String) faieldSaveDevice.get(i);
				sql.setLength(0);
				sql.append("select distinct b.DeviceIP,d.TL1ServerIP,d.TL1ServerPort,d.UserName,d.Password ");
				sql
						.append(" from DslamResourceInfo b,AdslConfigDevice c,TL1ServerInfo d ");
				sql.append(" where c.AreaCode = ? and b.DeviceIP = c.DeviceIP and b.DeviceIP=? ");
				sql
						.append(" and c.ConfigMode =2 and  c.TL1Server = d.TL1ServerIP and d.Manufacturer ='中兴' ");
				sql.append(" order by TL1ServerIP");
				stmt = conn.prepareStatement(sql.toString());
				stmt.setString(1, this.AreaCode);
				stmt.setString(2, DeviceIP);
				rs = stmt.executeQuery();

				if (rs.next()) {
					TL1Info tl1 = new TL1Info();
					tl1.setDeviceIP(rs.getString("DeviceIP"));
					tl1.setServerIP(rs.getString("TL1ServerIP"));
					tl1.setServerPort(rs.getInt("TL1ServerPort"));
					tl1.setUserName(rs.getString("UserName"));
					tl1.setPassword(rs.getString("Password"));
					list.add(tl1);
				}
				rs.close();
				stmt.close();
			}
			// Grouping only merges adjacent entries with the same server; a server order of A, B,
			// A gives three sessions.
			returnlist = this.orgrizeNeedSaveDeviceByServer(list);
		} catch (SQLException e) {
			// A query failure returns an empty list, so the retry pass does nothing.
			log.error(e, e);
			log.error("查询需要保存设备错误");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnlist;
	}

	/*
	 * 查询需要保存的设备信息
	 * 根据表AdslConfigTicket中的字段ExecTime来确定时间，
	 * 取上次执行时间到当前时间之间的工单
	 */
	public List getNeedDevice() {
		// Appends rows to the needSaveDevice field and returns that same list, not a new one.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();
		String lastTime = this.getLastExecuteTime();//取得上次执行时间
		String nowTime = this.getNowTime();//当前时间，此时间与上次时间差就是本次执行的时间
		// Stored for writeSaveOperLog. Because every row of this run carries this time, the next
		// run's getLastExecuteTime returns it as the lower bound.
		EndTime = nowTime;

		sql.append("select distinct DeviceIP,TL1ServerIP,TL1ServerPort,UserName,Password ");
		sql.append("from ( ");
		sql
				.append("select b.DeviceIP,d.TL1ServerIP,d.TL1ServerPort,d.UserName,d.Password ");
		sql.append("from AdslConfigTicket a,DslamResourceInfo b,AdslConfigDevice c,TL1ServerInfo ");
		sql.append("d where a.AreaCode=? ");
		// The window is open at lastTime and closed at nowTime, so a ticket whose ExecTime equals
		// the previous run's EndTime is not picked up twice.
		sql.append("and a.ExecTime >'" + lastTime + "' and a.ExecTime <='"
				+ nowTime + "' and ( a.TicketStatus = 2 or a.TicketStatus = 6 or a.TicketStatus ");
		sql.append("= 7 or a.TicketStatus = 8 or a.TicketStatus = 10 ) and (a.NewDslamID =  ");
		sql.append("b.DslamResourceID) and b.DeviceIP = c.DeviceIP and c.AreaCode = a.AreaCode ");
		sql.append("and c.ConfigMode =2 and c.TL1Server = d.TL1ServerIP and d.AreaCode = ");
		sql.append("a.AreaCode and d.Manufacturer ='中兴' ");
		// The first branch matches devices on NewDslamID and the second on OldDslamID, so both the
		// new and the old DSLAM of a ticket are saved. UNION and DISTINCT remove duplicates.
		sql.append("union ");
		sql.append("select b.DeviceIP,d.TL1ServerIP,d.TL1ServerPort,d.UserName,d.Password ");
		sql.append("from AdslConfigTicket a,DslamResourceInfo b,AdslConfigDevice c,TL1ServerInfo ");
		sql.append("d where a.AreaCode=? ");
		sql.append("and a.ExecTime >'" + lastTime + "' and a.ExecTime <='"
				+ nowTime + "' and ( a.TicketStatus = 2 or a.TicketStatus = 6 or a.TicketStatus ");
		sql.append("= 7 or a.TicketStatus = 8 or a.TicketStatus = 10 ) and (a.OldDslamID = ");
		sql.append("b.DslamResourceID) and b.DeviceIP = c.DeviceIP and c.AreaCode = a.AreaCode ");
		sql.append("and c.ConfigMode =2 and c.TL1Server = d.TL1ServerIP and d.AreaCode = ");
		sql.append("a.AreaCode and d.Manufacturer ='中兴' ");
		sql.append(") as ttt ");
		sql.append("order by TL1ServerIP ");

		log.info(sql.toString());
		try {
			conn = this.getConn();
			stmt = conn.prepareStatement(sql.toString());
			// The same area code fills the placeholder in each branch of the union.
			stmt.setString(1, this.AreaCode);
			stmt.setString(2, this.AreaCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				TL1Info tl1 = new TL1Info();
				tl1.setDeviceIP(rs.getString("DeviceIP"));
				tl1.setServerIP(rs.getString("TL1ServerIP"));
				tl1.setServerPort(rs.getInt("TL1ServerPort"));
				tl1.setUserName(rs.getString("UserName"));
				tl1.setPassword(rs.getString("Password"));
				needSaveDevice.add(tl1);
			}
		} catch (SQLException e) {
			log.error(e, e);
			log.error("查询需要保存设备错误");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return needSaveDevice;
	}

	//需要保存的设备按TL1服务器进行分类
	public List orgrizeNeedSaveDeviceByServer(List sourcelist) {
		// Splits a list sorted by server IP into runs of equal server IP. For servers A, A, B it
		// gives [[A, A], [B]], a single entry gives one group, and an empty input gives an empty
		// list.
		List Serverlist = new ArrayList();
		List list = new ArrayList();
		String TL1Server = "";
		for (int i = 0; i < sourcelist.size(); i++) {
			// Sets the first entry's server as the current key, so the first entry always joins
			// the first group.
			if (i == 0) {
				TL1Server = ((TL1Info) sourcelist.get(0)).getServerIP();

			}
			if (TL1Server.equals(((TL1Info) sourcelist.get(i)).getServerIP())) {
				list.add(sourcelist.get(i));
				if (i == sourcelist.size() - 1) {
					Serverlist.add(list);
				}
			} else {
				// Closes the current run when the server changes and starts a new run with this
				// entry.
				Serverlist.add(list);
				list = new ArrayList();
				list.add(sourcelist.get(i));
				TL1Server = ((TL1Info) sourcelist.get(i)).getServerIP();
				// The last entry must close its own group, because there is no later iteration to
				// do it.
				if (i == sourcelist.size() - 1) {
					Serverlist.add(list);
				}
			}

		}
		return Serverlist;
	}

	//获取上次执行失败设备
	public List getFaieldDevice() {

		// Appends to the faieldSaveDevice field. Any row with a nonzero flag counts, however old
		// it is, until updateExecFlag resets it.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();

		sql
				.append("select distinct DeviceIP  from AdslDslamSaveOperLog where AreaCode =? and ExecFlag !=0");

		try {
			conn = this.getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, this.AreaCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				faieldSaveDevice.add(rs.getString("DeviceIP"));

			}
		} catch (SQLException e) {
			log.error(e, e);
			log.error("查询上次执行失败设备错误");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return faieldSaveDevice;
	}

	/*
	 * 查询上次执行保存操作时间，默认为 2000-01-01 00:00:00
	 */
	public String getLastExecuteTime() {
		// Used when the area has no log rows yet, so the first run takes all tickets after this
		// time.
		String lastTime = "2000-01-01 00:00:00";
		StringBuffer sql = new StringBuffer();

		// Because rows are sorted newest first, the first row gives the latest ExecTime. A query
		// error also leaves the default in place.
		sql
				.append("select * from AdslDslamSaveOperLog where AreaCode =? order by ExecTime desc");
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = this.getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, this.AreaCode);
			rs = stmt.executeQuery();

			if (rs.next()) {
				lastTime = rs.getString("ExecTime");

			}
		} catch (SQLException e) {
			log.error(e, e);
			log.error("查询上次执行时间错误");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lastTime;
	}

	//获取当前时间
	public String getNowTime() {
		// A new formatter is built on every call because SimpleDateFormat cannot be shared between
		// threads.
		DateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * Clears the failure state of one IP both in memory and in the database, but only when that IP
	 * was loaded as an earlier failure.
	 */
	public void updateExecFlag(String DeviceIP) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// remove returns false for IPs that did not fail before, so no update is sent for them.
		if (this.faieldSaveDevice.remove(DeviceIP)) {
			StringBuffer sql = new StringBuffer();
			// Sets every log row for this device and area to 0, so getFaieldDevice will not return
			// this IP again.
			sql
					.append("update AdslDslamSaveOperLog set ExecFlag =0 where DeviceIP=?");
			sql.append(" and AreaCode=?");
			log.debug(sql.toString());
			try {
				conn = this.getConn();
				stmt = conn.prepareStatement(sql.toString());
				stmt.setString(1, DeviceIP);
				stmt.setString(2, this.AreaCode);
				stmt.executeUpdate();

			} catch (SQLException e) {
				log.error(e, e);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (stmt != null) {
						stmt.close();
					}
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Writes the same flag for each device in the list, both to the database and to the log.
	 */
	public void writeSaveOperLogBatch(List list, String ExecFlag)
			throws Exception {
		for (int i = 0; i < list.size(); i++) {
			TL1Info tl1 = (TL1Info) list.get(i);
			this.writeSaveOperLog(tl1.getDeviceIP(), ExecFlag);
			this.writeLog4j(tl1.getDeviceIP(), ExecFlag);
		}
	}

	//写入数据库操作日志，ExecFlag:0 表示执行保存操作成功；
	//ExecFlag:非0表示执行出错
	public void writeSaveOperLog(String DeviceIP, String ExecFlag)
			throws Exception {
		StringBuffer sql = new StringBuffer();
		sql
				.append("insert AdslDslamSaveOperLog (DeviceIP,AreaCode,ExecTime,ExecFlag) values ");
		// EndTime is joined into the SQL text, not bound as a parameter, so every row of a run
		// gets the same ExecTime.
		sql.append(" (?,?,'" + EndTime + "',?)");
		log.debug(sql.toString());
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConn();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, DeviceIP);
			stmt.setString(2, this.AreaCode);
			stmt.setString(3, ExecFlag);
			stmt.executeUpdate();
			// A successful insert for a device that failed before also clears its older failure
			// rows.
			if (ExecFlag.equals("0")) {
				this.updateExecFlag(DeviceIP);
			}
		} catch (SQLException e) {
			log.error(e, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//获取登录结果
	public String get_LoginResult(TL1ResponseMsg tl1responsemsg) {
		String status = "";
		String msg = tl1responsemsg.toString();
		// The check needs index 2 or more, so "COMPLD" at the very start of the response text does
		// not count as success.
		if (msg.indexOf("COMPLD") > 1) {
			status = "0";
		} else {
			status = "DENY";
		}
		return status;
	}

	//获取执行结果
	public static String get_executeStatus(TL1ResponseMsg tl1responsemsg)
			throws Exception {
		// Stays "-1" only when the payload has no lines.
		String status = "-1";
		TL1Line[] lines = tl1responsemsg.getPayloadData();
		for (int j = 0; j < lines.length; j++) {
			// After the first line sets status (to "" when EN is missing), later lines are skipped
			// unless that value was itself "-1".
			if (status.equals("-1")) {
				status = lines[j].lookupValue("EN");
				status = (status == null) ? "" : status;
			}
		}
		log.debug("执行结果：" + status);
		// Keeps only the text before "ENDESC"; for example "0 ENDESC=x" becomes "0".
		if (status.indexOf("ENDESC") > 0) {
			status = status.substring(0, status.indexOf("ENDESC")).trim();
		}
		log.debug("返回值为：" + status);
		return status;
	}

	//将操作记入日志
	public void writeLog4j(String DeviceIP, String ExecFlag) {

		String ExecStr = "";
		//当ExecFlag:0 表示执行保存操作成功
		if (ExecFlag.equals("0")) {
			ExecStr = "成功";
		} else {
			ExecStr = "失败";
		}
		String nowTime = getNowTime();
		// The time stamp here comes from a new getNowTime call, so it can differ from the ExecTime
		// written to the database.
		log.info("**" + this.AreaCode + "**" + nowTime + "**" + DeviceIP + "**"
				+ "保存" + ExecStr);

	}

	//取得数据库连接
	private static Connection getConn() throws SQLException {

		Connection conn = null;
		try {
			conn = DbConn.getInstance().getConn();

			// No code here commits, so autocommit is forced on; without it the inserts and updates
			// would depend on however the pool handles uncommitted work.
			if (!conn.getAutoCommit()) {
				log.error("Connection AutoCommit is false");
				conn.setAutoCommit(true);
			}
			return conn;
		} catch (Exception e) {
			log.error("取数据库连接发生异常");
			log.error(e, e);
		}
		// Reached only when getting the connection threw; callers handle a missing connection as
		// an SQL error.
		if (conn == null) {
			throw new SQLException("取数据库连接发生异常");
		}
		return conn;
	}
}
