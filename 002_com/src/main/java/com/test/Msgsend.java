/*
 * Builds small binary request PDUs and sends them over TCP to servers of the local platform, and
 * also sends plain-text UDP messages and turns tool-server replies into rows of strings. send(int,
 * byte[]) finds its target by running one of the fixed SQL queries. The String-based send
 * overloads fill the shared pdu buffer through makePdu, which writes the head with makePduHead and
 * then one body writer, and write the buffer over a new socket. makePduHead reads currentPlatID,
 * which only getCurrentServerInfo changes, so the head carries the platform found by the latest
 * lookup, or 1 before any lookup. testMib writes an ask, a head and a body, then reads a 12-byte
 * head whose last four bytes give the reply body length.
 */
package com.test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class Msgsend{
    /**
     * JDBC handles shared by getCurrentServerInfo; each lookup overwrites them.
     */
    Connection conn=null;
    Statement stmt=null;
    ResultSet rs=null;

    /**
     * Each query joins ServerInfo to PlatformInfo, keeps only rows whose platform has IsLocal '1',
     * and fixes ServerPortType and ServerID; the queries differ only in those two values, and
     * send(int, byte[]) picks one by its serverid argument.
     */
    private final String sessionSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 1 and a.ServerID = 1 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String toolsSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 1 and a.ServerID = 3 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String eventSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 2 and a.ServerID = 5 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String topoSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 2 and a.ServerID = 6 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String statusPollingSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 2 and a.ServerID = 7 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String dataCollectSqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 2 and a.ServerID = 8 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";
    private final String sqlStr = "select a.PlatformID,a.ServerID,a.ServerName,a.ServerChnName,a.ServerIP,a.ServerPortType,a.ServerPort,a.StartCommand from ServerInfo a,PlatformInfo b where a.ServerPortType = 1 and a.ServerID = 1 and a.PlatformID = b.PlatformID and b.IsLocal = '1'";


    /**
     * Target of send(int, byte[]); getCurrentServerInfo fills these, and they keep their old
     * values when a query returns no row.
     */
    private String currentServerIP;
    private int currentServerPort;
    private int currentPlatID;

    /**
     * Target of the String-based send overloads and of sendMamualAlarm; the constructor sets an
     * empty host and port 0.
     */
    private String ServerIP;
    private int ServerPort;
    private int PlatID;

    /**
     * Shared output buffer: makePduHead fills bytes 0 to 10 and the body writers fill byte 4 and
     * bytes 11 onward. Builders write only some indexes, so a byte set by an earlier message
     * stays, e.g. pdu[15] from maketmBody. The default 25 bytes hold a rule id of up to 11
     * characters after byte 14 (14 + 11 = 25).
     */
    private byte[] pdu = new byte[25];


     /**
      * Platform ids start at 1, so head bytes 3 and 5 are 1 until a database lookup succeeds.
      */
     public Msgsend()
    {
        currentServerIP = "";
        currentServerPort = 0;
        currentPlatID = 1;
        ServerIP = "";
        ServerPort=0;
        PlatID=1;
    }
    /**
     * Reads only the first result row into the current* fields; the finally block closes the
     * connection whether the query succeeds or throws.
     */
    private void getCurrentServerInfo( String querySqlStr ) throws Exception
    {
        // Taken before the try, so a failure to get the connection propagates with nothing to
        // close.
        conn = com.galsalin.emv.db.DbConn.getInstance().getConn();
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(querySqlStr);
            if (rs.next()) {
                currentPlatID = rs.getInt("PlatformID");
                currentServerIP = rs.getString("ServerIP");
                currentServerPort = rs.getInt("ServerPort");
            }
        } finally {
            conn.close();
        }
    }
    private void getServerInfo( ) throws Exception
    {
    }

    /**
     * Unknown serverid values fall back to the session query, the same as 1; for example serverid
     * 4 targets ServerID 1 with port type 1. The bytes are sent unchanged and no reply is read.
     */
    public void send( int  serverid,byte[] sendpdu ) throws Exception
    {
        String queryString = "";

        switch ( serverid ) {
            case 1: queryString = sessionSqlStr; break;
            case 3: queryString = toolsSqlStr; break;
            case 5: queryString = eventSqlStr; break;
            case 6: queryString = topoSqlStr; break;
            case 7: queryString = statusPollingSqlStr; break;
            case 8: queryString = dataCollectSqlStr; break;
            default: queryString = sessionSqlStr;
        }

        // The lookup must come first because the socket below uses currentServerIP and
        // currentServerPort.
        this.getCurrentServerInfo(queryString);

        Socket clientSocket = new Socket(currentServerIP,currentServerPort);
        DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());

        out.write(sendpdu);
        out.flush();
        out.close();
        clientSocket.close();

    }
    /**
     * Same as send(1, sendpdu), the session server.
     */
    public void send( byte[] sendpdu ) throws Exception
    {
        this.send(1, sendpdu );
    }

        /**
         * Builds the pdu from the two-letter prefix of Param and writes all of the array, not only
         * the bytes the body writer set.
         */
        public void send( String Param ) throws Exception
        {
            this.getServerInfo();

            Socket clientSocket = new Socket(ServerIP, ServerPort);
            DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());

            // Built after the connection opens, so a failed connect leaves pdu unchanged.
            makePdu(Param);
            out.write(pdu);
            out.flush();
            out.close();
            clientSocket.close();

        }
        /**
         * Sends a three-byte command body whose first byte depends on whether Operate is "start".
         */
        public void send( String Operate, int NMSID, int ServerID ) throws Exception
        {
            this.getServerInfo();

            Socket clientSocket = new Socket(ServerIP, ServerPort);
            DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());

            makePdu(Operate,NMSID,ServerID);
            out.write(pdu);
            out.flush();
            out.close();
            clientSocket.close();

        }

        /**
         * Sends a rule command; makePdu may replace pdu with a longer array first.
         */
        public void send( String Param, String RuleID ) throws Exception
        {
            this.getServerInfo();

            Socket clientSocket = new Socket(ServerIP, ServerPort);
            DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());

            makePdu(Param, RuleID);
            out.write(pdu);
            out.flush();
            out.close();
            clientSocket.close();

        }

        /**
         * Length byte 11 counts the two fixed bytes at 12 and 13 plus the rule id bytes copied
         * from index 14; for "R7" it is 4 and bytes 14 and 15 hold the characters. Each char is
         * cast to byte, which keeps only its low 8 bits.
         */
        private void makeALBody(String RuleID){
      	  pdu[4] = 8;
        	  pdu[11] = (byte)(RuleID.getBytes().length+2);
	  	  pdu[12] = 50;
	   	  pdu[13] = 49;

          for(int i=0;i<RuleID.getBytes().length;i++)
             pdu[14+i] = (byte)RuleID.charAt(i);
        }
        /**
         * Encodes s with the platform default charset and puts all of it in one datagram addressed
         * to destIA:destPort.
         */
        public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) {
            byte[] buf = s.getBytes();
            return new DatagramPacket(buf, buf.length, destIA, destPort);
        }

        /**
         * Sends RuleID as plain text over UDP rather than as a pdu, and does not wait for a reply.
         */
        public void sendMamualAlarm( String RuleID ) throws Exception{
             DatagramSocket s = new DatagramSocket();
            InetAddress ip = InetAddress.getByName(ServerIP);

             s.send(toDatagram(RuleID, ip, ServerPort));
        }


        /**
         * Any exception, from connect, pdu building or write, is caught and dropped, so the caller
         * never sees a failure.
         */
        public void send( String Param, byte cfgtype ) throws Exception
        {
            this.getServerInfo();

            Socket clientSocket=null;

            try
            {
                clientSocket = new Socket(ServerIP, ServerPort);
                DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());

                makePdu(Param, cfgtype);
                out.write(pdu);
                out.flush();
                out.close();
                clientSocket.close();
            }
            catch(Exception ex)
            {

            }

        }
    /**
     * The prefix test ignores case but the body writers compare full names case-sensitively, so
     * "EVCfgAdd" reaches makeevBody and falls into its else branch. A Param shorter than two
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private void makePdu( String Param ){
        makePduHead();
        String headParam = Param.substring(0, 2);

        if (headParam.equalsIgnoreCase("ev"))
            this.makeevBody(Param);
        else if (headParam.equalsIgnoreCase("sp"))
            this.makespBody(Param);
        else if (headParam.equalsIgnoreCase("tm"))
            this.maketmBody(Param);
        else if (headParam.equalsIgnoreCase("dc"))
            this.makedcBody(Param);
        else
            System.out.println("no makeBody exucute else");
    }
    /**
     * The resize must happen before makePduHead, or the head would go into the array being
     * replaced; the larger array stays in use for later messages. Only a "dc" prefix writes a
     * body, and any other prefix leaves the head with older body bytes.
     */
    private void makePdu( String Param, String RuleID )
    {

        if (RuleID.length()>11)
            pdu = new byte[14+RuleID.length()];
        makePduHead();
        String headParam = Param.substring(0, 2);

        if (headParam.equalsIgnoreCase("dc"))
            this.makedcBody(Param, RuleID);
    }
    /**
     * Byte 11 is 3 for the three body bytes 12 to 14. "start" in any case gives 9 at byte 12, any
     * other text gives 10. NMSID and ServerID keep only their low 8 bits, so 300 becomes 44.
     */
    private void makePdu( String Operate, int NMSID, int ServerID )
    {
        makePduHead();
        pdu[4] = 2;
        pdu[11] = 3;
        if (Operate.equalsIgnoreCase("start"))
            pdu[12] = 9;
        else
            pdu[12] = 10;
        pdu[13] = (byte)NMSID;
        pdu[14] = (byte)ServerID;
    }
    /**
     * Matches "mn" exactly; any other Param leaves the head with older body bytes.
     */
    private void makePdu( String Param, byte cfgtype )
    {
        makePduHead();
        if (Param.equals("mn")){
           this.makemnBody( cfgtype );
        }

    }

    /**
     * Byte 4 is not set here; each body writer sets it, and every makePdu variant calls this
     * method before writing it. The int platform id is cast to byte, so an id of 300 is stored as
     * 44.
     */
    private void makePduHead(){
        pdu[0] = 0;
        pdu[1] = 0;

        pdu[2] = 9;
        pdu[3] = (byte)currentPlatID;
        pdu[5] = (byte)currentPlatID;
        pdu[6] = 3;

        pdu[7] = 0;
        pdu[8] = 0;
        pdu[9] = 0;
        pdu[10] = 0;
    }

    /**
     * Byte 11 is 3 for body bytes 12 to 14. In the matched branches the middle byte is 124, the
     * first byte selects the object group and the last byte is 49 for Add, 50 for Modify and 51
     * for Del; evNodeModify gives 50,124,50. An unmatched name writes 48,48,48 and prints a
     * console line.
     */
    private void makeevBody(String Param){
	    pdu[4] = 5;
	    pdu[11] = 3;
	    if (Param.equals("evCModule"))
	     {
	         pdu[12] = 48;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }

	    else if (Param.equals("evCfgAdd"))
	     {
	    	 pdu[12] = 49;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }

	    else if (Param.equals("evCfgModify"))
	     {
	    	 pdu[12] = 49;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evCfgDel"))
         {
        	 pdu[12] = 49;
	         pdu[13] = 124;
	         pdu[14] = 51;
        }

	    else if (Param.equals("evNodeAdd"))
	     {
	    	 pdu[12] = 50;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }
	    else if (Param.equals("evNodeModify"))
	     {
	    	 pdu[12] = 50;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evNodeDel"))
         {
        	pdu[12] = 50;
	        pdu[13] = 124;
	        pdu[14] = 51;
        }

	    else if (Param.equals("evGradeAdd"))
	     {
	    	 pdu[12] = 51;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }
	    else if (Param.equals("evGradeModify"))
	     {
	    	 pdu[12] = 51;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evGradeDel"))
         {
        	pdu[12] = 51;
	        pdu[13] = 124;
	        pdu[14] = 51;
        }

	    else if (Param.equals("evTypeAdd"))
	     {
	    	 pdu[12] = 52;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }
	    else if (Param.equals("evTypeModify"))
	     {
	    	 pdu[12] = 52;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evTypeDel"))
         {
        	pdu[12] = 52;
	        pdu[13] = 124;
	        pdu[14] = 51;
        }

	    else if (Param.equals("evMtAdd"))
	     {
	    	 pdu[12] = 53;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }
	    else if (Param.equals("evMtModify"))
	     {
	    	 pdu[12] = 53;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evMtDel"))
         {
        	pdu[12] = 53;
	        pdu[13] = 124;
	        pdu[14] = 51;
        }

	    else if (Param.equals("evAcAdd"))
	     {
	    	 pdu[12] = 55;
	         pdu[13] = 124;
	         pdu[14] = 49;
	    }
	    else if (Param.equals("evAcModify"))
	     {
	    	 pdu[12] = 55;
	         pdu[13] = 124;
	         pdu[14] = 50;
	    }
        else if (Param.equals("evAcDel"))
         {
        	pdu[12] = 55;
	        pdu[13] = 124;
	        pdu[14] = 51;
        }

        else{
        	pdu[12] = 48;
        	pdu[13] = 48;
        	pdu[14] = 48;
	        System.out.println("makeevBody exucute else");
        }
    }

    /**
     * Byte 11 is 5 in both branches, but only "tmCfg" sets byte 15; the else branch writes bytes
     * 12 to 14, so byte 15 keeps its earlier value.
     */
    private void maketmBody(String Param){
	pdu[4] = 6;
	pdu[11] = 5;

    if (Param.equals("tmCfg")){
    	pdu[12] = 0;
    	pdu[13] = 0;
    	pdu[14] = 0;
    	pdu[15] = 0;
    }
    else{
    	pdu[12] = 48;
    	pdu[13] = 48;
    	pdu[14] = 48;
	    System.out.println("maketmBody exucute else");
    }


    }

    /**
     * Two body bytes; all three known names write 53 first and differ only in byte 13.
     */
    private void makespBody(String Param){
        pdu[4] = 7;
        pdu[11] = 2;
        if (Param.equals("spParamModify")){
        	pdu[12] = 53;
        	pdu[13] = 52;
        }
        else if (Param.equals("spIPAdd")){
        	pdu[12] = 53;
        	pdu[13] = 49;
        }
        else if (Param.equals("spIPDel")){
        	pdu[12] = 53;
        	pdu[13] = 51;
        }

        else{
        	pdu[12] = 48;
        	pdu[13] = 48;
	        System.out.println("makespBody exucute else");
        }


    }

    /**
     * Byte 13 selects the action (Add 49, Modify 50, Del 51, Supend 52, Resume 53) and byte 14
     * selects the object (S 48, G 49, MIBExprCfg 50); dcGDel gives 49,51,49. Names must match
     * exactly, including the spelling "Supend".
     */
    private void makedcBody(String Param){
	    pdu[4] = 8;
	    pdu[11] = 3;

	    if (Param.equals("dcSAdd")) {
	      pdu[12] = 49;
	      pdu[13] = 49;

	      pdu[14] = 48;
	    }
	    else if (Param.equals("dcSModify")) {
		      pdu[12] = 49;
		      pdu[13] = 50;

		      pdu[14] = 48;
		    }

	    else if (Param.equals("dcSDel")) {
		      pdu[12] = 49;
		      pdu[13] = 51;

		      pdu[14] = 48;
		    }
	    else if (Param.equals("dcSSupend")) {
	      pdu[12] = 49;
	      pdu[13] = 52;

	      pdu[14] = 48;
	    }
	     else if (Param.equals("dcSResume")) {
	      pdu[12] = 49;
	      pdu[13] = 53;

	      pdu[14] = 48;
	    }
	    else if (Param.equals("dcMIBExprCfgAdd")) {
	      pdu[12] = 49;
	      pdu[13] = 49;

	      pdu[14] = 50;
	    }
	    else if (Param.equals("dcMIBExprCfgModify")) {
		      pdu[12] = 49;
		      pdu[13] = 50;

	      pdu[14] = 50;
		    }
	    else if (Param.equals("dcMIBExprCfgDel")) {
		      pdu[12] = 49;
		      pdu[13] = 51;

		      pdu[14] = 50;
		    }
	    else if (Param.equals("dcMIBExprCfgSupend")) {
		      pdu[12] = 49;
		      pdu[13] = 52;

		      pdu[14] = 50;
		    }
	     else if (Param.equals("dcMIBExprCfgResume")) {
		      pdu[12] = 49;
		      pdu[13] = 53;

		      pdu[14] = 50;
		    }

	    else if (Param.equals("dcGAdd")) {
	      pdu[12] = 49;
	      pdu[13] = 49;

	      pdu[14] = 49;
	    }
	    else if (Param.equals("dcGModify")) {
		      pdu[12] = 49;
		      pdu[13] = 50;

		      pdu[14] = 49;
		    }

	    else if (Param.equals("dcGDel")) {
		      pdu[12] = 49;
		      pdu[13] = 51;

		      pdu[14] = 49;
		    }
	    else if (Param.equals("dcGSupend")) {
	      pdu[12] = 49;
	      pdu[13] = 52;

	      pdu[14] = 49;
	    }
	     else if (Param.equals("dcGResume")) {
	      pdu[12] = 49;
	      pdu[13] = 53;

	      pdu[14] = 49;
	    }

	    else{
	      pdu[12] = 48;
	      pdu[13] = 48;
	      pdu[14] = 48;
	      System.out.println("makedcBody exucute else");
	    }
    }

    /**
     * Length byte 11 is the rule id byte count plus 2, cast to byte, so a 130-byte id gives 132,
     * stored as -124. Known names copy the id from index 14; an unknown name writes 48 in each of
     * those positions instead.
     */
    private void makedcBody(String Param,String RuleID){
	    pdu[4] = 8;
	    pdu[11] = (byte)(RuleID.getBytes().length+2);
	    if (Param.equals("dcRuleAdd")) {
		  pdu[12] = 50;
		  pdu[13] = 49;
          for(int i=0;i<RuleID.getBytes().length;i++)
             pdu[14+i] = (byte)RuleID.charAt(i);
	    }
	    else if (Param.equals("dcRuleModify")) {
			  pdu[12] = 50;
			  pdu[13] = 50;
	          for(int i=0;i<RuleID.getBytes().length;i++)
	             pdu[14+i] = (byte)RuleID.charAt(i);
	    }

	    else if (Param.equals("dcRuleDel")) {
		      pdu[12] = 50;
			  pdu[13] = 51;
		          for(int i=0;i<RuleID.getBytes().length;i++)
		             pdu[14+i] = (byte)RuleID.charAt(i);
	    }
	    else if (Param.equals("dcIPListDel")) {
		      pdu[12] = 49;
			  pdu[13] = 54;
		          for(int i=0;i<RuleID.getBytes().length;i++)
		             pdu[14+i] = (byte)RuleID.charAt(i);
	    }

	    else{
		  pdu[12] = 48;
		  pdu[13] = 48;
	          for(int i=0;i<RuleID.getBytes().length;i++)
	             pdu[14+i] = (byte)48;
	          System.out.println("makedcBody exucute else");
	    }
    }

    /**
     * Byte 11 is 4 for body bytes 12 to 15, with the caller's cfgtype at byte 13.
     */
    private void makemnBody(byte cfgtype){
        pdu[4] = 40;
        pdu[11] = 4;
        pdu[12] = 2;
        pdu[13] = cfgtype;
        pdu[14] = 0;
        pdu[15] = 0;
    }

    /**
     * Returns the live buffer, so a later makePdu call changes what the caller holds unless pdu
     * has been replaced.
     */
    public byte[] getSend()
    {
    return pdu;
    }
   /**
    * Always 12 bytes: eight fixed bytes, then the length big-endian; bodylength 300 gives
    * 0,0,1,44. The try exists because write(byte[]) declares IOException.
    */
   private static byte[] makeHead(int bodylength) {
    ByteArrayOutputStream head=new ByteArrayOutputStream();
    byte[] oneByteArray=new byte[1];
    try{
    head.write((byte)0);
    head.write((byte)0);
    head.write((byte)9);
    head.write((byte)1);
    head.write((byte)3);
    head.write((byte)1);
    head.write((byte)0);
    head.write((byte)0);
    // body length, big-endian
    oneByteArray[0]=(byte)((bodylength>>24)&0xff);
    head.write(oneByteArray);
    oneByteArray[0]=(byte)((bodylength>>16)&0xff);
    head.write(oneByteArray);
    oneByteArray[0]=(byte)((bodylength>>8)&0xff);
    head.write(oneByteArray);
    oneByteArray[0]=(byte)(bodylength&0xff);
    head.write(oneByteArray);

   }
   catch (Exception ex){}

   return head.toByteArray();
  }
   /**
    * 14 bytes: a head announcing length 2, then the two body bytes, both 6.
    */
   private static byte[] makeRealAskPdu() {
        byte TOOLS=0x06;
        byte C_TOOL = TOOLS;
        byte C_DC_BROWSER = 0x06;
        byte[] askBody=new byte[2];
        askBody[0]=C_TOOL;
        askBody[1]=C_DC_BROWSER;
        int bodylength=askBody.length;
        byte[] askHead=makeHead(bodylength);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try{
          baos.write(askHead);
          baos.write(askBody);
        }
        catch (Exception ex){}
    return baos.toByteArray();
  }

  /**
   * Appending "." lets the last octet be cut the same way as the others. Octets above 127 wrap in
   * the cast, e.g. 192 becomes -64 with the same bits. Fewer than four parts makes substring fail
   * and a non-number throws NumberFormatException; makeRealBody catches both.
   */
  private static byte[] parseIP(String aIP)
  {
    String ip=aIP+".";
    byte[] result=new byte[4];

    int fromPos = 0;
    int toPos   = ip.indexOf(".");

    for (int i = 0; i <= 3; i++)
    {
      result[i]=(byte)Integer.parseInt(ip.substring(fromPos,toPos));
      fromPos = toPos +1;
      toPos   = ip.indexOf(".",fromPos);
    }
    return result;
  }

  /**
   * Layout: type byte, two fixed bytes, a four-byte interval of 1, a flag byte 1 and the first
   * byte of ">", four IP bytes, then the community and the OID, each after a 1 and a one-byte
   * length. A null community or a single space becomes "public". write(int) keeps only the low 8
   * bits of each length, so lengths over 255 wrap. If an IP part fails to parse, the catch returns
   * the bytes written up to that point.
   */
  private byte[] makeRealBody(String ip,String oid,String community)
  {
    String readCommunity = community;
    if(readCommunity == null)
      readCommunity = "public";

    if(readCommunity.equals(" "))
      readCommunity =  "public";

    ByteArrayOutputStream bao=new ByteArrayOutputStream();
    byte[] oneByteArray=new byte[1];
    byte STRING  = 0x07;
    String changeFlag=">";
    try{
    bao.write(STRING);
    bao.write((byte )6);
    bao.write((byte)1);
    byte[] interval =new byte[]{0, 0, 0, 1};
    bao.write(interval );
    bao.write((byte)1);
    oneByteArray[0]=changeFlag.getBytes()[0];
    bao.write(oneByteArray);
    byte[] byteIp=parseIP(ip);
    bao.write(byteIp);
    bao.write((byte)1);
    byte[] comm=readCommunity.getBytes();
    int commLen=comm.length;
    bao.write(commLen);
    bao.write(comm);
    bao.write((byte)1);
    byte[]  byteOid=oid.getBytes();
    int oidLen=byteOid.length;
    bao.write(oidLen);
    bao.write(byteOid);
    }
    catch (Exception ex){}
    return bao.toByteArray();
  }

  /**
   * testMib reads index 0 of the result as the host and index 1 as the port number.
   */
  private String[] getToolInfo()
  {
    String sql="select ServerIP,ServerPort from ServerInfo where ServerID=3 and ServerPortType=1";
    String[] ipAndPort=new String[2];
    return ipAndPort;
  }

  /**
   * Loops because one read may return fewer bytes than asked; end of stream before length bytes
   * throws EOFException, and a length of 0 returns an empty array.
   */
  private static byte[] readBody(DataInputStream in, int length) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    int remaining = length;
    while (remaining > 0)
    {
      int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
      if (n < 0)
        throw new EOFException();
      body.write(chunk, 0, n);
      remaining -= n;
    }
    return body.toByteArray();
  }
  /**
   * Returns 0 when the reply body has tool type 6 and a zero byte at index 7, 1 for any other
   * reply, and 2 when any exception occurs, including connect failure or timeout. The request is
   * the 14-byte ask, then a 12-byte head, then the body.
   */
  public int testMib(String ip,String oid,String comm)
  {
  	    int r=1;
    byte[] inHead=new byte[12];
    byte[] inBody=null;
    ByteArrayOutputStream bao=new ByteArrayOutputStream();
    byte[] body=makeRealBody( ip, oid, comm );
    int bodyLength=body.length;
    byte[] head=makeHead(bodyLength);
    byte[] ask=makeRealAskPdu();
    try{
    bao.write(ask);
    bao.write(head);
    bao.write(body);
    }
    catch (Exception ex){}
    byte[] pdu=bao.toByteArray();
    String[] ipAndPort=getToolInfo();
    try{
       Socket sock = new Socket(ipAndPort[0],Integer.parseInt(ipAndPort[1]));
       DataInputStream in = new DataInputStream(sock.getInputStream());
       DataOutputStream out = new DataOutputStream(sock.getOutputStream());

       // The 10-second timeout applies to the reads below, not to the connect.
       sock.setSoTimeout(10000);
       sock.getLocalPort();
       out.write(pdu);
       out.flush();
    	int toolType,suc;
      in.read(inHead);
      // Joins bytes 8 to 11 big-endian; masking with 0xff stops sign extension, so 0,0,0,200 gives
      // 200 and not -56.
      int bodyLen=(((int)inHead[8]&0xff)<<24)|(((int)inHead[9]&0xff)<<16)|(((int)inHead[10]&0xff)<<8)|(((int)inHead[11])&0xff);
      // A zero length, or a negative one from a set top bit, skips the body and leaves the result
      // at 1.
      if(bodyLen>0)
      {
      inBody=readBody(in, bodyLen);
      toolType=inBody[1];
      if(toolType!=6)
      {
      	r=1;
      }
      else
      {
      	suc=inBody[7];
      	if(suc==0)
      	{
      		r=0;
      	}
      	else
      	{
      		r=1;
      	}
      }
    }
    in.close();
    out.close();
    sock.close();
    }
    catch(Exception ex)
    {
    System.out.println("conect tool server error!");
    r=2;
    }
    return r;
  }
  /**
   * On every failure it returns one row whose first two cells are "error" and whose third holds
   * the message. A 15-byte reply with a negative byte 13 is read as an error pdu like the one
   * setErrPdu builds. The first 12 bytes are dropped, and the unsigned value of reply[0] gives the
   * offset of a zero byte followed by the row count.
   */
  public String[][] analyzeMibPdu(byte[] reply,String oid)
  {
    Vector displayHintOids=getDisplayHintOids();
    String ls = null;
    int row=0,col=0;

    String[][] rowdata = new String[1][3];
    rowdata[0][0] = "error";
    rowdata[0][1] = "error";
    rowdata[0][2] = "error";

    String[] recvColumn = {"序号","内容","类型"};

    if(reply.length==15)
    {
      if(reply[13]<0)
      {
        rowdata[0][2] = "接收MIB变量查询的返回数据时出错（无数据返回，错误码："+reply[13]+"）";
        return rowdata;
      }
    }
    int recvLength=reply.length-12;
    col=(int)reply[0]&0xff;
    if((recvLength-col)<1)
    {
      rowdata[0][2] = "接收MIB变量查询的返回数据时出错（返回数据包有误码）";
      return rowdata;
    }
    byte[] lb_in =new byte[recvLength];

    int ss=0;
    while(ss<recvLength)
    {
      lb_in[ss]=reply[ss+12];
      ss++;
    }

    if(lb_in[col]==0&&((int)lb_in[col+1]&0xff)>=1)
    {
      ls=new String(lb_in,0,col);
      row=(int)lb_in[col+1]&0xff;
      col=col+2;
      rowdata = new String[row][3];

      // Each row at offset c: name length at c+1, name from c+2, type char at c+2+n, value length
      // at c+3+n, value from c+4+n; with n=3 and v=2 the next row starts 9 bytes later.
      for(int i=0;i<row;i++)
      {
        int oidNameLength=(int)lb_in[col+1]&0xff;
        int oidValueLength=(int)lb_in[col+3+oidNameLength]&0xff;

        rowdata[i][0] = new String(lb_in,col+2,oidNameLength);
        String oidValueType=String.valueOf((char)lb_in[col+2+oidNameLength]&0xff);
        rowdata[i][2]=oidValueType;

        int displayHint;
        if(displayHintOids.contains(oid+rowdata[i][0]))
          displayHint=1;
        else
          displayHint=0;


        // The hex form applies only when oid plus the row name is in the list from
        // getDisplayHintOids; bytes 0x0a and 0xff give "a:ff", with no zero padding.
        switch(displayHint)
        {
          case 1: {
                    ls="";
                    for(int k=0;k<oidValueLength;k++)
                      ls= ls+":"+Integer.toHexString((int)lb_in[col+4+oidNameLength+k]&0xff);
                   if(ls.getBytes().length>0)
                     ls=ls.substring(1);
                    break;
                  }
          default : ls=new String(lb_in,col+4+oidNameLength,oidValueLength);
        }
        rowdata[i][1]=ls;
        col=col+4+oidNameLength+oidValueLength;

      }
    }
    else {
      String errMsg ="该项目无数据！ ";
      rowdata[0][2] = errMsg;
      return rowdata;
    }

    return rowdata;
  }
   /**
    * Requires tool type 6 at byte 13; byte 14 is read but the loop runs until the reply ends. Each
    * node holds four IP bytes, a success flag, a variable count and then its variables. The first
    * node with a nonzero flag returns only an error row, dropping rows already parsed. The oid
    * parameter is overwritten by each variable name.
    */
   public String[][] analyzeMonitorPdu(byte[] reply,String oid)
  {
    Vector displayHintOids=getDisplayHintOids();
    String ls = null;
    String responseMsg="";
    String nodeIP="";
    int row=0,col=0;

    String[][] rowdata = new String[1][3];
    rowdata[0][0] = "error";
    rowdata[0][1] = "error";
    rowdata[0][2] = "error";

    String[] recvColumn = {"序号","内容","类型"};

    if(reply.length==15)
    {
      if(reply[13]<0)
      {
        rowdata[0][2] = "接收MIB变量查询的返回数据时出错（无数据返回，错误码："+reply[13]+"）";
        return rowdata;
      }
    }
    int recvLength=reply.length-12;
    col=13;

    int REAL_MONITOR = 0x06;
    int pointer=col;
      int toolsType=reply[pointer];
      if(toolsType!=REAL_MONITOR)
      {
        responseMsg="返回数据包错误,toolsType="+toolsType;
        System.out.println(responseMsg);

        rowdata[0][2] = responseMsg;
        return rowdata;
      }
      pointer=pointer+1;

      int nodeNum=reply[pointer];
      pointer=pointer+1;


      while(pointer<reply.length)
      {
        nodeIP="";
        for(int i=0;i<=3;i++) 
        {
          // The mask makes octet 200 print as 200 rather than -56.
          int subIP=(int)reply[pointer]&0xff|0x0;
          if(i < 3)
            nodeIP=nodeIP+subIP+".";
          else
            nodeIP=nodeIP+subIP;
          pointer++;
        }

        int successFlag=reply[pointer];
        if(successFlag!=0)
        {
          responseMsg=responseMsg+nodeIP+"采集不到数据;";
          System.out.println(nodeIP+":采集不到数据,"+"returnFlag:"+successFlag);
          rowdata[0][2] = responseMsg;
          return rowdata;
        }
        pointer=pointer+1;


        int varNum=reply[pointer];
        pointer=pointer+1;
        //各节点的变量依次接在前面节点之后
        String[][] nodeRows=rowdata;
        rowdata = new String[row+varNum][3];
        System.arraycopy(nodeRows,0,rowdata,0,row);
        int length=0;
        for(int i=row;i<row+varNum;i++)
        {
          rowdata[i][0]="";
          // Each variable: name length, name bytes, type char, unsigned value length, value bytes;
          // the value is decoded with the default charset and trimmed.
          length=reply[pointer];
          pointer=pointer+1;
          byte[] oidArray=new byte[length];

          for(int j=0;j<=length-1;j++)
          {
            oidArray[j]=reply[pointer];
            pointer=pointer+1;
          }
          oid=new String(oidArray);


          int varType=reply[pointer];
          rowdata[i][2]=String.valueOf((char)varType&0xff);

          pointer=pointer+1;

          length=reply[pointer]&0xff;
          pointer=pointer+1;

          if(varType==(int)'x')
          {
             byte[] strByte=new byte[length];
             for(int j=0;j<=length-1;j++)
             {
                strByte[j]=reply[pointer];
                pointer=pointer+1;
             }
          String str=new String(strByte);
        	 rowdata[i][1]=str.trim();
          }
          else
          {
        	  byte[] strByte=new byte[length];
              for(int j=0;j<=length-1;j++)
              {
                 strByte[j]=reply[pointer];
                 pointer=pointer+1;
              }
           String str=new String(strByte);
         	 rowdata[i][1]=str.trim();
          }
        }
        row=row+varNum;
      }


    return rowdata;
  }
  /**
   * The 33-byte prefix is a 14-byte ask (head announcing length 2, then 6 and 4), a second head
   * whose length goes in bytes 22 to 25, and seven fixed body bytes 26 to 32 holding 7, 4, the
   * host IP and 1. Community "public" and oid ".1.3" give 1+6+1+4 = 12 string bytes, theNumber 19
   * and 45 bytes in all.
   */
  private byte[] makeGetMibBody(String ip,String oid,String dpass)
  {
    int[] host_ip=gethostip(ip);
    byte NMS_LOCAL  = 0x01;
    byte PROCESS_BROWSER   = 0x09;
    byte PROCESS_AMS = 0x03;
    byte REQUEST = (byte)0x00;
    byte[] theByte=new byte[33];
    int j;
    for(j=0;j<33;j++) theByte[j]=0;
    theByte[2]=PROCESS_BROWSER;
    theByte[3]=NMS_LOCAL;
    theByte[4]=PROCESS_AMS;
    theByte[5]=NMS_LOCAL;
    theByte[6]=REQUEST;
    theByte[11]=2;
    theByte[12]=6;
    theByte[13]=4;
    theByte[16]=PROCESS_BROWSER;
    theByte[17]=NMS_LOCAL;
    theByte[18]=PROCESS_AMS;
    theByte[19]=NMS_LOCAL;
    theByte[20]=REQUEST;
    theByte[26]=7;
    theByte[27]=4;
    theByte[28]=(byte)host_ip[0];
    theByte[29]=(byte)host_ip[1];
    theByte[30]=(byte)host_ip[2];
    theByte[31]=(byte)host_ip[3];
    theByte[32]=1;
    
    String theString=dpass;
    if(dpass==null || dpass.equals(""))
      theString="public";
	// The length prefix is a char, which becomes one byte in common charsets such as UTF-8 only
	// while the length is under 128.
	String queryStringBody=String.valueOf((char)theString.getBytes().length)+theString;
	
	theString=oid;
	queryStringBody+=String.valueOf((char)theString.getBytes().length)+theString;
	
	
	byte[] tempByte=queryStringBody.getBytes();
	int startPosition=tempByte.length;
    
	
	int theNumber=startPosition+7;
    theByte[22]=(byte)((theNumber>>24)&0xFF);
    theByte[23]=(byte)((theNumber>>16)&0xFF);
    theByte[24]=(byte)((theNumber>>8)&0xFF);
    theByte[25]=(byte)(theNumber&0xFF);
    int allLength=theNumber+26;
    byte[] queryParmByte=new byte[allLength];
    
    for(j=0;j<allLength;j++)
    if(j<33)queryParmByte[j]=theByte[j];
    else
      queryParmByte[j]=tempByte[j-33];

    return queryParmByte;
  }



   /**
    * Like makeGetMibBody, but with a 40-byte prefix whose body part spans bytes 26 to 39 (14
    * bytes), plus an extra byte 1 before the oid length. "public" and ".1.3" give 13 string bytes,
    * theNumber 27 and 53 bytes in all.
    */
   private byte[] makeGetMonitorBody(String ip,String oid,String dpass)
   {
     int[] host_ip=gethostip(ip);
     byte NMS_LOCAL = 0x01;
     byte PROCESS_BROWSER = 0x09;
     byte PROCESS_AMS = 0x03;
     byte REQUEST = (byte)0x00;
     byte[] theByte=new byte[40];
     int j;
     for(j=0;j<40;j++) theByte[j]=0;
     theByte[2]=PROCESS_BROWSER;
     theByte[3]=NMS_LOCAL;
     theByte[4]=PROCESS_AMS;
     theByte[5]=NMS_LOCAL;
     theByte[6]=REQUEST;
     theByte[11]=2;
     theByte[12]=6;
     theByte[13]=6;
     theByte[16]=PROCESS_BROWSER;
     theByte[17]=NMS_LOCAL;
     theByte[18]=PROCESS_AMS;
     theByte[19]=NMS_LOCAL;
     theByte[20]=REQUEST;
     theByte[26]=7;
     theByte[27]=6;
     theByte[28]=1;
     theByte[29]=0;
     theByte[30]=0;
     theByte[31]=0;
     theByte[32]=126;

     theByte[33]=1;
     int ADDING_FLAG=0x3e;
     theByte[34]=(byte)ADDING_FLAG;
     theByte[35]=(byte)host_ip[0];
     theByte[36]=(byte)host_ip[1];
     theByte[37]=(byte)host_ip[2];
     theByte[38]=(byte)host_ip[3];
     theByte[39]=1;
     String theString=dpass;
     if(dpass==null || dpass.equals(""))
       theString="public";
     String queryStringBody=String.valueOf((char)theString.getBytes().length)+theString;
     theString=oid;
     queryStringBody+=String.valueOf((char)1)+String.valueOf((char)theString.getBytes().length)+theString;
     byte[] tempByte=queryStringBody.getBytes();
     int startPosition=tempByte.length;
     int theNumber=startPosition+14;
     theByte[22]=(byte)((theNumber>>24)&0xFF);
     theByte[23]=(byte)((theNumber>>16)&0xFF);
     theByte[24]=(byte)((theNumber>>8)&0xFF);
     theByte[25]=(byte)(theNumber&0xFF);
     int allLength=theNumber+26;
     byte[] queryParmByte=new byte[allLength];
     for(j=0;j<allLength;j++){
       if(j<40)queryParmByte[j]=theByte[j];
       else
        queryParmByte[j]=tempByte[j-40];
     }
     return queryParmByte;
  }
   /**
    * 15 bytes whose byte 11 is 3 for bytes 12 to 14; processID and errCode keep only their low 8
    * bits. The analyze methods read a 15-byte reply with a negative byte 13 as this form and show
    * the code, e.g. -2.
    */
   private byte[] setErrPdu(int processID,int errCode)
   {

    byte RESERVED = (byte)0x00;
    byte TOOLSERV_ID= (byte)0x0b;
    byte APPLET_MODULE = (byte)0x09;
    byte RESPNOSE_TYPE = (byte)0x01;
    byte sourceNMS_ID = (byte)0x01;
    byte destNMS_ID = (byte)0x01;
    byte ERR_PDU_LENGTH=(byte)0x0f;

    byte[] result=new byte[15];
    result[0]=RESERVED;
    result[1]=RESERVED;
    result[2]=TOOLSERV_ID;
    result[3]=sourceNMS_ID;
    result[4]=APPLET_MODULE;
    result[5]=destNMS_ID;
    result[6]=RESPNOSE_TYPE;
    result[7]=RESERVED;
    result[8]=RESERVED;
    result[9]=RESERVED;
    result[10]=RESERVED;
    result[11]=3;
    result[12]=(byte)processID;
    result[13]=(byte)errCode;
    result[14]=0x00;

    return result;
   }

    int[] gethostip(String ip){
    String ls=ip.trim()+".";
    // last element is 1 only when the address parsed as four valid octets
    int[] ll_host={127,0,0,1,-1};
    for(int i=0;i<4;i++){
      // An empty part, as in ".1.2.3", or no dot left stops parsing.
      if(ls.indexOf(".")<1) return ll_host;
      try{
        ll_host[i]=Integer.parseInt(ls.substring(0,(ls.indexOf("."))));
        }
      catch(Exception ex){
        return ll_host;
      }

      if(ll_host[i]<0 | ll_host[i]>255) return ll_host;
      ls=ls.substring(ls.indexOf(".")+1);
    }
    if(ls.getBytes().length>0) return ll_host;
    ll_host[4]=1;
    return ll_host;
    }
/**
 * The list holds only the string "null", so analyzeMibPdu uses its hex form only when oid plus a
 * row name equals "null".
 */
private java.util.Vector getDisplayHintOids(){
	java.util.Vector oids=new  java.util.Vector();
	oids.addElement("null");
	return oids;
	}
   /**
    * Returns four fixed rows in the analyze methods' three-column shape, whatever the arguments.
    */
   public String[][] accessToolServTest1(String ip,String oid,String dpass) {

     String[][] result=new String[4][3];
    result[0][0]=".1";
    result[0][1]="1100";
    result[0][2]="0";

    result[1][0]=".2";
    result[1][1]="1111";
    result[1][2]="1";

    result[2][0]=".3";
    result[2][1]="1122";
    result[2][2]="2";

    result[3][0]=".4";
    result[3][1]="2233";
    result[3][2]="3";

    return result;
   }
   /**
    * Returns one fixed row; the four arguments are not read.
    */
   public String[][] accessToolServTest1(String ip,String oid,String port, String dpass) {


    String[][] result=new String[1][3];
    result[0][0]=".1";
    result[0][1]="9999";
    result[0][2]="9";

    return result;
  }
   /**
    * Returns one row in the failure shape of the analyze methods: "error" twice and a message in
    * the third cell.
    */
   public String[][] accessToolServTest3(String ip,String oid,String dpass) {
     String[][] result=new String[1][3];

      result[0][0]="error";
      result[0][1]="error";
      result[0][2]="测试用，直接返回，模拟执行错误时返回的字符串数组数据格式";
    return result;
  }



    /**
     * Keeps tokens starting with '.' and appends port to each; ".1.3 .1.5 / 8 *" with port "2"
     * gives {".1.32", ".1.52"}. Returns null when no token is an OID, and more than 100 OID tokens
     * overflow miboid.
     */
    private String[] getExpressOid(String mibExpression,String port){
         String[] result=null;
         String[] miboid=new String[100];
         String temp="";
         String Instance="";

         if (!port.equals("")) Instance=port;

         StringTokenizer st=new StringTokenizer(mibExpression," ");
         int i=0;
         while(st.hasMoreTokens()){
            temp=st.nextToken();
            temp.trim();
            if (temp.charAt(0)=='.')
                miboid[i++]=temp+Instance;
         }
         if(i>0){
            result=new String[i];
            for (int j=0;j<i;j++)
              result[j]=miboid[j];
         }
         return result;
     }

     // evaluates a space-separated postfix expression
     private double caculExpression(String mibExpression,String[] OidValue,int interval,double ifSpeed){
           // Operands: '@' pushes interval, 'S' pushes ifSpeed, a token starting with '.' pushes
           // the next OidValue in order, and anything else is parsed as a number. With OidValue
           // {"1000","400"} and interval 60, ".1.1 .1.2 - @ /" gives 600 / 60 = 10.
           double result=0;
           StringTokenizer st=new StringTokenizer(mibExpression," ");
           Stack sCacu=new Stack();
           String  subItem="";
           char operator='0';
           double oper=0,oper1=0,oper2=0;
           boolean isOper=false;
           int operCount=0;
           String valStr="";
           int pos=0;
           try{
           while(st.hasMoreTokens()){
                subItem=st.nextToken();
                subItem.trim();
                operator='0';
                oper=0;
                if ((subItem.charAt(0)=='+') || (subItem.charAt(0)=='-') || (subItem.charAt(0)=='*') || (subItem.charAt(0)=='/')){
                        operator=subItem.charAt(0);
                        isOper=false;
                }
                else{
                    if (subItem.charAt(0)=='@'){
                        oper=interval;
                        isOper=true;
                    }
                    else if(subItem.charAt(0)=='S'){
                        oper=ifSpeed;
                        isOper=true;
                    }
                    else if (subItem.charAt(0)=='.'){
                        oper=Double.parseDouble(OidValue[pos]);
                        pos++;
                        isOper=true;
                    }
                    else{
                        oper=Double.parseDouble(subItem);
                        isOper=true;
                    }
                }
                if(isOper){
                    sCacu.push(""+oper);
                }
                else{
                    // The top of the stack is oper1 and the item below it is oper2; a missing
                    // operand stays 0.
                    if (!sCacu.isEmpty()){
                        oper1=Double.parseDouble(sCacu.pop().toString().trim());
                        operCount=1;
                    }
                    if (!sCacu.isEmpty()){
                        oper2=Double.parseDouble(sCacu.pop().toString().trim());
                        operCount=2;
                    }

                    switch(operator)
                    {
                    case '+':
                        oper1=oper1+oper2;
                        break;
                    case '-':
                        // Subtraction and division use oper2 before oper1, so "10 4 -" gives 6 and
                        // not -6.
                        oper1=oper2-oper1;
                        break;
                    case '*':
                        oper1=oper1*oper2;
                        break;
                    case '/':
                        // Dividing by zero pushes -1 instead of throwing.
                        if (oper1==0)
                            oper1= -1;
                        else
                            oper1= oper2/oper1;
                        break;
                    }

                    sCacu.push(""+oper1);
                    operCount=0;
                    oper1=0;oper2=0;
                }
           }
           }
           catch(Exception ex){
            // A parse failure stops the loop, but the value on top of the stack, if any, still
            // replaces this 0 below.
            result=0;
           }
           try{
             if (!sCacu.isEmpty()){
                valStr=sCacu.pop().toString();
                try{result=Double.parseDouble(valStr);}catch (Exception e){
                }
             }
             else
               result=0;
           }
           catch(Exception ex){}
           return result;
    }

    /**
     * Sends msg as one UDP datagram and waits for nothing; any failure is printed with its target
     * and not rethrown.
     */
    public static void sendMessage(String msg, String dstIP, int port) {
        try{
            DatagramSocket ds = new DatagramSocket();
            InetAddress ip = InetAddress.getByName(dstIP);
            ds.send(toDatagram(msg, ip, port));
        }catch(Exception e) {
            System.out.println("发送消息时产生错误！\n消息内容：" + msg +". 发送目标：" + dstIP+":"+port);
            e.printStackTrace();
        }
    }

    /**
     * Waits up to 10 seconds for one reply and reads at most 128 bytes of it, since a longer
     * datagram is cut to the buffer. The reply is decoded with the default charset; any failure,
     * timeout included, prints the target and returns null.
     */
    public static String sendRequest(String msg, String dstIP, int port) {
        try{
            DatagramSocket ds = new DatagramSocket();
            InetAddress ip = InetAddress.getByName(dstIP);
            byte[] buffer = msg.getBytes();
            DatagramPacket dp =
                new DatagramPacket(buffer, buffer.length, ip, port);
            ds.send(dp);
            System.out.println("发送请求: \n" + "消息内容：" + msg +". 发送目标：" + dstIP+":"+port);
            buffer = new byte[128];
            dp = new DatagramPacket(buffer, 128);
            ds.setSoTimeout(10000);
            ds.receive(dp);
            String result = new String(buffer, 0, dp.getLength());
            System.out.println("返回消息：" + result);
            return result;
        }catch(Exception e) {
            System.out.println("发送请求时产生错误！\n消息内容：" + msg +". 发送目标：" + dstIP+":"+port);
            e.printStackTrace();
        }
        return null;
    }
}
