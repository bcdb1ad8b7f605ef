package com.galsalin.emv.adsl.wo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galsalin.emv.adsl.wo.dom.AdslService;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.DslamResource;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules the single-order processing rests on; no database or queue is used.
 */
public class SingleTicketProcessThreadTest {

	/**
	 * WoType 1 opens and 3 tears down; WoType 2 is decided by resources, then status and rate:
	 * 6 for a changed resource (move), 4 for a new rate, 91 for nothing changed, 3 pause (1 to 2),
	 * 2 teardown (2 to 3), 5 resume (2 to 1); a status pair matching no rule, a missing status or
	 * an unknown WoType is refused.
	 */
	@Test
	public void serviceIdFollowsWoTypeResourcesStatusesAndRates() throws Exception {
		String[][] cases = {
				{"1", null, null, "110004", "127.0.1.1", "1"},
				{"3", null, null, "110004", "127.0.1.1", "2"},
				{"2", "11", "11", "110005", "127.0.1.1", "4"},
				{"2", "11", "11", "110004", "127.0.1.1", "91"},
				{"2", "21", "11", "110004", "127.0.1.1", "3"},
				{"2", "31", "21", "110004", "127.0.1.1", "2"},
				{"2", "11", "21", "110004", "127.0.1.1", "5"},
				{"2", "11", "11", "110004", "127.0.1.2", "6"},
				{"2", "11", "31", "110004", "127.0.1.1", null},
				{"2", null, "11", "110004", "127.0.1.1", null},
				{"9", null, null, "110004", "127.0.1.1", null}};
		for (String[] c : cases) {
			ReqBO req = new ReqBO();
			req.setWoType(c[0]);
			req.setNewAdslService(service(c[1], c[3]));
			req.setOldAdslService(service(c[2], "110004"));
			req.setNewDslamResource(dslam(c[4], "2-01", "3-B03", "端口数据07"));
			req.setOldDslamResource(dslam("127.0.1.1", "2-01", "3-B03", "端口数据07"));
			try {
				assertEquals(c[5], String.valueOf(call(req, "getServiceID")));
			} catch (InvocationTargetException e) {
				assertNull(e.getCause().getMessage(), c[5]);
			}
		}
	}

	/** Rack "2-01" becomes 1, subrack "3-B03" 3, port "端口数据07" 7; a port without "数据" is refused. */
	@Test
	public void dslamInfoIsNormalised() throws Exception {
		ReqBO req = new ReqBO();
		req.setNewDslamResource(dslam("127.0.1.1", "2-01", "3-B03", "端口数据07"));
		req.setOldDslamResource(dslam("127.0.1.1", "5", "A12", "数据10"));
		assertNull(call(req, "processDslamInfo"));
		DslamResource n = req.getNewDslamResource(), o = req.getOldDslamResource();
		assertEquals("1 3 7 5 12 10", n.getRack() + " " + n.getSubrack() + " " + n.getResPort() + " " + o.getRack() + " " + o.getSubrack() + " " + o.getResPort());
		req.setNewDslamResource(dslam("127.0.1.1", "1", "1", "07"));
		assertEquals("Dslam资源数据格式内容不正确", call(req, "processDslamInfo"));
	}

	/**
	 * Blank text, another root, a missing ResBO, a blank WoId and a missing A1 are refused as
	 * receive failures; text that is not XML fails to parse.
	 */
	@Test
	public void parserRefusesIncompleteOrders() throws Exception {
		String head = "<?xml version=\"1.0\" encoding=\"GBK\"?>";
		String[] bad = {null, " ", head + "<Other/>", head + "<EAI_LNNC><ReqBO><WoId>w</WoId></ReqBO><ConfigBO><A1>a</A1></ConfigBO></EAI_LNNC>",
				head + "<EAI_LNNC><ReqBO><WoId> </WoId></ReqBO><ResBO/><ConfigBO><A1>a</A1></ConfigBO></EAI_LNNC>",
				head + "<EAI_LNNC><ReqBO><WoId>w</WoId></ReqBO><ResBO/><ConfigBO/></EAI_LNNC>", "not xml"};
		for (int i = 0; i < bad.length; i++) {
			try {
				new WoParser().parseXMLData(bad[i]);
				fail(bad[i]);
			} catch (Exception e) {
				assertEquals(bad[i], i < bad.length - 1, e instanceof WoReceiveFailureException);
			}
		}
		assertEquals("w", new WoParser().parseXMLData(head + "<EAI_LNNC><ReqBO><WoId>w</WoId></ReqBO><ResBO/><ConfigBO><A1>a</A1></ConfigBO></EAI_LNNC>").getReqBO().getWoId());
	}

	private static Object call(ReqBO req, String method) throws Exception {
		EAI_LNNC eai = new EAI_LNNC();
		eai.setReqBO(req);
		eai.setResBO(new ResBO());
		eai.setConfigBO(new ConfigBO());
		Method m = SingleTicketProcessThread.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(new SingleTicketProcessThread("", false, eai));
	}

	private static AdslService service(String status, String rate) {
		AdslService s = new AdslService();
		s.setServiceStatus(status);
		s.setRate(rate);
		return s;
	}

	private static DslamResource dslam(String ip, String rack, String subrack, String port) {
		DslamResource d = new DslamResource();
		d.setIPAddress(ip);
		d.setRack(rack);
		d.setSubrack(subrack);
		d.setResPort(port);
		return d;
	}
}
