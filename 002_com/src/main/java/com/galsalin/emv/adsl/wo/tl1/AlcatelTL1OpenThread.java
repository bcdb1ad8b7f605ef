/*
 * Runs one Alcatel TL1 provisioning ticket on its own thread: it opens a TL1 session, loads the
 * ticket's ordered command list through TL1LogicUnit, and sends the commands in map order, with a
 * fresh CTAG for each main-pass command, checking every reply. When the list holds an RTRV-EQPT
 * command, a probe first sends the login, session and equipment commands and reads the equipment
 * reply to choose DeviceModel 2, which makes ConfigInstanceGenerator rewrite the template before
 * the main pass. During the main pass an EQWT reply triggers one XDSL rewrite and rerun, and an
 * SSTP reply in either pass triggers a port-mode rewrite and a final run. Each failure inside the
 * session work writes an operation log and status 3 and sets flag to 1. The finally block closes
 * the session and decrements the Alcatel count, and success is recorded only when flag is still 0.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.InstanceGenerator;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.nos.provision.tl1.session.Ctag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runnable wrapper so each ticket's TL1Info can be handed to a thread; run() delegates all work to
 * TL1Open.
 */
public class AlcatelTL1OpenThread implements Runnable{
	/**
	 * Ticket data set once by the constructor; TL1Open reads the server address, ticket, service
	 * and config-instance IDs from it.
	 */
	private TL1Info tl1;
	private static Log log = LogFactory.getLog(AlcatelTL1OpenThread.class);
	
	/**
	 * Only stores the ticket; no connection is made until run() is called.
	 */
	public AlcatelTL1OpenThread(TL1Info tl1info) throws Exception {
		this.tl1 = tl1info;
	}

	/**
	 * TL1Open writes its own log and status for most failures, so this catch only logs what still
	 * escapes, such as an exception thrown inside one of its catch blocks.
	 */
	public void run() {
		try {
			this.TL1Open(tl1);
		} catch (Exception e) {
			log.error(e.toString());
		}
	}

	/**
	 * Phases share session, req, map, DeviceModel, actflag and flag: probe, optional XDSL rewrite,
	 * main pass, EQWT retry pass, SSTP port-mode pass, then success recording after the finally
	 * block. flag is checked before the rewrite and main pass, and again after the finally block
	 * to decide success.
	 */
	public void TL1Open(TL1Info tl1) throws Exception {
		log.debug("本次配置工单编号："+tl1.getConfigTicketID());
		// 0 until a step fails; set to 1 on each failure path and read after the finally block to
		// decide whether success is recorded.
		int flag =0;
		HashMap map = new HashMap();
		TL1Session session = null;
		// Last device result; starts at -1, so a rewrite failing before any main-pass command is
		// sent writes status 3 with -1 as its code.
		String ResultStatus="-1"; 
		String Str_CTAG ="";
		TL1ResponseMsg msg = null; 
		TL1ResponseMsg preMsg = null; 
		// 1 by default; becomes 2 when the equipment reply names ABLT-E, ADLT-S2 or ABLT-D, or
		// when a command fails with EQWT, and is passed to every updateConfigCmd call.
		int DeviceModel = 1;    //标识XDSL的工作模式
		TL1Command req = new TL1Command();
		// Set before the login is sent, so it is true whenever the probe ran; the later passes
		// then skip the map's ACT-USER and STA-CMD commands.
		boolean actflag=false;//是否已经执行过登录命令
		// The initial 313 is kept as the code for a main-pass failure whose result string is
		// empty, unless an earlier failure changed it.
		String ErrorCode = "313";
		try{
			log.debug("准备连接TL1服务器");
			log.debug("准备连接"+tl1.getServerIP()+" Port:"+ tl1.getServerPort());
			// If construction throws, session stays null and finally does not call close; an
			// IOException anywhere in this try is reported as 313, any other exception as 312.
			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
			// Timeout of 30000 set on the session before any command is sent.
			session.setTimeout(30000);
			
			log.debug("session have");
			// Keys are command numbers and values are command strings holding a CTAG placeholder;
			// the same map is scanned by the probe and sent by the main pass.
			map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));//获取该配置实例的配置命令

			log.debug("从TL1方式开通配置实例表中获取的命令条数为："+map.size());
			
			
			
			String orderForModel="";//获取XDSL工作模式的命令
			String orderForLogin="";
			String orderSta="";//会话命令/建立会话
			
			// Get_ConfigCmdStr returns a LinkedHashMap, so commands are read in their ExecOrder.
			Iterator iterator1 = map.keySet().iterator();
			// Only the last command of each prefix is kept, since a later match overwrites the
			// variable. Each value is cut with substring(0,9), so a command shorter than nine
			// characters throws StringIndexOutOfBoundsException, which the outer catch reports as
			// 312.
			while (iterator1.hasNext()){
				String var = (String)map.get(iterator1.next());
				log.debug("命令序列：" + var); 
				if("RTRV-EQPT".equals(var.substring(0,9))){
					orderForModel=var; 
					
				}
				if("ACT-USER".equals(var.substring(0,8))){
					orderForLogin=var;
									
				}
				if("STA-CMD".equals(var.substring(0,7))){
					orderSta=var;
									
				}
				
				
			}
			
			log.debug("orderForModel："+orderForModel);
			log.debug("orderForLogin："+orderForLogin);
			log.debug("orderSta："+orderSta);
			// The probe runs only when an RTRV-EQPT command exists; without one, DeviceModel stays
			// 1, actflag stays false and the main pass sends the map's ACT-USER and STA-CMD
			// commands itself.
			if(orderForModel!=null && !"".equals(orderForModel)){
			try{
				//--------------------------------------------------
				//先登录，再建立会话，然后获取XDSL工作模式
				//--------------------------------------------------

					//*****************************************************************************************
					//登录请求
					//--------------------------------------------------
					actflag=true;
					// One CTAG is drawn here and shared by the login, session and equipment
					// commands of the probe.
					Str_CTAG = Ctag.getCtag() +"";
					String valueModel = TL1LogicUnit.replace(orderForLogin, "CTAG", Str_CTAG);
					log.debug("执行一条命令："+valueModel);
					req.setCommand(valueModel);		
					// Only the first response in the returned array is read.
					preMsg = session.send(req)[0];
					String actstatus = TL1LogicUnit.Get_AlcatelResult(preMsg,valueModel,tl1);
					// A failed login sets flag but does not stop the probe: the STA-CMD and
					// RTRV-EQPT commands are still sent, and each failure writes its own log and
					// status 3.
					if(!actstatus.equals("0")){
						System.out.println("登陆命令执行失败..............."+actstatus);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+valueModel);
			  			TL1LogicUnit.Set_Status("3",actstatus,String.valueOf(tl1.getConfigTicketID()));
						flag=1;
					}	
					
					//--------------------------------------------------
					//建立会话
					//--------------------------------------------------
					valueModel = TL1LogicUnit.replace(orderSta, "CTAG", Str_CTAG);
					log.debug("执行一条命令："+valueModel);
					req.setCommand(valueModel);
					preMsg = session.send(req)[0];	
					String stastatus = TL1LogicUnit.Get_AlcatelResult(preMsg,valueModel,tl1);
					if(!stastatus.equals("0")){
						System.out.println("建立会话命令执行失败..............."+stastatus);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+valueModel);
			  			TL1LogicUnit.Set_Status("3",stastatus,String.valueOf(tl1.getConfigTicketID()));
						flag=1;
					}
					//--------------------------------------------------		
					//模式
					//--------------------------------------------------
					valueModel = TL1LogicUnit.replace(orderForModel, "CTAG", Str_CTAG);
					log.debug("执行一条命令："+valueModel);
					req.setCommand(valueModel);	
					preMsg = session.send(req)[0];
					// A completed equipment reply is matched as text; Get_AlcatelResult is used
					// only when COMPLD is not found.
					String preTemp=preMsg.toString();
					String  status="0";			
					// indexOf > 1 counts a match only past the first two characters, so a COMPLD
					// at index 0 or 1 falls to Get_AlcatelResult. For example, a completed reply
					// containing ADLT-S2 past position 1 sets DeviceModel to 2.
					if (preTemp.indexOf("COMPLD") > 1)
					{
						status="0"; 
						if(preTemp.indexOf("ABLT-E")>1||preTemp.indexOf("ADLT-S2")>1||preTemp.indexOf("ABLT-D")>1){
							DeviceModel=2;	
						}
					}else{
						status = TL1LogicUnit.Get_AlcatelResult(preMsg,valueModel,tl1);
					}
						
					if(!status.equals("0")){	
						System.out.println("执行失败..............."+status);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+valueModel);
			  			TL1LogicUnit.Set_Status("3",status,String.valueOf(tl1.getConfigTicketID()));
	
						flag=1;
					}
					
				}catch (Exception e) {
					// Any exception in the probe becomes code 312 with status 3; flag=1 then skips
					// the rewrite and main pass.
					log.error(e.toString());
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"5","执行工单" + String.valueOf(tl1.getConfigTicketID())+"异常");
					ErrorCode = "312";
					TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
					flag=1;
					log.info("执行Alcatel工单异常");
					
				}
			
			}//if(orderForModel!=null && !"".equals(orderForModel))
			// Entered only when the probe passed or was skipped.
			if(flag!=1){
			// The template is rewritten for DeviceModel 2 before anything is configured; the
			// fourth argument is false here and in the EQWT retry, true in the SSTP pass.
			if(DeviceModel==2){//********************************************************************************************************************
			/*******************************************************************************************************/
					boolean flags=false;
					InstanceGenerator instance;
					instance = new ConfigInstanceGenerator();	
					   //***************************************
					   //修改生产商模板，为XDSL配置
					   //***************************************
					if (tl1.getServiceID() == Constants.CFG_TYPE_DELETE || tl1.getServiceID() == Constants.CFG_TYPE_MOVE){   //销户或移机，根据原配置实例编号获取命令
						if( tl1.getServiceID() != Constants.CFG_TYPE_MOVE ){
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),false,DeviceModel);
											   }
						else{
							if(tl1.getNewConfigInstanceID() == 0  && tl1.getOldConfigInstanceID() != 0){  //根据OldConfigInstanceID查询
								flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),false,DeviceModel);
							}
							if(tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0){ //根据NewConfigInstanceID查询
								flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,false,DeviceModel);
							}				
						}									   
				   }else{
					   flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,false,DeviceModel);
				   }
					// The log gets 300 but Set_Status gets ResultStatus; the thrown exception then
					// reaches the outer catch, which writes another log and status 3 with 312, and
					// finally still runs.
					if(!flags){
						ErrorCode = "300";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel更改模板执行失败。");
			  			TL1LogicUnit.Set_Status("3",ResultStatus,String.valueOf(tl1.getConfigTicketID()));
						flag=1;
						throw new Exception("更改Alcatel模板为XDSL失败，工单失败");//抛出异常信息后，进行处理
					}
					
					map=null;
					// Reloaded so the main pass sends the rewritten commands rather than the list
					// read before the probe.
					map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
					log.debug("更改模板执行成功，从TL1方式开通配置实例表中获取的命令条数为："+map.size());

			}			
			String keys="";
			String values="";
			// Set by an SSTP reply in the main or EQWT retry pass; starts the port-mode rewrite
			// after them.
			boolean changeModel = false;//更改模式标志 默认为false
			boolean xdslRetry = false;//executing hit an XDSL/ADSL mismatch (EQWT): rerun on the XDSL template
			// Main pass over either the original map or the one reloaded after the rewrite.
			Iterator iterator = map.keySet().iterator();
			
			while (iterator.hasNext())
			{
				try
				{
				    // Every RTRV-EQPT command is skipped here; ACT-USER and STA-CMD are skipped
				    // only when actflag is true, so the session is not logged in twice.
				    keys = (String)iterator.next();							    
				    values = (String)map.get(keys);
				    
				    //跳过查询模式的命令，已经登陆过则跳过登陆和建立会话命令
				    if( "RTRV-EQPT".equals(values.substring(0,9))|| 
				    		(actflag&& "ACT-USER".equals(values.substring(0,8)))||
				    		(actflag&& "STA-CMD".equals(values.substring(0,7)))){
				    	continue;
				    }
					
				    log.debug("配置命令编号："+keys);
				    log.debug("配置命令串："+values);
					//封装配置命令到TL1对象	
					//增加CTAG字段 替换 常量字符串CTAG
					Str_CTAG = Ctag.getCtag() +"";
					values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);
					log.debug("执行一条命令："+values);
					req.setCommand(values);
					msg= session.send(req)[0];
					// Result 0 means success and moves on; any other result is classified by
					// searching the raw reply text.
					ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg,values,tl1);
					if(ResultStatus.equals("0")){
								continue;
					}else{
						// EQWT is tested before SSTP, so a reply containing both takes the XDSL
						// retry.
						log.debug("msg内容:"+msg.toString());
						//判断是否是XDSL/ADSL不匹配，需要更改模板
						if( msg.toString().indexOf("EQWT")>-1){
							log.debug("XDSL/ADSL不匹配引起失败，退出执行序列，重新获取更改模板");
							DeviceModel=2;
							xdslRetry = true;
							break;
						
						}else if (msg.toString().indexOf("SSTP")>-1){//端口模式不匹配
							log.debug("端口模式不匹配引起失败，退出执行序列，重新获取更改模板");
							//重新获取模板
							changeModel = true;
							break;
						}else {//更改工单状态
							// A non-empty result becomes the error code; an empty one keeps the
							// previous ErrorCode, which on the first failure is the initial 313.
							// There is no break, so the remaining commands are still sent and a
							// later failure overwrites the code.
							if(!ResultStatus.equals("")){
								ErrorCode = ResultStatus;
							}
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+values);
				  			TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
							flag=1;
							
						}

					}
				}
				catch (Exception e){
					// An exception on one command ends the pass with 312; xdslRetry and
					// changeModel stay false, so the later passes are not entered.
					log.error(e.toString());
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"5","执行工单" + String.valueOf(tl1.getConfigTicketID())+"异常");
					ErrorCode = "312";
					TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
					flag=1;
					log.info("执行Alcatel工单异常");
					break;
				}
			
			}//while循环结束，遍历命令执行完毕
			
			//XDSL/ADSL不匹配时更改模板后重新执行
			if(xdslRetry){
				// Retry after EQWT: DeviceModel is now 2, the template is rewritten with the same
				// argument rules as the first rewrite, and the reloaded list is sent on the same
				// session.
				log.debug("/** 执行时候发现XDSL/ADSL原因需要更改模板 */");
				boolean flags=false;
				InstanceGenerator instance = new ConfigInstanceGenerator();
				if (tl1.getServiceID() == Constants.CFG_TYPE_DELETE || tl1.getServiceID() == Constants.CFG_TYPE_MOVE){   //销户或移机，根据原配置实例编号获取命令
					if( tl1.getServiceID() != Constants.CFG_TYPE_MOVE ){
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),false,DeviceModel);
					}
					else{
						if(tl1.getNewConfigInstanceID() == 0  && tl1.getOldConfigInstanceID() != 0){  //根据OldConfigInstanceID查询
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),false,DeviceModel);
						}
						if(tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0){ //根据NewConfigInstanceID查询
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,false,DeviceModel);
						}				
					}									   
				}else{
					flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,false,DeviceModel);
				}
								
				// Same handling as the first rewrite: 300 is logged, status uses the result of the
				// command that hit EQWT, and the outer catch then adds 312.
				if(!flags){//执行中更改模板失败
					ErrorCode = "300";
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel更改模板执行失败。");
		  			TL1LogicUnit.Set_Status("3",ResultStatus,String.valueOf(tl1.getConfigTicketID()));
					flag=1;
					throw new Exception("更改Alcatel模板为XDSL失败，工单失败");//抛出异常信息后，进行处理
				}
					
				map=null;
				map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
				log.debug("更改模板执行成功，从TL1方式开通配置实例表中获取的命令条数为："+map.size());
				Iterator iterator_temp = map.keySet().iterator();
				// Only logs the reloaded command list.
				while (iterator_temp.hasNext()){
					String var = (String)map.get(iterator_temp.next());
					log.debug("命令序列：" + var); 
				}
					
				// Forced true so the retry skips ACT-USER and STA-CMD on this session, which has
				// already been used.
				actflag=true;
				log.debug("是否已经执行过登陆命令："+actflag);
				iterator = null;
				keys="";
				values="";
				// Reset so only an SSTP reply in this retry can start the port-mode pass.
				changeModel = false;
				iterator = map.keySet().iterator();
				
				while (iterator.hasNext())
				{
					try
					{
					    keys = (String)iterator.next();							    
					    values = (String)map.get(keys);
					    
					    //跳过查询模式的命令，已经登陆过则跳过登陆和建立会话命令
					    if("RTRV-EQPT".equals(values.substring(0,9))|| 
					    		(actflag&& "ACT-USER".equals(values.substring(0,8)))||
					    		(actflag&& "STA-CMD".equals(values.substring(0,7)))){
					    	continue;
					    }
						
					    log.debug("配置命令编号："+keys);
					    log.debug("配置命令串："+values);
						//封装配置命令到TL1对象	
						//增加CTAG字段 替换 常量字符串CTAG
						Str_CTAG = Ctag.getCtag() +"";
						values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);
						log.debug("执行一条命令："+values);
						req.setCommand(values);
						msg= session.send(req)[0];
						ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg,values,tl1);
						if(ResultStatus.equals("0")){
								continue;
						}else{
							log.debug("msg内容:"+msg.toString());
							// No EQWT branch here, so a second EQWT reply is handled as an
							// ordinary failure with status 3.
							if (msg.toString().indexOf("SSTP")>-1){//端口模式不匹配
								log.debug("端口模式不匹配引起失败，退出执行序列，重新获取更改模板");
								changeModel = true;
								break;
							}else {//更改工单状态
								if(!ResultStatus.equals("")){
									ErrorCode = ResultStatus;
								}
								TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+values);
					  			TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
								flag=1;
								
							}
	
						}
					}
					catch (Exception e){
						log.error(e.toString());
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"5","执行工单" + String.valueOf(tl1.getConfigTicketID())+"异常");
						ErrorCode = "312";
						TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
						flag=1;
						log.info("执行Alcatel工单异常");
						break;
					}
				
				}
			}
			//根据更改模板的标志，重新获取模板执行新配置，如果不成功，则更改工单状态  changeModel
			 if(changeModel){
				 // Port-mode pass: entered after an SSTP reply in either earlier pass, and runs at
				 // most once.
				 log.debug("如果更改模板标志为TRUE 重新获取修改MODEL后的模板并执行 若失败，不再修改");
				   //***************************************
				   //修改生产商模板，根据模板设置为新STPPORT
                    //***************************************
				 log.debug("获取新的端口模式模板");
				 boolean flags=false;
				 InstanceGenerator instance = null;
					// If the generator cannot be created the exception is only logged and instance
					// stays null, so the updateConfigCmd call below throws and the outer catch
					// reports 312.
					try {
						instance = new ConfigInstanceGenerator();
					} catch (Exception Ex) {
						log.debug("创建InstanceGenerator:"+Ex.toString());
					}
					log.debug("调用InstanceGenerator");				    
					// Same argument rules as the XDSL rewrites, but the fourth argument is true
					// and DeviceModel is whatever the earlier phases set.
					if (tl1.getServiceID() == Constants.CFG_TYPE_DELETE || tl1.getServiceID() == Constants.CFG_TYPE_MOVE){   //销户或移机，根据原配置实例编号获取命令
						if( tl1.getServiceID() != Constants.CFG_TYPE_MOVE ){
							log.debug("销户");
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),true,DeviceModel);
							log.debug("操作状态："+flags);
						}
						else{
							log.debug("移机");
							if(tl1.getNewConfigInstanceID() == 0  && tl1.getOldConfigInstanceID() != 0){  //根据OldConfigInstanceID查询
								log.debug("根据OldConfigInstanceID查询");
								flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()),true,DeviceModel);
								log.debug("操作状态："+flags);
							}
							if(tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0){ //根据NewConfigInstanceID查询
								log.debug("根据NewConfigInstanceID查询");
								flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,true,DeviceModel);	
								log.debug("操作状态："+flags);
							}				
						}									   
					}else{
						log.debug("非移机和销户");
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null,true,DeviceModel);	
						log.debug("操作状态："+flags);
					}
						log.debug("获取新的端口模式模板成功，根据配置实例编号重新获取需要执行的新命令字符串");
						// On failure: 300 in the log, status with the result of the command that
						// hit SSTP, then 312 from the outer catch.
						if(!flags){//执行中更改模板失败
							ErrorCode = "300";
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel更改模板模式执行失败。");
				  			TL1LogicUnit.Set_Status("3",ResultStatus,String.valueOf(tl1.getConfigTicketID()));
							flag=1;
							throw new Exception("更改Alcatel模板为fast/interleave失败，工单失败");//抛出异常信息后，进行处理
							
						}
						
						map=null;
						map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
						log.debug("从TL1方式开通配置实例表中获取的命令条数为："+map.size());
						log.debug("执行新模式的模板");
						iterator = null;
						iterator = map.keySet().iterator();
						// Final pass with no EQWT or SSTP handling: any non-zero result logs 314
						// and writes status 3 with that result, and sending continues with the
						// next command.
						while (iterator.hasNext())
						{
							try
							{
							    keys = (String)iterator.next();							    
							    values = (String)map.get(keys);
							    
							    //跳过查询模式的命令，已经登陆过则跳过登陆和建立会话命令
							    if( "RTRV-EQPT".equals(values.substring(0,9))|| 
							    		(actflag&& "ACT-USER".equals(values.substring(0,8)))||
							    		(actflag&& "STA-CMD".equals(values.substring(0,7)))){
							    	continue;
							    }
							    
							    log.debug("配置命令编号："+keys);
							    log.debug("配置命令串："+values);
								//封装配置命令到TL1对象	
								//增加CTAG字段 替换 常量字符串CTAG
								Str_CTAG = Ctag.getCtag() +"";
								values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);
								log.debug("执行一条命令："+values);
								req.setCommand(values);
								msg= session.send(req)[0];
								ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg,values,tl1);
								if(!ResultStatus.equals("0")){
									//更改工单状态
									ErrorCode = "314";
									TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,"Alcatel设备命令执行失败。"+values);
						  			TL1LogicUnit.Set_Status("3",ResultStatus,String.valueOf(tl1.getConfigTicketID()));
									flag=1;
								}
							}catch (Exception e) {
								log.error(e.toString());
								TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"5","执行工单" + String.valueOf(tl1.getConfigTicketID())+"异常");
								ErrorCode = "312";
								TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
								flag=1;
								log.info("执行Alcatel工单异常");
								break;
							}
						}
				}
			/*************************************************************************************************************************************/    
			}//if(flag!=1)
		}catch (IOException ioe) {
			// Connection and other I/O errors are reported as 313; flag=1 keeps the success block
			// below from running.
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode = "313";
						
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,errorMsg);
			TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
			flag=1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		}catch (Exception e) {
			// Every other exception, including the rewrite failures thrown above, is reported as
			// 312.
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode = "312";
			
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),ErrorCode,errorMsg);
			TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
			flag=1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		}finally{
			// Runs on every path, including the template-failure throws, so the session is closed
			// and the Alcatel count drops by one for each ticket. The success status below is
			// written after the count is released.
			if(session!=null)
				session.close();
			CountNumber.alcatelCntDecrement();
			log.debug("释放后的Alcaatel连接数为：" + CountNumber.getAlcatelCnt());
		}		
		
		try{
			// Success is recorded only if no phase set flag; for example, a main pass where every
			// reply returns 0 leaves flag at 0 and reaches here.
			if(flag==0){
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"0","执行工单" + String.valueOf(tl1.getConfigTicketID())+"成功");
				ErrorCode = "0";
				// Hand-entered tickets get status 2; all others get status 6 followed by
				// sendMsgHuiLong.
				if(TL1LogicUnit.checkHandInput(tl1.getConfigTicketID())){ 
					log.info("手动录入工单成功");
	  				TL1LogicUnit.Set_Status("2",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
				}else{
					TL1LogicUnit.Set_Status("6",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
					TL1LogicUnit.sendMsgHuiLong();		
				}
			}
		}catch(Exception e)
		{
			// A failure while recording success writes log code 3 and status 3 with 312; flag is
			// not read after this point.
			e.printStackTrace();
			ErrorCode = "312";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()),"3","执行工单" + String.valueOf(tl1.getConfigTicketID())+"写日志异常异常");
			TL1LogicUnit.Set_Status("3",ErrorCode,String.valueOf(tl1.getConfigTicketID()));
		}
	}
}
