/*
 * Takes a batch of TL1 provisioning work orders, sorts them by manufacturer or move type, and
 * starts one dispatcher thread per group. Each dispatcher starts per-order open threads, and three
 * of them throttle on the shared CountNumber counters. The static helpers are shared by those
 * threads: they read command strings, device IDs and machine data, write ticket status, operation
 * logs and command logs, and parse TL1 responses into result codes. Every database helper opens
 * its own connection through getConn and closes it in finally, so calls need no ordering. Two
 * helpers send a 12-byte-header UDP message.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Field;
import com.ireasoning.protocol.tl1.TL1Line;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Section;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.common.UniqueIDUtility;
import com.galsalin.emv.db.DbConn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TL1LogicUnit {
	private static Log log = LogFactory.getLog(TL1LogicUnit.class);
	/**
	 * Cached address used by sendMsgHuiLong; the empty string means it has not been loaded from
	 * the database yet.
	 */
	private static String TicketControlIP="";
	/**
	 * Returns as soon as the four dispatcher threads are started, without waiting for any order to
	 * finish; exceptions while sorting or pairing are only logged, so nothing is dispatched in
	 * that case.
	 */
	public void doProcess(List<TL1Info> tl1WoList){
		try{
			List<TL1Info> huaWeiList = new ArrayList<TL1Info>();
			List<TL1Info> zteList = new ArrayList<TL1Info>();
			List<TL1Info> alcatelList = new ArrayList<TL1Info>();
			List<TL1Info> yjTL1List = new ArrayList<TL1Info>();
			List<TL1Info[]> yiOldNewList = new ArrayList<TL1Info[]>();
			
			// Fills the four lists in place, so they must be empty, mutable lists before this
			// call.
			switchTl1WoList(tl1WoList,huaWeiList,zteList,alcatelList,yjTL1List);
			
			// Move orders are started as pairs, so they are grouped by ticket before dispatch.
			yiOldNewList = organizeYJList(yjTL1List);
			log.debug("共获取 :"+ "华为非移机工单="+huaWeiList.size()+"条 ，"+"中兴非移机工单="+zteList.size()
					+"条，" + "Alcate非移机工单="+alcatelList.size()+"条,"+"移机工单="+yiOldNewList.size()+"条");
			//为用户开通
			new Thread(new ExecuteZteThread(zteList)).start();
			// Each group runs on its own thread, so a slow group does not hold back the others.
			new Thread(new ExecuteHWThread(huaWeiList)).start();
			new Thread(new ExecuteAlcatelThread(alcatelList)).start();
			new Thread(new ExecuteYJThread(yiOldNewList)).start();
		}catch(Exception e){
			log.error(e,e);
		}
	}
	//按厂家将工单分类处理
	private void switchTl1WoList(List<TL1Info> tl1WoList,List<TL1Info> huaWeiList,List<TL1Info> zteList,List<TL1Info> alcatelList,List<TL1Info> yjTL1List){
		// Each order lands in at most one list; an order that is neither a move nor one of the
		// three matched manufacturer values is silently dropped.
		for (TL1Info info : tl1WoList) {
			// The move check comes first, so a move order goes to yjTL1List whatever its
			// manufacturer.
			if (info.getServiceID() == Constants.CFG_TYPE_MOVE) {// 移机不分厂家
				yjTL1List.add(info);
				continue;
			}
			if ("华为".equals(info.getManufacturer())) {
				huaWeiList.add(info);
				continue;
			}else if ("中兴".equals(info.getManufacturer())) {
				zteList.add(info);
				continue;
			}else if ("Alcatel".equals(info.getManufacturer())) {
				alcatelList.add(info);
			}
		}
	}
	
	/**
	 * Starts one YJTL1OpenThread per ticket pair, with no throttle and no pause between starts.
	 */
	public class ExecuteYJThread implements Runnable{
		private List<TL1Info[]> list=new ArrayList<TL1Info[]>();
		public ExecuteYJThread(List<TL1Info[]> yjlist){
			list=yjlist;
		}
		/**
		 * An exception from one start ends the loop and is logged, so later pairs are not started.
		 */
		public void run(){
			try{
				for(int i=0;i<list.size();i++){
					TL1Info[] yjs=list.get(i);
					YJTL1OpenThread yjThread=new YJTL1OpenThread(yjs);
					yjThread.start();
				}
			}
			catch(Exception e){
				log.error(e,e);
			}
		}
	}
	/**
	 * Starts the orders in list order, each only after CountNumber.hwCntIncrement returns true.
	 */
	public class ExecuteHWThread implements Runnable{
		 private  List<TL1Info> list=new ArrayList<TL1Info>();
		 public ExecuteHWThread(List<TL1Info> hwlist){
			 list=hwlist;
		 }
		 public void run(){
			 try{
				 TL1Info tl1=null ;		 	
				 int i=0;
				 // The index advances only after a thread has been started for the current order,
				 // so no order is skipped while the loop waits.
				 while (i<list.size()){	
					 tl1=list.get(i);
					 while(true){
					 		if (CountNumber.hwCntIncrement()){
					 			new Thread(new HuaWeiTL1OpenThread(tl1)).start();
					 			i++;
					 		 	break;
					 		}else{
					 		 	// Polls every 15 seconds; an interrupt here leaves the catch block
					 		 	// with the rest of the list unstarted.
					 		 	Thread.sleep(15000);
			 		    	}
					 }
			 	
				 }					
			 }catch(Exception e){
				 log.error(e,e);  
			 }
		 }
	}
	
	/**
	 * Dispatches ZTE-list orders one at a time in list order, waiting for a free slot before each
	 * start.
	 */
	public class ExecuteZteThread implements Runnable{
		 private  List list=new ArrayList();
		 public ExecuteZteThread(List ztelist){
			 list=ztelist;
		 }
		 public void run(){
			 try{
				 TL1Info tl1=null ;		 	
				 int i=0;
				 while (i<list.size()){		 		
						tl1=(TL1Info)list.get(i);
					 	while(true){
					 		// The count is checked and incremented in one step. A new ZTE
					 		// thread starts only while the count is below 8; otherwise
					 		// the loop polls every 20 seconds.
					 		if (CountNumber.zteCntTryIncrement()){
					 			log.debug("当前ZTE连接数为："+CountNumber.getZTECnt());
					 			ZteTL1OpenThread zteThread=new ZteTL1OpenThread(tl1);
					 			zteThread.start();
					 			i++;
					 		 	break;
					 		}else{
					 		 	Thread.sleep(20000);
			 		    	}
					 }
				 }
			 }catch(Exception e){
				 log.error(e,e);  
			 }
		 }
	}
	
	/**
	 * For each order the counter is raised once before the wait, then the loop waits until the
	 * count is below 15 and starts the open thread.
	 */
	public class ExecuteAlcatelThread implements Runnable{
		 private  List list=new ArrayList();
		 public ExecuteAlcatelThread(List alcatellist){
			 list=alcatellist;
		 }
		 public void run(){
			 try{
				 log.debug("待执行Alcatel工单："+list.size());
				 TL1Info tl1=null ;		 	
				 int i=0;
				 while (i<list.size()){		 		
						tl1=(TL1Info)list.get(i);
					 			// The increment happens only once per order, not on each pass of
					 			// the wait loop, so waiting does not raise the count further.
					 			CountNumber.alcatelCntIncrement();
					 			log.debug("当前Alcatel连接数为："+CountNumber.getAlcatelCnt());
					 			while(true){
					 				if (CountNumber.getAlcatelCnt()<15){
					 					new Thread(new AlcatelTL1OpenThread(tl1)).start();
					 					// After each start the loop pauses 3 seconds, so new
					 					// threads start no faster than one per 3 seconds.
					 					Thread.sleep(3000);
					 					i++;
					 					break;
					 				}else{
					 					// When the count is 15 or more, re-checks every 10
					 					// seconds; an interrupt ends the loop with the remaining
					 					// orders unstarted.
					 					Thread.sleep(10000);
					 				}
					 			}
					 }
			 }catch(Exception e){
				 log.error(e,e);  
			 }
		 }
	}
	/**
	 * Same throttled loop as ExecuteAlcatelThread.run, but it runs on the caller's thread and
	 * blocks until every order in the list has been started.
	 */
	public void ExecuteAlcatelWork(List list){
		 try{
			 TL1Info tl1=null ;	
			 log.debug("ExecuteAlcatelWork待执行Alcatel工单："+list.size());
			 int i=0;
			 while (i<list.size()){		 		
					tl1=(TL1Info)list.get(i);
				 			CountNumber.alcatelCntIncrement();
				 			log.debug("当前Alcatel连接数为："+CountNumber.getAlcatelCnt());
				 			while(true){
				 				if (CountNumber.getAlcatelCnt()<15){
				 					new Thread(new AlcatelTL1OpenThread(tl1)).start();
				 					Thread.sleep(3000);
				 					i++;
				 					break;
				 				}else{
				 					Thread.sleep(10000);
				 				}
				 			}
				 }
		 }catch(Exception e){
			 log.error(e,e);  
		 }
	}
	/**
	 * Runs on the caller's thread: each order raises the ZTE count first, then waits in 20-second
	 * steps until the count is below 5 before starting its ZteTL1OpenThread.
	 */
	public void ExecuteZteWork(List list){
		 try{
		 	TL1Info tl1=null ;		 	
		 	int i=0;
		 	while (i<list.size()){		 		
		 		tl1=(TL1Info)list.get(i);
		 		CountNumber.zteCntIncrement();
		 		log.debug("当前ZTE连接数为："+CountNumber.getZTECnt());
		 		while(true){
		 			if (CountNumber.getZTECnt()<5){
		 				ZteTL1OpenThread zteThread=new ZteTL1OpenThread(tl1);
				 		zteThread.start();
				 		i++;
				 		break;
				 	}else{
						Thread.sleep(20000);
				 	}
		 		}
		 	}
		 }catch(Exception e){
			 log.error(e,e);  
		 }
		}
	
	
	
	/**
	 * Pairs move orders by ConfigTicketID: the first order seen for an ID goes in slot 0 and a
	 * later one in slot 1. For IDs 7, 7, 9 (orders a, b, c) the result holds [a, b] and [c, null];
	 * a third order for the same ID would overwrite slot 1. The order of the returned pairs
	 * follows HashMap iteration, not input order.
	 */
	public List<TL1Info[]> organizeYJList(List<TL1Info> yjtl1list) throws Exception{
		Map<Integer,TL1Info[]> yjMap = new HashMap<Integer,TL1Info[]>();
		List<TL1Info[]> organizedList = new ArrayList<TL1Info[]>();
		for (TL1Info info : yjtl1list) {
			// The lookup key is autoboxed the same way as at the put below, so both use Integer
			// equality.
			TL1Info[] pair = yjMap.get(new Integer(info.getConfigTicketID()));
			if(pair == null){
				TL1Info[] newPair = new TL1Info[2];
				newPair[0] = info;
				yjMap.put(info.getConfigTicketID(), newPair);
			}else{
				pair[1] = info;
			}
		}
		
		for (TL1Info[] infos : yjMap.values()) {
			organizedList.add(infos);
		}
		
		return organizedList;
	}
	
	//获取本机IP
	public static String getLocalHostIP() {
        // Returns the empty string when the local address cannot be resolved; the failure is only
        // logged.
        String localHostIP = "";
        try {
            InetAddress inet = InetAddress.getLocalHost();
            localHostIP = inet.getHostAddress();
        } catch (Exception e) {
        	log.error("Error:获取本机IP错误");
        	log.error(e,e);
        }
        return localHostIP;
    }
	
	/**
	 * Returns the empty string on any failure, without logging.
	 */
	public static String getLocalHostName() {
        String hostName;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
        } catch (Exception ex) {
            hostName = "";
        }
		return hostName;
    }

    /**
     * Collects the textual address of every address on every interface, including loopback and
     * IPv6 ones; on an error, the addresses gathered so far are returned.
     */
    public static List getAllLocalHostIP() {
        List ret = new ArrayList();
		try {
           
		    Enumeration enume = NetworkInterface.getNetworkInterfaces();
		    while (enume.hasMoreElements()) {
		        NetworkInterface networkInterface = (NetworkInterface) enume
			                .nextElement();
			        Enumeration enume2 = networkInterface.getInetAddresses();
			        while (enume2.hasMoreElements()) {
			            InetAddress inetAddress = (InetAddress) enume2
					                    .nextElement();
			            ret.add(inetAddress.getHostAddress());
			        }
		    }
		} catch (Exception e) {
		   	log.error(e,e);
		}
		return ret;
	}
	/**
	 * Returns 1 when ServiceIP equals any entry of iplist, otherwise 0; ServiceIP must be non-null
	 * because equals is called on it.
	 */
	public static int checkMasterFlag(String ServiceIP,List iplist){
		for (int i=0;i<iplist.size();i++){
			if (ServiceIP.equals(iplist.get(i))){
				return 1;
			}
		}
		return 0;
	}
	/**
	 * Returns a list holding at most one element: the first slave IP, in slaveList order, that
	 * equals any local IP. An empty result means no slave address matched.
	 */
	public static List checkChongFlag(List slaveList,List iplist){
		List list=new ArrayList();
		String slaveIP="";
        String localip="";
        for (int i=0;i<slaveList.size();i++){
        	for (int j=0;j<iplist.size();j++){
        		slaveIP=(String)slaveList.get(i);
        		localip=(String)iplist.get(j);
        		if (slaveIP.equals(localip)){
        			list.add(slaveList.get(i));
        			return list;
        		}
        	}
        }
        return list;
	}
	//获取采集机ID
	public static synchronized int getMachineID(String HostIP,int isMasterFlag){
		Connection conn=null;
		 PreparedStatement stmt=null;
	     ResultSet rs=null;
	     String sql="";
	     int machineId=-1;
	     try {
	        conn=getConn();
	        //主用按MachineIp查询，否则按MachineNatIp查询
	        if(isMasterFlag==1){
	        	sql="select * from tb_CollectMachine where MachineIp = ?";
	        }else{
	        	sql="select * from tb_CollectMachine where MachineNatIp = ?";
	        }
	        stmt=conn.prepareStatement(sql);
	        stmt.setString(1, HostIP);
	        rs=stmt.executeQuery();
	        if(rs.next()){
	        	 machineId=rs.getInt("MachineId");
	        }
	    }catch (SQLException e) {
	      	log.error(e,e);
			log.error("执行语句："+sql+"错误");
	    }
		finally{
	          try {
	            if (rs!=null) rs.close();
	            if (stmt!=null) stmt.close();
	            if (conn!=null) conn.close();
	          }
	          catch (Exception e) {
	            log.error(e,e);
	          }
	        }
	        return machineId;
	}
	/**
	 * Returns the MachineNatIp of every row with MachineType 2; on an SQL error the rows read so
	 * far are returned.
	 */
	public static List getSlaveMachineList(){
		ArrayList list=new ArrayList();
		Connection conn=null;
		 Statement stmt=null;
	     ResultSet rs=null;
	     String sql="";
	     try {
	        conn=getConn();
	        stmt=conn.createStatement();
	        sql="select * from tb_CollectMachine where MachineType=2 ";
	        rs=stmt.executeQuery(sql);
	        while(rs.next()){
	        	list.add(rs.getString("MachineNatIp"));
	        }
	    }catch (SQLException e) {
	      	log.error(e,e);
			log.error("执行语句："+sql+"错误");
	    }
		finally{
	          try {
	            if (rs!=null) rs.close();
	            if (stmt!=null) stmt.close();
	            if (conn!=null) conn.close();
	          }
	          catch (Exception e) {
	            log.error(e,e);
	          }
	        }
	     return list;
	}
	
	//通过本地IP获取平台ID
	public static String getPlatID(String PlatFormIP){
		String platid = "-1";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = getConn();
			sql = "select * from PlatformInfo where PlatformIP=?"
					+ " and IsLocal = '1'";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, PlatFormIP);
			rs = stmt.executeQuery();
			if (rs.next()) {
				platid = rs.getString("PlatformID");
			}
		} catch (SQLException e) {
			log.error(e, e);
			log.error("执行语句：" + sql + "错误");
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e, e);
			}
		}
		return platid;
	}
	
	/**
	 * Reads the ServerIP for the given platform and the fixed ServerID 84; returns an empty string
	 * when no row matches or the query fails.
	 */
	public static String getServiceIP(int PlatFormID){
		String serviceIP="";
		Connection conn=null;
		 Statement stmt=null;
	     ResultSet rs=null;
	     String sql="";
	     try {
	        conn=getConn();
	        stmt=conn.createStatement();
	        sql="select * from ServerInfo where PlatformID="+PlatFormID+" and ServerID = 84";
	        rs=stmt.executeQuery(sql);
	        if(rs.next()){
	        	serviceIP=rs.getString("ServerIP");
	        }
	    }catch (SQLException e) {
	      	log.error(e,e);
			log.error("执行语句："+sql+"错误");
	    }
		finally{
	          try {
	            if (rs!=null) rs.close();
	            if (stmt!=null) stmt.close();
	            if (conn!=null) conn.close();
	          }
	          catch (Exception e) {
	            log.error(e,e);
	          }
	        }
	     return serviceIP;
	}
	
	/**
	 * Failures are logged and never thrown, so a lost log entry does not stop provisioning. The
	 * row ID is element 0 of the array returned by UniqueIDUtility.getSequenceID, and the
	 * timestamp comes from this machine's clock, not from the database.
	 */
	public static synchronized void Write_OperLog(String ConfigTicketID,String OperateStatus,String OperDescr){
		StringBuffer sql=new StringBuffer();
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datetime=df.format(new Date());
		Connection conn=null;
		PreparedStatement stmt = null;
	    ResultSet rs = null;
		try {
			int[] maxid=UniqueIDUtility.getSequenceID( "AdslConfigTicketOperLog", 1);
			conn=getConn();
			sql.setLength(0);
			sql.append("insert into AdslConfigTicketOperLog (OperLogID,ConfigTicketID,OperateTime,OperateType,");
			sql.append("OperateStatus,Operator,OperDescr) values ("+maxid[0]+",?,'"+datetime+"',");
			// OperateType is fixed at 3 and Operator at adslProvisionTL1; the remaining three
			// values are bound as parameters.
			sql.append("3,?,'adslProvisionTL1',?)");
			stmt=conn.prepareStatement(sql.toString());
			stmt.setString(1, ConfigTicketID);
			stmt.setString(2, OperateStatus);
			stmt.setString(3, OperDescr);
			stmt.executeUpdate();
		} catch (Exception e) {
			log.error("写操作日志失败失败");
			log.error(e,e);
		}finally {
            try {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
              if (conn != null) conn.close();
            }
            catch (Exception e) {
              log.error(e,e);
            }
         }
	}
	/**
	 * Returns the ConfigCmdStr of the first matching row or an empty string when none matches; an
	 * SQL error is logged and rethrown as a generic Exception.
	 */
	public static synchronized String Get_LoginString(String Manufacturer, String CmdType) throws
	    Exception {
	   String str = "";
	   StringBuffer sql = new StringBuffer();
	   sql.append("select * from AdslTL1ConfigCmd where Manufacturer = ? and "); 
	   sql.append(" CmdType = ?");
	   Connection conn = null;
	   PreparedStatement stmt = null;
	   ResultSet rs = null;
	   try {
	     conn = getConn();
	     stmt = conn.prepareStatement(sql.toString());
	     stmt.setString(1, Manufacturer);
	     stmt.setString(2, CmdType);
	     rs = stmt.executeQuery();
	     if (rs.next()) {
	       str=rs.getString("ConfigCmdStr");
	     }
	   }
	   catch (SQLException e) {
	     log.error(e,e);
	     throw new Exception("查询TL1方式开通配置命令串失败");
	   }
	   finally {
	     try {
	       if (rs != null) rs.close();
	       if (stmt != null) stmt.close();
	       if (conn != null) conn.close();
	     }
	     catch (Exception e) {
	     	log.error(e,e);
	     }
	   }

	   return str;
	}
   /**
    * Looks up the DeviceID for a device IP under a fixed manufacturer value; returns an empty
    * string when no row matches.
    */
   public static synchronized String Get_DeviceID(String deviceIP) throws
                 Exception {
               String str = "";
               StringBuffer sql = new StringBuffer();
               sql.append("select * from AdslTL1DevInfoMap where Manufacturer = '华为' and DeviceIP =?");
               Connection conn = null;
               PreparedStatement stmt = null;
               ResultSet rs = null;
               try {
                 conn = getConn();
                 stmt = conn.prepareStatement(sql.toString());
                 stmt.setString(1, deviceIP);
                 rs = stmt.executeQuery();
                 if (rs.next()) {
                   str=rs.getString("DeviceID");
                 }
               }
               catch (SQLException e) {
                 log.error(e,e);
                 throw new Exception("查询TL1方式开通配置命令串失败");
               }
               finally {
                 try {
                   if (rs != null) rs.close();
                   if (stmt != null) stmt.close();
                   if (conn != null) conn.close();
                 }
                 catch (Exception e) {
                 	log.error(e,e);
                 }
               }

               return str;
            }
   /**
    * Builds a deactivate-port command from a template by resolving the DID from the device IP and
    * then substituting the placeholders. With frame 0, slot 3 and port 12 the tail reads
    * FN=0,SN=3,PN=12:CTAG::; and an unknown device leaves DID empty.
    */
   public static synchronized String Get_DeactiveCmdStr(String devicename,String framenum,String slotnum,String portnum) throws
   Exception {
 String str = "";
 String strSource="DACT-ADSLPORT::DID=device-name,FN=frame-num,SN=slot-num,PN=port-num:CTAG::;";

 // The device argument is treated as an IP address and replaced by its DeviceID before
 // substitution.
 devicename=Get_DeviceID(devicename);
 str = TL1LogicUnit.replace(strSource, "device-name", devicename);
 str = TL1LogicUnit.replace(str, "frame-num", framenum);
 str = TL1LogicUnit.replace(str, "slot-num", slotnum);
 str = TL1LogicUnit.replace(str, "port-num", portnum);
 return str;
}

	   //获取TL1登录状态和登录返回值
	   public static String Get_LoginStatus(TL1ResponseMsg tl1responsemsg,String manufacturer)throws Exception{
		   log.debug("获取"+manufacturer+"的登录或登出返回值");
		   String status = "-1";
		   //判断登录登出执行状态
		   if(manufacturer.equals("华为"))
			   return Get_ExecuteStatusHwLogin(tl1responsemsg);
		   String msg = tl1responsemsg.toString();
		   if(msg.indexOf("COMPLD") >1 ){
			   status = "0";
		   }else{
			   status = "DENY";
		   }
		   log.info("返回值为:"+status);
		   return status;
	   }      
   
	   //获取Alcatel执行返回值
	   public static String Get_AlcatelResult(TL1ResponseMsg tl1responsemsg,String cmd,TL1Info tl1)throws Exception{
		   log.debug("获取Alcatel执行结果");
		   String status = "";
		   String errcode="";
		   //COMPLD表示成功，返回0
		   String msg = tl1responsemsg.toString();
		   if(msg.indexOf("COMPLD") >1 ){
			   status = "0";
			   errcode = "0";
		   }else{
			   TL1Line[] lines =tl1responsemsg.getPayloadData();
			   // A separate named logger is used so the raw failure text can be routed apart from
			   // the main log.
			   Log alcatelEmLog = LogFactory.getLog("com.galsalin.emv.adsl.wo.tl1.TL1LogicUnit.Get_AlcatelResult.errmsg");
			   alcatelEmLog.debug(msg);
			   String strline = "";
			   boolean bmark = false;
			   int lij = 0;
			   //错误码位于以"*/"结尾的行之后
			   while (lij < lines.length) {
					strline = StringUtils.trimToEmpty(lines[lij].toString());
					lij++;
					if(strline.endsWith("*/")){
						bmark = true;
						continue;
					}
					if(bmark){
						errcode=strline;
						break;
					}
			   }
			   boolean HasCode=false;
			   
			   if(StringUtils.equals(errcode,"MERR")){
				   strline = "";
				   String errcode2="";
				   boolean bmark2 = false;
				   //继续扫描errcode
				   while (lij < lines.length) {
						strline = StringUtils.trimToEmpty(lines[lij].toString());
						lij++;
						if(strline.endsWith("*/")){
							bmark2 = true;
							continue;
						}
						if(bmark2){
							errcode2=strline;
							break;
						}
				   }
				   
				   //取出形如 ERRCDE="IRNE" 中的错误名称
				   errcode2=StringUtils.substringAfter(errcode2,"ERRCDE=");
				   errcode2=StringUtils.removeEnd(errcode2,"\"");
				   log.debug("返回值为:"+"MERR error="+errcode2);
				   status = getAcatelErrorCode(errcode2);
				   errcode=errcode2;
				   HasCode=true;
			   }

			   if(!HasCode){
				 log.debug("返回值为:"+"error="+errcode);
				 status = getAcatelErrorCode(errcode);
			   }
			   

			   
		   }
		   // Logging happens on both the success and the failure path, so every command sent gets
		   // one CmdLog row.
		   insertCmdlog(tl1.getConfigTicketID(),tl1.getOriginWoId(),cmd,errcode);
		   log.debug("AlcatelResult:"+status);
		   return status;
	   }
	   //获取返回中的执行结果
	   public static String Get_ExecuteStatus(TL1ResponseMsg tl1responsemsg,String cmd,TL1Info tl1) throws Exception{ 
	  
		   String en="";
		   String desc ="";
		   String status = "";
		   TL1Line[] lines =tl1responsemsg.getPayloadData();
		   
		   for (int j = 0; j < lines.length; j++) {
			    status = lines[j].lookupValue("EN");
			    if(status!=null)
			    	break;
		   }
		   
		   //返回中没有EN时直接返回空串
		   if (StringUtils.isBlank(status)) {
			log.error("not found 'EN=' in TL1ResponseMsg");
			return "";
		   }
		   
		   log.debug("exeResult："+status); 
		   // The library returns the bytes as ISO-8859-1 characters; re-reading those bytes as GBK
		   // restores any Chinese text in the description.
		   status  = new String(status.getBytes("ISO-8859-1"),"GBK");
		   // A value such as "X ENDESC=text" splits into en "X" and desc "text"; ENDESC= at index
		   // 0 is not split, so the whole value becomes en.
		   if (status.indexOf("ENDESC=")>0) {
				en = status.substring(0, status.indexOf("ENDESC=")).trim();
				desc= status.substring(status.indexOf("ENDESC=")+7,status.length()).trim();
		   }else{
				en =status.trim();
		   }
		   insertCmdlog(tl1.getConfigTicketID(),tl1.getOriginWoId(),cmd,en);
		   return en;
	   }
	   //获取华为登录执行结果
	   public static String Get_ExecuteStatusHwLogin(TL1ResponseMsg tl1responsemsg) throws Exception{
		   String status = "-1";
		   TL1Line[] lines =tl1responsemsg.getPayloadData();
		   for (int j = 0; j < lines.length; j++) {
			    if(!status.equals("-1"))continue;
			    status = lines[j].lookupValue("EN");
			    status = status==null?"":status;
		   }
		   status  = new String(status.getBytes("ISO-8859-1"),"GBK");
		   log.debug("执行结果："+status); 
		   // Cuts the result at ENDESC, but only when it starts after index 0.
		   if (status.indexOf("ENDESC")>0) {
				status = status.substring(0, status.indexOf("ENDESC")).trim();
		   }
		   return status;
	   }
	   
	   /**
	    * Flattens the field names of every section of every line into one list, then takes the
	    * names strictly inside the outermost dashed separators. It joins them, splits on tabs, and
	    * returns column index 7, or an empty string unless there are more than 8 columns.
	    */
	   public static String Get_PortStatus(TL1ResponseMsg tl1responsemsg) throws Exception{
		   log.debug("准备根据返回TL1ResponseMsg获取端口状态");
		   String status = "", names = "";
		   TL1Line[] lines =tl1responsemsg.getPayloadData();
		   List name = new ArrayList();
		   for (int j = 0; j < lines.length; j++) {
			   TL1Section[] sections =lines[j].getSections();
			   for (int k = 0; k < sections.length; k++) {
				   TL1Field[] fields =sections[k].getFields();
				   for(int m = 0;m <fields.length;m++){
					   TL1Field f = fields[m];
					   name.add(f.getName());
				   }
			   }
		   }
		   int beginint = 0, endint = 0;
		   String value = "";
		   for(int m = 0;m < name.size();m++){
			   value = (String)name.get(m);
			   if(value.indexOf("-----") > -1){
				   // With separators at indices 3 and 10, the begin is 5 and the end is 8, so the
				   // name just after each separator is skipped as well.
				   beginint = m + 2;
				   break;
			   }
		   }
		   for(int m = name.size();m > 0;m--){
			   value = (String)name.get(m - 1);
			   if(value.indexOf("-----") > -1){
				   endint = m - 2;
				   break;
			   }
		   }
		   for(int m = beginint;m <= endint;m++){
			   names += (String)name.get(m);
		   }
		   // The joined names are split on tabs, so the column numbering depends on tabs being
		   // kept inside the field names.
		   String[] vals = names.split("\t");
		   if(vals.length > 8)
			   status = vals[7];
		   else
			   status = "";
		   
		   return status;
	   }
	   
	   //获取命令字符串列表
	   public static synchronized HashMap Get_ConfigCmdStr(String ConfigInstanceID) throws
	    Exception {
	   HashMap map = new LinkedHashMap();
	   StringBuffer sql = new StringBuffer();
	   sql.append("select * from AdslTL1ConfigInstance where ConfigInstanceID = ? order by ExecOrder"); 
	   Connection conn = null;
	   PreparedStatement stmt = null;
	   ResultSet rs = null;
	   try {
	     conn = getConn();
	     log.debug("获取命令序列SQL："+sql.toString());
	     stmt = conn.prepareStatement(sql.toString());
	     stmt.setString(1, ConfigInstanceID);
	     rs = stmt.executeQuery();
	     while (rs.next()) {
	    	log.debug(rs.getString("ConfigCmdID")+":"+rs.getString("ConfigCmdStr"));
	     	map.put(rs.getString("ConfigCmdID"),rs.getString("ConfigCmdStr"));
	     }
	   }
	   catch (SQLException e) {
	     log.error(e.getMessage(),e);
	     throw new Exception("根据配置实例编号获取需要执行的命令串失败");
	   }
	   finally {
	     try {
	       if (rs != null) rs.close();
	       if (stmt != null) stmt.close();
	       if (conn != null) conn.close();
	     }
	     catch (Exception e) {
	     	log.error(e,e);
	     }
	   }

	   return map;
	 }
	   //将配置实例的记录状态置为0
	   public static synchronized void Set_RecordStatus(String ConfigInstanceID) throws Exception{
	   StringBuffer sql = new StringBuffer();
	   sql.append("update AdslTL1ConfigInstance set RecordStatus = 0 where ConfigInstanceID = ?");
	   Connection conn = null;
	   PreparedStatement stmt = null;
	   ResultSet rs = null;
	   try {
	     conn = getConn();
	     stmt = conn.prepareStatement(sql.toString());
	     stmt.setString(1, ConfigInstanceID);
	     stmt.executeUpdate();
	   }
	   catch (SQLException e) {
	     throw new Exception("修改TL1方式开通配置实例记录状态状态失败");
	   }
	   finally {
	     try {
	       if (rs != null) rs.close();
	       if (stmt != null) stmt.close();
	       if (conn != null) conn.close();
	     }
	     catch (Exception e) {
	     	log.error(e,e);
	     }
	   }
	 }
	   
	   /**
	    * Returns true when the command ID is a type-3 command for a fixed manufacturer value;
	    * callers use this to treat port-display commands differently.
	    */
	   public static synchronized boolean Check_HuaWei_FindPort(String CmdID)
	   throws Exception {
	   	// 判断是否华为特殊命令：显示端口信息
		   boolean restr = false;
		   StringBuffer sql = new StringBuffer();
		   sql.append("select * from AdslTL1ConfigCmd where Manufacturer = '华为' and "); 
		   sql.append(" CmdType = 3 and CmdID = ?");
		   Connection conn = null;
		   PreparedStatement stmt = null;
		   ResultSet rs = null;
		   try {
		     conn = getConn();
		     stmt = conn.prepareStatement(sql.toString());
		     stmt.setString(1, CmdID);
		     rs = stmt.executeQuery();
		     if (rs.next()) {
		       restr = true;
		     }
		   }
		   catch (SQLException e) {
		     log.error(e,e);
		     throw new Exception("查询TL1方式开通配置命令串失败");
		   }
		   finally {
		     try {
		       if (rs != null) rs.close();
		       if (stmt != null) stmt.close();
		       if (conn != null) conn.close();
		     }
		     catch (Exception e) {
		     	log.error(e,e);
		     }
		   }

		   return restr;
	   }

	   /**
	    * Replaces every non-overlapping occurrence from left to right, so replace("a-b-c", "-",
	    * "+") gives "a+b+c". Each pass moves past the match by strFrom's length, so strFrom must
	    * be non-empty for the loop to end.
	    */
	   public static String replace(String strSource, String strFrom,
	           String strTo) {
	       String strDest = "";
	// 要替换的字符串的长度
	       int intFromLen = strFrom.length();
	       int intPos;
	       while ((intPos = strSource.indexOf(strFrom)) != -1) {
	           strDest = strDest + strSource.substring(0, intPos);
	           strDest = strDest + strTo;
	           strSource = strSource.substring(intPos + intFromLen);
	       }
	       strDest = strDest + strSource;
	       return strDest;
	   }

	   //更新开通工单状态
	   public static synchronized void Set_Status(String Status,String ErrorCode,String TicketID)throws Exception{
		   Connection conn=null;
		   PreparedStatement stmt=null;
		   StringBuffer sql=new StringBuffer();
		   DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   String datetime=df.format(new Date());
		   if(ErrorCode == null || ErrorCode.equals(""))
			   ErrorCode = "312";
		   // Status "6" only updates tickets whose TicketType is 0.
		   if(Status.equals("6")){//状态为6时只更新TicketType为0的工单
			   sql.append("update AdslConfigTicket set TicketStatus = ?,ExecTime='"+datetime+"'"+",FailedCode = ? where ConfigTicketID = ? and TicketType = 0");
		   }else{
		       sql.append("update AdslConfigTicket set TicketStatus = ?,ExecTime='"+datetime+"'"+",FailedCode = ? where ConfigTicketID = ?");
		   }
		   try {
		     conn=getConn();
		     stmt=conn.prepareStatement(sql.toString());
		     stmt.setString(1, Status);
		     stmt.setString(2, ErrorCode);
		     stmt.setString(3, TicketID);
		     stmt.executeUpdate();
		   } catch (Exception e) {
		     // The original exception is replaced, not chained, so its cause is not logged here.
		     throw new Exception("开通工单置中途状态时出错");
		   }
		   finally {
		            try {
		                    if (stmt != null)
		                            stmt.close();
		                    if (conn != null)
		                            conn.close();
		            } catch (Exception e) {
		            	log.error(e,e);
		            }
		    }
	   }
	   	//获取工单控制服务器的IP
	   	public static String getTicketControlIP() throws Exception
	   {
		   int ServerID = 81;
		   String ServerIP = null;
		   Connection conn = null;
		   PreparedStatement stmt = null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   sql.append("select ServerIP from ServerInfo where ServerID = "+ServerID);
		   
		   try
		   {
			  conn = getConn();
			  stmt = conn.prepareStatement(sql.toString());
			  rs = stmt.executeQuery();
			  if(rs.next())
				  ServerIP = rs.getString("ServerIP");
		   }
		   catch(Exception e)
		   {
			  log.error(e,e);
			  throw new Exception("获取工单控制服务器IP异常");
		   }
		   finally
		   {
			   try
			   {
				 if(rs != null)
					 rs.close();
				 if(stmt != null)
					 stmt.close();
				 if(conn != null)
					 conn.close();
			   }
			   catch(Exception e)
			   {
				  log.error(e,e);
			   }
		   }
		   return ServerIP;
	   }
	   /**
	    * Returns a two-element list [StatusLastValue, StatusPermitValue]. A null column becomes
	    * the string "NULL", while a missing row leaves both values as empty strings.
	    */
	   public static synchronized List getStatusLastPermit(int ServiceID) throws Exception
	   {
		   Connection conn = null;
		   PreparedStatement stmt = null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   List list = new ArrayList();
		   String StatusLastValue = "";
		   String StatusPermitValue = "";
		   sql.append("select * from AdslHWTL1ConfigStatus where ConfigProfileID = "+ServiceID);
		   
		   try
		   {
			 conn = getConn();
			 stmt = conn.prepareStatement(sql.toString());
			 rs = stmt.executeQuery();
			 if(rs.next())
			 {
			 	StatusLastValue = rs.getString("StatusLastValue");
			 	StatusPermitValue = rs.getString("StatusPermitValue");
			 }
			 StatusLastValue = StatusLastValue==null?"NULL":StatusLastValue;
			 StatusPermitValue = StatusPermitValue==null?"NULL":StatusPermitValue;
		   }
		   catch(Exception e)
		   {
			 log.error(e,e);
			 throw new Exception("根据ServiceID获取华为查询端口应该得到的最终状态或充许状态异常");
		   }
		   finally
		   {
			 try
			 {
			   if(rs != null)
				 rs.close();
			   if(stmt != null)
				 stmt.close();
			   if(conn != null)
				 conn.close();
			 }
			 catch(Exception e)
			 {
				 log.error(e,e);
			 }
		   }
		   list.add(StatusLastValue);
		   list.add(StatusPermitValue);
		   return list;
	   }
	   
	   /**
	    * Maps an error name to its ErrCode, returning "1" when the name has no row.
	    */
	   public static synchronized String getAcatelErrorCode(String errorCodeName) throws Exception{
		   Connection conn = null;
		   PreparedStatement stmt = null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   String code="1";
		   sql.append(" select ErrCode from AdslRunErrDescr where CodeName=?");
		   
		   try
		   {
			  conn = getConn();
			  stmt = conn.prepareStatement(sql.toString());
			  stmt.setString(1, errorCodeName);
			  rs = stmt.executeQuery();
			  if(rs.next())
				  code = rs.getString("ErrCode");
		   }
		   catch(Exception e)
		   {
			   log.error(e,e);
			  throw new Exception("根据alcatel的 错误名称获取错误代码异常");
		   }
		   finally
		   {
			 try
			 {
			   if(rs != null)
				 rs.close();
			   if(stmt != null)
				 stmt.close();
			   if(conn != null)
				 conn.close();
			 }
			 catch(Exception e)
			 {
				 log.error(e,e);
			 }
		   }
		   return code;
	   }

	   /**
	    * Returns the first command string that moves a port from PreStatus to PostStatus for a
	    * fixed manufacturer value, or an empty string when no mapping exists.
	    */
	   public static synchronized String getPerPostCmdStr(String PreStatus,String PostStatus) throws Exception
	   {
		   Connection conn = null;
		   PreparedStatement
	       stmt = null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   String strCmd="";
		   sql.append(" select distinct a.ConfigCmdStr  ");
		   sql.append(" from AdslTL1ConfigCmd a,AdslHWTL1ConfigStatusMap b ");
		   sql.append(" where a.CmdID=b.ConfigCmdID ");
		   sql.append(" and a.Manufacturer='华为' ");
		   sql.append(" and b.PreStatus=?");
		   sql.append(" and b.PostStatus=?" );
		   
		   try
		   {
			 conn = getConn();
			 stmt = conn.prepareStatement(sql.toString());
			 stmt.setString(1, PreStatus);
			 stmt.setString(2, PostStatus);
			 rs = stmt.executeQuery();
			 if(rs.next()){
				 strCmd = rs.getString("ConfigCmdStr");
			 }
		   }
		   catch(Exception e)
		   {
			   log.error(e,e);
			 throw new Exception("获取从一端口状态到另外一端口状态的改变命令异常");
		   }
		   finally{
			 try
			 {
			   if(rs != null)
				 rs.close();
			   if(stmt != null)
				 stmt.close();
			   if(conn != null)
				 conn.close();
			 }
			 catch(Exception e)
			 {
				 log.error(e,e);
			 }
		   }
		   return strCmd;
	   }
	   
	   /**
	    * Returns the DeviceID registered for the pair of TL1 server and device IP, or an empty
	    * string when none is registered.
	    */
	   public static synchronized String getDeviceID(String TL1Server,String DeviceIP) throws Exception{
		   Connection conn = null;
		   PreparedStatement stmt = null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   String DeviceID ="";
		   sql.append(" select DeviceID from AdslTL1DevInfoMap ");
		   sql.append(" where TL1ServerIP=?");
		   sql.append(" and DeviceIP =?");
		   
		   try
		   {
			  conn = getConn();
			  stmt = conn.prepareStatement(sql.toString());
			  stmt.setString(1, TL1Server);
			  stmt.setString(2, DeviceIP);
			  rs = stmt.executeQuery();
			  if(rs.next())
				  DeviceID = rs.getString("DeviceID");
		   }
		   catch(Exception e)
		   {
			     log.error(e,e);
			  throw new Exception("根据TL1服务器与设备IP获取DID异常");
		   }
		   finally
		   {
			 try
			 {
			   if(rs != null)
				 rs.close();
			   if(stmt != null)
				 stmt.close();
			   if(conn != null)
				 conn.close();
			 }
			 catch(Exception e)
			 {
				 log.error(e,e);
			 }
		   }
		   return DeviceID;
	   }
	   
	   //发送人工回笼消息
	   public static void sendMsgHuiLong() throws Exception{
		   log.debug("发送人工回笼消息 Begin");
		   if(TicketControlIP.equals(""))
			   TicketControlIP=getTicketControlIP();
		   log.debug("工单控制服务器IP:"+TicketControlIP);
		   String msgBody = "2";
		   int Port = 3081;
		   int bodyLen = msgBody.getBytes().length;
		   // The message is a 12-byte header followed by the ASCII body; bytes 8 to 11 carry the
		   // body length in big-endian order. For the one-byte body "2" they are 00 00 00 01.
		   byte msg[] = new byte[bodyLen + 12];
	       
	       msg[0] = 0x00;msg[1] = 0x00;
	       msg[2] = 0x54;msg[3] = 0x01;
	       msg[4] = 0x51;msg[5] = 0x01;msg[6] = 0x01;
	       msg[7] = 0x00;msg[8] = (byte) ((bodyLen >> 24) & 0xFF);
	       msg[9] = (byte) ((bodyLen >> 16) & 0xFF);msg[10] = (byte) ((bodyLen >> 8) & 0xFF);
	       msg[11] = (byte) (bodyLen & 0xFF);

	       for (int i = 12; i<msg.length;i++ ){
	           // Each character is cast straight to a byte, which only keeps the text for
	           // single-byte characters such as these digits.
	           msg[i] = (byte) msgBody.charAt(i - 12);
	       }
	       try (DatagramSocket ds = new DatagramSocket()) {
			  InetAddress ip = InetAddress.getByName(TicketControlIP);
			  DatagramPacket dp = new DatagramPacket(msg, msg.length, ip, Port);
			  ds.send(dp);
		   } catch (Exception e) {
		  	log.error("发回笼送消息到：" + TicketControlIP + "失败");
			log.error(e, e);
		   }
	       log.debug("发送人工回笼消息 End");
	    }
	   
	    /**
	     * Maps a fixed set of error names to codes 303 to 311 and any other name to "312";
	     * ErrorDes must be non-null.
	     */
	    public static String get_ErrorCode(String ErrorDes) throws Exception{
	    	String ErrorCode = "312";
	    	if(ErrorDes.equals("IDNE")){
	    		ErrorCode = "303";
	    	}else if(ErrorDes.equals("IBNE")){
	    		ErrorCode = "304";
	    	}else if(ErrorDes.equals("IPNE")){
	    		ErrorCode = "305";
	    	}else if(ErrorDes.equals("IVCNE")){
	    		ErrorCode = "306";
	    	}else if(ErrorDes.equals("IPFNE")){
	    		ErrorCode = "307";
	    	}else if(ErrorDes.equals("IMP")){
	    		ErrorCode = "308";
	    	}else if(ErrorDes.equals("IIPE")){
	    		ErrorCode = "309";
	    	}else if(ErrorDes.equals("DDNS")){
	    		ErrorCode = "310";
	    	}else if(ErrorDes.equals("DDOF")){
	    		ErrorCode = "311";
	    	}else{
	    		ErrorCode = "312";
	    	}
	    	return ErrorCode;
	    }
	    /**
	     * Returns "AreaCode@AreaName" for the first area whose main or standby machine is
	     * machineId, for example "A@B", or "0" when there is none.
	     */
	    public static synchronized String getAreaInfo(String machineId) throws Exception{
		  Connection conn = null;
		  PreparedStatement stmt = null;
		  ResultSet rs = null;
		  StringBuffer sql = new StringBuffer();
		  String value= "0";
		  sql.append(" select AreaCode,AreaName from   AdslAreaCodeMap where MachineId = ? or StandbyMachineId = ?");
		  try
		  {
			 conn = getConn();
			 stmt = conn.prepareStatement(sql.toString());
			 stmt.setString(1, machineId);
			 stmt.setString(2, machineId);
			 rs = stmt.executeQuery();
			 if(rs.next())
			 	value = rs.getString("AreaCode")+"@"+rs.getString("AreaName");
		  }
		  catch(Exception e)
		  {
		     log.error(e,e);
			 throw new Exception("获取区号和区号名称错误！");
		  }
		  finally
		  {
			 try
			 {
			   if(rs != null)
			       rs.close();
			   if(stmt != null)
				 stmt.close();
			   if(conn != null)
				 conn.close();
			 }
			 catch(Exception e)
			 {
			     log.error(e,e);
			 }
		  }
		  return value;
	    }
	    
	    //判断是否为手动录入的工单
	    public static synchronized boolean checkHandInput(int id) throws Exception{
	     	boolean result = false;
	     	Connection conn = null;
		    PreparedStatement stmt = null;
		    ResultSet rs = null;
		    StringBuffer sql = new StringBuffer();
		    sql.append(" select count(*) from   AdslConfigTicket  where ConfigTicketID ="+id+" and TicketType = 1");
		    try
		    {
			  conn = getConn();
			  stmt = conn.prepareStatement(sql.toString());
			  rs = stmt.executeQuery();
			  if(rs.next())
				  if(rs.getInt(1) > 0)
					  result = true;
		    }
		    catch(Exception e)
		    {
		    	 log.error(e,e);
			     throw new Exception("获取是否是手动录入工单！");
		    }
		    finally
		    {
			   try
			   {
			     if(rs != null)
				  rs.close();
			     if(stmt != null)
				  stmt.close();
			     if(conn != null)
				  conn.close();
			   }
			   catch(Exception e)
			   {
			      log.error(e,e);
			   }
		    }
		    return result;
	    }
	    
	    //回复心跳消息
	    public static void sendMsg(String RemoteIP,int RemotePort){
	    	log.info("准备回复心跳消息");
	        String msgBody = "101";
	        int bodyLen = msgBody.getBytes().length;
	        byte msg[] = new byte[bodyLen + 12];
	        msg[0] = 0x00; msg[1] = 0x00;
	        msg[2] = 0x00; msg[3] = 0x01;
	        msg[4] = 0x00; msg[5] = 0x01;
	        msg[6] = 0x01; msg[7] = 0x00;
	        msg[8] = (byte)((bodyLen >> 24) & 0xFF);
	        msg[9] = (byte)((bodyLen >> 16) & 0xFF);
	        msg[10] = (byte)((bodyLen >> 8) & 0xFF);
	        msg[11] = (byte)(bodyLen & 0xFF);
	        for (int i = 12; i<msg.length;i++ ){
	        	msg[i] = (byte) msgBody.charAt(i - 12);
	        }
	        try (DatagramSocket ds = new DatagramSocket()) {
				InetAddress ip = InetAddress.getByName(RemoteIP);
				DatagramPacket dp = new DatagramPacket(msg, msg.length, ip, RemotePort);
				ds.send(dp);
			} catch (Exception e) {
				log.error("回复心跳消息失败");
				log.error(e, e);
			}
	    }
	    //获取当前时间10分钟前的时间字符串
	    public static String getLast10Min() {
			SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 10);
			return DATE_FORMAT.format(calendar.getTime());
		}
	    
	   //获得华为激活去激活时应该替换的ERROR CODE
	    public static synchronized String getHWPortIsActiveErrorCode(){
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			StringBuffer sql = new StringBuffer();
			String errcodeStr = "";
			try {
				conn = getConn();
				stmt = conn.createStatement();
				sql.append("select ErrCode from (");
				sql.append("select t.ErrCode as ErrCode,t.CodeDescr as");
				sql.append(" CodeDescr from AdslRunErrDescr t where t.CodeDescr like '%端口%激活%')");
				sql.append(" as s where CodeDescr not like '%允许%' and CodeDescr not like '%超时%' ");
				sql.append("and CodeDescr not like '%禁止%' and CodeDescr not like '%通道%' and CodeDescr");
				sql.append(" not like '%之内%' and CodeDescr not like '%初始化%' and CodeDescr not like '%模式%' ");
				sql.append("and CodeDescr not like '%支持%'");
				log.error("执行语句：" + sql.toString());
				rs = stmt.executeQuery(sql.toString());
				while (rs.next()) {
					errcodeStr += rs.getLong("ErrCode") + ".";
				}
			} catch (SQLException e) {
				log.error(e, e);
				log.error("执行语句：" + sql.toString() + "错误");
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (stmt != null)
						stmt.close();
					if (conn != null)
						conn.close();
				} catch (Exception e) {
					log.error(e, e);
				}
			}
			log.error("华为激活去激活ERRORCODE："+errcodeStr);
			return errcodeStr;
	    }
	   
	    //判断机器类型（主从）
		public static int getMachineType(String ip) {
			int machineType = 0;
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			StringBuffer sql = new StringBuffer();
			sql.append(" select MachineType from tb_CollectMachine where MachineNatIp=?");
			try {
				conn = getConn();
				stmt = conn.prepareStatement(sql.toString());
				stmt.setString(1, ip);
				rs = stmt.executeQuery();
				if (rs.next())
					machineType = rs.getInt("MachineType");
			} catch (Exception e) {
				log.error(e, e);
				log.error("得到采集机类型（主从）异常,ip=" + ip);
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (stmt != null)
						stmt.close();
					if (conn != null)
						conn.close();
				} catch (Exception e) {
					log.error(e, e);
				}
			}
			return machineType;
		}
		
		//判断dslamID记录是否使用过
		public static boolean isNewDslamID(int configInstanceID){
			boolean result = false;
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			StringBuffer sql = new StringBuffer();
			sql.append(" select count(*) ");
			sql.append(" from AdslConfigTicket a,DslamResourceInfo b ");
			sql.append(" where a.NewDslamID=b.DslamResourceID ");
			sql.append("   and b.ConfigInstanceID="+configInstanceID);
			try {
				conn = getConn();
				stmt = conn.prepareStatement(sql.toString());
				rs = stmt.executeQuery();
				if(rs.next()){
					if(rs.getInt(1)>0)
						result = true;
				}
			} catch (Exception e) {
				log.error(e, e);
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (stmt != null)
						stmt.close();
					if (conn != null)
						conn.close();
				} catch (Exception e) {
					log.error(e, e);
				}
			}
			return result;
		}
		
		/*
		 * 获取数据库连接，并确保其为自动提交
		 */
		private static Connection getConn() {
			Connection conn = null;
			try {
				conn = DbConn.getInstance().getConn();
				if (!conn.getAutoCommit()) {
					log.error("Connection AutoCommit is false");
					conn.setAutoCommit(true);
				}
				return conn;
			} catch (Exception e) {
				log.error("取数据库连接发生异常");
				log.error(e, e);
			}
			return conn;
		}
		/**
		 * @param configTicketId
		 * @param originWoId
		 * @param cmd
		 * @param codeName
		 * @return success number
		 */
		public static int insertCmdlog(int configTicketId, String originWoId,
				String cmd, String codeName) throws Exception {
			Connection conn = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			String descr = "";
			try {
				conn = getConn();
				StringBuffer sql = new StringBuffer();
				Integer woResultId;
				if("0".equals(codeName)){
					woResultId = 0;
					descr = "";
				} else {
					sql.append("select CodeDescr from AdslRunErrDescr where CodeName=?");
					ps = conn.prepareStatement(sql.toString());
					ps.setString(1, codeName);
					rs = ps.executeQuery();
					if (rs.next()) {
						descr = rs.getString(1);
					}
					woResultId = 1;
				}
				log.debug("createCmdLog:"+originWoId+" ["+cmd+"] "+" ["+codeName+"] "+descr);
				sql = new StringBuffer();
				sql.append("INSERT INTO CmdLog(uuid, workOrderId, originWoId, cmd, woResultId,");
				sql.append(" codeName, descr, exeTime, areaCode)");
				sql.append("VALUES(0, ?, ?, ?, ?, ?, ?, GETDATE(), ?)");
				// The lookup statement is closed before ps is reused, because finally only closes
				// the last statement assigned.
				if (ps != null)
					ps.close();
				ps = conn.prepareStatement(sql.toString());
				ps.setLong(1, configTicketId);
				ps.setString(2, originWoId);
				ps.setString(3, cmd);
				ps.setInt(4, woResultId);
				ps.setString(5, codeName);
				ps.setString(6, descr);
				// The area code comes from the static field AdslProvisionTL1.areacode at the time
				// of the call; exeTime is set by the database's GETDATE().
				ps.setString(7, AdslProvisionTL1.areacode);
				return ps.executeUpdate();
			} catch (Exception e) {
				log.error("insert cmdlogerror:" + e.getMessage(), e);
				log.error("configTicketId=" + configTicketId + " originWoId="
						+ originWoId + " cmd=" + cmd + " codeName=" + codeName +" descr=" + descr);
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (ps != null)
						ps.close();
					if (conn != null)
						conn.close();
				} catch (Exception e) {
					log.error(e, e);
				}
			}
			return 0;
		}
}
