/*
 * Pulls ADSL device lists and line-profile data from TL1 servers into database tables, with a
 * separate SNMP path that fills in device IDs for the alcatel manufacturer. main parses one
 * colon-separated argument and initialises the connection pool. It then calls get_DeviceList,
 * which reads the server's credentials and dispatches by manufacturer. The TL1 path logs in, sends
 * LST-DEV or profile-listing commands, and checks each response's status. It then slices the table
 * rows out of each response and upserts them into AdslTL1DevInfoMap or AdslTL1ProfileInfo. Each
 * database helper opens and closes its own pooled connection, so no connection or transaction is
 * shared between calls.
 */
package com.galsalin.emv.adsl.wo.tl1.work;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1Field;
import com.ireasoning.protocol.tl1.TL1Line;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Section;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.adsl.wo.tl1.TL1LogicUnit;
import com.galsalin.emv.db.DbConn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A command-line tool made only of static entry points plus two instance update methods; the two
 * static String fields are process-wide state that main must set before the SNMP path reads them.
 */
public class AdslTL1DevInfoMapWork
{
  private static Log log = LogFactory.getLog(AdslTL1DevInfoMapWork.class);
  /**
   * SNMP read community used by get_AlcatelDeviceList; main sets it to "public" or to a value
   * taken from the command line.
   */
  private static String Community = "";
  /**
   * When left empty, get_AlcatelDeviceList polls every device registered for the server; when main
   * sets it to an IP-shaped argument, only that one device is polled.
   */
  private static String AlcatelDeviceIP="";
  /**
   * Runs one TL1 session for the 华为 or 中兴 manufacturers: log in, check the login status, then list
   * devices or profiles depending on Type, and always close the session in finally. Exceptions
   * inside the session are printed and swallowed, so callers only see ones raised before the try,
   * such as building the login string.
   */
  public static void get_HwZteDeviceList(String AreaCode, String TL1ServerIP,
    String Type, String DTORDEVICE, String Manufacturer, String UserName, String PassWord, String Port)throws Exception
  {
    String CmdStr = "";
    TL1Session session = null;
    TL1ResponseMsg msg = null;
    TL1ResponseMsg[] msgs = null;
    TL1Command req = new TL1Command();
    String ResultStatus="";
    log.info("TL1ServerIP：" + TL1ServerIP + "Manufacturere：" + Manufacturer + 
      "Port：" + Port);
    String ConfigCmdStr = "";
    // The login template comes per manufacturer, and its $username, $password and CTAG
    // placeholders are filled by plain string replacement in this order.
    ConfigCmdStr = TL1LogicUnit.Get_LoginString(Manufacturer, "1");
    ConfigCmdStr = TL1LogicUnit.replace(ConfigCmdStr, "$username", UserName);
    ConfigCmdStr = TL1LogicUnit.replace(ConfigCmdStr, "$password", PassWord);
    ConfigCmdStr = TL1LogicUnit.replace(ConfigCmdStr, "CTAG", "2");
    // 日志中不输出明文密码
    log.info("LoginCmd:"+(PassWord==null||PassWord.length()==0?ConfigCmdStr:ConfigCmdStr.replace(PassWord, "******")));
    log.debug("Ready Connect TL1Server");
    try{

      // Port must be numeric; a NumberFormatException here is caught by the outer catch, so
      // nothing is sent and the finally has no session to close.
      session = new TL1Session(TL1ServerIP, Integer.parseInt(Port));
      log.debug("session have");
      req.setCommand(ConfigCmdStr);
      // Only the first response message of the login is inspected.
      msg = session.send(req)[0];
      // "0" is the success value produced by Get_LoginStatus; any other value skips all listing
      // work.
      ResultStatus=Get_LoginStatus(msg, Manufacturer);
      if(!ResultStatus.equals("0"))
      {
          log.error("TL1Server Login Failed！");
      }
      else
      {
          //如果是查设备信息
          if(Type.equalsIgnoreCase("device"))
          {
              log.info("Cmmand Type :"+Type);
              CmdStr = "LST-DEV:::2::;";
              log.debug("Execute Command："+CmdStr);
              req.setCommand(CmdStr);
              msgs = session.send(req);
              // Device listing is only parsed for the 华为 manufacturer; for 中兴 the command is still
              // sent but its responses are ignored.
              if(Manufacturer.equals("华为"))
              {
              for (int i = 0; i < msgs.length; i++)
              {
                ResultStatus=Get_ExecuteStatus(msgs[i]);
                if(!ResultStatus.equals("0"))
                {
                    log.error(CmdStr+"Execute Command Failed！");
                    continue;
                }
                // Old mappings for this server and area are deleted only when the first response
                // message succeeds. If that message fails, the delete is skipped and new rows are
                // added on top of the existing ones.
                if (i == 0) del_TL1DevInfoMapByIp(AreaCode, TL1ServerIP);
               
                // Each successful response message is parsed and inserted independently, so a
                // multi-message reply contributes all of its rows.
                orgirze_ListDeviceResult(msgs[i],Manufacturer, TL1ServerIP, AreaCode);
              }
            }
         }
         //如果是查模板信息
         if(Type.equalsIgnoreCase("profile"))
         {
           log.info("Cmmand Type :"+Type);
           //如果是华为设备
           if(Manufacturer.equals("华为"))
           {
              ConfigCmdStr="";
              // A specific DT value is queried once; the literal "all" (any case) falls through to
              // the loop below, which walks every DT code in orgrize_ModelID.
              if(!DTORDEVICE.equalsIgnoreCase("all"))
              {
              ConfigCmdStr="LST-ADSLLINEPROFILE:::200::DT="+DTORDEVICE+";";
              log.info("Execute Command :"+ConfigCmdStr);
              req.setCommand(ConfigCmdStr);
              msgs = session.send(req);
              for (int i = 0; i < msgs.length; i++)
              {
                ResultStatus=Get_ExecuteStatus(msgs[i]);
                if(!ResultStatus.equals("0"))
                {
                  log.error(ConfigCmdStr+"Execute Command Failed！");
                  continue;
                }
                orgirze_ListProfileResult(msgs[i],Manufacturer, TL1ServerIP, DTORDEVICE, AreaCode);
              }
           }
             // The DT value is passed on to orgirze_ListProfileResult, where it is parsed as an
             // int to pick the device model. A non-numeric DT therefore fails there and ends the
             // whole run through the outer catch.
             if(DTORDEVICE.equalsIgnoreCase("all"))
             {
               // Example: with the eight codes from orgrize_ModelID, eight LST-ADSLLINEPROFILE
               // commands are sent in list order, and each one's replies are processed before the
               // next is sent.
               List ModeList=orgrize_ModelID();
               log.info(ModeList.size()+"华为DT数");
               for(int i=0;i<ModeList.size();i++)
               {
                  String DT=(String)ModeList.get(i); 
                  ConfigCmdStr="LST-ADSLLINEPROFILE:::200::DT="+DT+";";
                  log.info("Execute Command :"+ConfigCmdStr);
                  req.setCommand(ConfigCmdStr);
                  msgs = session.send(req);
                  for(int j=0;j<msgs.length;j++)
                 {
                    ResultStatus=Get_ExecuteStatus(msgs[j]);
                    if(!ResultStatus.equals("0"))
                    {
                       log.error(ConfigCmdStr+"Execute Command Failed！");
                       continue;
                     }  
                   orgirze_ListProfileResult(msgs[j],Manufacturer, TL1ServerIP,DT, AreaCode);
                 }
               }
             }
            
           }
           //如果是中兴设备
           if(Manufacturer.equals("中兴"))
           {
            // For 中兴 the fourth argument is a device IP, so "all" expands to every DeviceIP in
            // AdslConfigDevice registered for this server and area.
            if(DTORDEVICE.equalsIgnoreCase("all"))
            {
              List DeviceList=getAllDevice(TL1ServerIP,AreaCode);
              log.info("获取到的此TL1服务器下的所有IP数为"+DeviceList.size());
              for(int i=0;i<DeviceList.size();i++)
             {
                  log.info("中兴第"+i+"条设备获取模板");
                  String device=(String)DeviceList.get(i); 
                  ConfigCmdStr="LST-LPROFILE-ADSL::DIP="+device+":5::;";
                  log.info("Execute Command :"+ConfigCmdStr);
                  req.setCommand(ConfigCmdStr);
                  // Only the first response message per device is used, unlike the 华为 loops, which
                  // iterate all messages.
                  msg = session.send(req)[0];
                  ResultStatus=Get_ExecuteStatus(msg);
                  if(!ResultStatus.equals("0"))
                  {
                         log.error(ConfigCmdStr+"Execute Command Failed！");
                        continue;
                  }  
                 orgirze_ListProfileResult(msg,Manufacturer, TL1ServerIP, device, AreaCode);
             }
            }
            else
            {
              ConfigCmdStr="LST-LPROFILE-ADSL::DIP="+DTORDEVICE+":5::;";
              log.info("Execute Command :"+ConfigCmdStr);
              req.setCommand(ConfigCmdStr);
              msg = session.send(req)[0];
              ResultStatus=Get_ExecuteStatus(msg);
              if(!ResultStatus.equals("0"))
              {
                 log.error(ConfigCmdStr+"Execute Command Failed！");
                 // Returning here still runs the finally block, so the session is closed.
                 return;
              }  
              
              orgirze_ListProfileResult(msg,Manufacturer, TL1ServerIP, DTORDEVICE, AreaCode);
            }
           }
         }
        }
    }catch (Exception e){
      // All failures in the session, including SQL errors rethrown by helpers, stop at this point
      // and are only printed.
      e.printStackTrace();
    }finally{
      // Guards the case where the TL1Session constructor threw, which leaves the session null.
      if(session!=null)
      {
        session.close();
      }
    }
  }
  /**
   * Returns the decrypted read community stored for DeviceIP in DeviceCommunity, falling back to
   * "public" when no row exists or the stored value decrypts to an empty string.
   */
  public static String getReadPassWord(String DeviceIP)throws Exception
  {
     String PassWord="";
     Connection conn = null;
     PreparedStatement stmt=null;
     ResultSet rs=null;
     StringBuffer sql=new StringBuffer();
     sql.append("select * from DeviceCommunity where NodeIP =?");
     try{
        conn=DbConn.getInstance().getConn();
        stmt=conn.prepareStatement(sql.toString()); 
        stmt.setString(1, DeviceIP);
        rs=stmt.executeQuery();
        // Only the first matching row is used if several share the NodeIP.
        if(rs.next())
        {
          PassWord=DbConn.getInstance().doDecrypt(rs.getString("ReadCommunity"));
        }
     }
     catch(Exception e)
     {
       // Any failure, including in decryption, is rethrown as a generic Exception carrying only
       // this message.
       throw new Exception("获取读口令字错误");
     }
     finally {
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
      }
      catch (Exception ee) {
        ee.printStackTrace();
      }
     }
     //获取失败后，设置为默认值public
     if(PassWord.equals("")) PassWord="public";
     return PassWord;
  }
  /**
   * Reads the wildcard row (NodeIP '*') of DeviceCommunity and returns its decrypted read
   * community. Unlike getReadPassWord, it returns "" rather than "public" when no row exists.
   */
  public static String Get_Default_Community()throws Exception
  {
     String PassWord="";
     Connection conn = null;
     PreparedStatement stmt=null;
     ResultSet rs=null;
     StringBuffer sql=new StringBuffer();
     sql.append("select * from DeviceCommunity where NodeIP = '*'");
     try{
        conn=DbConn.getInstance().getConn();
        stmt=conn.prepareStatement(sql.toString()); 
        rs=stmt.executeQuery();
        if(rs.next())
        {
          PassWord=DbConn.getInstance().doDecrypt(rs.getString("ReadCommunity"));
        }
     }
     catch(Exception e)
     {
       throw new Exception("获取默认读口令字错误");
     }
     finally {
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
      }
      catch (Exception ee) {
        ee.printStackTrace();
      }
     }
     return PassWord;
  }
  /**
   * Upserts the DeviceID for one device on one server and area: it updates existing
   * AdslTL1DevInfoMap rows, or inserts a new row with an empty DeviceName. SQL failures are logged
   * and rethrown, carrying the last SQL text.
   */
  public static void insert_AlcatelDevice(String AreaCode, String DeviceIP,String TL1Server,String DID)throws Exception
	 {
    String sql="";
	sql ="select * from AdslTL1DevInfoMap where TL1ServerIP=? " +
        " and AreaCode =? and DeviceIP =?";
	  Connection conn = null;
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  try {
		conn = DbConn.getInstance().getConn();
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, TL1Server);
		stmt.setString(2, AreaCode);
		stmt.setString(3, DeviceIP);
		rs = stmt.executeQuery();
		// The update touches every row matching the three keys, so duplicates left from earlier
		// inserts all receive the same DID.
		if (rs.next()) {
		sql = "update AdslTL1DevInfoMap set DeviceID =? where TL1ServerIP=? "+
        " and AreaCode =? and DeviceIP =?";
		// The select statement is closed before the variable is reused; the result set from the
		// select stays open until the finally block.
		stmt.close();
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, DID);
		stmt.setString(2, TL1Server);
		stmt.setString(3, AreaCode);
		stmt.setString(4, DeviceIP);
		stmt.executeUpdate();
		}
        else{
          // The insert runs on its own pooled connection inside insert_TL1DevInfoMap, while this
          // method's connection is still held.
          insert_TL1DevInfoMap(AreaCode,TL1Server,DeviceIP,DID,"");
        }
	  } catch (SQLException e) {
		log.error(e, e);
		throw new Exception("写数据库失败" + sql, e);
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
  /**
   * Fetches a device ID over SNMP for each alcatel device and stores it through
   * insert_AlcatelDevice. It reads the static AlcatelDeviceIP and Community fields set by main,
   * not its own DeviceIP parameter.
   */
  public static void get_AlcatelDeviceList(String AreaCode, String DeviceIP, String TL1Server)throws Exception
  {
      // The OID queried on every device; the value returned for it is stored as DeviceID.
      String OID=".1.3.6.1.4.1.637.61.1.9.3.0";
      String DID="";
      log.info("AlcatelDeviceIP= "+AlcatelDeviceIP+" Community ="+"******");
      log.info("准备取Alcatel的DID 区号为:"+AreaCode);
      // An empty AlcatelDeviceIP means poll every device registered for this server and area in
      // AdslConfigDevice.
      if(AlcatelDeviceIP.toLowerCase().equals(""))
      {
        List alcatelDeviceList=getAllDevice(TL1Server,AreaCode);
        log.info("共获取需要取的alcatel设备 ="+alcatelDeviceList.size());
	    for(int i=0;i<alcatelDeviceList.size();i++)
	    {
		    String deviceip=(String)alcatelDeviceList.get(i); 
            DID="";
            log.debug("deviceip:"+deviceip+" Community:"+"******"+" OID:"+OID); 
            // A failing device is logged with its stack trace at debug level and skipped, so one
            // unreachable device does not stop the loop; DID stays "" and the failure branch below
            // runs.
            try{
          DID= SnmpTool.getValueByOID(deviceip,Community,OID);
        }catch(Exception e){
          log.error(e.toString());
            StackTraceElement[] stes = e.getStackTrace();
          for(StackTraceElement ste:stes)
          {
            log.debug(ste.toString());
          }
        }
		// An empty DID counts as failure; the logged snmpget line lets an operator repeat the
		// query by hand with the community masked.
		if(!DID.equals("")) {
          log.info("设备"+deviceip+"获取成功 DID="+DID);
		  insert_AlcatelDevice(AreaCode,deviceip,TL1Server,DID);
        }
		else {log.info("设备"+deviceip+"获取失败!");
              log.info("命令：snmpget -v1 -c"+"******"+" "+deviceip+" "+OID);
          }
         
	   }
	  
      }
      else
      {
            // In single-device mode an SNMP exception is not caught here and propagates to the
            // caller.
            DID= SnmpTool.getValueByOID(AlcatelDeviceIP,Community,OID);
           if(!DID.equals("")) {
      	  log.info("设备"+AlcatelDeviceIP+"获取成功 DID="+DID);
      	  insert_AlcatelDevice(AreaCode,AlcatelDeviceIP,TL1Server,DID);
          }
      		else {
                   log.info("设备"+AlcatelDeviceIP+"获取失败!");
                   log.info("命令：snmpget -v1 -c"+"******"+" "+AlcatelDeviceIP+" "+OID);
               }
      }
     
  }
  /*
   <TYPE>：Device/Profile 
   [DT|DEVICEIP]:当类型为Profile时，华为设备用于传递DT，
                中兴设备用于传递设备IP
    按厂家获取设备列表或模板信息
  */
  public static void get_DeviceList(String AreaCode, String TL1ServerIP,String Type,String DTORDEVICE)throws Exception{
      // getServerInfo returns either exactly four strings or an empty list, so the size check
      // separates a found server from a missing one or an SQL error.
      List list =getServerInfo(AreaCode,TL1ServerIP);
      String manufacturer="";
      String username="";
      String password="";
      String port="";
      // The positions match the order getServerInfo adds them: manufacturer, user name, password,
      // port.
      if(list.size()==4)
      {
         manufacturer=(String)list.get(0);
         username=(String)list.get(1);
         password=(String)list.get(2);
         port=(String)list.get(3);
         // These manufacturer names are compared exactly, while the alcatel check below ignores
         // case.
         if(manufacturer.equals("华为")||manufacturer.equals("中兴"))
           get_HwZteDeviceList(AreaCode,TL1ServerIP, Type,DTORDEVICE,manufacturer,   username,  password, port);
         // The alcatel path only handles Type "device"; a profile request for such a server does
         // nothing.
         if(manufacturer.toLowerCase().equals("alcatel")&&Type.toLowerCase().equals("device")) 
            get_AlcatelDeviceList(AreaCode,DTORDEVICE,TL1ServerIP);
      }
      else
      {
          log.error("Get TL1Server"+TL1ServerIP+"Failed Or IP not exist！");
      }
      
      
  }
  /**
   * Supplies the DT codes walked when a 华为 profile request uses "all". Code 252 is mapped by
   * Get_ModelByID but is not in this list, so it is never queried in that mode.
   */
  public static List orgrize_ModelID()throws Exception
  {
     List list=new ArrayList();
     list.add("44");
     list.add("71");
     list.add("72");
     list.add("86");
     list.add("74");
     list.add("82");
     list.add("253");
     list.add("30");
     return list;
  }
  /**
   * Maps a DT code to the model string stored with each 华为 profile. Several codes share one model
   * (72, 86 and 252 map to the same value), and an unknown code yields "have not this model"
   * instead of an error.
   */
  public static String Get_ModelByID(int id)throws Exception
  {
	 String model="";
	 switch(id)
	{
      case 44:  model="MA5600";break;
      case 71:  model="MA5105";break;
      case 72:  model="MA5100";break;
      case 86:  model="MA5100";break;
      case 252: model="MA5100";break;
      case 74:  model="MA5300";break;
      case 82:  model="UA5000";break;
      case 253: model="UA5000";break;
      case 30:  model="MA5605";break;
	   default:  model="have not this model";
	}
	return model;
   }
  /**
   * Extracts the command status from a TL1 response, where "0" means success for every caller. It
   * returns "-1" when the payload has no lines.
   */
  public static String Get_ExecuteStatus(TL1ResponseMsg tl1responsemsg) throws Exception
  {
     String status="-1";
     TL1Line[] lines = tl1responsemsg.getPayloadData();
     for(int j = 0; j < lines.length; j++)
      {
        // Only the first line that yields a value other than "-1" sets the status; a missing EN
        // value becomes "", which also stops the search.
        if(status.equals("-1"))
        {
            status=lines[j].lookupValue("EN");
            status=status==null?"":status;
        }   
      }
      // Each char is turned back into one ISO-8859-1 byte and the bytes are read as GBK, so
      // double-byte text carried in the response comes out as proper characters.
      status=new String(status.getBytes("ISO-8859-1"), "GBK");
      log.debug("Return Vlaue:"+status);
      // Example: "0 ENDESC=..." trims to "0". A status that begins with ENDESC (index 0) is left
      // untouched.
      if(status.indexOf("ENDESC")>0)
      {
          status= status.substring(0,status.indexOf("ENDESC")).trim();
      }
      log.debug("Return Value:"+status);
      return status;
  }
  /**
   * Turns one profile-listing response into AdslTL1ProfileInfo rows. All field names are flattened
   * into a list, the rows between the dashed rule lines are located, and each row is split by
   * manufacturer and upserted.
   */
  public static void orgirze_ListProfileResult(TL1ResponseMsg tl1responsemsg,String manufacturer,String TL1ServerIP, String DtOrDeviceIp, String AreaCode) throws Exception
  {
      TL1Line[] lines = tl1responsemsg.getPayloadData();
      List list=new ArrayList();
      // Only field names are collected, so each table row is expected to arrive as a single field
      // name holding the whole line.
      for(int j = 0; j < lines.length; j++)
      {
        TL1Section[] sections = lines[j].getSections();
        for(int k=0;k<sections.length;k++)
       {
        TL1Field [] fields = sections[k].getFields();
	    for(int m=0;m<fields.length;m++)
	    {
		 TL1Field f = fields[m];
		 list.add(f.getName());
        }
	   }
      }
      String value="";
      int beginint=0;
      int endint=0;
      // Rows start two entries after the first dashed line, which skips the column header line
      // that follows it.
      for(int m=0;m<list.size();m++)
      {
		value=(String)list.get(m);
		if(value.indexOf("-----")>-1) {beginint=m+2;break;}
      }
      // Walking from the end, endint lands one entry before the last dashed line. Example: for
      // [title, -----, header, r1, r2, -----], begin is 3 and end is 4, selecting r1 and r2.
      for(int m=list.size();m>0;m--)
      {
		value=(String)list.get(m-1);
		if(value.indexOf("-----")>-1) {endint=m-2;break;}
      }
      log.info("********************************Info Profile*************************************");
      log.info("**TL1ServerIP**ProfileName**DeviceModel**DeviceIP**AdslDnMaxRate**AdslUpMaxRate**");
     
      // The bounds are inclusive on both ends.
      for(int m=beginint;m<=endint;m++)
      {
          value=(String)list.get(m);
          
          if(manufacturer.equals("华为"))
          {
              // Tab-separated 華为 row: column 1 is the profile name, 2 the line mode, 4 the
              // downstream rate and 6 the upstream rate. A row with fewer than seven columns
              // throws and aborts the rest of the response.
              String vals[]=value.split("\t");
               String DeviceModel=  Get_ModelByID(Integer.parseInt(DtOrDeviceIp)); 
               log.info(TL1ServerIP+"  "+vals[1]+"  "+DeviceModel+"  DeviceIP"+"  "+vals[4]+"  "+vals[6]+"  "+vals[2]);
               insert_hwProfile(AreaCode,TL1ServerIP,vals[1],DeviceModel,vals[4],vals[6],vals[2]);
          }
          if(manufacturer.equals("中兴"))
          {
               // 中兴 rows are split on two spaces: column 0 is the profile name, 1 the upstream
               // rate and 2 the downstream rate. The device model is looked up by the device IP
               // instead of a DT code.
               String vals[]=value.split("  ");
               String DeviceModel=Get_ZteModel(DtOrDeviceIp);
               log.info(TL1ServerIP+"  "+vals[0]+"  "+DeviceModel+"  "+DtOrDeviceIp+"  "+vals[1]+"  "+vals[2]);
               insert_zteProfile(AreaCode,TL1ServerIP,DtOrDeviceIp,vals[0],vals[2],vals[1]);
          }
      }
      log.info("*********************************************************************************"); 
  }
  
  /**
   * Turns one LST-DEV response into AdslTL1DevInfoMap rows, using the same dashed-line slicing as
   * orgirze_ListProfileResult.
   */
  public static void orgirze_ListDeviceResult(TL1ResponseMsg tl1responsemsg,String manufacturer,String TL1ServerIP,String AreaCode) throws Exception
  {
      TL1Line[] lines = tl1responsemsg.getPayloadData();
      List list=new ArrayList();
      for(int j = 0; j < lines.length; j++)
      {
        TL1Section[] sections = lines[j].getSections();
        for(int k=0;k<sections.length;k++)
       {
        TL1Field [] fields = sections[k].getFields();
	    for(int m=0;m<fields.length;m++)
	    {
		 TL1Field f = fields[m];
		 list.add(f.getName());
        }
	   }
      }
      String value="";
      int beginint=0;
      int endint=0;
      for(int m=0;m<list.size();m++)
      {
		value=(String)list.get(m);
		if(value.indexOf("-----")>-1) {beginint=m+2;break;}
      }
      for(int m=list.size();m>0;m--)
      {
		value=(String)list.get(m-1);
		if(value.indexOf("-----")>-1) {endint=m-2;break;}
      }
      log.info("*************************Info Device********************************");
      log.info("**TL1ServerIP********DeviceID****DeviceName**");
      for(int m=beginint;m<=endint;m++)
      {
          value=(String)list.get(m);
          if(manufacturer.equals("华为"))
          {
              String vals[]=value.split("\t");
              // Only rows with exactly six tab-separated columns are stored: column 0 is the
              // device ID, 1 the name and 2 the IP. Other rows are logged and skipped.
              if(vals.length==6)
             { log.info(TL1ServerIP+"    "+vals[2]+"    "+vals[0]+"    "+vals[1]);
               insert_TL1DevInfoMap(AreaCode,TL1ServerIP,vals[2],vals[0],vals[1]);
             }
             else
             {
                  log.info("错误信息  "+value);
             }
          }
          if(manufacturer.equals("中兴"))
          {
              String vals[]=value.split("  ");
              // 中兴 rows need at least three two-space-separated columns; shorter rows are skipped
              // silently. Column 0 is the ID, 1 the IP and 2 the name.
              if(vals.length>=3) 
              {
                 log.info(TL1ServerIP+"    "+vals[1]+"    "+vals[0]+"    "+vals[2]);
                 insert_TL1DevInfoMap(AreaCode,TL1ServerIP,vals[1],vals[0],vals[2]);
              }
          }
      }
      log.info("********************************************************************");
  }
  /**
   * Instance method that rewrites both rate columns for a profile name and model on one server.
   * The WHERE clause has no AreaCode, so matching rows in every area change. SQL errors are logged
   * and rethrown.
   */
  public void update_hwProfile(String TL1ServerIP,String ProfileName,String DeviceModel,String AdslDnMaxRate,String AdslUpMaxRate) throws Exception
  {
      StringBuffer sql = new StringBuffer();
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
        conn = DbConn.getInstance().getConn();
        sql.setLength(0);
        sql.append("update AdslTL1ProfileInfo set AdslDnMaxRate=?,AdslUpMaxRate=?");
        sql.append(" where TL1ServerIP=? and ProfileName=? and DeviceModel=?");
        stmt = conn.prepareStatement(sql.toString());
        stmt.setString(1, AdslDnMaxRate);
        stmt.setString(2, AdslUpMaxRate);
        stmt.setString(3, TL1ServerIP);
        stmt.setString(4, ProfileName);
        stmt.setString(5, DeviceModel);
        stmt.executeUpdate();
      } catch (SQLException e) {
          log.error(e, e);
          throw new Exception("修改华为模板信息到数据库失败" + sql, e);
      } finally {
        try {
          if (stmt != null) {
            stmt.close();
          }
          if (conn != null) {
            conn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
	 
  }
  /**
   * Upserts one 华为 profile keyed by area, server, profile name and device model. On insert it
   * takes the next ID from get_MaxID and lowercases LineMode; on update only the two rates change.
   * SQL errors are logged and not rethrown, so the caller keeps processing rows.
   */
  public static void insert_hwProfile(String AreaCode, String TL1ServerIP,String ProfileName,String DeviceModel,
                                    String AdslDnMaxRate,String AdslUpMaxRate,String LineMode) throws Exception
  {
      StringBuffer sql = new StringBuffer();
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
        conn = DbConn.getInstance().getConn();
        // The ID is computed before the existence check, on separate connections, and is used only
        // by the insert branch.
        int id=get_MaxID();
        sql.setLength(0);
        String[] params;
        // Both branches fill params in the same order as their placeholders, so the single binding
        // loop below serves either statement.
        if(!Check_HwHaveThisProfile(AreaCode,TL1ServerIP,ProfileName,DeviceModel))
        {
        sql.append("insert into  AdslTL1ProfileInfo (ID,AreaCode,TL1ServerIP, ProfileName, DeviceModel,AdslDnMaxRate,AdslUpMaxRate,LineMode) ");
        sql.append("values (" +id+",?,?,?,?,?,?,?)");
        // LineMode must be non-null here; a null value throws NullPointerException, which the
        // SQLException catch does not handle.
        params=new String[]{AreaCode,TL1ServerIP,ProfileName,DeviceModel,AdslDnMaxRate,AdslUpMaxRate,LineMode.toLowerCase()};
        }
        else
        {
          sql.append("update AdslTL1ProfileInfo set AdslDnMaxRate=?,AdslUpMaxRate=?");
          sql.append(" where TL1ServerIP=? and ProfileName=? and DeviceModel=? and AreaCode=?");
          params=new String[]{AdslDnMaxRate,AdslUpMaxRate,TL1ServerIP,ProfileName,DeviceModel,AreaCode};
        }
        stmt = conn.prepareStatement(sql.toString());
        for(int i=0;i<params.length;i++) stmt.setString(i+1,params[i]);
        stmt.executeUpdate();
      } catch (SQLException e) {
          log.error(e, e);
          log.error("插入华为模板信息到数据库失败" + sql, e);
      } finally {
        try {
          if (stmt != null) {
            stmt.close();
          }
          if (conn != null) {
            conn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
  }
  /**
   * Returns DeviceModel from the first AdslConfigDevice row for the IP, or "No Model" when no row
   * matches or the query fails. A NULL column value comes back as null.
   */
  public static String Get_ZteModel(String IP) throws Exception
  {
	     String Model="No Model";
	     Connection conn = null;
		 PreparedStatement stmt = null;
		 ResultSet rs = null;
		 String sql = "";
		 try {
		 conn = DbConn.getInstance().getConn();
		 sql = "select * from AdslConfigDevice  where DeviceIP =?";
		 stmt = conn.prepareStatement(sql);
		 stmt.setString(1, IP);
		 rs = stmt.executeQuery();
		 if (rs.next()) {
		 Model = rs.getString("DeviceModel");
		 }
		}
		catch (SQLException e)
		{
			 log.error(e, e);
			 log.error("执行语句：" + sql + "错误", e);

		}
		  finally {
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
	
		 return Model;
 }
  /**
   * Upserts one 中兴 profile keyed by area, server, device IP and profile name. An insert always
   * stores LineMode 'fast', and an update also refreshes DeviceModel from AdslConfigDevice. SQL
   * errors are logged, not rethrown.
   */
  public static void insert_zteProfile(String AreaCode, String TL1ServerIP, String DeviceIP,String ProfileName,String AdslDnMaxRate,String AdslUpMaxRate) throws Exception
  {
	  // The model is looked up on its own connection before this method opens one, so it is fixed
	  // for both branches.
	  String Model=Get_ZteModel(DeviceIP);
      StringBuffer sql = new StringBuffer();
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
        conn = DbConn.getInstance().getConn();
        int id=get_MaxID();
        sql.setLength(0);
        String[] params;
        if(!Check_ZteHaveThisProfile(AreaCode,TL1ServerIP,DeviceIP,ProfileName))
        {
          sql.append("insert into  AdslTL1ProfileInfo (ID,AreaCode,TL1ServerIP, ProfileName,LineMode, DeviceModel,DeviceIP,AdslDnMaxRate,AdslUpMaxRate) ");
          sql.append("values (" +id+",?,?,?,'fast',?,?,?,?)");
          params=new String[]{AreaCode,TL1ServerIP,ProfileName,Model,DeviceIP,AdslDnMaxRate,AdslUpMaxRate};
        }
        else
        {
          sql.append("update AdslTL1ProfileInfo set AdslDnMaxRate=?,AdslUpMaxRate=?,DeviceModel=?");
          sql.append(" where TL1ServerIP=? and ProfileName=? and DeviceIP=? and AreaCode=?");
          params=new String[]{AdslDnMaxRate,AdslUpMaxRate,Model,TL1ServerIP,ProfileName,DeviceIP,AreaCode};
        }
        stmt = conn.prepareStatement(sql.toString());
        for(int i=0;i<params.length;i++) stmt.setString(i+1,params[i]);
        stmt.executeUpdate();
      } catch (SQLException e) {
          log.error(e, e);
          log.error("插入中兴模板信息到数据库失败" + sql, e);
      } finally {
        try {
          if (stmt != null) {
            stmt.close();
          }
          if (conn != null) {
            conn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
  }
  /**
   * Instance method that updates the rates and model of a 中兴 profile by server, profile name and
   * device IP across all areas. Unlike update_hwProfile, it logs SQL errors instead of rethrowing
   * them.
   */
  public void update_zteProfile(String TL1ServerIP,String ProfileName,String DeviceIP,String AdslDnMaxRate,String AdslUpMaxRate) throws Exception
  {
	  String Model=Get_ZteModel(DeviceIP);
      StringBuffer sql = new StringBuffer();
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
        conn = DbConn.getInstance().getConn();
        sql.setLength(0);
        sql.append("update AdslTL1ProfileInfo set AdslDnMaxRate=?,AdslUpMaxRate=?,DeviceModel=?");
        sql.append(" where TL1ServerIP=? and ProfileName=? and DeviceIP=?");
        stmt = conn.prepareStatement(sql.toString());
        stmt.setString(1, AdslDnMaxRate);
        stmt.setString(2, AdslUpMaxRate);
        stmt.setString(3, Model);
        stmt.setString(4, TL1ServerIP);
        stmt.setString(5, ProfileName);
        stmt.setString(6, DeviceIP);
        stmt.executeUpdate();
      } catch (SQLException e) {
          log.error(e, e);
          log.error("修改中兴模板信息到数据库失败" + sql, e);
      } finally {
        try {
          if (stmt != null) {
            stmt.close();
          }
          if (conn != null) {
            conn.close();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
	 
  }
  /**
   * Returns true when AdslTL1ProfileInfo has at least one row for this area, server, profile name
   * and model. An SQL error also yields false, which sends insert_hwProfile down the insert
   * branch.
   */
  public static boolean Check_HwHaveThisProfile(String AreaCode,String TL1IP,String ProfileName,String DeviceModel) throws Exception
  {
	    boolean check=false;
	    Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
		conn = DbConn.getInstance().getConn();
		sql ="select * from AdslTL1ProfileInfo  " +
        		"where TL1ServerIP =? and " +
        		" ProfileName =? and DeviceModel =? and AreaCode=?" ;
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, TL1IP);
		stmt.setString(2, ProfileName);
		stmt.setString(3, DeviceModel);
		stmt.setString(4, AreaCode);
		rs = stmt.executeQuery();
		if (rs.next()) {
		check=true;
		}
		}
		catch (SQLException e)
		{
			 log.error(e, e);
			 log.error("执行语句：" + sql + "错误", e);
		}
		finally {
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
		 return check;
 }
  
  /**
   * Same existence test as Check_HwHaveThisProfile, but the device is identified by IP instead of
   * model, matching how 中兴 profiles are stored.
   */
  public static boolean Check_ZteHaveThisProfile(String AreaCode,String TL1IP,String DeviceIP,String ProfileName) throws Exception
  {
	    boolean check=false;
	    Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
		conn = DbConn.getInstance().getConn();
		sql ="select * from AdslTL1ProfileInfo  " +
        		"where TL1ServerIP =? and " +
        		" DeviceIP =? and ProfileName=? and AreaCode=?" ;
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, TL1IP);
		stmt.setString(2, DeviceIP);
		stmt.setString(3, ProfileName);
		stmt.setString(4, AreaCode);
		rs = stmt.executeQuery();
		if (rs.next()) {
		check=true;
		}
		}
		catch (SQLException e)
		{
			 log.error(e, e);
			 log.error("执行语句：" + sql + "错误", e);
		}
		finally {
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
		 return check;
  }
  /**
   * Instance method testing for a profile by server, name and area only; it returns false on SQL
   * errors.
   */
  public boolean Check_AlcatelHaveThisProfile(String AreaCode,String TL1IP,String ProfileName) throws Exception
  {
	    boolean check=false;
	    Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
		conn = DbConn.getInstance().getConn();
		sql ="select * from AdslTL1ProfileInfo  " +
        		"where TL1ServerIP =? and " +
        		" ProfileName =? and AreaCode =?" ;
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, TL1IP);
		stmt.setString(2, ProfileName);
		stmt.setString(3, AreaCode);
		rs = stmt.executeQuery();
		if (rs.next()) {
		check=true;
		}
		}
		catch (SQLException e)
		{
			 log.error(e, e);
			 log.error("执行语句：" + sql + "错误", e);
		}
		finally {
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
		 return check;
 }
  /**
   * Inserts one device mapping row without checking for duplicates; callers either delete first
   * (the LST-DEV path) or check first (insert_AlcatelDevice). SQL errors are logged, not rethrown.
   */
  public static void insert_TL1DevInfoMap(String AreaCode, String TL1ServerIP, String DeviceIP,String DeviceID,String DeviceName) throws Exception
  {
	  StringBuffer sql = new StringBuffer();
	  Connection conn = null;
	  PreparedStatement stmt = null;
	  try {
		conn = DbConn.getInstance().getConn();
		sql.setLength(0);
		sql.append("insert into  AdslTL1DevInfoMap (AreaCode,TL1ServerIP, DeviceIP, DeviceID,DeviceName) values ");
		sql.append("(?,?,?,?,?)");
		stmt = conn.prepareStatement(sql.toString());
		stmt.setString(1, AreaCode);
		stmt.setString(2, TL1ServerIP);
		stmt.setString(3, DeviceIP);
		stmt.setString(4, DeviceID);
		stmt.setString(5, DeviceName);
		stmt.executeUpdate();
	  } catch (SQLException e) {
		log.error(e, e);
		log.error("写数据库失败" + sql, e);
	  } finally {
		try {
		  if (stmt != null) {
			stmt.close();
		  }
		  if (conn != null) {
			conn.close();
		  }
       }
		catch (Exception ee) {
			ee.printStackTrace();
	    }
	   }
	 }
  /**
   * Removes every mapping for one server and area so a fresh LST-DEV listing can replace them; SQL
   * errors are logged and the caller goes on inserting.
   */
  public static void del_TL1DevInfoMapByIp(String AreaCode,String TL1ServerIP) throws Exception
  {
	  StringBuffer sql = new StringBuffer();
	  Connection conn = null;
	  PreparedStatement stmt = null;
	  try {
		conn = DbConn.getInstance().getConn();
		sql.setLength(0);
		sql
         .append("delete from AdslTL1DevInfoMap where TL1ServerIP = ? and AreaCode=?");
		log.info(sql.toString());
		stmt = conn.prepareStatement(sql
				.toString());
		stmt.setString(1, TL1ServerIP);
		stmt.setString(2, AreaCode);
		stmt.executeUpdate();
	}
	catch (SQLException e)
	{
		 log.error(e, e);
		 log.error("写数据库失败" + sql, e);
	}
    finally {
		 try {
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
  /**
   * Returns MAX(ID)+1 from AdslTL1ProfileInfo. Example: with a maximum of 41 it returns 42, and on
   * an empty table MAX is NULL, giving 1. It also returns 1 when the query fails.
   */
  public static int get_MaxID()throws Exception
  {
  		    int value=1;
  		    Connection conn = null;
  			Statement stmt = null;
  			ResultSet rs = null;
  			String sql = "";
  		try {
  		conn = DbConn.getInstance().getConn();
  		stmt = conn.createStatement();
  		sql = "select max(ID) as id from AdslTL1ProfileInfo ";
  		rs = stmt.executeQuery(sql);
  		if (rs.next()) {
  		String id = rs.getString("id");
  		// A non-numeric ID value would make parseInt throw a NumberFormatException, which is not
  		// caught here.
  		id=id==null?"0":id;
  		value=Integer.parseInt(id)+1;
  		}
  		}
  		catch (SQLException e)
  		{
  			 log.error(e, e);
  			 log.error("执行语句：" + sql + "错误", e);
  		}
  		finally {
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

  		 return value;
   }
  //获取服务器信息
  public static List getServerInfo(String AreaCode,String TL1ServerIP)
  {
      // Returns [manufacturer, user name, password, port] from the first matching TL1ServerInfo
      // row, or an empty list when nothing matches or the query fails. It never throws, so
      // get_DeviceList relies on the size check alone.
      List list=new ArrayList();
      Connection conn = null;
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  String sql = "";
	  String manufacturer="";
	  String username="";
	  String password="";
	  String port="";
	  try {
		conn = DbConn.getInstance().getConn();
		sql = "select * from TL1ServerInfo where TL1ServerIP = ? and AreaCode =?";
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, TL1ServerIP);
		stmt.setString(2, AreaCode);
		rs = stmt.executeQuery();
		if (rs.next()) {
		 manufacturer = rs.getString("Manufacturer");
		 username = rs.getString("UserName");
		 password = rs.getString("Password");
		 port=rs.getString("TL1ServerPort");
		 list.add(manufacturer);
		 list.add(username);
		 list.add(password);
		 list.add(port);
		}
		}
		catch (SQLException e)
		{
			 log.error(e, e);
			 log.error("执行语句：" + sql + "错误", e);
		}
		finally {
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
      return list;
  }
   /**
    * Decides whether a login response succeeded, returning "0" for success. 华为 uses the EN status
    * parser; other manufacturers return "0" if the response text contains COMPLD and "DENY"
    * otherwise.
    */
   public static String Get_LoginStatus(TL1ResponseMsg tl1responsemsg,String manufacturer) throws Exception
   {
       log.debug("获取"+manufacturer+"的登录或登出返回值");
       String status="-1";
       if(manufacturer.equals("华为"))return Get_ExecuteStatus(tl1responsemsg);
       else 
      {
          String msg=tl1responsemsg.toString();
          // The match must start after index 1, so an occurrence at index 0 or 1 of the text
          // counts as a denial.
          if(msg.indexOf("COMPLD")>1) status="0";
          else status="DENY";
         
          log.info("返回值为:"+status);
      }
      return status;
   }
   /**
    * Lists every DeviceIP in AdslConfigDevice for one server and area, in result-set order. The
    * list is empty on no match or on an SQL error, so callers then do nothing.
    */
   public static List getAllDevice(String TL1ServerIP,String AreaCode) throws Exception
   {
      List result=new ArrayList();
      Connection conn = null;
   	  PreparedStatement stmt = null;
   	  ResultSet rs = null;
      String sql = "";
      try {
        conn = DbConn.getInstance().getConn();
        sql = "select * from AdslConfigDevice where TL1Server = ? and AreaCode =?";
        stmt = conn.prepareStatement(sql);
        stmt.setString(1, TL1ServerIP);
        stmt.setString(2, AreaCode);
        rs = stmt.executeQuery();
        // All matching rows are read; duplicate IPs would be polled or queried once per row.
        while(rs.next()) {
          String deviceIp=rs.getString("DeviceIP");
          result.add(deviceIp);
        }
      }
      catch (SQLException e)
      {
             log.error(e, e);
             log.error("执行语句：" + sql + "错误", e);
      }
      finally {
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
      return result;
   }
  private static boolean checkFormatIP(String IP)
  {
      boolean result=false;
      // split drops trailing empty strings, so "1.2.3." yields three parts and is rejected.
      String[] info=IP.split("\\.");
      if(info.length==4) result=true;
      return result;
  }
  //打印命令帮助
  public static void PrintHelpDOC()throws Exception
  {
      // Writes the usage text through the logger at info level, so it only shows when info logging
      // is enabled.
      log.info("FUNCTION:Get DeviceInfo Or Profile");
      log.info("Command Format :AdslTL1Tool.sh <AreaCode>:<TYPE>:<TL1SERVERIP>:[DT|DEVICEIP]");
      log.info("Command Parameters");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|            | AreaCode :   The Area Code  of this City                       |");
      log.info("|            |       024  : 沈阳                                                      |");
      log.info("|            |       0410 : 铁岭                                                      |");
      log.info("|            |       0411 : 鞍山                                                      |");
      log.info("|            |       0413 : 抚顺                                                      |");
      log.info("|            |       0414 : 本溪                                                      |");
      log.info("|   AreaCode |       0415 : 丹东                                                      |");
      log.info("|            |       0416 : 锦州                                                      |");
      log.info("|            |       0417 : 营口                                                      |");
      log.info("|            |       0418 : 阜新                                                      |");
      log.info("|            |       0419 : 辽阳                                                      |");
      log.info("|            |       0421 : 朝阳                                                      |");
      log.info("|            |       0427 : 盘锦                                                      |");
      log.info("|            |       0429 : 葫芦岛                                                    |");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|            | Device  : RUN Command  'LST-DEV' To  Get Information of Device |");
      log.info("|   TYPE     | Profile : RUN Command  'LST-ADSLLINEPROFILE' To Get Activation |");
      log.info("|            |           Profile for the device                               |");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|TL1ServerIP | The IP For TL1 ServerIP ForExample:203.0.113.2                 |");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|            |  'DT' : If The Device for HuaWei Use it                        |");
      log.info("|            |       44 :MA5600                                               |");
      log.info("|            |       71 :MA5105                                               |");
      log.info("|            |       72,86,252 :MA5100                                        |");
      log.info("|DT|DEVICEIP |       74: MA5300                                               |");
      log.info("|            |       82,253: UA5000                                           |");
      log.info("|            |       30: MA5605                                               |");
      log.info("|            |       all:all type                                             |");
      log.info("|            | 'DEVICEIP':  If The Device for ZTE Use it                      |");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|  Note      | If Type is  Profile  [DT|DEVICE] must input                    |");
      log.info("|------------|----------------------------------------------------------------|");
      log.info("|            |  Profile: AdslTL1Tool.sh 024:Profile:203.0.113.5:all           |");
      log.info("|  Example   |           AdslTL1Tool.sh 0429:Profile:203.0.113.6:192.168.0.123|");
      log.info("|            |  Device : AdslTL1Tool.sh 0427:Device:203.0.113.5               |");
      log.info("|------------|----------------------------------------------------------------|");  
  }
  /**
   * Parses args[0] as AreaCode:Type:TL1ServerIP with optional extra parts, sets the static SNMP
   * fields and starts one listing run. Only args[0] is read; any further arguments are ignored.
   */
  public static void main(String args[]) throws Exception
  {
    String AreaCode="";
    String Type="";
    String TL1ServerIP="";
    String DTDEVICE="";
    if(args.length==0)
    {
      log.error("Please Input Command:AdslTL1Tool.sh <TYPE>:<TL1SERVERIP>:[DT|DEVICEIP]");
      return;
    }
    else if(args[0].equalsIgnoreCase("-?")||args[0].equalsIgnoreCase("-help"))
    {
        PrintHelpDOC();
    }
    else
    {
        // A first argument without any colon is rejected before splitting; one with only one or
        // two colon parts still reaches the indexing below.
        if(args[0].indexOf(":")<0)
        {
            log.error("Please Input Command:AdslTL1Tool.sh <TYPE>:<TL1SERVERIP>:[DT|DEVICEIP]");
            return;
        }
        else
        {
           String[] arg=args[0].split(":");
           AreaCode=arg[0];
           Type=arg[1];
           TL1ServerIP=arg[2];
           if(!Type.equalsIgnoreCase("device")&&!Type.equalsIgnoreCase("profile"))
          {
            log.error("<TYPE>:Must device or profile");
          }
          else
          {
             //初始化连接池
              log.info("准备初始化连接池");
              // Every database helper calls DbConn.getInstance().getConn(), so the pool must be
              // initialised before get_DeviceList runs.
              DbConn.getInstance().initializtion();
              log.info("初始化连接池结束");
              if(Type.equalsIgnoreCase("profile"))
              { 
                // Profile requests need exactly four parts: the fourth is a DT code or "all" for
                // 华为, or a device IP or "all" for 中兴.
                if(arg.length!=4)
                {
                    log.error("if type is profile dt or deviceip must chose one");
                    return;
                }
                else
                {
                  DTDEVICE=arg[3];
                  get_DeviceList(AreaCode,TL1ServerIP, Type,DTDEVICE);
                }
              }
              if(Type.equalsIgnoreCase("device"))
              {
                // For device runs the optional parts configure only the SNMP path: three parts use
                // the default community with every device polled.
                if(arg.length==3) Community="public";
                else if(arg.length==4)
                {
                      String ipOrCommunity=arg[3];
                      if(!checkFormatIP(ipOrCommunity))
                      {
                          Community=ipOrCommunity;
                      } 
                      else
                      {
                          //Device为IP地址,但是Community设置为默认
                          AlcatelDeviceIP=ipOrCommunity;
                          Community="public";
                            
                      }
                      
                }
                else if(arg.length==5)
                {
                  // Five parts give both the device IP and the community; an IP that fails
                  // checkFormatIP ends the process with status -1.
                  AlcatelDeviceIP=arg[3];
                  Community=arg[4];
                  if(!checkFormatIP(AlcatelDeviceIP))
                   {
                         log.info("请输入合法的IP地址");
                        System.exit(-1);
                   }
                }
                // The device branch passes an empty DTORDEVICE, since device listing never reads
                // it.
                get_DeviceList(AreaCode,TL1ServerIP, Type,"");
              }
          }          
        }
   }
  }
}
