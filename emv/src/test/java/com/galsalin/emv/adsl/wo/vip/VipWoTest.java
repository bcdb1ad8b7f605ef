/*
 * Tests the VIP order path: VipWoReceiver reads JSON order lines from a socket and turns each one
 * into a config ticket with its TL1 command, or into a failure answer sent through VipWoRespond to
 * a peer socket. VipWoRespondTimerTask answers finished tickets and moves them to status 18. rows
 * runs before each test and clean after it; rows also calls clean first, so leftovers from an
 * aborted run are removed. Peers are loopback ServerSockets on ephemeral ports, read one line per
 * connection.
 */
package com.galsalin.emv.adsl.wo.vip;

import static com.galsalin.emv.db.TestDb.one;
import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs the local MariaDB with conf/schema.sql and conf/sample-data.sql loaded (the ZTE command
 * templates) and EMV set to the repository root. Own rows: area 931, device 127.0.31.1 on the TL1
 * server 127.0.31.21, origin ids vipT931*, error code 9313.
 */
public class VipWoTest {

	private static final String AREA = "931";

	@Before
	public void rows() throws Exception {
		clean();
		sql("insert into TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer, UserName, Password, LineMode) values ('127.0.31.21', ?, 9819, '中兴', 'emv', 'emv', 'fast')", AREA);
		sql("insert into AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, TL1Server) values ('127.0.31.1', ?, 'ZXDSL9806H', 'V1', 2, '127.0.31.21')", AREA);
	}

	@After
	public void clean() throws Exception {
		// Must run before the DslamResourceInfo delete, because the subquery finds the instances
		// through those resource rows.
		sql("delete from AdslTL1ConfigInstance where ConfigInstanceID in (select ConfigInstanceID from DslamResourceInfo where DeviceIP = ?)", "127.0.31.1");
		sql("delete from DslamResourceInfo where DeviceIP = ?", "127.0.31.1");
		sql("delete from AdslRunErrDescr where ErrCode = ?", 9313);
		for (String table : new String[] {"AdslConfigTicket", "AdslConfigDevice", "TL1ServerInfo"}) {
			sql("delete from " + table + " where AreaCode = ?", AREA);
		}
	}

	/**
	 * On one connection a good order becomes a VIP config ticket with its TL1 command (shelf 1,
	 * frame 2: ZTE names the frame), then an order for an unknown device is answered with a failure
	 * and the connection closed. A line that is not JSON closes the connection too.
	 */
	@Test
	public void orderLinesBecomeTicketsOrFailures() throws Exception {
		ServerSocket peer = peer();
		// Binding to port 0 and closing yields a free port number for the receiver.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// A daemon thread, so the receiver never keeps the JVM alive after the test.
		Thread receiver = new Thread(new VipWoReceiver(port, new VipWoRespond("127.0.0.1", peer.getLocalPort())));
		receiver.setDaemon(true);
		receiver.start();

		Socket order = connect(port);
		PrintWriter out = new PrintWriter(order.getOutputStream(), true);
		// Both orders go on one connection; only the second, for an unknown device, produces a
		// peer answer.
		out.println(order("vipT9311", "127.0.31.1"));
		out.println(order("vipT9312", "127.0.31.9"));
		assertTrue(read(peer.accept()).startsWith("{\"msgType\":\"2\",\"woId\":\"vipT9312\",\"resultFlag\":1,"));
		// A null line means the receiver closed the connection after the failure.
		assertNull(read(order));
		// Expects ticket type 1, service 3, status 0 and a command with FN=2 taken from frameId.
		assertEquals("1 3 0 DACT-ADSLPORT::DID=127.0.31.1,FN=2,SN=3,PN=4:CTAG::;", one(
				"select concat(t.TicketType, ' ', t.ServiceID, ' ', t.TicketStatus, ' ', i.ConfigCmdStr) from AdslConfigTicket t, DslamResourceInfo r, AdslTL1ConfigInstance i"
				+ " where t.OriginTicketID = ? and r.DslamResourceID = t.NewDslamID and i.ConfigInstanceID = r.ConfigInstanceID", "vipT9311"));
		// Only the good order created a ticket.
		assertEquals("1", one("select count(*) from AdslConfigTicket where AreaCode = ?", AREA));

		order = connect(port);
		new PrintWriter(order.getOutputStream(), true).println("not json");
		assertNull(read(order));
		peer.close();
	}

	/**
	 * Status 2 is answered with resultFlag 0, status 3 with resultFlag 1 and the description of its
	 * FailedCode; both tickets are then at 18. While no peer listens they stay for the next run.
	 */
	@Test
	public void finishedTicketsAreAnsweredAndSetTo18() throws Exception {
		sql("insert into AdslRunErrDescr (ErrCode, CodeName, CodeDescr) values (?, 'T9313', 'vip test failure')", 9313);
		sql("insert into AdslConfigTicket (ConfigTicketID, OriginTicketID, TicketType, TicketStatus, AreaCode) values (-9312, 'vipT9312', 1, 2, ?)", AREA);
		sql("insert into AdslConfigTicket (ConfigTicketID, OriginTicketID, TicketType, TicketStatus, FailedCode, AreaCode) values (-9313, 'vipT9313', 1, 3, 9313, ?)", AREA);
		ServerSocket peer = peer();
		// Closed at once, so the respond step finds no listener and both tickets stay at 2 and 3.
		peer.close();
		new VipWoRespondTimerTask(new VipWoRespond("127.0.0.1", peer.getLocalPort())).run();
		assertEquals("2,3", one("select group_concat(TicketStatus order by TicketStatus) from AdslConfigTicket where AreaCode = ?", AREA));
		peer = peer();
		new VipWoRespondTimerTask(new VipWoRespond("127.0.0.1", peer.getLocalPort())).run();
		StringBuilder lines = new StringBuilder();
		// Accepts until a 1 s accept timeout; the answers may come in any order, hence the indexOf
		// checks.
		peer.setSoTimeout(1000);
		try {
			for (;;) {
				lines.append(read(peer.accept())).append('\n');
			}
		} catch (SocketTimeoutException e) {
			peer.close();
		}
		assertTrue(lines.toString(), lines.indexOf("{\"msgType\":\"2\",\"woId\":\"vipT9312\",\"resultFlag\":0,\"resultInfo\":\"\"}\n") >= 0);
		assertTrue(lines.toString(), lines.indexOf("{\"msgType\":\"2\",\"woId\":\"vipT9313\",\"resultFlag\":1,\"resultInfo\":\"vip test failure\"}\n") >= 0);
		assertEquals("18,18", one("select group_concat(TicketStatus) from AdslConfigTicket where AreaCode = ?", AREA));
	}

	/**
	 * An order line with woType 3 whose location values 1, 2, 3 and 4 appear as the shelf, FN, SN
	 * and PN of the expected command.
	 */
	private static String order(String woId, String deviceIp) {
		return "{\"msgType\":\"1\",\"woId\":\"" + woId + "\",\"woType\":\"3\",\"areaCode\":\"" + AREA + "\",\"deviceType\":\"1\",\"deviceIp\":\"" + deviceIp
				+ "\",\"shelfId\":\"1\",\"frameId\":\"2\",\"slotId\":\"3\",\"portId\":\"4\",\"readCommunity\":\"a\",\"writeCommunity\":\"b\"}";
	}

	/**
	 * A 20 s accept timeout makes a missing connection fail the test instead of hanging.
	 */
	private static ServerSocket peer() throws Exception {
		ServerSocket peer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(20000);
		return peer;
	}

	private static Socket connect(int port) throws Exception {
		// Up to 51 attempts 100 ms apart while the receiver starts; the last ConnectException is
		// rethrown.
		for (int i = 0;; i++) {
			try {
				Socket socket = new Socket("127.0.0.1", port);
				socket.setSoTimeout(20000);
				return socket;
			} catch (java.net.ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Returns one line, or null once the other side has closed the stream.
	 */
	private static String read(Socket socket) throws Exception {
		socket.setSoTimeout(20000);
		return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
	}
}
