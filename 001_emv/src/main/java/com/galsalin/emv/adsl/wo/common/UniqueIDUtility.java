package com.galsalin.emv.adsl.wo.common;

import com.galsalin.emv.db.DbConn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ID 生成工具。各表的 ID 取自数据库的计数表 SequenceID（conf/schema.sql），每个名字一行。
 */
public class UniqueIDUtility {

	private static final Log log = LogFactory.getLog(UniqueIDUtility.class);

	/**
	 * One statement raises the counter and records the new value in LAST_INSERT_ID(), which belongs
	 * to this connection only, so concurrent callers in any process get disjoint ranges.
	 */
	private static final String UPDATE_SQL = "update SequenceID set CurrentID = LAST_INSERT_ID(CurrentID + ?) where SeqName = ?";

	private static int ctag = 0;

	private UniqueIDUtility() {}

	/**
	 * 取 n 个新的 ID
	 * 
	 * @param name
	 *            序列名（表名）
	 * @param n
	 *            个数
	 * @return n 个连续的新 ID，失败时返回 null
	 */
	public static int[] getSequenceID(String name, int n) {
		// AdslBatchOriginTicketDetail 的 ID 同时作为 DslamResourceOriginInfo 的主键写入，两者共用一个序列
		String seqName = "AdslBatchOriginTicketDetail".equals(name) ? "DslamResourceOriginInfo" : name;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Callers may hold a transaction on another connection; this one commits by itself.
			conn = DbConn.getInstance().getConn();
			conn.setAutoCommit(true);
			stmt = conn.prepareStatement(UPDATE_SQL);
			stmt.setInt(1, n);
			stmt.setString(2, seqName);
			if (stmt.executeUpdate() != 1) {
				log.error("计数表 SequenceID 中没有序列：" + seqName);
				return null;
			}
			stmt.close();
			stmt = conn.prepareStatement("select LAST_INSERT_ID()");
			rs = stmt.executeQuery();
			rs.next();
			int last = rs.getInt(1);
			int[] ids = new int[n];
			for (int i = 0; i < n; i++) {
				ids[i] = last - n + 1 + i;
			}
			return ids;
		} catch (SQLException e) {
			log.error("获取序列 " + seqName + " 的ID失败", e);
			return null;
		} finally {
			if (rs != null) try {rs.close();} catch (Exception e) {log.error(e.getMessage(), e);}
			if (stmt != null) try {stmt.close();} catch (Exception e) {log.error(e.getMessage(), e);}
			if (conn != null) try {conn.close();} catch (Exception e) {log.error(e.getMessage(), e);}
		}
	}

	/**
	 * 取 TL1 命令的流水号（CTAG），在 1 到 999999 之间循环
	 */
	public static synchronized String getTL1_CTAG() {
		ctag = ctag % 999999 + 1;
		return String.valueOf(ctag);
	}
}
