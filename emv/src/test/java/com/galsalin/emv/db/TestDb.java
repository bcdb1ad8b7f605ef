package com.galsalin.emv.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' own SQL on the program's database, through DbConn: one pooled connection a statement,
 * '?' parameters in order.
 */
public final class TestDb {

	private TestDb() {
	}

	/**
	 * @return the first column of every row of a query; empty for an update
	 */
	public static List<String> query(String sql, Object... args) throws Exception {
		List<String> rows = new ArrayList<String>();
		Connection conn = DbConn.getInstance().getConn();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				stmt.setObject(i + 1, args[i]);
			if (stmt.execute()) {
				ResultSet rs = stmt.getResultSet();
				while (rs.next())
					rows.add(rs.getString(1));
			}
		} finally {
			conn.close();
		}
		return rows;
	}

	public static void sql(String sql, Object... args) throws Exception {
		query(sql, args);
	}

	/**
	 * @return the first column of the first row, null when there is none
	 */
	public static String one(String sql, Object... args) throws Exception {
		List<String> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Polls a one-value query for up to 10 s until it gives the expected value; asserts it does. */
	public static void await(String expected, String sql, Object... args) throws Exception {
		String last = null;
		for (int i = 0; i < 100 && !expected.equals(last = one(sql, args)); i++)
			Thread.sleep(100);
		assertEquals(expected, last);
	}
}
