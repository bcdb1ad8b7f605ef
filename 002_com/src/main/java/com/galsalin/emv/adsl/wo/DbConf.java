/*
 * Holds the database settings read from db.conf under the EMV home directory and derives the JDBC
 * URL and driver class from them. readConf must be called before url, driver, userName or password
 * are used; DbConn reads these package-private fields directly after calling it. User name and
 * password are stored encoded in the file and passed through DoDecrypt, which reverses DoEncrypt.
 * Sybase, Oracle and MySQL are the recognized types; any other DB_TYPE leaves url and driver null.
 */
package com.galsalin.emv.adsl.wo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 数据库的控制信息,需要配置SYB_DRIVER,ORACLE_DRIVER的驱动在CLASSPATH中
 */
public class DbConf {
    final public String SYB_DRIVER = "com.sybase.jdbc2.jdbc.SybDriver";

    final public String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";

    final public String MYSQL_DRIVER = "org.gjt.mm.mysql.Driver";

    String type = null;

    String host = null;

    String port = null;

    String serverName = null;

    String dbName = null;

    String userName = null;

    String password = null;

    String url = null;

    String driver = null;

    /**
     * Value of DB_WRITE_ENCODING, set to empty when the key is missing; DbConn.strConvert compares
     * it against ISO-GB and GB-ISO.
     */
    String db_write_encoding = null;

    public DbConf() {
    }

    /**
     * 读取配置文件的内容
     * 
     * @throws FileNotFoundException
     *             文件不存在的异常情况
     * @throws IOException
     *             文件读写时发生的异常
     */
    public void readConf() throws FileNotFoundException, IOException {

        InputStream inStream = null;
        Properties property = new Properties();
        String filePath = Env.getInstance().getEmvHome();
        // A missing home or the literal text "null" falls back to /emv, so the file read is
        // /emv/conf/db.conf; a home of /opt/app gives /opt/app/conf/db.conf.
        filePath = (filePath == null ? "/emv" : filePath);
        filePath = filePath.equalsIgnoreCase("null") ? "/emv" : filePath;
        filePath = (filePath == null ? "" : filePath) + "/conf/db.conf";
        try {
            inStream = new FileInputStream(filePath);
            property.load(inStream);
            this.type = property.getProperty("DB_TYPE").trim();
            this.db_write_encoding = property.getProperty("DB_WRITE_ENCODING");
            if (this.db_write_encoding != null) {
                this.db_write_encoding = this.db_write_encoding.trim();
            } else {
                this.db_write_encoding = "";
            }
            String encryptedUserName = property.getProperty("USER_NAME").trim();
            String encryptedPassword = property.getProperty("PASSWORD").trim();
            this.userName = DoDecrypt(encryptedUserName);
            this.password = DoDecrypt(encryptedPassword);
            this.host = property.getProperty("DB_HOST").trim();
            this.port = property.getProperty("DB_PORT").trim();
            this.dbName = property.getProperty("DB_NAME").trim();
            if (this.userName == null || this.password == null
                    || this.host == null || this.port == null) {
                return;
            }
            if (type.equalsIgnoreCase("sybase")) {
                // Example: host dbhost, port 5000 and DB_NAME sales give
                // jdbc:sybase:Tds:dbhost:5000/sales?CHARSET=eucgb; the name and charset part is
                // appended only when dbName is set.
                this.url = "jdbc:sybase:Tds:" + host + ":" + port;
                if (this.dbName != null) {
                    this.url += "/" + this.dbName + "?CHARSET=eucgb";
                }
                this.driver = SYB_DRIVER;
            }
            if (type.equalsIgnoreCase("oracle")) {
                // Only the Oracle form needs SERVER_NAME, which is placed after the port as
                // host:port:serverName.
                this.serverName = property.getProperty("SERVER_NAME").trim();
                this.url = "jdbc:oracle:thin:@" + host + ":" + port + ":"
                        + serverName;
                this.driver = ORACLE_DRIVER;
            }

            if (type.equalsIgnoreCase("mysql")) {
                this.url = "jdbc:mysql://" + host + ":" + port + "/" + this.dbName;
                this.driver = MYSQL_DRIVER;
            }
        } finally {
            // Runs whether or not loading succeeded, so the stream is released on every exit path,
            // including the early return.
            property.clear();
            if (inStream != null)
                inStream.close();
        }

    }

    public String DoEncrypt(String str) {
        String strEn = "";

        for (int i = 0; i < str.length(); i++) {
            int tmpch = str.charAt(i);
            // Each character is XORed with 10 and then with 1, which equals a single XOR with 11;
            // for 'A' (65) this yields 74, 'J'.
            tmpch = tmpch ^ 10;
            tmpch = tmpch ^ 1;
            strEn = strEn + (char) tmpch;
        }
        return strEn;
    }

    public String DoDecrypt(String str) {
        String strEn = "";

        for (int i = 0; i < str.length(); i++) {
            int tmpch = str.charAt(i);
            // XOR is its own inverse and its order does not matter, so applying 1 and then 10
            // restores what DoEncrypt produced: 74 becomes 65 again.
            tmpch = tmpch ^ 1;
            tmpch = tmpch ^ 10;
            strEn = strEn + (char) tmpch;
        }
        return strEn;
    }

}
