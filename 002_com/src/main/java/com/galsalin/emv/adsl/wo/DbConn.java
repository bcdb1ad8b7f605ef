/*
 * Keeps one shared JDBC connection for the process, built from the settings DbConf loads. The
 * single instance is created when the class loads; if db.conf is missing or unreadable, the
 * constructor ends the process with exit code -1 or -2. getConn creates the connection on first
 * use. On later calls it checks the connection with a query that returns no rows and replaces it
 * through closeCon and createCon when that check throws. getConn and resetConn both synchronize on
 * the instance, so the shared field con is only replaced under that lock.
 */
package com.galsalin.emv.adsl.wo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * 数据库连接操作类
 */
public class DbConn {
    /**
     * 配置文件读取实例
     */
    public DbConf dbConf = new DbConf();

    /**
     * Shared connection handed to every caller of getConn; it can be null again if createCon gives
     * up.
     */
    private Connection con = null;

    private static final DbConn dbConn = new DbConn();

    public String dbType = null;

    private DbConn() {
        try {
            dbConf.readConf();
            this.dbType = dbConf.type;
        } catch (FileNotFoundException noFile) {
            Env.log.fatal("Can't find db.conf!! Detail Message:"
                    + noFile.toString());
            System.exit(-1);
        } catch (IOException ioE) {
            Env.log.fatal("Read db.conf cause error!! Detail Message:"
                    + ioE.toString());
            System.exit(-2);
        }
    }

    /**
     * 实现单件的DbConn类实例
     * 
     * @return 单件的DbConn实例
     */
    public static DbConn getInstance() {
        return dbConn;
    }

    /**
     * 建立一个新的数据库连接, 如果失败,那么10次重新建立(等待30s在重新建立)
     * 
     * @return 最新的连接,10次失败返回null
     */
    public Connection createCon() {
        Env.log.info("createConnection " + dbConf.url + " -- "
                + dbConf.userName + " -- ***");
        Connection conn = null;
        // Up to 10 attempts; the loop stops as soon as one yields a connection. With a 5 s login
        // timeout and a 30 s pause after each failure, including the last, ten failures take
        // roughly 350 s before null is returned.
        for (int i = 0; conn == null && i < 10; i++) {
            try {
                Class.forName(dbConf.driver);
                // The login timeout is a DriverManager-wide setting, so it applies to every driver
                // in the JVM, not only to this connection.
                DriverManager.setLoginTimeout(5);
                conn = DriverManager.getConnection(this.dbConf.url,
                        this.dbConf.userName, this.dbConf.password);
                conn.setAutoCommit(true);
            } catch (Exception e) {
                e.printStackTrace();
                // A connection obtained before setAutoCommit failed is closed and discarded, so
                // the attempt counts as failed and is retried.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e1) {
                        Env.log.fatal(e1.toString(), e1);
                    }
                }
                conn = null;
                Env.log.fatal(e.toString(), e);
            }
            if (conn == null) {
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    Env.log.error(e.toString(), e);
                }
            }
        }
        // This line is logged even when every attempt failed and conn is null.
        Env.log.info("DbCon: 建立新的数据库连接." + (new Date()).toString());
        return conn;

    }

    /**
     * 取数据库连接
     * 
     * @return 数据库连接
     */
    public Connection getConn() {
        synchronized (this) {
            try {
                if (con == null) {
                    con = createCon();
                } else {
                    try {
                        String sql;
                        if (this.dbConf.type.equalsIgnoreCase("sybase")) {
                            // The condition 1<>1 is never true, so the query returns no rows and
                            // only proves that the connection still answers.
                            sql = "select 1 from sysobjects where 1<>1";// 测试连接是否正常的sql语句
                        } else if (this.dbConf.type.equalsIgnoreCase("oracle")) {
                            sql = "select 1 from usertables where 1<>1";
                        } else {
                            Env.log.error("数据库连接出错:");
                            throw new RuntimeException("数据库支持错误，不支持的数据库类型"
                                    + this.dbConf.type);
                        }
                        Statement st = null;
                        ResultSet rs = null;
                        st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                ResultSet.CONCUR_READ_ONLY);
                        rs = st.executeQuery(sql);
                        rs.close();
                        st.close();
                    } catch (Exception ex) {
                        try {
                            // Any failure of the probe, including the unsupported-type exception
                            // above, leads here: the old connection is closed and a fresh one
                            // built, which may itself be null after ten failed attempts.
                            closeCon();
                            con = createCon();
                        } catch (Exception e) {
                            Env.log.error(
                                    "数据库连接出错:" + e.toString(), e);
                            throw new RuntimeException(e);
                        }
                    }
                }
            } catch (Exception e) {
                Env.log.error("数据库连接出错:" + e.toString(), e);
                // Errors from the outer block reach callers unchecked, wrapped in
                // RuntimeException.
                throw new RuntimeException(e);
            }
            return con;
        }
    }

    /**
     * 重新创建数据库连接
     */
    public void resetConn() {
        synchronized (this) {
            closeCon();
            con = createCon();
        }
    }

    /**
     * 关闭被替换的旧连接
     */
    private void closeCon() {
        // Does not clear con; both callers assign a new connection straight afterwards while
        // holding the instance lock.
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                // 已断开的连接关闭失败，不影响新建连接
            }
        }
    }

    /**
     * 获得设置的数据库类型
     * 
     * @return 数据库类型
     */
    public String getDBType() {
        return dbConf.type;
    }

    public String strConvert(String str) {
        String result = str;
        try {
            // ISO-GB encodes the text as GB2312 bytes and reads them back as ISO-8859-1, one char
            // per byte; GB-ISO does the reverse. Any other setting, including the empty default,
            // returns str unchanged, and a conversion exception also leaves the original string.
            if (this.dbConf.db_write_encoding.equalsIgnoreCase("ISO-GB")) {
                result = new String(str.getBytes("gb2312"), 0, str.getBytes(
                        "gb2312").length, "8859_1");
            }
            if (this.dbConf.db_write_encoding.equalsIgnoreCase("GB-ISO")) {
                result = new String(str.getBytes("8859_1"), 0, str.getBytes(
                        "8859_1").length, "gb2312");
            }
        } catch (Exception fontE) {
            fontE.printStackTrace();
        }
        return result;
    }

}
