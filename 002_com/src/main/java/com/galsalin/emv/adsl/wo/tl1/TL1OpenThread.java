/*
 * Runs one ADSL provisioning ticket against a TL1 server on its own thread and records the outcome
 * in the database. run calls TL1Open. TL1Open opens a TL1Session, logs in with a template read
 * from AdslTL1ConfigCmd, sends the instance's command strings in ExecOrder, then logs out and
 * closes the session. Each sent command gets a fresh CTAG through replace, and each reply is
 * reduced to a status string by Get_ExecuteStatus or Get_LoginStatus, where "0" means success. A
 * failure writes an AdslConfigTicketOperLog row and usually sets ticket status 3 with a failure
 * code; only a run with no failure sets statuses 2 then 6 and sends a UDP message.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1Field;
import com.ireasoning.protocol.tl1.TL1Line;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Section;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.common.UniqueIDUtility;
import com.galsalin.emv.db.DbConn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one TL1Info job; every database helper opens and closes its own connection per call, so
 * the helpers share no database state between calls.
 */
public class TL1OpenThread implements Runnable{

	/**
	 * The ticket being worked, read for server address, credentials, manufacturer, ticket and
	 * instance IDs, device location and service type.
	 */
	private TL1Info tl1;
	private static Log log = LogFactory.getLog(TL1OpenThread.class);

	/**
	 * Only stores the job reference; nothing is contacted until run.
	 */
	public TL1OpenThread(TL1Info tl1info) throws Exception{
		tl1 = tl1info;
	}

	/**
	 * Thread entry point; an exception escaping TL1Open is only logged, so the ticket keeps
	 * whatever status was last written.
	 */
	public void run(){
		try{
			TL1Open(tl1);
		}
		catch(Exception e){
			log.error(e.toString());
		}
	}

	public void TL1Open(TL1Info tl1) throws Exception {
		int flag=0;// 0:正常;1:异常 主要标记出现异常后 工单状态为故障。
		String PortStatus="";
		String Temp_ConfigCmdStr="";

		// 获取TL1配置命令
		HashMap map=new HashMap();

		String keys="";// 命令编号
		String values="";//命令串


		// session..
		TL1Session session = null;
		String ResultStatus="-1";
		String Str_CTAG="";


		TL1ResponseMsg msg=null;

		// 登陆或登出为一个命令，其他的命令可能多条


		CountNumber clsCnt=new CountNumber();
		// One TL1Command object is reused for every send; setCommand replaces its text before each
		// call.
		TL1Command req = new TL1Command();


		try{

			//1.  登录
			{
				log.debug("准备连接TL1服务器");
				log.debug("准备连接"+tl1.getServerIP()+" Port:"+tl1.getServerPort());

				// Constructing the session connects to the server; a failure here lands in the
				// outer catch, which records code 304.
				session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
				log.debug("session have");
				// CmdType "1" selects the login template for this manufacturer; $username,
				// $password and CTAG are then filled in that order.
				Temp_ConfigCmdStr=Get_LoginString(tl1.getManufacturer(),"1");
				Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"$username",tl1.getUserName());
				Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"$password",tl1.getPassword());
				Str_CTAG=UniqueIDUtility.getTL1_CTAG();
				Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"CTAG",Str_CTAG);
				// 日志中的口令以******代替
				String Log_CmdStr=tl1.getPassword()==null||tl1.getPassword().length()==0?Temp_ConfigCmdStr:Temp_ConfigCmdStr.replace(tl1.getPassword(),"******");
				log.debug(Log_CmdStr);
				log.debug("准备登录TL1服务器");
				log.debug("登陆命令:"+Log_CmdStr);
				req.setCommand(Temp_ConfigCmdStr);
				// Only the first response of the returned array is examined, here and for every
				// later send.
				msg = session.send(req)[0];

				ResultStatus=Get_LoginStatus(msg,tl1.getManufacturer());
				// A login failure skips all commands and the logout; the session is still closed
				// in finally.
				if (!ResultStatus.equals("0")){
					Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"-1","TL1服务器登陆失败！");
					Set_Status("3","300",String.valueOf(tl1.getConfigTicketID()));
					flag=1;
				}
				else{
					//2. 执行TL1命令
					{
						// 根据配置例编号获取所有的命令串
						map=Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
						// Get_ConfigCmdStr returns a LinkedHashMap, so this iteration follows
						// ExecOrder even though the variable is typed HashMap.
						log.debug("从TL1方式开通配置实例表中获取的命令条数为："+  map.size());
						keys="";//命令编号
						values="";//命令串
						Iterator iterator = map.keySet().iterator();
						try {
							while(iterator.hasNext()){
								try {
									keys=(String)iterator.next();
									values=(String)map.get(keys);

									log.debug("配置命令编号："+keys);
									log.debug("配置命令串："+values);
									// A command counts as a port-status query when its ConfigCmdID
									// has a CmdType 3 row for the manufacturer hard-coded in that
									// query; this costs one database query per command.
									if(Check_HuaWei_FindPort(keys)==false){
										log.debug("配置命令描述不是为 查询端口状态");
										// 不是华为公司FIND-PORT

										Str_CTAG=UniqueIDUtility.getTL1_CTAG();
										// 替换 CTAG
										values=replace(values,"CTAG",Str_CTAG);
										log.debug("执行一条命令："+values);
										req.setCommand(values);
										msg = session.send(req)[0];
										ResultStatus=Get_ExecuteStatus(msg);
										// A rejected command records code 304 but does not break,
										// so the remaining commands are still sent and the ticket
										// is left failed at the end.
										if (!ResultStatus.equals("0")){
											Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"304","参数名或参数值非法：输入的TL1命令在整体上格式正确，但个别参数的值在规范规定的取值范围之外。");
											Set_Status("3","304",String.valueOf(tl1.getConfigTicketID()));
											flag=1;
										}
									}
									else
									{
										// 是华为公司的FIND-PORT
										log.debug("设备厂家为 华为 且配置命令描述为 查询端口状态");
										Str_CTAG=UniqueIDUtility.getTL1_CTAG();
										values=replace(values,"CTAG",Str_CTAG);
										log.debug("查询端口命令为："+values);
										req.setCommand(values);
										msg = session.send(req)[0];
										ResultStatus=Get_ExecuteStatus(msg);
										// The returned text is the part after "ADSL" in the field
										// following PSTAT, e.g. "Activated"; the checks below
										// lowercase it before comparing.
										PortStatus=Get_PortStatus(msg);
										log.debug("端口状态为："+PortStatus);
										// The deactivate command, including its device ID lookup,
										// is built on every port query, though only the new/update
										// branch with an active port sends it.
										Temp_ConfigCmdStr=Get_DeactiveCmdStr(tl1.getDeviceIP(),String.valueOf(tl1.getFrameID()),String.valueOf(tl1.getSlotID()),String.valueOf(tl1.getPortID()));

										// New or update: an active port (activating, active or
										// activated) is deactivated first; a state starting with
										// "deact" passes; anything else, including "" when no
										// PSTAT field was found, records code 300 and stops the
										// command loop.
										if(tl1.getServiceID()==Constants.CFG_TYPE_NEW
												|| tl1.getServiceID()==Constants.CFG_TYPE_UPDATE
										){

											if (!PortStatus.toLowerCase().equals("activating")
													&& !PortStatus.toLowerCase().equals("active")
													&& !PortStatus.toLowerCase().equals("activated")){
												// 不处于激活状态
												if (!PortStatus.toLowerCase().startsWith("deact")) {
													// 不处于去激活状态
													Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"300",PortStatus+":当前端口状态异常。只有处于去激活状态的端口才能进行修改；只有处于激活状态的端口才能进行去激活操作；只有处于去激活状态的端口才能进行激活操作");
													Set_Status("3","300",String.valueOf(tl1.getConfigTicketID()));
													flag=1;
													// break leaves only the command loop, so the logout
													// below still runs.
													break; // 跳出执行命令
												}
											}
											else
											{
												// 处于激活状态，先发送去激活命令
												Str_CTAG=UniqueIDUtility.getTL1_CTAG();
												Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"CTAG",Str_CTAG);
												log.debug(Temp_ConfigCmdStr);
												req.setCommand(Temp_ConfigCmdStr);
												msg = session.send(req)[0];
												ResultStatus=Get_ExecuteStatus(msg);
												if (!ResultStatus.equals("0")){
													Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"304",PortStatus+":参数名或参数值非法：输入的TL1命令在整体上格式正确，但个别参数的值在规范规定的取值范围之外。");
													Set_Status("3","304",String.valueOf(tl1.getConfigTicketID()));
													flag=1;
													break; // 跳出执行命令
												}

											}

										}

										// Delete or pause requires the port to be active; unlike
										// the new/update branch, no deactivate command is sent
										// here.
										if(tl1.getServiceID()==Constants.CFG_TYPE_DELETE
												|| tl1.getServiceID()==Constants.CFG_TYPE_PAUSE
										){

											if (!PortStatus.toLowerCase().equals("activating")
													&& !PortStatus.toLowerCase().equals("active")
													&& !PortStatus.toLowerCase().equals("activated")){
												// 不处于激活状态
												Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"300",PortStatus+":当前端口状态异常。只有处于去激活状态的端口才能进行修改；只有处于激活状态的端口才能进行去激活操作；只有处于去激活状态的端口才能进行激活操作");
												Set_Status("3","300",String.valueOf(tl1.getConfigTicketID()));
												flag=1;
												break; // 跳出执行命令
											}
										}

										// Resume requires a state starting with "deact", e.g.
										// "Deactivated"; otherwise code 300 and the loop stops.
										if(   tl1.getServiceID()==Constants.CFG_TYPE_RESUME
										){
											if (!PortStatus.toLowerCase().startsWith("deact")) {
												// 不处于去激活状态
												Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"300",PortStatus+":当前端口状态异常。只有处于去激活状态的端口才能进行修改；只有处于激活状态的端口才能进行去激活操作；只有处于去激活状态的端口才能进行激活操作");
												Set_Status("3","300",String.valueOf(tl1.getConfigTicketID()));
												flag=1;
												break; // 跳出执行命令
											}

										}

									} // Find-Port


								}
								catch (Exception e){
									// An exception from one command records code 312 and the loop
									// moves on to the next command.
									log.error(e.toString());
									Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"5","执行工单"+ String.valueOf(tl1.getConfigTicketID())+"错误");
									Set_Status("3","312",String.valueOf(tl1.getConfigTicketID()));// 中心错误
									flag=1;
								}

							}
						}
						catch(Exception e){
							// Reached only by exceptions escaping the loop itself, such as one
							// thrown by Write_OperLog or Set_Status inside the inner catch.
							log.error(e.toString());
							flag=1;
						}


					}// 执行TL1命令

					//3. 登出
					{
						log.debug("准备登出TL1服务器");
						// CmdType "2" selects the logout template; it is sent even after command
						// failures, and a logout failure writes a log row and blocks the success
						// path but sets no ticket status.
						Temp_ConfigCmdStr=Get_LoginString(tl1.getManufacturer(),"2");
						Str_CTAG=UniqueIDUtility.getTL1_CTAG();
						Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"CTAG",Str_CTAG);
						Temp_ConfigCmdStr=replace(Temp_ConfigCmdStr,"$username",tl1.getUserName());
						log.debug("登出命令:"+Temp_ConfigCmdStr);
						req.setCommand(Temp_ConfigCmdStr);

						msg = session.send(req)[0];

						ResultStatus=Get_LoginStatus(msg,tl1.getManufacturer());
						if (!ResultStatus.equals("0")){
							Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"-1","TL1服务器登出失败！");
							flag=1;
						}
					}//登出

				}//登录


			}



		}
		catch(Exception e){
			// Exceptions from connecting, login, loading commands or logout end here with code
			// 304; if Write_OperLog or Set_Status throws inside this block, the exception leaves
			// TL1Open after finally runs.
			log.error("TL1Sesson 连接异常!"+tl1.getConfigTicketID());
			e.printStackTrace();
			Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"304","参数名或参数值非法：输入的TL1命令在整体上格式正确，但个别参数的值在规范规定的取值范围之外。");
			log.error("TL1Sesson 连接异常!"+tl1.getConfigTicketID());
			Set_Status("3","304",String.valueOf(tl1.getConfigTicketID()));
			flag=1;
			log.error(e.toString());
		}

		finally{
			// Runs on every path: the session is closed if it was created, and the CountNumber
			// counter is decremented whether or not a session was opened.
			if(session!=null){
				session.close();
			}
			clsCnt.setCnt(clsCnt.getCnt()-1);
			log.debug("释放后的连接数为："+clsCnt.getCnt());

		}


		// 写操作日志
		if(flag==0)
		{
			// 写操作日志
			Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"0","执行工单"+ String.valueOf(tl1.getConfigTicketID())+"成功");
			// Status 2 and then 6 are written as two separate updates; an exception from either
			// one propagates to run and skips the UDP message.
			Set_Status("2","0",String.valueOf(tl1.getConfigTicketID()));
			Set_Status("6","0",String.valueOf(tl1.getConfigTicketID()));// 开通成功 竣工状态
			// 发送给回笼
			sendMsgHuiLong();
		}

	}

	/**
	 * Inserts one row with a new ID from the AdslConfigTicketOperLog sequence, the current local
	 * time as yyyy-MM-dd HH:mm:ss, OperateType 6 and operator adslProvisionTL1. Only the
	 * description is bound as a parameter; ConfigTicketID and OperateStatus are spliced in as
	 * numeric literals, so they must be numeric text such as "-1" or "304". The commit is
	 * explicit, and an SQLException is rolled back and rethrown as a plain Exception.
	 */
	public void Write_OperLog(String ConfigTicketID,String OperateStatus,String OperDescr) throws Exception{
		StringBuffer sql = new StringBuffer();
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datetime=df.format(new Date());
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			conn=DbConn.getInstance().getConn();
			int[] maxid=UniqueIDUtility.getSequenceID("AdslConfigTicketOperLog",1);
			sql.setLength(0);
			sql.append("insert into AdslConfigTicketOperLog (OperLogID,ConfigTicketID,OperateTime,OperateType,");
			sql.append("OperateStatus,Operator,OperDescr) values (" + maxid[0] + "," + ConfigTicketID + ",'" + datetime + "',");
			sql.append("6," + OperateStatus + ",'adslProvisionTL1',?)");
			log.debug(sql.toString());
			stmt=conn.prepareStatement(sql.toString());
			stmt.setString(1, OperDescr);
			stmt.executeUpdate();
			conn.commit();
		}
		catch(SQLException e){
			conn.rollback();
			throw new Exception("写操作日志失败失败");
		}
		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns ConfigCmdStr from the first row matching the manufacturer and CmdType, or "" when
	 * none matches; TL1Open passes "1" for login and "2" for logout.
	 */
	public String Get_LoginString(String Manufacturer,String CmdType)throws Exception{
		String str = "";
		StringBuffer sql = new StringBuffer();
		sql.append("select * from AdslTL1ConfigCmd where Manufacturer = ? and ");
		sql.append(" CmdType = " + CmdType);
		log.debug(sql.toString());
		Connection conn=null;

		PreparedStatement stmt=null;
		ResultSet rs=null;

		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			stmt.setString(1, Manufacturer);
			rs = stmt.executeQuery();
			if(rs.next()){
				str=rs.getString("ConfigCmdStr");
			}
		}
		catch(SQLException e){
			throw new Exception("查询TL1方式开通配置命令串失败");
		}

		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Maps a device IP to the DeviceID column for the manufacturer hard-coded in the query;
	 * returns "" when no row matches, and that empty value then fills the DID parameter of the
	 * deactivate command.
	 */
	public String Get_DeviceID(String deviceIP)throws Exception{
		String str = "";
		StringBuffer sql = new StringBuffer();
		sql.append("select * from AdslTL1DevInfoMap where Manufacturer = '华为' and DeviceIP = ?" );
		Connection conn=null;

		PreparedStatement stmt=null;
		ResultSet rs=null;

		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			stmt.setString(1, deviceIP);
			rs = stmt.executeQuery();
			if(rs.next()){
				str=rs.getString("DeviceID");
			}
		}
		catch(SQLException e){
			throw new Exception("查询TL1方式开通配置命令串失败");
		}

		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return str;
	}


	/**
	 * Resolves the device IP to a DeviceID and fills the fixed template; e.g. ID "D1", frame "0",
	 * slot "3", port "12" gives DACT-ADSLPORT::DID=D1,FN=0,SN=3,PN=12:CTAG::; with CTAG left for
	 * the caller to replace.
	 */
	public String Get_DeactiveCmdStr(String devicename,String framenum,String slotnum,String portnum)throws Exception{
		String str = "";
		String strSource= "DACT-ADSLPORT::DID=device-name,FN=frame-num,SN=slot-num,PN=port-num:CTAG::;";
		devicename=Get_DeviceID(devicename);
		str=replace(strSource,"device-name",devicename);
		str=replace(str,"frame-num",framenum);
		str=replace(str,"slot-num",slotnum);
		str=replace(str,"port-num",portnum);
		return str;
	}


	/**
	 * For the manufacturer named in the check, login and logout replies are parsed like any
	 * command through Get_ExecuteStatus; for others the reply text is searched for COMPLD, giving
	 * "0" or "DENY". TL1Open treats anything but "0" as failure.
	 */
	public String Get_LoginStatus(TL1ResponseMsg tl1responsemsg,String manufacturer)throws Exception{

		log.debug("获取" + manufacturer + "的登录或登出返回值");
		String status = "-1";

		if (manufacturer.equals("华为")){
			return Get_ExecuteStatus(tl1responsemsg);
		}
		else{
			String msg = tl1responsemsg.toString();
			if (msg.indexOf("COMPLD")>1){
				status ="0";
			}
			else{
				status = "DENY";
			}
			log.info("返回值为:" + status);
			return status;
		}

	}

	/**
	 * Reads EN from the payload lines while the status is still "-1"; a missing EN becomes "" and
	 * ends the search, and with no lines the result stays "-1". The text is then re-decoded from
	 * ISO-8859-1 bytes as GBK and cut before ENDESC, so "0 ENDESC=..." yields "0".
	 */
	public String Get_ExecuteStatus(TL1ResponseMsg tl1responsemsg)throws Exception{
		// 解析TL1Response
		log.debug("准备获取执行结果");
		String status = "-1";
		TL1Line[] lines = tl1responsemsg.getPayloadData();
		for (int j = 0;j < lines.length;j++){
			if (status.equals("-1")){
				status = lines[j].lookupValue("EN");
				status = (status==null)?"":status;
			}
		}
		status =new String(status.getBytes("ISO-8859-1"), "GBK");
		log.debug("执行结果："+ status);
		if (status.indexOf("ENDESC")>0){
			status = status.substring(0,status.indexOf("ENDESC")).trim();
		}
		log.debug("返回值为："+status);
		return status;
	}


	/**
	 * Flattens every field name of every section of every payload line into one list, finds the
	 * first name containing PSTAT, and returns the following name's text after "ADSL", trimmed;
	 * e.g. "ADSL Activated" gives "Activated". Returns "" when no name contains PSTAT.
	 */
	public String Get_PortStatus(TL1ResponseMsg tl1responsemsg) throws Exception{
		// 根据返回TL1ResponseMsg 获得端口状态 激活 或 去激活
		log.debug("准备根据返回TL1ResponseMsg获取端口状态");
		String status = "";

		TL1Line[] lines = tl1responsemsg.getPayloadData();
		TL1Field[] fields = null;
		TL1Section[] sections = null;
		TL1Field f ;
		List name = new ArrayList();
		for (int j = 0;j < lines.length;j++){
			sections = lines[j].getSections();
			for (int k = 0;k < sections.length;k++){
				fields = sections[k].getFields();
				for (int m = 0;m < fields.length;m++){
					f = fields[m];
					name.add(f.getName());
				}

			}
		}

		for (int i = 0;i<name.size();i++){
			String value = (String)name.get(i);
			if (value.indexOf("PSTAT")>1)
			{
				// 端口状态位于 PSTAT 之后的字段中，取 ADSL 之后的部分
				value = (String)name.get(i+1);
				int ri = value.indexOf("ADSL");
				status = value.substring(ri+4,value.length());
				return status.trim();
			}

		}

		return status;

	}


	/**
	 * Loads ConfigCmdID to ConfigCmdStr for one instance, ordered by ExecOrder, and the
	 * LinkedHashMap keeps that order for the caller. A repeated ConfigCmdID keeps its first
	 * position but takes the later string. An instance with no rows gives an empty map, so TL1Open
	 * just logs in and out and marks the ticket successful.
	 */
	public HashMap Get_ConfigCmdStr(String ConfigInstanceID)throws Exception{
		HashMap map = new LinkedHashMap();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from AdslTL1ConfigInstance where ConfigInstanceID = "+ ConfigInstanceID +" order by ExecOrder");
		log.debug(sql.toString());
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			while(rs.next()){
				map.put(rs.getString("ConfigCmdID"), rs.getString("ConfigCmdStr"));
			}
		}
		catch(SQLException e){
			throw new Exception("根据配置实例编号获取需要执行的命令串失败");
		}
		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}



	/**
	 * Sets RecordStatus to 0 on every row of the instance and commits; an SQLException is rolled
	 * back and rethrown as a plain Exception.
	 */
	public void Set_RecordStatus(String ConfigInstanceID)throws Exception{
		StringBuffer sql = new StringBuffer();
		sql.append("update AdslTL1ConfigInstance set RecordStatus = 0 where ConfigInstanceID = " + ConfigInstanceID);
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			stmt.executeUpdate();
			conn.commit();
		}
		catch(SQLException e){
			conn.rollback();
			throw new Exception("修改TL1方式开通配置实例记录状态状态失败");
		}

		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}



	/**
	 * True when a row with CmdType 3 exists for the hard-coded manufacturer and this CmdID; CmdID
	 * is spliced into the SQL as a numeric literal.
	 */
	public boolean Check_HuaWei_FindPort(String CmdID) throws Exception{
		boolean restr = false;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from AdslTL1ConfigCmd where Manufacturer = '华为' and ");
		sql.append(" CmdType = 3 and CmdID =" + CmdID);

		Connection conn=null;

		PreparedStatement stmt=null;
		ResultSet rs=null;

		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			if(rs.next()){
				restr=true;
			}
		}
		catch(SQLException e){
			throw new Exception("查询TL1方式开通配置命令串失败");
		}

		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return restr;
	}



	/**
	 *@param    strSource   原字符串
	 *@param    strFrom     要替换的字符串
	 *@param    strTo       替换成的字符串
	 *@return               替换后的字符串
	 */
	public static String replace(String strSource, String strFrom,String strTo)
	{
		// 结果字符串
		String strDest = "";
		// 要替换的子字符串的长度
		int intFromLen = strFrom.length();
		// 下标
		int intPos;
		// 循环替换字符串
		while((intPos=strSource.indexOf(strFrom))!=-1){
			// 将位置下标之前的字符串放入结果中
			strDest = strDest + strSource.substring(0,intPos);
			// 将替换后的字符串也放到结果中
			strDest = strDest + strTo;
			// 调整指针
			strSource = strSource.substring(intPos+intFromLen);
		}
		// 将剩余的字符串放入结果
		strDest = strDest + strSource;
		// 返回已替换好的字符串
		return strDest;
	}

	/**
	 * Writes TicketStatus and FailedCode for one ticket and commits; a null or empty failure code
	 * becomes 312. All three values are spliced into the SQL as numeric literals, and any
	 * exception is rolled back and rethrown as a plain Exception.
	 */
	public void Set_Status(String Status, String failedCode, String TicketID) throws Exception{
		Connection conn=null;
		PreparedStatement stmt=null;
		StringBuffer sql = new StringBuffer();
		if (failedCode==null || failedCode.equals("")) failedCode="312"; // 中心错误故障代码

		sql.append("update AdslConfigTicket set TicketStatus = " + Status + ",FailedCode= " + failedCode + "  where ConfigTicketID =" + TicketID+ "");
		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			stmt.executeUpdate();
			conn.commit();

		}
		catch(Exception e){
			conn.rollback();
			throw new Exception("开通工单置中途状态时出错");
		}
		finally{
			try{
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns ServerIP from the ServerInfo row whose ServerID is 81, or null when that row is
	 * missing.
	 */
	public String getTicketControlIP() throws Exception{
		int ServerID=81;
		String ServerIP=null;
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		StringBuffer sql=new StringBuffer();

		sql.append("select * from ServerInfo where ServerID = "+ServerID);


		log.debug(sql.toString());

		try{
			conn=DbConn.getInstance().getConn();
			stmt=conn.prepareStatement(sql.toString());
			rs=stmt.executeQuery();
			if(rs.next()){
				ServerIP=rs.getString("ServerIP");
			}
		}
		catch(Exception e){
			throw new Exception("获取工单控制服务器IP异常");
		}
		finally{
			try{
				if(rs!=null){rs.close();}
				if(stmt!=null){stmt.close();}
				if(conn!=null){conn.close();}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ServerIP;
	}

	/**
	 * Sends one UDP datagram to port 3081 at the address from getTicketControlIP, made of a
	 * 12-byte header whose bytes 8 to 11 hold the body length big-endian, followed by the body.
	 * With body "2" the length field is 00 00 00 01 and the packet is 13 bytes.
	 */
	public void sendMsgHuiLong() throws Exception {

		log.debug("发送人工回笼消息 Begin");
		// 先获取要发送的ip地址，这是UDP消息
		String TicketControlIP = getTicketControlIP();
		log.debug("工单控制服务器IP:" + TicketControlIP);

		String msgBody= "2";
		int Port = 3081; //默认监听端口
		// 12字节消息头 + 消息体

		int bodyLen = msgBody.getBytes().length;
		byte[] msg = new byte[bodyLen + 12];
		msg[0] = (byte) 0x00;
		msg[1] = (byte) 0x00;
		msg[2] = (byte) 0x09;
		msg[3] = (byte) 0x01;
		msg[4] = (byte) 0x54;
		msg[5] = (byte) 0x01;
		msg[6] = (byte) 0x01;
		msg[7] = (byte) 0x00;
		msg[8] = (byte) ((bodyLen >> 24) & 0xff);
		msg[9] = (byte) ((bodyLen >> 16) & 0xff);
		msg[10] = (byte) ((bodyLen >> 8) & 0xff);
		msg[11] = (byte) ((bodyLen) & 0xff);

		// Each char is narrowed to one byte, which matches getBytes() only for single-byte
		// characters such as the "2" used here.
		for (int i = 12; i < msg.length; i++) {
			msg[i] = (byte) msgBody.charAt(i - 12);
		}

		// 打开一个随机端口，并建立了DatagramSocket实例
		try (DatagramSocket ds = new DatagramSocket()) {
			// 获取服务器信息
			InetAddress ip = InetAddress.getByName(TicketControlIP);

			// 创建发送类型的数据报－－－封包：字节数组、字节数组长度、服务器、端口
			DatagramPacket dp = new DatagramPacket(msg, msg.length, ip, Port);

			// 通过套接字发送数据
			ds.send(dp);
		} catch (Exception e) {
			log.error("发回笼送消息到：" + TicketControlIP + "失败");
			e.printStackTrace();
		}
		log.debug("发送人工回笼消息 End");
	}
}
