package com.galsalin.emv.adsl.wo.tl1;

import static com.galsalin.emv.db.TestDb.one;
import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsalin.emv.adsl.wo.common.UniqueIDUtility;
import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TL1 daemon against in-process TL1 server stand-ins (127.0.2.21 ZTE, .22 Huawei refusing the
 * password, .23 Alcatel) with its own rows in area 951; the controller host's UDP 3081 is taken on
 * 127.0.2.81. Needs the local MariaDB with conf/schema.sql and conf/sample-data.sql (login
 * templates, AdslRunErrDescr) loaded and EMV set to the repository root.
 */
public class AdslProvisionTL1Test {
	private static final String AREA = "951";
	private static int[] tickets;

	@BeforeClass
	public static void setUp() throws Exception {
		// The accepted password matches the emv/emv credentials inserted into TL1ServerInfo below,
		// so logins succeed; the scripted port 13 error is what readsResults expects as IIPE.
		standIn("127.0.2.21", "emv", "MODE zte\nERR PN=13 IIPE Invalid parameter\n");
		// The accepted password differs from the stored one, so the daemon's login is refused with
		// the scripted 1018, which runsWaitingTickets expects as the second ticket's FailedCode.
		standIn("127.0.2.22", "other", "MODE huawei\nLOGINERR 1018 bad password\nERR PN=13 1615 port busy\n");
		standIn("127.0.2.23", "emv", "MODE alcatel\nERR XDSL-1-0-3-13 IIPE Input\nERR XDSL-1-0-3-14 MERR:IPNV Multiple\n"
				+ "TABLE RTRV-EQPT\nHEAD AID PLNDTYPE\nROW LT-1-1-1-3 ABLT-E\n");
		// Each call reserves two ids from the named sequence; r and c are paired by index, so
		// resource r[i] carries config instance c[i].
		tickets = UniqueIDUtility.getSequenceID("AdslConfigTicket", 2);
		int[] r = UniqueIDUtility.getSequenceID("DslamResourceInfo", 2);
		int[] c = UniqueIDUtility.getSequenceID("AdslTL1ConfigInstance", 2);
		sql("insert into TL1ServerInfo (TL1ServerIP,AreaCode,TL1ServerPort,Manufacturer,UserName,Password,LineMode)"
				+ " values ('127.0.2.21',?,9819,'中兴','emv','emv','fast'),('127.0.2.22',?,9819,'华为','emv','emv','fast')", AREA, AREA);
		sql("insert into AdslConfigDevice (DeviceIP,AreaCode,DeviceModel,OsVersion,ConfigMode,TL1Server)"
				+ " values ('127.0.2.1',?,'ZXDSL9806H','V1',2,'127.0.2.21'),('127.0.2.2',?,'MA5600','V1',2,'127.0.2.22')", AREA, AREA);
		sql("insert into DslamResourceInfo (DslamResourceID,ConfigInstanceID,DeviceIP,ShelfID,FrameID,SlotID,PortID)"
				+ " values (?,?,'127.0.2.1',1,0,3,12),(?,?,'127.0.2.2',1,0,3,12)", r[0], c[0], r[1], c[1]);
		// Both tickets start at status 0 with NewDslamID pointing at resources r[0] and r[1];
		// runsWaitingTickets waits until no area ticket is left at 0 or 1.
		sql("insert into AdslConfigTicket (ConfigTicketID,OriginTicketID,OriginTicketType,AcceptTime,TicketType,ServiceID,"
				+ "TicketStatus,PriLevel,NewDslamID,AreaCode) values (?,'T951-ZTE',1,now(),0,1,0,1,?,?),(?,'T951-HW',1,now(),0,1,0,1,?,?)",
				tickets[0], r[0], AREA, tickets[1], r[1], AREA);
		// One command per instance, each at ExecOrder 1, so a successful run leaves exactly one
		// CmdLog row for the first ticket.
		sql("insert into AdslTL1ConfigInstance (ConfigInstanceID,ConfigCmdID,ConfigCmdStr,ExecOrder,RecordStatus) values"
				+ " (?,111,'ACT-ADSLPORT::DID=127.0.2.1,FN=0,SN=3,PN=12:CTAG::LPROFILE=ADSL_2048K;',1,1),"
				+ " (?,211,'MOD-ADSLPORT::DID=1,FN=0,SN=3,PN=12:CTAG::LPROFILENAME=ADSL_2048K;',1,1)", c[0], c[1]);
		// Set only after every insert, so the daemon's area filter selects just these rows.
		AdslProvisionTL1.areacode = AREA;
	}

	@AfterClass
	public static void tearDown() throws Exception {
		AdslProvisionTL1.areacode = "";
		// Must run before the DslamResourceInfo delete, because the subquery finds the instances
		// through those resource rows.
		sql("delete from AdslTL1ConfigInstance where ConfigInstanceID in (select ConfigInstanceID from DslamResourceInfo where DeviceIP like '127.0.2.%')");
		sql("delete from DslamResourceInfo where DeviceIP like '127.0.2.%'");
		sql("delete from AdslConfigTicketOperLog where ConfigTicketID in (?,?)", tickets[0], tickets[1]);
		sql("delete from CmdLog where workOrderId in (?,?)", tickets[0], tickets[1]);
		// The login test writes its log rows under the negated first ticket id.
		sql("delete from AdslConfigTicketOperLog where ConfigTicketID=?", -tickets[0]);
		// Save-pass logs from nextSaveTakesTicketsDoneDuringAPass are keyed only by area.
		sql("delete from AdslDslamSaveOperLog where AreaCode=?", AREA);
		sql("delete from AdslConfigTicket where AreaCode=?", AREA);
		sql("delete from AdslConfigDevice where AreaCode=?", AREA);
		sql("delete from TL1ServerInfo where AreaCode=?", AREA);
	}

	/** The waiting tickets of the area: ZTE ends at 6 with a "2" to the controller, Huawei's refused login at 3. */
	@Test
	public void runsWaitingTickets() throws Exception {
		// Points the daemon's notice at the controller socket bound below; reset to empty in
		// finally.
		Field ip = TL1LogicUnit.class.getDeclaredField("TicketControlIP");
		ip.setAccessible(true);
		ip.set(null, "127.0.2.81");
		// Bound before doTL1Process runs, so the datagram cannot arrive before anyone listens.
		DatagramSocket controller = new DatagramSocket(3081, InetAddress.getByName("127.0.2.81"));
		try {
			// With a 15 s receive timeout, a missing notice fails the test with an exception
			// instead of hanging.
			controller.setSoTimeout(15000);
			Method run = AdslProvisionTL1.class.getDeclaredMethod("doTL1Process", String.class);
			run.setAccessible(true);
			run.invoke(new AdslProvisionTL1("127.0.0.1", "127.0.0.1", "1", "0"), "0");
			DatagramPacket dp = new DatagramPacket(new byte[16], 16);
			controller.receive(dp);
			// Only the bytes from offset 12 up to the received length are compared.
			assertEquals("2", new String(dp.getData(), 12, dp.getLength() - 12));
		} finally {
			controller.close();
			ip.set(null, "");
		}
		// Polls up to 50 times, 200 ms apart (10 s in total), and leaves early once no area ticket
		// is at status 0 or 1; if tickets remain, the assertions below fail.
		for (int i = 0; i < 50 && Integer.parseInt(one("select count(*) from AdslConfigTicket where AreaCode=? and TicketStatus in (0,1)", AREA)) > 0; i++) {
			Thread.sleep(200);
		}
		// The first ticket must also have FailedCode 0 and a set ExecTime.
		assertEquals("6", one("select TicketStatus from AdslConfigTicket where ConfigTicketID=? and FailedCode=0 and ExecTime is not null", tickets[0]));
		assertEquals("1", one("select count(*) from CmdLog where workOrderId=? and woResultId=0", tickets[0]));
		assertEquals("3", one("select TicketStatus from AdslConfigTicket where ConfigTicketID=? and FailedCode=1018", tickets[1]));
		// Each of the two tickets, whatever its outcome, has one OperateType 3 log row.
		assertEquals("2", one("select count(*) from AdslConfigTicketOperLog where ConfigTicketID in (?,?) and OperateType=3", tickets[0], tickets[1]));
	}

	/** EN codes of ZTE and Huawei answers, the ZTE code map, Alcatel error names and MERR blocks. */
	@Test
	public void readsResults() throws Exception {
		TL1Info t = new TL1Info();
		// The ticket id travels with each answer into the Get_* methods.
		t.setConfigTicketID(tickets[1]);
		// Port 12 has no scripted error, so the answer yields code "0".
		assertEquals("0", TL1LogicUnit.Get_ExecuteStatus(send("127.0.2.21", "ACT-ADSLPORT::DID=127.0.2.1,PN=12:1::;"), "c", t));
		assertEquals("IIPE", TL1LogicUnit.Get_ExecuteStatus(send("127.0.2.21", "ACT-ADSLPORT::DID=127.0.2.1,PN=13:2::;"), "c", t));
		assertEquals("309", TL1LogicUnit.get_ErrorCode("IIPE"));
		assertEquals("DENY", TL1LogicUnit.Get_LoginStatus(send("127.0.2.21", "ACT-USER::emv:3::bad;"), "中兴"));
		assertEquals("1615", TL1LogicUnit.Get_ExecuteStatus(send("127.0.2.22", "ACT-ADSLPORT::DID=1,PN=13:4::;"), "c", t));
		assertEquals("1018", TL1LogicUnit.Get_LoginStatus(send("127.0.2.22", "LOGIN:::5::UN=emv,PWD=emv;"), "华为"));
		assertEquals("0", TL1LogicUnit.Get_AlcatelResult(send("127.0.2.23", "ED-XDSL::XDSL-1-0-3-12:6:::IS;"), "c", t));
		assertEquals("309", TL1LogicUnit.Get_AlcatelResult(send("127.0.2.23", "ED-XDSL::XDSL-1-0-3-13:7:::IS;"), "c", t));
		// Port 14's scripted MERR:IPNV block yields 323.
		assertEquals("323", TL1LogicUnit.Get_AlcatelResult(send("127.0.2.23", "ED-XDSL::XDSL-1-0-3-14:8:::IS;"), "c", t));
	}

	/** A "1" runs at once after MIN minutes or when more than NUM notices were held back; else it is counted. */
	@Test
	public void throttlesNotices() throws Exception {
		AdslProvisionTL1 daemon = new AdslProvisionTL1("127.0.0.1", "127.0.0.1", "1", "0");
		Method udp = AdslProvisionTL1.class.getDeclaredMethod("processUdpMsg", byte[].class);
		udp.setAccessible(true);
		byte[] notice = { 0, 0, 0x51, 1, 0x54, 1, 1, 0, 0, 0, 0, 1, '1', 0, 0, 0 };
		// Cleared for this test and restored to AREA in finally, so later tests keep the area
		// filter.
		AdslProvisionTL1.areacode = "";
		try {
			// Starting at 0 makes the first notice's count exactly 1.
			CountNumber.setMsgCount(0);
			udp.invoke(daemon, notice);
			assertEquals(1, CountNumber.getMsgCount());
			// The second notice runs at once and resets the count to 0.
			udp.invoke(daemon, notice);
			assertEquals(0, CountNumber.getMsgCount());
			// Moving the stamp 61 s back makes the third notice run on the time rule, even with
			// nothing held back.
			CountNumber.setTimeStamp(System.currentTimeMillis() - 61000);
			udp.invoke(daemon, notice);
			assertEquals(0, CountNumber.getMsgCount());
			// A run restamps the timestamp with the current time.
			assertTrue(System.currentTimeMillis() - CountNumber.getTimeStamp() < 5000);
		} finally {
			AdslProvisionTL1.areacode = AREA;
		}
	}

	/**
	 * Alcatel tickets on an XDSL board (RTRV-EQPT lists ABLT-E), alone and as a move's side: the
	 * commands run once, on the XDSL template, and the TL1 session is closed.
	 */
	@Test
	public void runsAlcatelXdslTicketsOnce() throws Exception {
		final Set<String> open = Collections.synchronizedSet(new HashSet<String>());
		AppenderSkeleton peers = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				// Each message is split into a peer key and the rest: "connected" adds the key,
				// lines starting with ">" are traffic and ignored, and any other line removes it.
				String[] m = e.getRenderedMessage().split(" ", 2);
				if (m[1].equals("connected"))
					open.add(m[0]);
				else if (!m[1].startsWith(">"))
					open.remove(m[0]);
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(standin.TL1ServerStandIn.class).addAppender(peers);
		// Service 1 for the plain ticket and 6 for a move's side.
		TL1Info a = alcatelTicket(1), y = alcatelTicket(6);
		try {
			new AlcatelTL1OpenThread(a).TL1Open(a);
			// Points the new config instance at the rows alcatelTicket inserted.
			y.setNewConfigInstanceID(y.getConfigInstanceID());
			assertEquals(0, new YJTL1OpenThread(null).alcatelOpen(y));
			// Waits up to 20 × 100 ms for the disconnects to be logged.
			for (int i = 0; i < 20 && !open.isEmpty(); i++)
				Thread.sleep(100);
			assertTrue(open.isEmpty());
			assertEquals("2", one("select TicketStatus from AdslConfigTicket where ConfigTicketID=?", a.getConfigTicketID()));
			// Exactly one ED-XDSL CmdLog row per ticket proves the command was not repeated.
			for (TL1Info t : new TL1Info[] { a, y })
				assertEquals("1", one("select count(*) from CmdLog where workOrderId=? and cmd like 'ED-XDSL%'", t.getConfigTicketID()));
		} finally {
			Logger.getLogger(standin.TL1ServerStandIn.class).removeAppender(peers);
			// Object arrays so each fills the two placeholders of the delete statements.
			Object[] ids = { a.getConfigTicketID(), y.getConfigTicketID() }, cis = { a.getConfigInstanceID(), y.getConfigInstanceID() };
			sql("delete from CmdLog where workOrderId in (?,?)", ids);
			sql("delete from AdslConfigTicketOperLog where ConfigTicketID in (?,?)", ids);
			// Must run before the ticket delete, since it finds the resources through the tickets'
			// NewDslamID.
			sql("delete from DslamResourceInfo where DslamResourceID in (select NewDslamID from AdslConfigTicket where ConfigTicketID in (?,?))", ids);
			sql("delete from AdslConfigTicket where ConfigTicketID in (?,?)", ids);
			sql("delete from AdslTL1ConfigInstance where ConfigInstanceID in (?,?)", cis);
		}
	}

	/** A hand-entered ticket on port 12 of the sample Alcatel DSLAM (area 024), sent to the stand-in. */
	private static TL1Info alcatelTicket(int service) throws Exception {
		int t = UniqueIDUtility.getSequenceID("AdslConfigTicket", 1)[0];
		int r = UniqueIDUtility.getSequenceID("DslamResourceInfo", 1)[0];
		int c = UniqueIDUtility.getSequenceID("AdslTL1ConfigInstance", 1)[0];
		sql("insert into DslamResourceInfo (DslamResourceID,ConfigInstanceID,DeviceIP,ShelfID,FrameID,SlotID,PortID) values (?,?,'127.0.1.3',1,0,3,12)", r, c);
		sql("insert into AdslConfigTicket (ConfigTicketID,OriginTicketID,AcceptTime,TicketType,ServiceID,TicketStatus,NewDslamID,NewRate,AreaCode)"
				+ " values (?,'T024-ALU',now(),1,?,1,?,2048,'024')", t, service, r);
		// Four commands share instance c: the equipment query first, then login, the session
		// command and ED-XDSL, in ExecOrder 1 to 4.
		sql("insert into AdslTL1ConfigInstance (ConfigInstanceID,ConfigCmdID,ConfigCmdStr,ExecOrder,RecordStatus) values"
				+ " (?,309,'RTRV-EQPT::LT-1-1-1-3:CTAG;',1,1),(?,310,'ACT-USER::emv:CTAG::emv;',2,1),(?,312,'STA-CMD::SAGSESS:CTAG;',3,1),"
				+ " (?,311,'ED-XDSL::XDSL-1-0-3-12:CTAG::SERVPROF=ADSL_2048K:IS;',4,1)", c, c, c, c);
		TL1Info tl1 = new TL1Info();
		tl1.setConfigTicketID(t);
		tl1.setConfigInstanceID(c);
		tl1.setServiceID(service);
		tl1.setServerIP("127.0.2.23");
		tl1.setServerPort(9819);
		return tl1;
	}

	/** A length past the received bytes is dropped; a "255" from a host that is neither this machine nor the platform is ignored. */
	@Test
	public void dropsBadPacketsAndForeignStop() throws Exception {
		AdslProvisionTL1 daemon = new AdslProvisionTL1("127.0.0.1", "127.0.0.1", "1", "0");
		Method udp = AdslProvisionTL1.class.getDeclaredMethod("processUdpMsg", byte[].class);
		udp.setAccessible(true);
		// RemoteIp is static; it is set to a foreign host for the "255" packet and reset to empty
		// in finally.
		Field from = AdslProvisionTL1.class.getDeclaredField("RemoteIp");
		from.setAccessible(true);
		try {
			// Passes only if processUdpMsg returns without throwing, which invoke would report as
			// InvocationTargetException.
			udp.invoke(daemon, new byte[] { 0, 0, 0x51, 1, 0x54, 1, 1, 0, 0, 0, 0, 5, '1', '1', '1', '1' });
			from.set(null, "192.0.2.1");
			udp.invoke(daemon, new byte[] { 0, 0, 0x51, 1, 0x54, 1, 1, 0, 0, 0, 0, 3, '2', '5', '5', 0 });
		} finally {
			from.set(null, "");
		}
	}

	/** A ZTE ticket done while a save pass runs, after the pass read its tickets, is in the next pass. */
	@Test
	public void nextSaveTakesTicketsDoneDuringAPass() throws Exception {
		ZteAutoSaveThread pass = new ZteAutoSaveThread(AREA);
		pass.getNeedDevice();
		// The one-second sleeps keep the ticket's now() apart from the pass's read and its log
		// write when timestamps are whole seconds.
		Thread.sleep(1100);
		sql("insert into AdslConfigTicket (ConfigTicketID,OriginTicketID,OriginTicketType,AcceptTime,ExecTime,TicketType,ServiceID,TicketStatus,"
				+ "PriLevel,NewDslamID,AreaCode) select ?,'T951-SAVE',1,now(),now(),0,1,6,1,DslamResourceID,? from DslamResourceInfo where DeviceIP='127.0.2.1'",
				UniqueIDUtility.getSequenceID("AdslConfigTicket", 1)[0], AREA);
		Thread.sleep(1100);
		pass.writeSaveOperLog("127.0.2.1", "0");
		// A fresh pass must still find the device, so the ticket done mid-pass was not swallowed
		// by this pass's log.
		assertEquals(1, new ZteAutoSaveThread(AREA).getNeedDevice().size());
	}

	/** The login command goes to the debug log with its password masked. */
	@Test
	public void masksLoginPasswordInLog() throws Exception {
		Logger logger = Logger.getLogger(TL1OpenThread.class);
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		// The level is saved and DEBUG forced so the login line is emitted; both are restored in
		// finally.
		Level level = logger.getLevel();
		logger.setLevel(Level.DEBUG);
		logger.addAppender(appender);
		TL1Info t = new TL1Info();
		// The negated id keeps these log rows apart; tearDown removes them.
		t.setConfigTicketID(-tickets[0]);
		t.setServerIP("127.0.2.22");
		t.setServerPort(9819);
		t.setManufacturer("华为");
		t.setUserName("emv");
		t.setPassword("secret");
		try {
			new TL1OpenThread(t).TL1Open(t);
		} catch (Exception e) {
			// the outcome of this login is not the point here
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		// The captured log is the failure message, so a failing run shows what was written.
		assertTrue(out.toString(), out.toString().contains("PWD=******"));
		assertTrue(out.toString(), !out.toString().contains("secret"));
	}

	/**
	 * Sends one command on a fresh session to port 9819, returns the first response and always
	 * closes the session.
	 */
	private static TL1ResponseMsg send(String server, String cmd) throws Exception {
		TL1Session s = new TL1Session(server, 9819);
		try {
			TL1Command c = new TL1Command();
			c.setCommand(cmd);
			return s.send(c)[0];
		} finally {
			s.close();
		}
	}

	private static void standIn(final String ip, final String password, String data) throws Exception {
		final File f = File.createTempFile("tl1", ".txt");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data.getBytes("UTF-8"));
		out.close();
		Thread t = new Thread() {
			public void run() {
				try {
					standin.TL1ServerStandIn.main(new String[] { ip, "9819", "emv", password, f.getPath() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
		// Probes the port up to 50 times, 100 ms apart; if it never accepts, this returns anyway
		// and later tests fail.
		for (int i = 0; i < 50; i++) {
			try {
				new java.net.Socket(ip, 9819).close();
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
	}
}
