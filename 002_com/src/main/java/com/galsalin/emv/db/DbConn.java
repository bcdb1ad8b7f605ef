/*
 * Builds one process-wide c3p0 connection pool from a properties file and hands out connections
 * from it. The EMV environment variable is read by running the OS's set or env command; the file
 * EMV/conf/<dbConfFile> supplies DB_TYPE, host, port and credentials; and readConfFile turns these
 * into a driver class and JDBC URL that init passes to c3p0. All state is static and shared
 * through the single instance. getConn, getDBType and the initializtion methods build the pool
 * lazily, and destroy tears it down so a later call rebuilds it. Any setup failure ends the JVM
 * with exit code -1.
 */
package com.galsalin.emv.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public class DbConn {

    private static String dbType;
    /**
     * Bare file name, resolved under $EMV/conf/ by readConfFile.
     */
    private static String dbConfFile = "db.conf";
    private static DataSource ds = null;
    private static String driverClass, jdbcUrl, user, password;
    /**
     * Holds the environment variables gathered by readSysEnv; each run overwrites keys it sees and
     * keeps the others, and getEmvHome reads EMV from here.
     */
    private static Properties prop = new Properties();
    private static DbConn instance = new DbConn();

    private DbConn(){}

    public static DbConn getInstance() {
        return instance;
    }

    public synchronized void initializtion() {
        if(ds == null)
            init();
    }

    /**
     * The new file name takes effect only while no pool exists; once ds is set the call is
     * ignored, so destroy must come first to switch files.
     */
    public synchronized void initializtion(String confFile) {
        if(ds == null){
            dbConfFile = confFile;
            init();
        }
    }

    public synchronized void destroy() {
        if(ds != null){
            try {
                DataSources.destroy(ds);
                // Clearing ds lets the next getConn or initializtion build a fresh pool instead of
                // using the destroyed one.
                ds = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized  Connection getConn() throws SQLException {
        // The pool is built lazily on first use; the method is synchronized so two threads cannot
        // build two pools.
        if (ds == null)
            init();
        return ds.getConnection();
    }

    /**
     * 利用c3p0初始化连接池
     */
    private synchronized void init() {
        // The environment must be loaded before getEmvHome, which reads EMV from prop.
        readSysEnv();
        try {
            readConfFile(getEmvHome());
            ComboPooledDataSource cpds = new ComboPooledDataSource();

            cpds.setDriverClass(driverClass);
            cpds.setJdbcUrl(jdbcUrl);
            cpds.setUser(user);
            cpds.setPassword(password);
            // Wraps the unpooled source in a c3p0 pool with default pool settings.
            ds = DataSources.pooledDataSource(cpds);
            if (ds != null) {
                // Borrowing and closing one connection makes a wrong URL or credential fail here,
                // at startup, rather than at the first real getConn.
                Connection conn = ds.getConnection();
                conn.close();
                System.out.println("数据库连接池初始化完成");
            }
        } catch (FileNotFoundException e){
            System.out.println("找不到数据库配置文件" + dbConfFile + " ，无法获取数据库连接");
            System.exit(-1);
        } catch (IOException e) {
            System.out.println("读取数据库配置文件时出现错误");
            System.exit(-1);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("无法初始化数据库连接池");
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("无法初始化数据库连接池");
            System.exit(-1);
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.println("无法初始化数据库连接池---------------");
            System.exit(-1);
        }
    }

    public String getDBType(){
        // dbType is set by readConfFile, so null means the configuration has not been read yet.
        if(dbType == null)
            init();
        return dbType;
    }

    private String getEmvHome() {
        String emvHome = prop.getProperty("EMV");
        if(emvHome == null){
            System.out.println("Usage: please set environment variable \"EMV\" for use ConnectionPool.");
            System.exit(-1);
        }
        // Drops one trailing slash so "/opt/emv/" plus "/conf/" gives "/opt/emv/conf/" rather than
        // a double slash.
        if(emvHome.endsWith("/")) {
            emvHome = emvHome.substring(0, emvHome.length() - 1);
        }
        return emvHome;
    }

    /**
     * 读取设置文件
     */
    private void readConfFile(String emvHome) throws FileNotFoundException, IOException{

        String filePath = emvHome + "/conf/" + dbConfFile;

        Properties property = new Properties();
        InputStream inStream = new FileInputStream(filePath);

        property.load(inStream);
        inStream.close();

        dbType = property.getProperty("DB_TYPE");
        String host = property.getProperty("DB_HOST");
        String port = property.getProperty("DB_PORT");

        if (dbType.equalsIgnoreCase("sybase")) {
            driverClass = "com.sybase.jdbc2.jdbc.SybDriver";
            jdbcUrl = "jdbc:sybase:Tds:" + host + ":" + port;
        } else if (dbType.equalsIgnoreCase("oracle")) {
            String serverName = property.getProperty("SERVER_NAME");
            driverClass = "oracle.jdbc.driver.OracleDriver";
            jdbcUrl = "jdbc:oracle:thin:@" + host + ":" + port + ":" + serverName;
        } else if (dbType.equalsIgnoreCase("mysql")) {
            String dbName = property.getProperty("DB_NAME");
            driverClass = "org.gjt.mm.mysql.Driver";
            jdbcUrl = "jdbc:mysql://" + host + ":" + port + "/" + dbName;
        } else if (dbType.equalsIgnoreCase("postgresql")) {
            String dbName = property.getProperty("DB_NAME");
            driverClass = "org.postgresql.Driver";
            jdbcUrl = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
        }else
            throw new IOException("不支持的数据库类型：" + dbType);

        String connectString = property.getProperty("JDBC_CONNECT_STRING");

        if (connectString != null && !connectString.trim().equals("")) {
            jdbcUrl = jdbcUrl + "?" + connectString;
        }

        // Credentials are stored in the file in doEncrypt form and decoded here before being
        // handed to c3p0.
        user = this.doDecrypt(property.getProperty("USER_NAME"));
        password = this.doDecrypt(property.getProperty("PASSWORD"));
    }

    /**
     * 读取环境变量
     */
    private void readSysEnv(){
        Process process = null;
        BufferedReader br = null;
        String osName = null;

        try {
            // 判断OS类型
            osName = System.getProperty("os.name").toLowerCase();
            // Windows 9x names contain "windows 9" and need command.com; other Windows names use
            // cmd.exe, and every other OS runs env.
            if (osName.indexOf("windows 9") > -1) {
                process = Runtime.getRuntime().exec("command.com /c set");
            } else if ((osName.indexOf("nt") > -1) || (osName.indexOf("windows") > -1)) {
                process = Runtime.getRuntime().exec("cmd.exe /c set");
            } else {
                process = Runtime.getRuntime().exec("env");
            }

            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while((line = br.readLine()) != null){
                // Splits at the first "=", so values that themselves contain "=" stay whole.
                int idx = line.indexOf("=");
                // 多行变量值的后续行没有"="
                if (idx < 0)
                    continue;
                String key = line.substring(0, idx);
                String value = line.substring(idx + 1);
                prop.setProperty(key,value);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // The child process is destroyed and the reader closed even when reading failed.
            if(process != null)
                process.destroy();

            if(br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 用来加密配置文件中内容。
     */
    public  String doEncrypt(String str) {
        String strEn="";
        for (int i = 0; i < str.length(); i++) {
            int tmpch = str.charAt(i);
            // Together the two XORs flip bits with 0x0B; e.g. 'a' (0x61) becomes 0x6A, 'j'. Output
            // is always the same length as the input.
            tmpch ^= 0x0A;
            tmpch ^= 0x01;
            strEn = strEn + (char)(tmpch);
        }
        return strEn;

    }

    public  String doDecrypt(String str) {
        String strEn="";
        for (int i = 0; i < str.length(); i++) {
            int tmpch = str.charAt(i);
            // XOR is its own inverse and the order of the steps does not matter, so this undoes
            // doEncrypt: 'j' (0x6A) returns to 'a' (0x61). A null str throws NullPointerException.
            tmpch ^=0x01;
            tmpch ^=0x0A;
            strEn = strEn + (char)(tmpch);
        }
        return strEn;
    }

    public static void main(String[] args) throws SQLException {
        // Prints the encoded form of a sample value, as it would be written to USER_NAME or
        // PASSWORD, then holds eleven connections at once before returning them all and shutting
        // the pool down.
        System.out.println(DbConn.getInstance().doEncrypt("example"));
        Connection conn1 = DbConn.getInstance().getConn();
        Connection conn2 = DbConn.getInstance().getConn();
        Connection conn3 = DbConn.getInstance().getConn();
        Connection conn4 = DbConn.getInstance().getConn();
        Connection conn5 = DbConn.getInstance().getConn();
        Connection conn6 = DbConn.getInstance().getConn();
        Connection conn7 = DbConn.getInstance().getConn();
        Connection conn8 = DbConn.getInstance().getConn();
        Connection conn9 = DbConn.getInstance().getConn();
        Connection conn10 = DbConn.getInstance().getConn();
        Connection conn11 = DbConn.getInstance().getConn();
        conn1.close();
        conn2.close();
        conn3.close();
        conn4.close();
        conn5.close();
        conn6.close();
        conn7.close();
        conn8.close();
        conn9.close();
        conn10.close();
        conn11.close();
        DbConn.getInstance().destroy();
        System.out.println("测试结束");
    }
}
