package com.test;

import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The tool-server client: its postfix sums, monitor replies, UDP requests and the server it sends
 * to. Needs the local MariaDB with conf/sample-data.sql (local platform 1) and EMV set.
 */
public class MsgsendTest {

	@After
	public void tearDown() throws Exception {
		sql("delete from ServerInfo where PlatformID=1 and ServerID=1");
	}

	@Test
	public void subtractsSecondOperandFromFirst() throws Exception {
		Method calc = Msgsend.class.getDeclaredMethod("caculExpression", String.class, String[].class, int.class, double.class);
		calc.setAccessible(true);
		assertEquals(6.0, (Double) calc.invoke(new Msgsend(), "10 4 -", new String[0], 0, 0.0), 0);
	}

	/** Two nodes give both their variables; a value of 200 bytes is read whole. */
	@Test
	public void readsEveryNodeOfMonitorReply() throws Exception {
		byte[] big = new byte[200];
		Arrays.fill(big, (byte) 'a');
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(new byte[13]);
		reply.write(new byte[] { 6, 2, 127, 0, 0, 1, 0, 1, 2, '.', '1', 's', 1, '5' });
		reply.write(new byte[] { 127, 0, 0, 2, 0, 1, 2, '.', '2', 's', (byte) 200 });
		reply.write(big);
		String[][] rows = new Msgsend().analyzeMonitorPdu(reply.toByteArray(), "");
		assertEquals(2, rows.length);
		assertEquals("5", rows[0][1]);
		assertEquals(new String(big), rows[1][1]);
	}

	/** A request nobody answers gives null instead of waiting for ever. */
	@Test(timeout = 20000)
	public void unansweredRequestGivesNull() throws Exception {
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		try {
			assertNull(Msgsend.sendRequest("100", "127.0.0.1", silent.getLocalPort()));
		} finally {
			silent.close();
		}
	}

	/** send(1, ...) goes to the local platform's ServerID 1 from ServerInfo. */
	@Test(timeout = 20000)
	public void sendsToServerOfServerInfo() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.2.40"));
		sql("insert into ServerInfo (PlatformID,ServerID,ServerName,ServerIP,ServerPortType,ServerPort) values (1,1,'session','127.0.2.40',1,?)",
				server.getLocalPort());
		try {
			new Msgsend().send(1, "abc".getBytes());
			Socket in = server.accept();
			byte[] got = new byte[3];
			new DataInputStream(in.getInputStream()).readFully(got);
			in.close();
			assertEquals("abc", new String(got));
		} finally {
			server.close();
		}
	}
}
