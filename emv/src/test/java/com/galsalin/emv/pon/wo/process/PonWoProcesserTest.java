package com.galsalin.emv.pon.wo.process;

import static org.junit.Assert.assertEquals;

import com.galsalin.emv.adsl.wo.common.SendMsg2AdslProvision;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.EthernetService;
import com.galsalin.emv.adsl.wo.dom.PonResource;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;
import com.galsalin.emv.pon.wo.Exception.AbnormalException;
import com.galsalin.emv.pon.wo.entity.AdslSingleOriginTicket;
import com.galsalin.emv.pon.wo.entity.DslamResourceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Needs the local MariaDB with conf/schema.sql and conf/sample-data.sql loaded and EMV set to the
 * repository root. Own rows, deleted afterwards: area 991 (BusinessAreaID 2199..), ZTE TL1 server
 * 127.0.9.71 in it, collector 127.0.9.72 (this test listens on its UDP 3082), ONU 127.0.9.73,
 * orders PONT...
 */
public class PonWoProcesserTest {

	private static final String TL1 = "127.0.9.71", COLLECTOR = "127.0.9.72", ONU = "127.0.9.73";

	private static JdbcTemplate db;

	private final String id = "PONT" + System.currentTimeMillis();

	@BeforeClass
	public static void rows() {
		db = new JdbcTemplate(PonWoProcesser.context.getBean(DataSource.class));
		PonWoProcesser.areaCodeTransformMap.put("2199", "991");
		db.update("insert into TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer) values (?, '991', 9819, '中兴')", TL1);
		db.update("insert into tb_CollectMachine values (9972, ?, ?, 2)", COLLECTOR, COLLECTOR);
	}

	@AfterClass
	public static void clean() {
		db.update("delete from DslamResourceInfo where DeviceIP = ?", ONU);
		db.update("delete from AdslConfigTicket where TicketUID like 'A1PONT%'");
		db.update("delete from AdslSingleOriginTicket where TicketUID like 'A1PONT%'");
		db.update("delete from PonResourceOriginInfo where OID like 'OID-PONT%'");
		db.update("delete from TL1ServerInfo where TL1ServerIP = ?", TL1);
		db.update("delete from tb_CollectMachine where MachineId = 9972");
	}

	/** A PON order with ONU, OLT and OTHERINFO: an install (1), or with old resources a removal (3). */
	private static void process(String woId, boolean old, String businessAreaID) {
		ReqBO req = new ReqBO();
		req.setWoType(old ? "3" : "1");
		req.setSoType("501");
		req.setAcceptTime("20240510104645");
		req.setWoId(woId);
		EthernetService lan = new EthernetService();
		lan.setRate("110004");
		String[][] res = { { "ONU", "Factory", "中兴", "AdminIPAddress", TL1, "IPAddress", ONU, "DeviceType", "ZXA10 F460",
				"Slot", "3", "Port", "数据7", "VLAN", "100", "OID", "OID-" + woId }, { "OLT", "Factory", "中兴", "Slot", "2" },
				{ "OTHERINFO", "ISFTTH", "0", "BusinessAreaID", businessAreaID } };
		for (String[] r : res) {
			PonResource p = new PonResource();
			p.setResourceName(r[0]);
			for (int i = 1; i < r.length; i += 2) {
				if (r[i + 1] != null)
					p.addResource(r[i], r[i + 1]);
			}
			if (old)
				req.addOldPonResource(p);
			else
				req.addNewPonResource(p);
		}
		if (old)
			req.setOldEthernetService(lan);
		else
			req.setNewEthernetService(lan);
		ConfigBO cfg = new ConfigBO();
		cfg.setA1("A1" + woId);
		new PonWoProcesser().process(req, new ResBO(), cfg, "");
	}

	/**
	 * An install stores the origin ticket with its PON origin resource, the ONU as DslamResourceInfo
	 * and a waiting config ticket (LineType 2, service 21), then notifies the collector on UDP 3082.
	 */
	@Test
	public void installIsStoredAndNotified() throws Exception {
		DatagramSocket udp = new DatagramSocket(3082, InetAddress.getByName(COLLECTOR));
		try {
			udp.setSoTimeout(10000);
			// the collector list is kept once loaded: leave it empty, as a failed first query does,
			// which the next send loads again with this test's collector
			Field list = SendMsg2AdslProvision.class.getDeclaredField("slaveMachineList");
			list.setAccessible(true);
			list.set(null, new java.util.ArrayList<String>());
			process(id, false, "219901");
			assertEquals("{AreaCode=991, businessAreaID=219901, ServiceID=21, TicketStatus=0, LineType=2, DeviceIP=" + ONU
					+ ", ShelfID=1, FrameID=1, SlotID=3, PortID=7, tl1ServerIP=" + TL1 + ", DeviceMaker=中兴}",
					db.queryForMap("select o.AreaCode, p.businessAreaID, c.ServiceID, c.TicketStatus, c.LineType, d.DeviceIP,"
							+ " d.ShelfID, d.FrameID, d.SlotID, d.PortID, d.tl1ServerIP, d.DeviceMaker from AdslSingleOriginTicket o"
							+ " join PonResourceOriginInfo p on p.UUID = o.NewPonID join AdslConfigTicket c on c.TicketUID = o.TicketUID"
							+ " join DslamResourceInfo d on d.DslamResourceID = c.NewDslamID where o.TicketUID = ?", "A1" + id)
							.toString());
			DatagramPacket p = new DatagramPacket(new byte[64], 64);
			udp.receive(p);
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < p.getLength(); i++)
				hex.append(String.format("%02x", p.getData()[i]));
			assertEquals("00005101520101000000000131", hex.toString());
		} finally {
			udp.close();
		}
	}

	/**
	 * The first four digits of the new BusinessAreaID give the area code, else those of the old one;
	 * without either nothing is ticketed. (The TL1 server 127.0.9.71 is not in 0421 or 0411, so those
	 * orders stop there with 2601 on the origin ticket.)
	 */
	@Test
	public void areaCodeFromBusinessAreaID() {
		String sql = "select AreaCode, Abnormal from AdslSingleOriginTicket where TicketUID = ?";
		process(id + "N", false, "211301");
		assertEquals("{AreaCode=0421, Abnormal=2601}", db.queryForMap(sql, "A1" + id + "N").toString());
		process(id + "O", true, "210203");
		assertEquals("{AreaCode=0411, Abnormal=2601}", db.queryForMap(sql, "A1" + id + "O").toString());
		process(id + "X", false, null);
		assertEquals(0, db.queryForList(sql, "A1" + id + "X").size());
	}

	private static DslamResourceInfo res(int slot) {
		DslamResourceInfo r = new DslamResourceInfo();
		r.setDeviceIP(ONU);
		r.setSlotID(slot);
		return r;
	}

	/** analyzeConfigWoServiceID; an AbnormalException gives its id. */
	private static long serviceId(int woType, Integer newRate, Integer oldRate, DslamResourceInfo oldRes,
			DslamResourceInfo newRes, int multService) throws Exception {
		AdslSingleOriginTicket owo = new AdslSingleOriginTicket();
		owo.setWoType(woType);
		owo.setNewRate(newRate);
		owo.setOldRate(oldRate);
		Method m = PonWoProcesser.class.getDeclaredMethod("analyzeConfigWoServiceID", AdslSingleOriginTicket.class,
				DslamResourceInfo.class, DslamResourceInfo.class, int.class);
		m.setAccessible(true);
		try {
			return (Integer) m.invoke(new PonWoProcesser(), owo, oldRes, newRes, multService);
		} catch (InvocationTargetException e) {
			return ((AbnormalException) e.getCause()).getAbnormalId();
		}
	}

	@Test
	public void serviceIds() throws Exception {
		assertEquals(21, serviceId(1, 5120, null, null, res(3), 20));
		assertEquals(12, serviceId(3, null, 5120, res(3), null, 10));
		assertEquals(4, serviceId(2, 5120, 2048, res(3), res(3), 10));
		assertEquals(6, serviceId(2, 5120, 2048, res(3), res(4), 10));
		assertEquals(1, serviceId(2, 5120, 2048, null, res(3), 10));
	}

	/** 2801 "无法判定工单的操作类型": a missing resource or rate for the order type, or an unknown type. */
	@Test
	public void serviceIdErrors() throws Exception {
		assertEquals(2801, serviceId(1, 5120, null, res(3), null, 20));
		assertEquals(2801, serviceId(1, null, null, null, res(3), 0));
		assertEquals(2801, serviceId(2, 5120, null, res(3), res(3), 10));
		assertEquals(2801, serviceId(2, 5120, 2048, res(3), null, 10));
		assertEquals(2801, serviceId(3, null, 5120, null, res(3), 10));
		assertEquals(2801, serviceId(3, null, null, res(3), null, 10));
		assertEquals(2801, serviceId(4, 5120, 2048, res(3), res(3), 10));
	}
}
