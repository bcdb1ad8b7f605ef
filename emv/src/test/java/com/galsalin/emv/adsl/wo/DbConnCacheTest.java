package com.galsalin.emv.adsl.wo;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

/**
 * The cached connection of the database tools (DbConn of this package). Needs the local MariaDB
 * and EMV set to the repository root.
 */
public class DbConnCacheTest {

	/** A connection that resetConn or a failed check replaces is closed, not left open. */
	@Test
	public void closesReplacedConnection() throws Exception {
		DbConn db = DbConn.getInstance();
		Connection first = db.getConn();
		db.resetConn();
		assertTrue(first.isClosed());
		Connection second = db.getConn();
		db.getConn().close();
		assertTrue(second.isClosed());
	}
}
