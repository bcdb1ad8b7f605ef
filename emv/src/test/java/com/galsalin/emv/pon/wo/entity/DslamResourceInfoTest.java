package com.galsalin.emv.pon.wo.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DslamResourceInfoTest {

	private static DslamResourceInfo port() {
		DslamResourceInfo r = new DslamResourceInfo();
		r.setDeviceIP("127.0.9.73");
		r.setShelfID(1);
		r.setFrameID(1);
		r.setSlotID(3);
		r.setPortID(7);
		r.setOntId("");
		r.setVlan(100);
		return r;
	}

	/**
	 * A port is device IP, rack, subrack, slot, port and ONT ID; other fields (vlan, maker) do not
	 * count, and each port field alone makes another port.
	 */
	@Test
	public void equalsPort() {
		DslamResourceInfo b = port();
		b.setVlan(200);
		b.setDeviceMaker("中兴");
		assertTrue(port().equalsPort(b));
		b = port();
		b.setDeviceIP("127.0.9.74");
		assertFalse(port().equalsPort(b));
		b = port();
		b.setShelfID(0);
		assertFalse(port().equalsPort(b));
		b = port();
		b.setFrameID(2);
		assertFalse(port().equalsPort(b));
		b = port();
		b.setSlotID(4);
		assertFalse(port().equalsPort(b));
		b = port();
		b.setPortID(null);
		assertFalse(port().equalsPort(b));
		b = port();
		b.setOntId("45");
		assertFalse(port().equalsPort(b));
	}
}
