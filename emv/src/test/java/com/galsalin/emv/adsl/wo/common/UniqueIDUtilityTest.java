package com.galsalin.emv.adsl.wo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Needs the local MariaDB with conf/schema.sql loaded and EMV set to the repository root.
 */
public class UniqueIDUtilityTest {

	/**
	 * Threads ask at once, half under DslamResourceOriginInfo and half under
	 * AdslBatchOriginTicketDetail (one shared range), for 1 to 3 ids each time: no id is handed
	 * out twice.
	 */
	@Test
	public void idsAreDistinctAcrossThreadsAndSharedNames() throws Exception {
		final List<Integer> ids = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 8; t++) {
			final String name = t % 2 == 0 ? "DslamResourceOriginInfo" : "AdslBatchOriginTicketDetail";
			threads.add(new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 25; i++) {
							int n = 1 + i % 3;
							int[] got = UniqueIDUtility.getSequenceID(name, n);
							assertNotNull(got);
							assertEquals(n, got.length);
							for (int id : got) {
								ids.add(id);
							}
						}
					} catch (Throwable e) {
						errors.add(e);
					}
				}
			});
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals("[]", errors.toString());
		assertEquals(8 * (9 * 1 + 8 * 2 + 8 * 3), ids.size());
		assertEquals(ids.size(), new HashSet<Integer>(ids).size());
	}
}
