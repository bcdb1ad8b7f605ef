/*
 * Runs the TL1 provisioning service: it starts from a platform IP, resolves this machine's role
 * and area through TL1LogicUnit, and then keeps picking up waiting configuration tickets and
 * passing them to TL1LogicUnit.doProcess. run() performs startup in a fixed order: connection
 * pool, role, area, then ticket reset and background threads. After that, work arrives three ways:
 * UDP trigger messages on port 3084, a periodic retry loop and a periodic device-save loop. All
 * three share the static areacode and role flag, and they reach the database through doTL1Process
 * and modifyTicketStatusToWait, which are synchronized on this instance.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.galsalin.emv.adsl.wo.Adslconfig;
import com.galsalin.emv.db.DbConn;
import com.galsalin.nos.provision.core.CoreService;
import com.galsalin.nos.provision.ticketControl.NewTypeUdpListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runnable so main can start it on its own thread; each instance keeps the platform and machine
 * identity that run() resolves, while the throttle state lives in CountNumber.
 */
public class AdslProvisionTL1  implements Runnable{
    /**
     * Static, and rewritten by the constructor and by run(), so the inner threads see the resolved
     * NAT IP.
     */
    private static String  machineNatIp = "";
    /**
     * Role read by processUdpMsg: 1 forwards triggers to slaves before processing, any other value
     * processes locally only.
     */
    private static int  isMasterFlag = 0;

    /**
     * Filled only on a machine with role 1; each entry is given to TL1SendMsgThread and to
     * NewTypeUdpListener.
     */
    private List slaveList = new ArrayList();
    private int machineID = -1;
    private int platFormID = -1;
    private String platFormIP = "";
    private String serviceIp = "";
    public static String areacode = "";
    private String areaname = "";
    private List localIpList = new ArrayList();
    /**
     * Fixed UDP port that ClientDatagramSocket binds; a second instance on the same host cannot
     * bind it.
     */
    private static final int PORT_TL1WO = 3084;
    /**
     * Failedtm and AutoSaveZte hold interval minutes as strings; they are loaded once from
     * AdslParamDef and then cached for the life of the process.
     */
    private static String Failedtm = "";
    private static String AutoSaveZte = "";
    /**
     * Sender of the most recent datagram, overwritten on each receive and read right after by
     * processUdpMsg for the heartbeat reply and the stop check.
     */
    private static String RemoteIp = "";
    private static int RemotePort = 0;
    /**
     * Trigger count above which a "1" message is processed even if the time window has not
     * elapsed.
     */
    private static int maxMsgCount = 0;
    private CoreService coreService;
    private static Log log =  LogFactory.getLog(AdslProvisionTL1.class);

    /**
     * Both numeric arguments are parsed here, so a non-numeric value throws NumberFormatException
     * before any thread starts; the timestamp set to now starts the first throttle window.
     */
    public AdslProvisionTL1(String ip, String machineNatIp, String interValMinutes, String countNumber)
    {
       this.platFormIP = ip;
	   this.machineNatIp=machineNatIp;
       CountNumber.setMinutes(Long.parseLong(interValMinutes));
       this.maxMsgCount = Integer.parseInt(countNumber);
       CountNumber.setTimeStamp(System.currentTimeMillis());
    }
    /**
     * Startup sequence: every later step needs the pool and then areacode, so the order of these
     * calls matters.
     */
    @SuppressWarnings("deprecation")
	public void run() {
        log.info("############################");
        log.info("#                          #");
        log.info("#   启动 PonProvisionTL1    #");
        log.info("#                          #");
        log.info("############################");
        log.info("平台IP为：" + this.platFormIP);


        log.info("准备初始化连接池");
        // Pool must exist before any TL1LogicUnit lookup or getConn call below.
        DbConn.getInstance().initializtion("adsl.db.conf");
        log.info("初始化连接池结束");
        //平台IP
        this.platFormID = Integer.parseInt(TL1LogicUnit.getPlatID(platFormIP));
        if(this.platFormID == -1){
        	log.info("没有此平台IP，请重新输入启动服务！");
        }

        this.serviceIp = TL1LogicUnit.getServiceIP(this.platFormID);
        log.debug("ServiceIP="+this.serviceIp);
        if(this.serviceIp.equals("")){
        	log.debug("没有此服务，请重新输入启动服务！");
        }

        //for 判断是主采还是从采的 start

        //获得机器主机名
        log.debug("机器名：" + TL1LogicUnit.getLocalHostName());
        this.localIpList = TL1LogicUnit.getAllLocalHostIP();
        log.debug("共获取IP数为：" + this.localIpList.size());
        for(int x = 0; x < this.localIpList.size(); x++){
            log.info("本机第" + x + "个IP为" + localIpList.get(x));
        }

        CountNumber.setHWerrorCode(TL1LogicUnit.getHWPortIsActiveErrorCode());

        // When this returns 1 the service IP becomes the NAT IP used for the machine lookup;
        // otherwise the role comes from getMachineType for the configured NAT IP.
        isMasterFlag = TL1LogicUnit.checkMasterFlag(this.serviceIp, this.localIpList);
        if(isMasterFlag==1)
        {
        	 this.machineNatIp = this.serviceIp;
        }
        else
        {
        	 isMasterFlag=TL1LogicUnit.getMachineType(this.machineNatIp);
        }

        log.info("machine[Nat]Ip=" + this.machineNatIp);
        log.info("MachineType="+isMasterFlag+"(1为主采集机, 2为从采集机)");
        //for 判断是主采还是从采的 end

         //for 获得本机在哪个区域的机器 start
        //获得机器所在区域
        if(this.machineID == -1)
        {
            // The area string is expected as "code@name"; "0" means no area, and areacode then
            // stays empty, which makes every doTL1Process call return at once.
            this.machineID = TL1LogicUnit.getMachineID(this.machineNatIp,isMasterFlag);
            log.debug("machineID=" + this.machineID);
            try{
                String areainfo = TL1LogicUnit.getAreaInfo(String.valueOf(machineID));
                if(!areainfo.equals("0"))
                {
                  // A string without "@" makes info[1] throw; the catch below only prints it, and
                  // areacode may already be set by then.
                  String[] info = areainfo.split("@");
                  areacode = info[0];
                  areaname = info[1];
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
        log.info("区号为：" + areacode+" 名称为："+areaname);
        //for 获得本机在哪个区域的机器 end
        //主采集机
        if(isMasterFlag==1)
        {
            // Slave list is loaded once per run; role 2 leaves it empty, so NewTypeUdpListener
            // gets an empty list there.
            if(slaveList.size() == 0){
                slaveList = TL1LogicUnit.getSlaveMachineList();
            }

            try{
            	// Order matters: tickets left at status 1 by an earlier run, and status 3 tickets,
            	// are first reset to 0, and only then does doTL1Process("0") pick up the waiting
            	// set. This means nothing stays stuck after a restart.
            	log.info("主采,第一次加载程序加载正在执行的工单与等待执行的工单");
                //把正在执行的工单改为等待的工单
                modifyTicketStatusToWait(1);
                //把改为测试loopback等待的工作单加载进来
                modifyTicketStatusToWait(3);
                //向各中兴设备发送工单处理消息
                //主备采集机都可以
                doTL1Process("0");
            }catch (Exception e) {
                log.error(e, e);
            }

            log.debug("UDP监听启动");
            // Listener and timer threads start only after areacode is known, since they capture it
            // or read it on every cycle.
            new Thread(new ClientDatagramSocket()).start();

            log.info("中兴设备自动保存进程启动");
            new Thread(new AutoSaveZteDevice(areacode)).start();
            
            log.info("自动重做失败进程启动");
            new Thread(new AutoEchoThread(areacode)).start();
        }

        //从采集机
        if(isMasterFlag==2)
        {
            try{
            	log.info("从采,第一次加载程序加载正在执行的工单与等待执行的工单");
                //把正在执行的工单改为等待的工单
                modifyTicketStatusToWait(1);
                 //把改为测试loopback等待的工作单加载进来
                modifyTicketStatusToWait(3);
                //向各中兴设备发送工单处理消息
                //主备采集机都可以
                doTL1Process("0");
            }catch (Exception e) {
                log.error(e, e);
            }

            log.debug("UDP监听启动");
            new Thread(new ClientDatagramSocket()).start();

            log.info("中兴设备自动保存进程启动");
            new Thread(new AutoSaveZteDevice(areacode)).start();

            log.info("自动重做失败进程启动");
            new Thread(new AutoEchoThread(areacode)).start();
        }
        log.info("new CoreService");
        // Runs for any role value, including values other than 1 or 2 for which none of the
        // threads above were started.
        coreService = new CoreService(areacode);
        log.info("第一次加载程序,恢复动作,PON");
        coreService.WorkOrderReset();
        NewTypeUdpListener newTypeUdpListener = new NewTypeUdpListener(areacode,slaveList,coreService);
        Thread newTypeUdpListenerThread = new Thread(newTypeUdpListener);
        newTypeUdpListenerThread.start();

        // Called last, after WorkOrderReset and after the listener thread for CoreService has
        // started.
        coreService.startAutoSchedule();
	}

	/**
     * UDP监听启动
     */
    private class ClientDatagramSocket implements Runnable
    {
        /**
         * Blocks on receive forever; any IOException, including failure to bind the port, ends
         * this thread and no more UDP triggers are handled.
         */
        @SuppressWarnings("resource")
		@Override
		public void run()
        {
            try
            {
                //建立一个数据报Socket，监听PORT_TL1WO端口
                DatagramSocket server = new DatagramSocket(PORT_TL1WO);
                // 16 bytes gives a 12-byte header and at most 4 body bytes, which is enough for
                // the bodies "1", "100" and "255"; longer datagrams are cut to 16 bytes.
                byte[] buffer = new byte[16];
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                while (true)
                {
                    server.receive(dp);
                    SocketAddress remoteAddress = dp.getSocketAddress();
                    String address = remoteAddress.toString();
                    // Address toString is "/ip:port" or "host/ip:port"; dropping the first
                    // character and splitting on ":" gives ip and port only in the first form,
                    // otherwise the getAddress/getPort fallback is used.
                    address = address.substring(1, address.length());
                    String[] remoteServer = address.split(":");
                    if(remoteServer.length == 2){
                        RemoteIp = remoteServer[0];
                        RemotePort = Integer.parseInt(remoteServer[1]);
                    }else{
                        RemoteIp = dp.getAddress().getHostAddress();
                        RemotePort = dp.getPort();
                    }
                    // Runs on the listener thread, so a slow doTL1Process delays the next receive.
                    processUdpMsg(buffer);//处理
                }
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取自定义的时间间隔数据
     * @param ParamId
     * @return 参数值，未查到时为"10000"
     */
    private static String getContiunTime(String ParamId, String AreaCode)
    {
        // Looks up a parameter for the area, then under AreaCode 'default', and returns "10000" if
        // neither row exists or the query fails. For example, ParamId 1 with no rows yields
        // "10000", which callers treat as 10000 minutes.
        String value = "10000";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer sql = new StringBuffer();
        sql.append("select * from AdslParamDef where AreaCode='"+AreaCode+"' and ParamID ="+ParamId);

        try
        {
            conn = getConn();
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();
            if(rs.next())
            {
                value = rs.getString("ParamValue");
            }else{
                // Reuses the same connection for the fallback query; the first statement and
                // result set are replaced without a separate close.
                sql.setLength(0);
                sql.append("select * from AdslParamDef where AreaCode='default' and ParamID ="+ParamId);
                stmt = conn.prepareStatement(sql.toString());
                rs = stmt.executeQuery();
                 if(rs.next())
                 {
                     value = rs.getString("ParamValue");
                 }
            }
        }catch(SQLException e)
        {
            log.error("查找配置信息错误！");
        }
        finally
        {
            try{
                if(rs != null){
                    rs.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Callers multiply the result by 60000 as an int, so values above 35791 overflow; "10000"
        // gives 600,000,000 ms.
        return value;
    }


    /**
     * 字节数组处理函数
     * @param data 字节数组
     */
    private final void processUdpMsg(byte[] data)
    {
        //取出第8至11字节中的消息体长度
        int len = ((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) | ((data[10] & 0xff) << 8) | (data[11] & 0xff);
        // Body length is big-endian in bytes 8 to 11 and the body starts at byte 12. For example,
        // bytes 0,0,0,3 give length 3 and body bytes 12 to 14, while any length above 4 is
        // dropped.
        if(len < 0 || len > data.length - 12){
            return;//长度超出收到的数据，丢弃
        }
        // Copies only the declared length, so stale bytes beyond it from an earlier, longer packet
        // are ignored.
        byte[] temp = new byte[len];
        //把所要取的数据拷贝到一个临时的字节数组中
        for (int i = 12; i < 12 + len; i++)
        {
            temp[i - 12] = data[i];
        }
        // Decoded with the platform default charset; only ASCII bodies are compared below.
        String msgBody = new String(temp);

        //确认此字符串中包含了正常逻辑接口的字符串格式
        if(msgBody.equals("1")){
            // 超过时间间隔或消息数超过上限时才处理，否则只计数
            long currentTimeStamp = System.currentTimeMillis();
            // Throttle: a "1" is acted on when more than getMinutes() minutes have passed since
            // the last run, or when the count already exceeds maxMsgCount. For example, with 5
            // minutes and a limit of 10, a trigger 2 minutes after a run with count 3 only raises
            // the count to 4.
            long preTimeStamp = CountNumber.getTimeStamp();
            boolean doFlag=false;
            // Elapsed milliseconds against minutes times 60000, so 5 minutes means more than
            // 300000 ms.
            if(currentTimeStamp - preTimeStamp > 60000 * CountNumber.getMinutes())
            {
                doFlag=true;
            }
            // The count is compared before it is increased, so with a limit of 10 the 12th
            // throttled message is the first one acted on.
            if(doFlag==true || CountNumber.getMsgCount()>maxMsgCount){

                if(isMasterFlag==1){
                    log.debug("主采集机收到客户端消息向各从采集机发送消息");
                    //给各从采集机器发消息
                    for(int s = 0; s<slaveList.size(); s++)
                    {
                        // One short-lived thread per slave, so a slow slave does not hold up the
                        // local doTL1Process call that follows.
                        new Thread(new TL1SendMsgThread((String)slaveList.get(s))).start();
                    }

                    //本身也要进行
                    try{
                        log.info("主集机接收到TL1开通消息");
                        doTL1Process("0");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try{
                        log.info("从采集机接收到TL1开通消息");
                        doTL1Process("0");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                // Window and count reset only after a processed trigger, even if doTL1Process
                // threw.
                CountNumber.setTimeStamp(currentTimeStamp);
                CountNumber.setMsgCount(0);
            }else{
                // Suppressed triggers are only counted; their tickets are picked up by a later
                // trigger or by the retry loop.
                CountNumber.setMsgCount(CountNumber.getMsgCount() + 1);
            }
        }
        else if(msgBody.equals("100"))
        {//心跳检测
            log.info("收到心跳消息");
            // Replies to whoever sent the heartbeat, using the address the listener stored just
            // before this call.
            TL1LogicUnit.sendMsg(RemoteIp, RemotePort);
        }
        else if(msgBody.equals("255") && (localIpList.contains(RemoteIp) || RemoteIp.equals(platFormIP)))
        {//触发客户端程序停止，只接受本机或平台发来的
            // Stop is honoured only when the sender is a local interface IP or the platform IP;
            // other senders fall through and nothing happens.
            log.info("收到优雅杀死消息");
        	System.exit(0);
        }
    }

    /**
     * 采用TL1开通工单处理逻辑
     * @throws Exception
     */
    private synchronized void doTL1Process(String type)  throws Exception
    {

        // Returns without querying when the area is unknown. type must be digits because it is
        // pasted into the SQL text.
        if(StringUtils.isBlank(areacode)){
            log.info("areacode isBlank");
            return;
        }
        if(!StringUtils.isNumeric(type)){
            log.error(type + ", type isNotNumeric");
            return;
        }

        StringBuffer sql = new StringBuffer();
        // For status 3 the extra TicketType filter is appended to type, so it lands in both
        // TicketStatus clauses of the union.
        if(type.equals("3")){
            type = type+" and a.TicketType = 0 ";
        }
        // Union of two joins: the first matches the ticket's OldDslamID, the second its NewDslamID
        // (only when LineType is null). Both are limited to config mode 2 devices of this area;
        // the outer distinct and ordering by PriLevel then ConfigTicketID descending fix which
        // tickets come first.
        sql.append(" select distinct ConfigTicketID,ServiceID ,AreaCode, DeviceIP,ConfigInstanceID, FrameID,SlotID,PortID,TL1ServerIP,TL1ServerPort,Manufacturer , UserName,Password,OriginTicketID ");
        sql.append("from (");
        sql.append("select a.PriLevel as PriLevel, a.ConfigTicketID as ConfigTicketID, a.ServiceID as ServiceID ,a.AreaCode as AreaCode,");
        sql.append(" b.DeviceIP as DeviceIP,b.ConfigInstanceID as ConfigInstanceID, b.FrameID as FrameID,b.SlotID as SlotID,b.PortID as PortID," +
                " d.TL1ServerIP as TL1ServerIP,d.TL1ServerPort as TL1ServerPort, d.Manufacturer as Manufacturer, d.UserName UserName ,d.Password  Password,a.OriginTicketID OriginTicketID ");
        sql.append(" from AdslConfigTicket a, DslamResourceInfo b,  AdslConfigDevice c ,TL1ServerInfo d ");
        sql.append("where (a.LineType is null or a.LineType=1) and (b.PonLineType is null or b.PonLineType=0) ");
        sql.append(" and a.AbnormalCode is null and a.TicketStatus = "+ type + "  and a.AreaCode = c.AreaCode and c.AreaCode = d.AreaCode ");
        sql.append(" and (a.OldDslamID = b.DslamResourceID) and b.DeviceIP = c.DeviceIP and c.ConfigMode = 2 and  d.TL1ServerIP = c.TL1Server and a.AreaCode='" + areacode + "'");
        sql.append(" union ");
        sql.append("select a.PriLevel as PriLevel, a.ConfigTicketID as ConfigTicketID, a.ServiceID as ServiceID ,a.AreaCode as AreaCode," +
                " b.DeviceIP as DeviceIP,b.ConfigInstanceID as ConfigInstanceID, b.FrameID as FrameID,b.SlotID as SlotID,b.PortID as PortID," +
                " d.TL1ServerIP as TL1ServerIP,d.TL1ServerPort as TL1ServerPort, d.Manufacturer as Manufacturer, d.UserName UserName ,d.Password  Password,a.OriginTicketID OriginTicketID ");
        sql.append(" from AdslConfigTicket a, DslamResourceInfo b,  AdslConfigDevice c ,TL1ServerInfo d ");
        sql.append("where a.LineType is null and (b.PonLineType is null or b.PonLineType=0) ");
        sql.append("and a.AbnormalCode is null and a.TicketStatus = " + type + " and a.AreaCode = c.AreaCode and c.AreaCode = d.AreaCode ");
        sql.append("  and  (a.NewDslamID = b.DslamResourceID) and b.DeviceIP = c.DeviceIP and c.ConfigMode = 2 and  d.TL1ServerIP = c.TL1Server and a.AreaCode='" + areacode + "'");
        sql.append(") as ttt order by PriLevel,ConfigTicketID desc ");

        log.debug("select ... where ... TicketStatus = " + type+",AreaCode="+areacode);

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConn();
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();

            List<TL1Info> tl1WoList = new ArrayList<TL1Info>();
            int i = 0;
            // Takes at most 200 rows per call; the rest stay at their status for the next trigger
            // or retry cycle.
            while(rs.next() && i < 200){
                TL1Info info = new TL1Info();
                info.setConfigTicketID(rs.getInt("ConfigTicketID"));
                info.setServiceID(rs.getInt("ServiceID"));
                info.setDeviceIP(rs.getString("DeviceIP"));
                info.setConfigInstanceID(rs.getInt("ConfigInstanceID"));
                info.setFrameID(rs.getInt("FrameID"));
                info.setSlotID(rs.getInt("SlotID"));
                info.setPortID(rs.getInt("PortID"));
                info.setServerIP(rs.getString("TL1ServerIP"));
                info.setServerPort(rs.getInt("TL1ServerPort"));
                info.setManufacturer(rs.getString("Manufacturer"));
                info.setUserName(rs.getString("UserName"));
                info.setPassword(rs.getString("Password"));
                info.setOriginWoId(rs.getString("OriginTicketID"));
                tl1WoList.add(info);
                i++;
            }
            rs.close();

            // Tickets are marked status 1 before processing, so a concurrent call does not select
            // them again; after a crash, run() returns them to 0 on the next start.
            if(tl1WoList.size() != 0){
                sql.setLength(0);
                sql.append("update AdslConfigTicket set TicketStatus = 1 where ConfigTicketID in (");
                sql.append(getInClause(tl1WoList));
                sql.append(") and AbnormalCode is null");
                log.debug("update:" + sql.toString());
                // The earlier statement is closed before reuse, and autocommit from getConn
                // commits the update at once.
                stmt.close();
                stmt = conn.prepareStatement(sql.toString());
                stmt.executeUpdate();

                TL1LogicUnit logicunit = new TL1LogicUnit();
                // Processing runs inside this synchronized method, so UDP triggers and the retry
                // loop wait until the batch is done.
                logicunit.doProcess(tl1WoList);
            }

        }catch (SQLException e) {
            log.error(e, e);
            // SQL failures are rethrown as a plain Exception; callers log or print it and carry
            // on.
            throw new Exception("查询采用TL1方式开通的配置工单失败或者更新工单状态失败");
        }finally{
            try{
                if(rs != null){
                    rs.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把所有的正在处理中的工单都改为等待处理的工单
     * @throws Exception
     */
    private synchronized void modifyTicketStatusToWait(int status)  throws Exception
    {
        // Resets every ticket of this area with the given status back to 0; the select first only
        // logs which IDs and how many will change.
        log.info("need update TicketStatusToWait:"+status);

        StringBuffer sql = new StringBuffer();
        sql.append(" select ConfigTicketID from AdslConfigTicket ");
        sql.append(" where TicketStatus =");
        sql.append(status);
        sql.append(" and AreaCode='");
        sql.append(areacode);
        sql.append("' ");

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConn();
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();
            // IDs end with a trailing comma, which is fine because this text is only logged.
            StringBuffer ctids = new StringBuffer();
            int _rscount = 0;
            while (rs.next()) {
                ctids.append(rs.getInt("ConfigTicketID")).append(",");
                _rscount++;
            }
            log.info("need update ConfigTicketIDs:" + ctids);
            log.info("need update ConfigTicketID count:" + _rscount);
            rs.close();

            sql.setLength(0);
            // The update repeats the select's conditions, so rows changing in between are counted
            // in _updateCount but not in the log list.
            sql.append(" update AdslConfigTicket set TicketStatus = 0 ");
            sql.append(" where TicketStatus =");
            sql.append(status);
            sql.append(" and AreaCode='");
            sql.append(areacode);
            sql.append("' ");
            log.debug("update:" + sql.toString());
            stmt.close();
            stmt = conn.prepareStatement(sql.toString());
            int _updateCount = stmt.executeUpdate();
            log.info("update to wait status count:" + _updateCount);
        }catch (SQLException e) {
            log.error(e, e);
            // Callers in run() catch this, so startup continues even if the reset fails.
            throw new Exception("更改正在处理工单为待处理工单失败!");
        }finally{
            try{
                if(rs != null){
                    rs.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins ticket IDs with commas for an SQL IN list, so IDs 5 and 9 give "5,9". The list must
     * not be empty: with no comma, lastIndexOf returns -1 and deleteCharAt throws.
     */
    private final String getInClause(List<TL1Info> list){
        StringBuffer result = new StringBuffer();
        for(TL1Info info : list){
            result.append(info.getConfigTicketID()).append(",");
        }
        result.deleteCharAt(result.lastIndexOf(","));

        return result.toString();
    }

    /**
     * 自动重做失败工单线程
     *
     */
    private final class AutoEchoThread implements Runnable
    {
        /**
         * Retry loop: every Failedtm minutes it reprocesses status 0 tickets and then status 3
         * tickets with TicketType 0.
         */
        private String AreaCode = "";

        public AutoEchoThread(String areaCode){
            this.AreaCode = areaCode;
        }

        public void run()
        {
            // The interval is read once, with parameter ID 1, and cached in the static field, so a
            // later database change needs a restart.
            if(AdslProvisionTL1.Failedtm.equals(""))
            {
                Failedtm = getContiunTime("1", this.AreaCode);
            }
            log.debug("执行失败重试时间为：" + Failedtm+"分钟");
            for (;;)
            {
                try
                {
                    // Sleeps before the first retry, and a non-numeric interval throws on each
                    // pass. That exception is caught below, so the loop spins without sleeping.
                    Thread.sleep(Integer.parseInt(Failedtm) * 60 * 1000);
                    log.info("准备自动重做");

                    //对开通
                    doTL1Process("0");
                    //对环回
                    doTL1Process("3");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 自动保存中兴设备最新的数据线程
     */
    private final class AutoSaveZteDevice implements Runnable
    {
        /**
         * Save loop: after each interval (parameter ID 100) it starts a new ZteAutoSaveThread and
         * does not wait for it.
         */
        private String AreaCode = "";

        public AutoSaveZteDevice(String areaCode){
            this.AreaCode = areaCode;
        }

        public void run()
        {
            // Cached the same way as Failedtm, read once from the database per process.
            if(AdslProvisionTL1.AutoSaveZte.equals(""))
            {
                AutoSaveZte = getContiunTime("100", this.AreaCode);
            }

            log.info("自动执行中兴设备保存操作间隔时间为：" + AutoSaveZte+"分钟");
            for (;;)
            {
                try
                {
                    log.info("准备执行中兴设备自动保存操作");

                    // Sleeps before spawning, so the first save runs one full interval after
                    // startup; each spawn uses the static areacode, not this thread's field.
                    Thread.sleep(Integer.parseInt(AutoSaveZte) * 60 * 1000);

                    //启动程序
                    new Thread(new ZteAutoSaveThread(areacode)).start();
                }
                catch (Exception e)
                {
                    log.error("执行自动保存中兴设备线程错误");
                    log.error(e.toString());
                }
            }
        }

    }

    /**
     * Returns null if the pool throws; autocommit is forced on, so each update here commits
     * without an explicit commit.
     */
    private static Connection getConn(){
        Connection conn = null;
        try{
            conn = DbConn.getInstance().getConn();
            // A connection handed back with autocommit off is logged and switched on before use.
            if(!conn.getAutoCommit()){
                log.error("Connection AutoCommit is false");
                conn.setAutoCommit(true);
            }
        }catch(Exception e){
            log.error("取数据库连接发生异常");
            log.error(e, e);
        }

        return conn;
    }

    /**
     * Expects the platform IP as args[0]; the interval, count and NAT IP come from Adslconfig and
     * are parsed by the constructor.
     */
    public static void main(String[] args)  throws Exception
	{
        String version="3.0.2";
        System.out.println("AdslProvisionTL1 version:"+version);
        log.info("AdslProvisionTL1 version:"+version);
        // With no arguments it only logs usage and returns, so no thread is started.
        if(args.length == 0){
            log.error("请输入命令形式为： ponprovisionTL1Control.sh IP start");
        }else{
            if(args[0] == null){
                log.debug("请先输入平台IP");
            }else{
                String min = Adslconfig.MIN;
                String num = Adslconfig.NUM;
                String machineNatIp = Adslconfig.MACHINE_NAT_IP;

                log.debug("min=" + min);
                log.debug("num=" + num);
                log.debug("machineNatIp="+machineNatIp);
                // The service runs on its own thread, and main returns right after starting it.
                new Thread(new AdslProvisionTL1(args[0], machineNatIp, min, num)).start();
            }
        }
	}
}
