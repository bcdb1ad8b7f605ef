package com.galsalin.emv.adsl.wo.tl1.work;

import static com.galsalin.emv.db.TestDb.one;
import static com.galsalin.emv.db.TestDb.sql;
import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device tool against an in-process Huawei TL1 server stand-in on 127.0.2.32 with the shipped
 * stubs/data/tl1-huawei.txt, known as a TL1 server of area 952 only. Needs the local MariaDB with
 * conf/schema.sql loaded and EMV set to the repository root.
 */
public class AdslTL1DevInfoMapWorkTest {
	private static final String SERVER = "127.0.2.32";

	@BeforeClass
	public static void setUp() throws Exception {
		final String data = System.getenv("EMV") + "/stubs/data/tl1-huawei.txt";
		Thread t = new Thread() {
			public void run() {
				try {
					standin.TL1ServerStandIn.main(new String[] { SERVER, "9819", "emv", "emv", data });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
		Thread.sleep(1000);
		sql("insert into TL1ServerInfo (TL1ServerIP,AreaCode,TL1ServerPort,Manufacturer,UserName,Password,LineMode)"
				+ " values (?,'952',9819,'华为','emv','emv','fast')", SERVER);
		sql("insert into AdslTL1DevInfoMap (AreaCode,TL1ServerIP,DeviceIP,DeviceID,DeviceName) values ('952',?,'127.0.9.9','7','old')", SERVER);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		sql("delete from AdslTL1DevInfoMap where TL1ServerIP=?", SERVER);
		sql("delete from AdslTL1ProfileInfo where TL1ServerIP=?", SERVER);
		sql("delete from TL1ServerInfo where TL1ServerIP=?", SERVER);
	}

	/** device refills the server's AdslTL1DevInfoMap rows from LST-DEV. */
	@Test
	public void device() throws Exception {
		AdslTL1DevInfoMapWork.get_DeviceList("952", SERVER, "device", "");
		assertEquals("127.0.1.2 1 HW-DSLAM-1", one("select group_concat(concat_ws(' ',DeviceIP,DeviceID,DeviceName)) from AdslTL1DevInfoMap"
				+ " where TL1ServerIP=? and AreaCode='952'", SERVER));
	}

	/** profile for DT 44 stores name, model, rates and line mode of every LST-ADSLLINEPROFILE row. */
	@Test
	public void profile() throws Exception {
		AdslTL1DevInfoMapWork.get_DeviceList("952", SERVER, "profile", "44");
		assertEquals("ADSL-2M MA5600 2048 512 fast,ADSL-4M MA5600 4096 640 interleave,ADSL-8M MA5600 8192 1024 fast",
				one("select group_concat(concat_ws(' ',ProfileName,DeviceModel,AdslDnMaxRate,AdslUpMaxRate,LineMode) order by ID)"
						+ " from AdslTL1ProfileInfo where TL1ServerIP=? and AreaCode='952'", SERVER));
	}

	/** A server TL1ServerInfo does not hold for the area is refused: nothing is asked or written. */
	@Test
	public void unknownServer() throws Exception {
		AdslTL1DevInfoMapWork.get_DeviceList("953", SERVER, "device", "");
		AdslTL1DevInfoMapWork.get_DeviceList("953", SERVER, "profile", "44");
		assertEquals("0", one("select count(*) from AdslTL1DevInfoMap where AreaCode='953' and TL1ServerIP=?", SERVER));
		assertEquals("0", one("select count(*) from AdslTL1ProfileInfo where AreaCode='953' and TL1ServerIP=?", SERVER));
	}

	/** An SNMP read, answered or not, leaves no listening thread behind. */
	@Test
	public void snmpReadEndsItsListener() throws Exception {
		int before = snmpListeners();
		SnmpTool.getValueByOID("127.0.2.33", "public", ".1.3.6.1.4.1.637.61.1.9.3.0");
		assertEquals(before, snmpListeners());
	}

	private static int snmpListeners() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("DefaultUDPTransportMapping"))
				n++;
		return n;
	}
}
