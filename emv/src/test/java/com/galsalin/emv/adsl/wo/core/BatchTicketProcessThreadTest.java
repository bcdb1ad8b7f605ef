/*
 * Tests the batch order path (C1703) and the JMS controller's response-queue listener against a
 * fresh queue store. start writes a copy of the JMS settings with PROVIDER_URL inside a temporary
 * folder and starts the controller's receiving. It then opens the Reply2, input and response
 * queues through a queue manager on the same store and seeds the area 961 rows. run drives
 * BatchTicketProcessThread on the calling thread and returns the Ack from its reply; order builds
 * the batch XML. Private helpers of ConfigInstanceGenerator and BatchTicketProcessThread are
 * checked directly through reflection. clean runs both before seeding and after the class.
 */
package com.galsalin.emv.adsl.wo.core;

import static com.galsalin.emv.db.TestDb.await;
import static com.galsalin.emv.db.TestDb.query;
import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsalin.emv.adsl.wo.AdslTicketController4JMS;
import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.ConfigParameter;
import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs the local MariaDB with conf/schema.sql and conf/sample-data.sql loaded (ZTE templates) and
 * EMV set to the repository root. Acks are sent over the JMS stand-in (conf/AdslTicketController4JMS.properties
 * on a temporary store) and read from its Reply2 queue; the peer's replies are put to its response
 * queue. Own rows: area 961, device 127.0.61.1 on
 * the TL1 server 127.0.61.21 (127.0.61.2 on 127.0.61.22), ManagedObj 96101, profile 9611, batch orders jmsT961*.
 */
public class BatchTicketProcessThreadTest {

	private static final String AREA = "961", DEVICE = "127.0.61.1", SERVER = "127.0.61.21";
	/**
	 * The time suffix keeps origin ids apart from the rows of earlier runs, and each test adds its
	 * own letter (p, r, f) to stay apart from the others.
	 */
	private static final String WO = "jmsT961" + System.currentTimeMillis();
	private static MQQueue reply, input, response;

	@BeforeClass
	public static void start() throws Exception {
		File store = Files.createTempDirectory("jmstest").toFile();
		Properties props = new Properties();
		props.load(new FileInputStream(new File(System.getenv("EMV"), "conf/AdslTicketController4JMS.properties")));
		// Points the JMS provider at a QM folder in the temporary store; the settings are written
		// to a new file there, so the shipped file stays unchanged.
		props.setProperty("PROVIDER_URL", new File(store, "QM").toURI().toString());
		File conf = new File(store, "jms.properties");
		props.store(new FileOutputStream(conf), null);
		// An anonymous subclass instance is built and its receiving started; the instance is not
		// kept.
		new AdslTicketController4JMS(conf.getPath()) {}.recieveMessage();
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put("emv.mq.store", store.getPath());
		// A queue manager named QM on the same store opens the queues that the controller reaches
		// through JNDI.
		MQQueueManager qm = new MQQueueManager("QM", env);
		// The first eight characters of each JNDI queue property are cut off to get the plain
		// queue name.
		reply = qm.accessQueue(props.getProperty("JNDI_Reply2Queue").substring(8), MQC.MQOO_INPUT_AS_Q_DEF);
		input = qm.accessQueue(props.getProperty("JNDI_InputQueue").substring(8), MQC.MQOO_INPUT_AS_Q_DEF);
		response = qm.accessQueue(props.getProperty("JNDI_ResponseQueue").substring(8), MQC.MQOO_OUTPUT);
		clean();
		sql("insert into TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer, UserName, Password, LineMode) values (?, ?, 9819, '中兴', 'emv', 'emv', 'fast')", SERVER, AREA);
		sql("insert into AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, CountyCode, TL1Server) values (?, ?, 'ZXDSL9806H', 'V1', 2, '96101', ?)", DEVICE, AREA, SERVER);
		sql("insert into AdslTL1ProfileInfo (ID, AreaCode, TL1ServerIP, ProfileName, AdslDnMaxRate) values (9611, ?, ?, 'P2048', 2048)", AREA, SERVER);
		sql("insert into ManagedObj (ObjID, EquipIP) values (96101, ?)", DEVICE);
		// A second server whose maker is 'none', so its device has no template; the Java literal
		// gives the password e$1\v, which holds a $ and a backslash.
		sql("insert into TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer, UserName, Password, LineMode) values ('127.0.61.22', ?, 9819, 'none', 'emv', ?, 'fast')", AREA, "e$1\\v");
		sql("insert into AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, CountyCode, TL1Server) values ('127.0.61.2', ?, 'ZXDSL9806H', 'V1', 2, '96101', '127.0.61.22')", AREA);
	}

	@AfterClass
	public static void clean() throws Exception {
		// Config instances go before the resource rows their subquery selects through, and origin
		// rows go before the batch details that point to them.
		sql("delete from AdslTL1ConfigInstance where ConfigInstanceID in (select ConfigInstanceID from DslamResourceInfo where DeviceIP like '127.0.61.%')");
		sql("delete from DslamResourceInfo where DeviceIP like '127.0.61.%'");
		sql("delete from AdslConfigTicket where OriginTicketID like 'jmsT961%'");
		sql("delete from DslamResourceOriginInfo where DslamResourceID in (select DslamID from AdslBatchOriginTicketDetail where OriginTicketID like 'jmsT961%')");
		sql("delete from AdslBatchOriginTicketDetail where OriginTicketID like 'jmsT961%'");
		sql("delete from AdslBatchOriginTicket where OriginTicketID like 'jmsT961%'");
		sql("delete from ManagedObj where ObjID = 96101");
		sql("delete from AdslTL1ProfileInfo where ID = 9611");
		sql("delete from AdslConfigDevice where AreaCode = ?", AREA);
		sql("delete from TL1ServerInfo where AreaCode = ?", AREA);
	}

	/** Two entries (layout of BatchTicketProcessThread.main) on the ports given, ZTE device of area 961, open at 2 Mbit/s. */
	static String order(String woId, int... ports) {
		// One StopADSLNumber per port, with StopNum S<port> and port text 局C2-ADSL数据<port>; A1 is
		// A1 followed by woId.
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><!DOCTYPE BO1703><EAI_LNNC><ReqBO><OrderId>O1</OrderId><WoId>" + woId + "</WoId><StopNumberList>");
		for (int port : ports)
			s.append("<StopADSLNumber><StopNum>S" + port + "</StopNum><ServiceId>2056</ServiceId><OpertaionType>1</OpertaionType><AdslService><AreaCode>961</AreaCode><Rate>110005</Rate></AdslService>"
					+ "<Resource><NewDSLAM><IPAddress>127.0.61.1</IPAddress><Rack>IPDSLAM01-01</Rack><Subrack>IPDSLAM01-A02</Subrack><Slot>3</Slot><Port>局C2-ADSL数据" + port + "</Port></NewDSLAM></Resource></StopADSLNumber>");
		return s.append("</StopNumberList></ReqBO><ResBO/><ConfigBO><Index>C1703</Index><A1>A1" + woId + "</A1></ConfigBO></EAI_LNNC>").toString();
	}

	/** Runs the batch thread as the JMS controller does and returns the Ack of its reply. */
	static String run(String body) throws Exception {
		// The thread's body runs on the test thread instead of being started, and its reply is
		// then read from Reply2.
		new BatchTicketProcessThread(body, "C1703C", "ID:1".getBytes(), true).run();
		MQMessage m = get(reply);
		// format is padded to eight characters, hence the two spaces before message type 4 and
		// feedback 65538.
		assertEquals("C1703C  4 65538", m.format + m.messageType + " " + m.feedback);
		byte[] b = new byte[m.getDataLength()];
		m.readFully(b);
		String text = new String(b, "GBK");
		// The + 5 skips the five characters of <Ack>.
		return text.substring(text.indexOf("<Ack>") + 5, text.indexOf("</Ack>"));
	}

	static MQMessage get(MQQueue queue) throws Exception {
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT;
		// Waits up to 5 s; instead of returning null, a timeout here throws and fails the test.
		gmo.waitInterval = 5000;
		MQMessage m = new MQMessage();
		queue.get(m, gmo);
		return m;
	}

	/**
	 * The controller's response-queue listener: the peer's Ack 0 sets an answered ticket to 8; its
	 * timeout echo sets 7 and the result goes again to the input queue over JMS.
	 */
	@Test
	public void peerRepliesOnTheResponseQueueSetStatus() throws Exception {
		String woId = WO + "p";
		// The ticket is already answered (status 10), so the peer replies have a state to change.
		sql("insert into AdslConfigTicket (ConfigTicketID, OriginTicketID, OriginTicketType, TicketType, TicketStatus, AreaCode) values (-9615, ?, 1, 0, 10, ?)", woId, AREA);
		String[][] replies = {{"<ReqBO/><ResBO><WoId>" + woId + "</WoId><Ack>0</Ack></ResBO>", "8"},
				{"<ReqBO><WoId>" + woId + "</WoId><ResultFlag>0</ResultFlag><ResultInfo>ok</ResultInfo><DisposeTime>20240103040506</DisposeTime></ReqBO><ResBO/>", "7"}};
		for (String[] peer : replies) {
			MQMessage m = new MQMessage();
			m.format = "C7102C";
			m.write(("<?xml version=\"1.0\" encoding=\"GBK\"?><EAI_LNNC>" + peer[0] + "<ConfigBO/></EAI_LNNC>").getBytes("GBK"));
			response.put(m, new MQPutMessageOptions());
			await(peer[1], "select TicketStatus from AdslConfigTicket where OriginTicketID = ?", woId);
		}
		// The resend caused by the echoed result is read from the input queue.
		MQMessage result = get(input);
		byte[] b = new byte[result.getDataLength()];
		result.readFully(b);
		String text = new String(b, "GBK");
		assertTrue(result.format + text, result.format.trim().equals("C7102C")
				&& text.contains("<WoId>" + woId + "</WoId><ResultFlag>0</ResultFlag><ResultInfo>ok</ResultInfo><DisposeTime>20240103040506</DisposeTime>"));
	}

	@Test
	public void batchOrderGivesOriginRowsTicketsAndAck0() throws Exception {
		assertEquals("0", run(order(WO, 5, 6)));
		assertEquals("[O1]", query("select OrderId from AdslBatchOriginTicket where OriginTicketID = ?", WO).toString());
		assertEquals("[S5 961 1 110005 1 127.0.61.1 1 2 3 5, S6 961 1 110005 1 127.0.61.1 1 2 3 6]",
				query("select concat_ws(' ', d.StopNum, d.AreaCode, d.OperationType, d.Rate, d.ConfigTicketID is not null, o.IPAddress, o.Rack, o.SubRack, o.Slot, o.Port) "
						+ "from AdslBatchOriginTicketDetail d, DslamResourceOriginInfo o where d.DslamID = o.DslamResourceID and d.OriginTicketID = ? order by d.StopNum", WO).toString());
		// Each ticket has type 2, service 1, status 0 and rate 2048, the down rate of profile
		// P2048 that rate code 110005 leads to. TicketUID is the A1, and the command takes FN=2
		// from the subrack, SN=3 from the slot and PN from the port.
		assertEquals("[2 1 0 2048 A1" + WO + " ACT-ADSLPORT::DID=127.0.61.1,FN=2,SN=3,PN=5:CTAG::LPROFILE=P2048;, "
				+ "2 1 0 2048 A1" + WO + " ACT-ADSLPORT::DID=127.0.61.1,FN=2,SN=3,PN=6:CTAG::LPROFILE=P2048;]",
				query("select concat_ws(' ', a.OriginTicketType, a.ServiceID, a.TicketStatus, a.NewRate, a.TicketUID, i.ConfigCmdStr) from AdslConfigTicket a, DslamResourceInfo r, AdslTL1ConfigInstance i, AdslBatchOriginTicketDetail d "
						+ "where a.NewDslamID = r.DslamResourceID and r.ConfigInstanceID = i.ConfigInstanceID and d.ConfigTicketID = a.ConfigTicketID and a.OriginTicketID = ? order by r.PortID", WO).toString());
	}

	@Test
	public void repeatedOrderGetsAck2AndMalformedAck1() throws Exception {
		String one = WO + "r";
		assertEquals("0", run(order(one, 7)));
		// The same WoId again gets Ack 2 and no second ticket, as the count below checks.
		assertEquals("2", run(order(one, 7)));
		// An empty body and a non-XML body both get Ack 1.
		assertEquals("1", run(""));
		assertEquals("1", run("not xml"));
		assertEquals("[1]", query("select count(*) from AdslConfigTicket where OriginTicketID = ?", one).toString());
	}

	/**
	 * An entry without a template (device 127.0.61.2, maker "none") is stored with 1004, the next
	 * entry without a fault; a non-numeric rate leaves no header row, an unknown rate code no
	 * resource row without its ticket.
	 */
	@Test
	public void faultsOfOneEntryStayWithIt() throws Exception {
		String wo = WO + "f";
		assertEquals("0", run(order(wo, 8, 9).replaceFirst("127.0.61.1", "127.0.61.2")));
		// Ordered by port: port 8 is stored with status 4 and code 1004, and port 9 with status 0
		// and no code.
		assertEquals("[4 1004, 0 -]", query("select concat_ws(' ', a.TicketStatus, coalesce(a.AbnormalCode, '-')) from AdslConfigTicket a, DslamResourceInfo r "
				+ "where a.NewDslamID = r.DslamResourceID and a.OriginTicketID = ? order by r.PortID", wo).toString());
		// A non-numeric rate still gets Ack 0 but leaves no header row.
		assertEquals("0", run(order(wo + "x", 10).replace("110005", "x")));
		assertEquals("[0]", query("select count(*) from AdslBatchOriginTicket where OriginTicketID = ?", wo + "x").toString());
		assertEquals("0", run(order(wo + "y", 11).replace("110005", "110017").replace("127.0.61.1", "127.0.61.2")));
		assertEquals("[0]", query("select count(*) from DslamResourceInfo where DeviceIP = '127.0.61.2' and PortID = 11").toString());
	}

	/** A line without a profile row has no profile; a TL1 password is put into commands as it is. */
	@Test
	public void profileOfAnUnknownLineAndPasswordInCommands() throws Exception {
		ConfigInstanceGenerator g = new ConfigInstanceGenerator();
		Method profile = ConfigInstanceGenerator.class.getDeclaredMethod("getProfileID", String.class, String.class, int.class);
		profile.setAccessible(true);
		assertEquals("", profile.invoke(g, DEVICE, "9.9", 2));
		ConfigParameter cp = new ConfigParameter();
		cp.setDeviceIP("127.0.61.2");
		cp.setAreaCode(AREA);
		Method cmd = ConfigInstanceGenerator.class.getDeclaredMethod("processCmdString", ConfigParameter.class, String.class);
		cmd.setAccessible(true);
		assertEquals("ACT-USER::emv:CTAG::e$1\\v;", cmd.invoke(g, cp, "ACT-USER::$username:CTAG::$password;"));
	}

	@Test
	public void serviceIdOfAnEntry() throws Exception {
		Method m = BatchTicketProcessThread.class.getDeclaredMethod("getServiceID", String.class);
		m.setAccessible(true);
		// Nulls are enough here, since only getServiceID is called.
		BatchTicketProcessThread t = new BatchTicketProcessThread(null, null, null, true);
		String ids = "";
		for (String op : new String[] { "0", "1", "2", "3", "110002", null })
			ids += m.invoke(t, op);
		// One character per op, in order: 0 gives 3, 1 gives 1, 2 gives 3, 3 gives 1, 110002 gives
		// 0, and null gives 0.
		assertEquals("313100", ids);
	}
}
