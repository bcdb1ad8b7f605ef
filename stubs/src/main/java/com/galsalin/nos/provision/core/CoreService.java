/*
 * Stand-in for CoreService of the PON provisioning core (com.galsalin.nos, another product that is
 * not available here). Only the members the TL1 daemon calls (AdslProvisionTL1): it is built for
 * the daemon's area, asked once to reset interrupted work orders and to start its schedule. The
 * PON provisioning itself is that product's work and is not done here; the calls are logged.
 */
package com.galsalin.nos.provision.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CoreService {
	private static Log log = LogFactory.getLog(CoreService.class);
	private String areaCode;

	public CoreService(String areaCode) {
		this.areaCode = areaCode;
		log.info("PON core stand-in for area " + areaCode);
	}

	public void WorkOrderReset() {
		log.info("PON core stand-in, area " + areaCode + ": work order reset (no PON work orders here)");
	}

	public void startAutoSchedule() {
		log.info("PON core stand-in, area " + areaCode + ": auto schedule started (nothing to schedule)");
	}
}
