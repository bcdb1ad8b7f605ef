/*
 * Stand-in for Ctag of the PON provisioning core (com.galsalin.nos, another product that is not
 * available here). Only the member the TL1 daemon calls: a fresh numeric correlation tag for each
 * TL1 command, safe across threads, kept within the six digits a TL1 tag allows.
 */
package com.galsalin.nos.provision.tl1.session;

import java.util.concurrent.atomic.AtomicInteger;

public class Ctag {
	private static final AtomicInteger last = new AtomicInteger(0);

	public static int getCtag() {
		int prev, next;
		do {
			prev = last.get();
			next = prev >= 999999 ? 1 : prev + 1;
		} while (!last.compareAndSet(prev, next));
		return next;
	}
}
