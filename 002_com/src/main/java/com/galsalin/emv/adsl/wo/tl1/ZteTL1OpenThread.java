/*
 * Provisions one ZTE configuration ticket over TL1. run calls TL1Open, which opens a TL1Session,
 * logs in with a manufacturer-specific login string, and sends the configuration commands
 * TL1LogicUnit returns for the ticket's config instance. It then logs out and records the outcome.
 * A local flag tracks failure: any failure writes an operation log and sets ticket status "3" with
 * an error code. A clean run sets status "2" for hand-entered tickets, or "6" plus sendMsgHuiLong
 * otherwise.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.nos.provision.tl1.session.Ctag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Runs one ZTE ticket over TL1 on its own thread.
 */
public class ZteTL1OpenThread extends Thread{
	
	private TL1Info tl1; 
	private static Log log = LogFactory.getLog(ZteTL1OpenThread.class);
	
	public ZteTL1OpenThread(TL1Info tl1info) throws Exception {
		this.tl1 = tl1info;
	}
	
	public void run() {
		if(log.isDebugEnabled())
			log.debug("ZteTL1OpenThread Start,ThreadId="+this.getId());
		
		// TL1Open records its own failures in the ticket status, so this catch only logs whatever
		// still escapes, such as an exception thrown from its last catch block.
		try {
			TL1Open(tl1);			
		} catch (Exception e) {
			log.error(e.toString());
		}
		
		if(log.isDebugEnabled())
			log.debug("ZteTL1OpenThread End,ThreadId="+this.getId());
	}
	

	public void TL1Open(TL1Info tl1) throws Exception {
		log.debug("本次配置工单编号："+tl1.getConfigTicketID());
		int flag=0;//flag=1 设备级别异常，或TL1登陆出错；flag=0 设备使用正常。
		String Temp_ConfigCmdStr = "";//配置或查询命令1条
		HashMap map = new HashMap();//所有配置或查询命令
		TL1Session session = null;
		String ResultStatus = "-1";//TL1执行返回值
		String Str_CTAG = "";
		TL1ResponseMsg msg = null;
		String ErrorCode="312";//工单状态错误编号
		TL1Command req = new TL1Command();
		
		try {
			//首先是登录
			log.debug("准备连接TL1服务器");
			log.debug("准备连接"+tl1.getServerIP()+" Port:"+tl1.getServerPort());
			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
			log.debug("session have");
			session.setTimeout(30000);//设置超时时间 
			
			Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(),"1");
			log.info("Temp_CMD="+Temp_ConfigCmdStr);
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName()); 
			//日志中用掩码代替密码
			String Log_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$password", "******");
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$password", tl1.getPassword());
			// Every command sent gets a value from Ctag.getCtag() in place of the literal CTAG
			// placeholder: the login, each configuration command and the logout.
			Str_CTAG = Ctag.getCtag() + "";
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);
			Log_ConfigCmdStr = TL1LogicUnit.replace(Log_ConfigCmdStr, "CTAG", Str_CTAG);
			log.debug(Log_ConfigCmdStr);
			log.debug("准备登录TL1服务器");
			log.debug("登陆命令:"+Log_ConfigCmdStr);
			req.setCommand(Temp_ConfigCmdStr);
			// Only the first message of the reply array is examined.
			msg = session.send(req)[0];
			
			ResultStatus = TL1LogicUnit.Get_LoginStatus(msg,tl1.getManufacturer());
			if (ResultStatus.equals("0")){//TL1服务器登陆成功，开始进行数据操作
				// Keys are command numbers and values are command strings; they are visited in
				// HashMap order, not sorted by key.
				map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
				log.debug("从TL1方式开通配置实例表中获取的命令条数为："+map.size());
				
				String keys="",values="";
				Iterator iterator = map.keySet().iterator();
    	    	while(iterator.hasNext()){
					try {
						keys=(String)iterator.next();
						values=(String)map.get(keys);
						log.debug("配置命令编号："+keys);
						log.debug("配置命令串："+values);

						//执行单条命令
						Str_CTAG = Ctag.getCtag() + "";
						values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);
						log.debug("执行一条命令："+values);
						req.setCommand(values);
						msg = session.send(req)[0];
						
						log.info("ZTE执行命令返回结果："+msg.toString());
						ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg,values,tl1);
						// On success, continue skips the break below and the next command is sent.
						// A failed status or an exception falls through to break, so no later
						// command is sent, but logout still runs.
						if (ResultStatus.equals("0")){
							continue;//继续执行下一条命令
						}else{
							
							ErrorCode = TL1LogicUnit.get_ErrorCode(ResultStatus);
							//执行失败，下面工作做：1.更新工单状态；2.写失败日志
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "参数名或参数值非法：输入的TL1命令在整体上格式正确，但个别参数的值在规范规定的取值范围之外。Cmd="+values);
							TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
							flag=1;
						}
					} catch (Exception e) {
						// An exception from a single command is contained here with code 312, so
						// logout and session close still happen.
						log.error(e.toString());
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"异常");
						ErrorCode="312";
						TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
						flag=1;
					}
					break;//跳出while循环；
    	    	}
				
				log.debug("准备登出TL1服务器");
				Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(),"2");
				Str_CTAG = Ctag.getCtag() + "";
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
				log.debug("登出命令:"+Temp_ConfigCmdStr);
				req.setCommand(Temp_ConfigCmdStr);
				msg = session.send(req)[0];
				ResultStatus = TL1LogicUnit.Get_LoginStatus(msg,tl1.getManufacturer());
				// A failed logout is only logged with code 300 and status is not changed here, but
				// flag=1 stops the success update below.
				if (!ResultStatus.equals("0")){
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登出失败！");
					flag=1;
				}
			}else{//TL1服务器登录失败
				ErrorCode="300";//设备状态异常
				//执行失败，下面工作做：1.更新工单状态；2.写失败日志
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登陆失败！");
				TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));	
				flag=1;
			}
		}catch (IOException ioe) {//TCP连接出错
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode="313";//TL1连接失败
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag=1;
			log.error(errorMsg + "ConfigTicketID="+tl1.getConfigTicketID());
		} catch (Exception e) {
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode="312";//用户异常
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag=1;
			log.error(errorMsg + "ConfigTicketID="+tl1.getConfigTicketID());
		} finally{
			// This block runs for every outcome, so each TL1Open call closes the session and
			// decrements the ZTE counter exactly once, even when login fails.
			if(session!=null)
				session.close();
			//对zte并发控制-1
    		CountNumber.zteCntDecrement();
    		log.debug("释放后的ZTE连接数为："+CountNumber.getZTECnt());
		}
		
		//更新数据库
		try{
			// The ticket is updated only after the session is released. flag is still 0 only if
			// login, every command sent and logout all succeeded.
			if (flag==0){//前面没有异常
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "0", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"成功");
				ErrorCode="0";
				
				//查验是否为手动录入工单，若为是，则不需要再使用恢复后断开工单的方法。
				if( TL1LogicUnit.checkHandInput(tl1.getConfigTicketID()) ){//手动录入工单
					log.info("手动录入工单成功");
					TL1LogicUnit.Set_Status("2", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
				}else{//系统自动下发的工单
					//恢复后断开工单。
					TL1LogicUnit.Set_Status("6", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
					TL1LogicUnit.sendMsgHuiLong();
				}
			}
		}catch(Exception e){
			// If the success log or status update throws, the ticket falls back to status "3" with
			// code 312. An exception thrown here propagates to run.
			e.printStackTrace();
			ErrorCode="312";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "3", "执行工单"+String.valueOf(tl1.getConfigTicketID())+"写日志异常异常");
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
		}
	}
	
}
