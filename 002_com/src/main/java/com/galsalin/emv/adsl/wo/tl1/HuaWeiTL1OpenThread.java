/*
 * Carries out one provisioning ticket against a TL1 server on its own thread. run hands the
 * ticket's TL1Info to TL1Open, which opens a session, logs in, sends each stored command for the
 * config instance, logs out, then records the ticket outcome. Each send first fills placeholders
 * in TL1LogicUnit templates ($username, $password, CTAG, $deviceid, $frame, $slot, $port) and
 * takes a fresh Ctag value. Failures set the local flag and mostly write ticket status "3" with an
 * error code. The finally block closes the session and decrements the CountNumber HW counter
 * however the method exits.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.adsl.wo.Adslconfig;
import com.galsalin.nos.provision.tl1.session.Ctag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HuaWeiTL1OpenThread implements Runnable {
	private TL1Info tl1; 
	private static Log log = LogFactory.getLog(HuaWeiTL1OpenThread.class);
	
	public HuaWeiTL1OpenThread(TL1Info tl1info) throws Exception{
		tl1=tl1info;
	}
	
	/**
	 * Exceptions escaping TL1Open are only logged here, so ticket status is written only by
	 * TL1Open's own handlers.
	 */
	public void run() {
		try{
			TL1Open(tl1);
		}catch(Exception e)
		{
			log.error(e.toString());
		}
		
	}

	public void TL1Open(TL1Info tl1) throws Exception{
		log.debug("本次配置工单编号：" + tl1.getConfigTicketID());
		boolean  		flag=false; //默认false为成功，只要true为失败
		String PortStatus = "";//当前端口状态(0或Active或Deactive)
		String Temp_ConfigCmdStr = "";//存放命令串
		HashMap<String, String> TL1_CmdHashMap = new HashMap<String,String>();//存放<工序,命令串>哈希表
		
		TL1Session		session = null; //定义一个TL1会话
		// Starts nonzero so that any path which never assigns it counts as a failure.
		String ResultStatus = "301";//返回状态  0成功,不为0失败
		String Str_CTAG	= ""; //流水号
		TL1ResponseMsg   msg = null;//定义
		TL1Command req = new TL1Command();//定义一条TL1命令对象
		String ErrorCode = "0";
		try {
			log.debug("准备连接TL1服务器11");
			log.debug("准备连接" + tl1.getServerIP() + " Port:" + tl1.getServerPort());
			// An IOException from connecting or sending lands in the IOException catch below with
			// code 313.
			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
			
			log.debug("session have");
			
			// Thirty seconds, in milliseconds.
			session.setTimeout(30*1000);//设置一个超时时间
			//遂步发送TL1命令至TL1服务器
			//第1步:TL1服务器登陆
			Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "1");
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
			// Captured before the password is substituted, so only this copy reaches the log.
			String loginCmdForLog = Temp_ConfigCmdStr;//不含密码，用于日志
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$password", tl1.getPassword());	
			Str_CTAG = Ctag.getCtag()+"";
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG );
			log.debug(loginCmdForLog);
			log.debug("准备登录TL1服务器");
			log.debug("登陆命令:"+loginCmdForLog);
			req.setCommand(Temp_ConfigCmdStr);
			// Only the first response in the array returned by send is examined.
			msg = session.send(req)[0];	
			ResultStatus = TL1LogicUnit.Get_LoginStatus(msg,tl1.getManufacturer());
			//==================登陆验证失败退出处理==============================
			if(!ResultStatus.equals("0")){
				ErrorCode = "300";
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登陆失败！Cmd="+loginCmdForLog);
				TL1LogicUnit.Set_Status("3",ResultStatus,String.valueOf(tl1.getConfigTicketID()));//设置工单状态	
				flag=true;
			}
			else
			{
				//获取命令行变量初始化原始脚本
				TL1_CmdHashMap = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
				log.debug("从TL1方式开通配置实例表中获取的命令条数为：" + TL1_CmdHashMap.size());

				String keys="";
				String values="";

				// Commands run in ExecOrder: Get_ConfigCmdStr returns a LinkedHashMap.
				Iterator it = TL1_CmdHashMap.keySet().iterator();
				try{
					while (it.hasNext()) 
					{
						try{
							keys=(String)it.next();
							values=TL1_CmdHashMap.get(keys);
						// Ordinary commands are sent directly, while keys that TL1LogicUnit flags
						// as HW find-port steps take the port-state branch below.
						if (!TL1LogicUnit.Check_HuaWei_FindPort(keys))
						{
							Str_CTAG=Ctag.getCtag()+"";
							values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);
							
							log.debug(tl1.getConfigTicketID()+"-send cmd="+values);
							
							req.setCommand(values);
							// Reset before the retries so that, if every send throws, the status
							// stays nonzero and the ticket fails.
							ResultStatus = "301";//恢复数据
							// Only MOD-ADSLPORT and ACT-ADSLPORT commands are retried. A failing
							// MOD-ADSLPORT is tried at i=0, 1 and 2, sleeping
							// Adslconfig.SLEEP_TIME after each of the first two, while any other
							// command stops after one attempt.
							for(int i=0;i<3;i++){
								try{
									msg = session.send(req)[0];
									
									log.info("HW命令执行结果："+msg.toString());
									
									ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg,values,tl1);
								}catch(Exception ex){
									log.error("HW工单执行异常："+values);
									log.error(ExceptionUtils.getFullStackTrace(ex));
								}
								if(ResultStatus.equals("0") || i==2 || 
									(!values.startsWith("MOD-ADSLPORT") && !values.startsWith("ACT-ADSLPORT"))){
									break;//成功、已试3次或非ADSL端口命令则退出for循环
								}
								log.debug(values+",HW工单执行失败,sleep:"+Adslconfig.SLEEP_TIME);
								Thread.sleep(Adslconfig.SLEEP_TIME);//线程睡眠
							}
							// A failed command ends the whole loop, so later commands are not
							// sent, but the logout still runs.
							if(!ResultStatus.equals("0")){
								log.error(values+"重做2次后，仍然失败");
								ErrorCode =ResultStatus;
								TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
								flag = true;
								break;
							}
						}
						else
						{ //华为FIND PORT命令：先查询端口状态，再按需要做状态转换
							String hwlistCmd = values;
							//替换CTAG
							Str_CTAG=Ctag.getCtag()+"";
							hwlistCmd = TL1LogicUnit.replace(hwlistCmd, "CTAG", Str_CTAG);
							log.debug(tl1.getConfigTicketID()+"-send hwlistCmd="+hwlistCmd);
							req.setCommand(hwlistCmd);

							// Stays true only when a port listing was received and its result
							// parsed as success.
							boolean msgflag=true;
							try{
								msg = session.send(req)[0];
							}
							catch(Exception tl1Exception){
								// Exceptions whose text mentions space/tab or timeout are
								// tolerated and the port state is inferred later. Any other send
								// exception fails the ticket with 302.
								if(tl1Exception.toString().toLowerCase().indexOf("space/tab")>-1 || 
								tl1Exception.toString().toLowerCase().indexOf("timeout")>-1){
									// 解析异常或超时：忽略，后面按最终状态推断端口状态
									log.error(tl1Exception.toString());
									log.info(tl1.getConfigTicketID()+"-华为返回消息解析异常!忽略");
									msgflag=false;
								}else{
									log.error(tl1Exception.toString());
									ErrorCode = "302";
									if(tl1Exception.toString().toLowerCase().indexOf("timeout")>-1){
										ErrorCode = "1612580214";
									}
									TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
									flag = true;
									break;
								}
							}
							
							// An unreadable or failed listing is treated as success with unknown
							// state "0", so the step goes on instead of failing.
							if(!msgflag){
								ResultStatus = "0";
								PortStatus = "0";
							}
							else{
								ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg,hwlistCmd,tl1);
								if(!ResultStatus.equals("0")){
									log.error(tl1.getConfigTicketID()+"-HWLIST result:"+ ResultStatus);
									ResultStatus = "0";
									PortStatus = "0";
									msgflag=false;
								}else{
									PortStatus = TL1LogicUnit.Get_PortStatus(msg);
								}
							}
							
							log.debug(tl1.getConfigTicketID()+"-端口状态为："+PortStatus);
							//获取最终状态和允许状态
							List<String> list = TL1LogicUnit.getStatusLastPermit(tl1.getServiceID());
							String StatusLastValue = list.get(0);
							String StatusPermitValue = list.get(1);
							
							log.debug(tl1.getConfigTicketID()+"-StatusLastValue="+StatusLastValue);
							log.debug(tl1.getConfigTicketID()+"-StatusPermitValue="+StatusPermitValue);
							
							//未取得端口状态时，按与最终状态相反的状态处理
							if(!msgflag){
								if(StatusLastValue.indexOf("Deactive")>-1)
								{
									PortStatus = "Active";
								}
								else
								{
									PortStatus = "Deactive";
								}
							}
							
							log.debug(tl1.getConfigTicketID()+"-2端口状态为："+PortStatus);
							
							// The port is already in a target state, so nothing is sent for this
							// step.
							if(StatusLastValue.indexOf(PortStatus)>-1)
							{
								log.info(tl1.getConfigTicketID()+"-最终状态,执行下一条命令");
								continue;//如果端口为期望的可以执行下一条命令
							}
							else if(StatusPermitValue.indexOf(PortStatus)>-1)
							{ //如果不为期望的状态但允许转换，那么就要下一条状态转换命令
								String[] StatusLastValues = StatusLastValue.split(",");
								String StrCmd = "";
								//For循环找到命令串
								for (int x = 0; x < StatusLastValues.length; x++) {
									StrCmd = TL1LogicUnit.getPerPostCmdStr(PortStatus, StatusLastValues[x]);
									if (!StrCmd.equals("")){
										break;
									}
								}
								log.debug(tl1.getConfigTicketID()+"-状态转换得到的命令串："+StrCmd);
								// If no transition command or device ID is found, nothing is sent
								// and the loop moves on without marking a failure.
								if(!StrCmd.equals("")){//如果命令串存在
									String DeviceID = TL1LogicUnit.getDeviceID(tl1.getServerIP(), tl1.getDeviceIP());//得到设备的ID号
									if(!DeviceID.equals("")){//如果设备ID号存在
										StrCmd = TL1LogicUnit.replace(StrCmd, "$deviceid", DeviceID);
										StrCmd = TL1LogicUnit.replace(StrCmd, "$frame", String.valueOf(tl1.getFrameID()));
										StrCmd = TL1LogicUnit.replace(StrCmd, "$slot", String.valueOf(tl1.getSlotID()));
										StrCmd = TL1LogicUnit.replace(StrCmd, "$port", String.valueOf(tl1.getPortID()));
										//流水号
										Str_CTAG=Ctag.getCtag()+"";
										StrCmd = TL1LogicUnit.replace(StrCmd, "CTAG", Str_CTAG );
										
										log.debug(tl1.getConfigTicketID()+"-状态转换得到的命令串实例化后为："+StrCmd);
										
										req.setCommand(StrCmd);
										msg = session.send(req)[0];
						
										ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg,StrCmd,tl1);
										
										log.info(tl1.getConfigTicketID()+"-Result:"+ ResultStatus);
										if(!ResultStatus.equals("0")){
											//可忽略的华为错误码，且还有后续命令时跳过
											if(CountNumber.getHWerrorCode().indexOf(ResultStatus)>-1){
												log.info("zm note:HuaWei error, ConfigTicketID="+tl1.getConfigTicketID());
												if(it.hasNext()){
													log.info("zm note:HuaWei error pass");
													continue;
												}
											}
											ErrorCode =ResultStatus;
											TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
											flag = true;
											break;
										}
									}
								}
							}
							else
							{ //端口状态既不是最终状态，也不允许转换
								// The port is in a state that is neither a target nor permitted,
								// so the step is recorded with 301 and the loop stops.
								TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "301", "华为设备当前端口状态异常，不是所期待的端口状态。当前状态为："+PortStatus);
								ErrorCode = "301";
								TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
								flag = true;
								break;
							}
						}
						}catch(Exception exc){
							log.info("华为解析异常2!");
							log.error(ExceptionUtils.getFullStackTrace(exc));
							ErrorCode="312";
							//记录日志-----------------------
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"错误"+exc.toString());
							TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
							flag = true;
							break;
						}
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
					flag = true;
				}
				
				//第3步登出TL1服务器
				log.debug("准备登出TL1服务器");
				// Runs after the loop whether it finished or broke. The template argument "2"
				// requests the logout text, as "1" did for login.
				Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "2");
				Str_CTAG=Ctag.getCtag()+"";
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG );
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());				
				log.debug("登出命令:"+Temp_ConfigCmdStr);
				req.setCommand(Temp_ConfigCmdStr);
				msg = session.send(req)[0];	
				ResultStatus = TL1LogicUnit.Get_LoginStatus(msg,tl1.getManufacturer());
				// A failed logout marks the run as failed but leaves the ticket status as it was.
				if(!ResultStatus.equals("0")){
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登出失败！");
					flag=true;
				}
			}	
		}	
		catch (IOException ioe) {
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode = "313";
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = true;
			log.error(errorMsg + "ConfigTicketID="+tl1.getConfigTicketID());
		}
		catch (Exception e) 
		{
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode = "312";
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = true;
			log.error(errorMsg + "ConfigTicketID="+tl1.getConfigTicketID());
		}
		finally {
			// session is still null when the TL1Session constructor threw.
			if (session!=null) {
				session.close();
			}
			// Runs on every exit, including login failure and exceptions, so the counter drops
			// once per call.
			CountNumber.hwCntDecrement();
		}
		//正常执行后，完成更新状态代码-------------
			try{
				// Reached as success only when no step set the flag. Manual-entry tickets go to
				// status "2"; others go to status "6" followed by sendMsgHuiLong.
				if(flag==false){
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "0", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"成功");
					ErrorCode = "0";
					if(TL1LogicUnit.checkHandInput(tl1.getConfigTicketID())){//如果是手动录入工单
						log.info("手动录入工单成功");
						TL1LogicUnit.Set_Status("2",ErrorCode,String.valueOf(tl1.getConfigTicketID()));//完成
					}else{
						// 将工单状态置为待回单 
						TL1LogicUnit.Set_Status("6",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
						// 发送回单
						TL1LogicUnit.sendMsgHuiLong();
					}
				}
			}
			catch(Exception e)
			{
				// If recording success throws, the ticket is set back to status "3" with 312, and
				// a second failure here is only logged.
				log.error(e,e);
				try
				{
					//再写入一条错误的日志
					ErrorCode = "312";
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "3", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"写日志异常异常");
					TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
				}catch(Exception e1)
				{
					//放弃
					log.error(e1,e1);
				}
			}
		//正常执行后，完成更新状态代码---------------
		
	}

}
