/*
 * Drives the MQ ticket controller end to end. Orders are put on the output queue and their acks
 * read back from the reply queue by CorrelId, results and peer exchanges go over the input and
 * response queues, and the database rows are checked with TestDb queries. start creates the queue
 * store, loads the controller settings, seeds the area 951 rows and runs one receiver and one ACK
 * listener for the whole class; stop halts them and removes the rows and the store. put, get, body
 * and results are the shared queue helpers. get returns null after 3 s, so a loop over a queue
 * ends when the queue runs dry. The tests share the seeded rows and the queues, so a message one
 * test leaves unread can be seen by the next.
 */
package com.galsalin.emv.adsl.wo;

import static com.galsalin.emv.db.TestDb.await;
import static com.galsalin.emv.db.TestDb.one;
import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsalin.emv.adsl.wo.common.BackupFileOperator;
import com.galsalin.emv.adsl.wo.lsnr.ACKMessageListener4MQ;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs the local MariaDB with conf/schema.sql and conf/sample-data.sql loaded (ZTE templates) and
 * EMV set to the repository root. The MQ stand-in's store is a temporary folder. Own rows: area
 * 951, device 127.0.51.1 on the TL1 server 127.0.51.21, profile 9511, origin ids mqT951*, error
 * code 9513, tickets -9514.
 */
public class AdslTicketController4MQTest {

	/**
	 * Area code of every seeded row; clean deletes by this code and leaves rows of other areas
	 * untouched.
	 */
	private static final String AREA = "951";
	/**
	 * OUT carries orders to the controller, REPLY carries its acks, IN carries the results it
	 * sends, and RESPONSE carries the peer's replies to those results.
	 */
	private static final String OUT = "NM_WEBSPHEREMQ_NMS.OUTPUTQ", REPLY = "NM_WEBSPHEREMQ_NMS.REPLYTOQ",
			IN = "NM_WEBSPHEREMQ_NMS.INPUTQ", RESPONSE = "NM_WEBSPHEREMQ_NMS.RESPONSEQ";
	private static File store;
	private static Properties props = new Properties();
	private static RecieveMessageThread receiver;
	private static MQQueueManager qm;

	@BeforeClass
	public static void start() throws Exception {
		// A fresh folder per run, so the queues never hold messages from an earlier run; the
		// property is set before the controller or any queue manager is made.
		store = Files.createTempDirectory("mqtest").toFile();
		System.setProperty("emv.mq.store", store.getPath());
		File conf = new File(System.getenv("EMV"), "conf/AdslTicketController4MQ.properties");
		props.load(new FileInputStream(conf));
		// Constructed only for what its constructor does; the instance is not kept.
		new AdslTicketController4MQ(conf.getPath());
		// Removes rows an earlier run left behind before the seed rows are inserted, so the
		// inserts do not collide with them.
		clean();
		sql("insert into TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer, UserName, Password, LineMode) values ('127.0.51.21', ?, 9819, '中兴', 'emv', 'emv', 'fast')", AREA);
		sql("insert into AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, CountyCode, TL1Server) values ('127.0.51.1', ?, 'ZXDSL9806H', 'V1', 2, '95101', '127.0.51.21')", AREA);
		// P1024, with down rate 1024, is the profile that the orders' rate code 110004 leads to,
		// as the expected LPROFILE=P1024 shows.
		sql("insert into AdslTL1ProfileInfo (ID, AreaCode, TL1ServerIP, ProfileName, AdslDnMaxRate) values (9511, ?, '127.0.51.21', 'P1024', 1024)", AREA);
		qm = new MQQueueManager(props.getProperty("qmgr"));
		// One receiver on OUT serves every test; stop ends it.
		receiver = new RecieveMessageThread(qm, OUT);
		new Thread(receiver).start();
		new Thread(new ACKMessageListener4MQ(props)).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Clearing the flag alone may leave the receiver waiting in a get on OUT; the one-byte
		// message put next gives that get something to return.
		receiver.setRun(false);
		put(OUT, "C1702C", new byte[1], null);
		ACKMessageListener4MQ ack = new ACKMessageListener4MQ(props);
		ack.setIsRun(false);
		ack.release();
		// Gives the threads time to stop before their rows are deleted.
		Thread.sleep(500);
		clean();
		// Sorting the paths in reverse puts each file before its parent folder, because a parent
		// path sorts before every path that starts with it; each folder is therefore empty when
		// its turn comes, and File.delete succeeds.
		for (File f : Files.walk(store.toPath()).sorted((a, b) -> b.compareTo(a)).map(p -> p.toFile()).toArray(File[]::new))
			f.delete();
	}

	/**
	 * Deletes dependent rows before the rows their subqueries select through: config instances
	 * before the resource rows that name them, operation logs before their tickets, and the area
	 * tables last.
	 */
	static void clean() throws Exception {
		sql("delete from AdslTL1ConfigInstance where ConfigInstanceID in (select ConfigInstanceID from DslamResourceInfo where DeviceIP = ?)", "127.0.51.1");
		sql("delete from DslamResourceInfo where DeviceIP = ?", "127.0.51.1");
		// Matched by the 127.0.51. address prefix, which covers both the new and the old DSLAM of
		// the move test.
		sql("delete from DslamResourceOriginInfo where IPAddress like '127.0.51.%'");
		sql("delete from AdminSerProcessRule where cityCode = ?", AREA);
		sql("delete from AdslConfigTicketOperLog where ConfigTicketID in (select ConfigTicketID from AdslConfigTicket where AreaCode = ?)", AREA);
		sql("delete from AdslRunErrDescr where ErrCode = ?", 9513);
		for (String table : new String[] {"AdslSingleOriginTicket", "AdslConfigTicket", "AdslTL1ProfileInfo", "AdslConfigDevice", "TL1ServerInfo"})
			sql("delete from " + table + " where AreaCode = ?", AREA);
	}

	/**
	 * An open order is acknowledged with Ack 0 (its ConfigBO echoed, CorrelId = its MsgId) and stored
	 * as origin, resource, config instance (normalised rack/frame/port), waiting ticket and log rows;
	 * orders without A1 or not XML get Ack 1 and an empty WoId; an unknown device is answered at once
	 * with a C7102C on inputq.
	 */
	@Test
	public void ordersAreAcknowledgedAndProcessed() throws Exception {
		// put returns the MsgId the put gave the message, and the ack is fetched by matching that
		// value as CorrelId.
		byte[] id = put(OUT, "C1702C", order("mqT9511", "127.0.51.1", "A9511"), REPLY);
		String ack = body(get(REPLY, id));
		assertTrue(ack, ack.contains("<ResBO><WoId>mqT9511</WoId><Ack>0</Ack></ResBO>") && ack.contains("<A1>A9511</A1>"));
		// Expected values: ServiceID 1, status 0, ShelfID 1, origin port 7, one origin ticket and
		// OperateStatus 0. Rack 2-01 and subrack 3-B01 keep their trailing 01 as 1, slot 2 stays
		// 2, and the port text 端口数据07 becomes 7, hence FN=1,SN=2,PN=7.
		await("1 0 1 7 1 0 ACT-ADSLPORT::DID=127.0.51.1,FN=1,SN=2,PN=7:CTAG::LPROFILE=P1024;",
				"select concat(t.ServiceID, ' ', t.TicketStatus, ' ', r.ShelfID, ' ', o.Port, ' ', count(distinct s.TicketUID), ' ', l.OperateStatus, ' ', i.ConfigCmdStr)"
				+ " from AdslConfigTicket t, DslamResourceInfo r, AdslTL1ConfigInstance i, AdslSingleOriginTicket s, DslamResourceOriginInfo o, AdslConfigTicketOperLog l"
				+ " where t.OriginTicketID = ? and r.DslamResourceID = t.NewDslamID and i.ConfigInstanceID = r.ConfigInstanceID and s.OriginTicketID = t.OriginTicketID"
				+ " and o.DslamResourceID = s.NewDslamID and l.ConfigTicketID = t.ConfigTicketID group by t.ConfigTicketID", "mqT9511");

		// The order with an empty A1 and the body that is not XML both get Ack 1 with an empty
		// WoId, even though the first one carries WoId mqT9512.
		for (byte[] bad : new byte[][] {order("mqT9512", "127.0.51.1", ""), "not xml".getBytes()}) {
			ack = body(get(REPLY, put(OUT, "C1702C", bad, REPLY)));
			assertTrue(ack, ack.contains("<ResBO><WoId></WoId><Ack>1</Ack></ResBO>"));
		}
		put(OUT, "C1702C", order("mqT9513", "127.0.51.9", "A9513"), REPLY);
		// The ack is taken as the next message on REPLY, without CorrelId matching.
		assertTrue(body(get(REPLY, null)).contains("<WoId>mqT9513</WoId><Ack>0</Ack>"));
		// The unknown device is reported as a C7102C with ResultFlag 1000 on IN.
		assertTrue(body(get(IN, null)).contains("<WoId>mqT9513</WoId><ResultFlag>1000</ResultFlag>"));
	}

	/**
	 * A move whose old DSLAM has an admin rule is opened on the new DSLAM; an order whose priority
	 * is not a number is answered -1000 and leaves no resource row; a malformed C7103C on the
	 * response queue is answered with Ack 1 on inputq.
	 */
	@Test
	public void moveFromAnAdminDslamBadPriorityAndMalformedBatchReply() throws Exception {
		sql("insert into AdminSerProcessRule (cityCode, adminIp, operation, rate, action) values (?, '127.0.51.2', '>=', '1M', '1')", AREA);
		// Orders are GBK text with Chinese port names, so the body is decoded and re-encoded as
		// GBK around the string edits; WoType 2, together with an old service and an old DSLAM,
		// turns the open into a move.
		String move = new String(order("mqT9515", "127.0.51.1", "A9515"), "GBK").replace("<WoType>1", "<WoType>2")
				.replace("</OldNewServiceList>", "<OldAdslService><AreaCode>" + AREA + "</AreaCode><Rate>110004</Rate></OldAdslService></OldNewServiceList>")
				.replace("</OldNewResourceList>", "<OldDSLAM><IPAddress>127.0.51.2</IPAddress><Rack>2-01</Rack><Subrack>3-B01</Subrack><Slot>2</Slot><Port>端口数据08</Port></OldDSLAM></OldNewResourceList>");
		assertTrue(body(get(REPLY, put(OUT, "C1702C", move.getBytes("GBK"), REPLY))).contains("<Ack>0</Ack>"));
		await("1", "select ServiceID from AdslConfigTicket where OriginTicketID = ?", "mqT9515");
		// Priority x is not a number. Port 09 keeps this order off port 7, so the PortID 9 check
		// below sees only this order's effect.
		String bad = new String(order("mqT9516", "127.0.51.1", "A9516"), "GBK").replace("<Priority>1", "<Priority>x").replace("数据07", "数据09");
		get(REPLY, put(OUT, "C1702C", bad.getBytes("GBK"), REPLY));
		assertEquals(1, results("mqT9516", "<ResultFlag>-1000</ResultFlag>"));
		assertEquals(null, one("select DslamResourceID from DslamResourceInfo where DeviceIP = '127.0.51.1' and PortID = 9"));
		// The malformed C7103C goes to RESPONSE with no reply-to, and its answer is found on IN.
		assertTrue(body(get(IN, put(RESPONSE, "C7103C", "not xml".getBytes(), null))).contains("<ResBO><WoId></WoId><Ack>1</Ack></ResBO>"));
	}

	/**
	 * "2" answers a finished ticket (status 6) once with a C7102C and sets 10; the peer's Ack 0
	 * sets 8, Ack 1 sets 7, and its timeout echo sets 7 and sends the result again.
	 */
	@Test
	public void finishedTicketsAreAnsweredOnceThenPeerRepliesSetStatus() throws Exception {
		// Status 6 with ExecTime 2024-01-03 04:05:06 is what the expected DisposeTime
		// 20240103040506 is built from.
		sql("insert into AdslConfigTicket (ConfigTicketID, OriginTicketID, OriginTicketType, TicketType, TicketStatus, ExecTime, AreaCode) values (-9514, 'mqT9514', 1, 0, 6, '2024-01-03 04:05:06', ?)", AREA);
		// processUdpMsg is private; it is called by reflection on a UDPMessageListener(false), so
		// the packet is handled without a socket.
		Method udp = UDPMessageListener.class.getDeclaredMethod("processUdpMsg", DatagramPacket.class);
		udp.setAccessible(true);
		byte[] two = {0, 0, 0x54, 1, 0x51, 1, 1, 0, 0, 0, 0, 1, '2'};
		udp.invoke(new UDPMessageListener(false), new DatagramPacket(two, two.length));
		// The pattern takes ST as a yyyy/MM/dd HH:mm:ss.SSS time and A1 as 07017102 followed by 24
		// digits; results drains IN, so the count covers every message for this WoId.
		assertEquals(1, results("mqT9514", "<ResultFlag>0</ResultFlag><ResultInfo>执行成功</ResultInfo><DisposeTime>20240103040506</DisposeTime></ReqBO><ResBO/>"
				+ "<ConfigBO><TO>30000</TO><ST>\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}</ST><ET/><Stat/><Index>C7102</Index><Msg/><OperSeqId/><A1>07017102\\d{24}</A1>"));
		// Once answered, the ticket is at 10, and the second notice below must send nothing for
		// it.
		await("10", "select TicketStatus from AdslConfigTicket where OriginTicketID = ?", "mqT9514");
		udp.invoke(new UDPMessageListener(false), new DatagramPacket(two, two.length));
		// An empty pattern counts every message for this WoId, so 0 shows there is no second
		// answer.
		assertEquals(0, results("mqT9514", ""));

		String[][] replies = {{"<ReqBO/><ResBO><WoId>mqT9514</WoId><Ack>0</Ack></ResBO>", "8"}, {"<ReqBO/><ResBO><WoId>mqT9514</WoId><Ack>1</Ack></ResBO>", "7"},
				{"<ReqBO><WoId>mqT9514</WoId><ResultFlag>0</ResultFlag><ResultInfo>ok</ResultInfo><DisposeTime>20240103040506</DisposeTime></ReqBO><ResBO/>", "7"}};
		for (String[] reply : replies) {
			// Each reply starts from status 0, so the awaited status is set by that reply alone.
			sql("update AdslConfigTicket set TicketStatus = 0 where OriginTicketID = ?", "mqT9514");
			put(RESPONSE, "C7102C", ("<?xml version=\"1.0\" encoding=\"GBK\"?><EAI_LNNC>" + reply[0] + "<ConfigBO/></EAI_LNNC>").getBytes("GBK"), null);
			await(reply[1], "select TicketStatus from AdslConfigTicket where OriginTicketID = ?", "mqT9514");
		}
		// Only the timeout echo sends the result again, carrying the echoed ResultInfo ok.
		assertEquals(1, results("mqT9514", "<ResultFlag>0</ResultFlag><ResultInfo>ok</ResultInfo><DisposeTime>20240103040506</DisposeTime>"));

		sql("insert into AdslRunErrDescr (ErrCode, CodeName, CodeDescr) values (?, 'T9513', 'mq test error')", 9513);
		// A known code yields its CodeDescr; an unknown code and a non-numeric one both yield an
		// empty string.
		assertEquals("mq test error", UDPMessageListener.getDescByCode("9513"));
		assertEquals("", UDPMessageListener.getDescByCode("9519"));
		assertEquals("", UDPMessageListener.getDescByCode("x"));
	}

	/**
	 * A receiver whose every get fails (its queue folder removed under it) waits between tries
	 * instead of failing in a hot loop.
	 */
	@Test
	public void failingGetsArePaused() throws Exception {
		final AtomicInteger errors = new AtomicInteger();
		// Counts the ERROR events logged by RecieveMessageThread while its queue is broken.
		AppenderSkeleton counter = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getLevel() == Level.ERROR)
					errors.incrementAndGet();
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(RecieveMessageThread.class);
		logger.addAppender(counter);
		// Keeps the expected errors away from the parent appenders while the test runs.
		logger.setAdditivity(false);
		RecieveMessageThread broken = new RecieveMessageThread(qm, "T.BROKEN");
		Thread thread = new Thread(broken);
		thread.start();
		try {
			// Lets the receiver open T.BROKEN and start its gets before the folder is removed.
			Thread.sleep(300);
			File queue = new File(store, props.getProperty("qmgr") + "/T.BROKEN");
			// File.delete removes only empty folders, so the two files inside go first; the assert
			// makes sure the folder is really gone.
			new File(queue, ".tmp").delete();
			new File(queue, ".got").delete();
			assertTrue(queue.delete());
			Thread.sleep(1500);
			// At most three errors in 1.5 s means failed gets are spaced out rather than retried
			// at once.
			assertTrue("errors: " + errors, errors.get() <= 3);
		} finally {
			// Stops and joins the receiver and restores the logger even when an assertion fails,
			// so later tests log normally.
			broken.setRun(false);
			thread.join(3000);
			logger.removeAppender(counter);
			logger.setAdditivity(true);
		}
	}

	/** Replaying ./backup: a pending order that fails to parse does not stop the others. */
	@Test
	public void backupReplayGoesOnAfterABadOrder() throws Exception {
		// Relative to the working folder, which is where the replay reads ./backup from.
		File dir = new File("backup");
		dir.mkdir();
		File unfinished = new File(dir, "Unfinished.properties"), finished = new File(dir, "Finished.properties");
		try {
			try (FileOutputStream out = new FileOutputStream(unfinished)) {
				// Two entries, a and b, one per line: a has an empty A1 and b is a valid order,
				// both written as raw GBK bytes.
				out.write("a=".getBytes());
				out.write(order("mqT9516", "127.0.51.1", ""));
				out.write("\nb=".getBytes());
				out.write(order("mqT9517", "127.0.51.1", "A9517"));
				out.write('\n');
			}
			finished.createNewFile();
			BackupFileOperator.getInstance().doUnfinished();
			// A ticket for b shows that the replay went on past a.
			await("1", "select count(*) from AdslConfigTicket where OriginTicketID = ?", "mqT9517");
		} finally {
			unfinished.delete();
			finished.delete();
			// The folder is removed last, after it has been emptied.
			dir.delete();
		}
	}

	/** Counts the C7102C results on inputq for woId whose XML after the WoId matches the pattern. */
	private static int results(String woId, String pattern) throws Exception {
		int n = 0;
		// Reads IN until get times out, so it consumes every message there, not just those for
		// woId.
		for (MQMessage m; (m = get(IN, null)) != null;) {
			String xml = body(m);
			// Every message on IN, for any WoId, must be a C7102C that names RESPONSE as its
			// reply-to.
			assertEquals("C7102C", m.format.trim());
			assertEquals(RESPONSE, m.replyToQueueName);
			if (xml.contains("<WoId>" + woId + "</WoId>")) {
				// pattern is a regular expression, and String.matches needs the whole text to
				// match, hence the .* on both sides.
				assertTrue(xml, xml.matches(".*<WoId>" + woId + "</WoId>" + pattern + ".*"));
				n++;
			}
		}
		return n;
	}

	private static byte[] order(String woId, String ip, String a1) throws Exception {
		// An empty a1 gives <A1></A1>, the form the tests use for an order without A1.
		return ("<?xml version=\"1.0\" encoding=\"GBK\"?><!DOCTYPE BO1702><EAI_LNNC><ReqBO><WoType>1</WoType><SoType>1</SoType><AcceptTime>20240101120000</AcceptTime>"
				+ "<Priority>1</Priority><WoId>" + woId + "</WoId><OldNewServiceList><NewAdslService><AreaCode>" + AREA + "</AreaCode><Rate>110004</Rate></NewAdslService>"
				+ "</OldNewServiceList><OldNewResourceList><NewDSLAM><EquipRoom>机房</EquipRoom><IPAddress>" + ip + "</IPAddress><Rack>2-01</Rack><Subrack>3-B01</Subrack>"
				+ "<Slot>2</Slot><Port>端口数据07</Port></NewDSLAM></OldNewResourceList></ReqBO><ResBO/><ConfigBO><Index>C1702</Index><A1>" + a1 + "</A1></ConfigBO></EAI_LNNC>").getBytes("GBK");
	}

	private static byte[] put(String queue, String format, byte[] data, String replyTo) throws Exception {
		MQMessage m = new MQMessage();
		m.format = format;
		m.replyToQueueName = replyTo;
		m.write(data);
		// The queue is opened anew for each put.
		qm.accessQueue(queue, MQC.MQOO_OUTPUT).put(m, new MQPutMessageOptions());
		return m.messageId;
	}

	/** The next message on queue (the one whose CorrelId is correlId when given), or null after 3 s. */
	private static MQMessage get(String queue, byte[] correlId) throws Exception {
		MQMessage m = new MQMessage();
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT;
		gmo.waitInterval = 3000;
		if (correlId != null) {
			// Only the message with this CorrelId is taken.
			m.correlationId = correlId;
			gmo.matchOptions = MQC.MQMO_MATCH_CORREL_ID;
		}
		try {
			qm.accessQueue(queue, MQC.MQOO_INPUT_AS_Q_DEF).get(m, gmo);
			return m;
		} catch (MQException e) {
			return null;
		}
	}

	private static String body(MQMessage m) throws Exception {
		byte[] b = new byte[m.getDataLength()];
		m.readFully(b);
		return new String(b, "GBK");
	}
}
