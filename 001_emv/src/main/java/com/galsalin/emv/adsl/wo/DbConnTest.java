/*
 * Keeps one c3p0 pooled DataSource per JVM in static fields behind a singleton. init() reads the
 * process environment by running a shell command, takes the EMV home directory from it, and loads
 * conf/<dbConfFile> under that directory. It then builds a JDBC driver class and URL for the
 * configured database type, decodes the user and password with doDecrypt, creates the pool and
 * tests it with one connection. initializtion and getConn create the pool on first use, and
 * destroy releases it so a later call builds a new one. Several setup failures call
 * System.exit(-1).
 */
package com.galsalin.emv.adsl.wo;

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

/**
 * 封装数据库连接<br>
 * 实现的功能如下：<br>
 * 从数据库连接信息文件db.conf中读取数据库的连接信息<br>
 * 初始化数据库连接池<br>
 * 从数据库连接池中获取连接、关闭连接<br>
 * 支持多个数据库类型 Sybase、Oracle、Mysql、PostgreSQL<br>
 */
public class DbConnTest {

	/**
	 * Set by readConfFile from DB_TYPE.
	 */
	private static String dbType;

	private static DataSource ds;

	private static String driverClass;

	private static String jdbcUrl;

	private static String user;

	private static String password;

	/**
	 * A bare file name resolved under the conf directory of EMV home. Only initializtion(String)
	 * changes it, and only while no pool exists.
	 */
	private static String dbConfFile = "db.conf";

	/**
	 * Holds the environment variables captured by readSysEnv. Entries from repeated init calls are
	 * added to the same object.
	 */
	private static Properties prop = new Properties();

	private static DbConnTest instance = new DbConnTest();

	private DbConnTest() {
		super();
	}

	public static DbConnTest getInstance() {
		return instance;
	}

	/**
	 * 初始化数据库连接池
	 */
	public synchronized void initializtion() {
		if (ds == null) {
			init();
		}
	}
	
	/**
	 * 初始化数据库连接池
	 * @param confFile
	 */
	public synchronized void initializtion(String confFile) {
		// If the pool already exists, the given file name is ignored.
		if (ds == null) {
			dbConfFile = confFile;
			init();
		}
	}

	/**
	 * 释放数据库连接池
	 * 
	 */
	public synchronized void destroy() {
		if (ds != null) {
			try {
				DataSources.destroy(ds);
				// Cleared only when destroy succeeds. After that, getConn builds a new pool.
				ds = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取数据库连接
	 * 
	 * @return conn 一个可用的数据库连接
	 */
	public synchronized Connection getConn() throws SQLException {
		// 池还未初始化的话，则对池进行初始化
		if (ds == null) {
			// Lazy initialization lets getConn work even if initializtion was never called.
			init();
		}

		return ds.getConnection();
	}

	/**
	 * 初始化数据库连接池
	 * 
	 */
	private synchronized void init() {
		readSysEnv();
		try {
			// 从数据库连接配置文件中获取连接信息
			readConfFile(getEmvHome());
			// 获得连接池的管理类
			ComboPooledDataSource cpds = new ComboPooledDataSource();
			// 设置连接的信息
			cpds.setDriverClass(driverClass);
			cpds.setJdbcUrl(jdbcUrl);
			cpds.setUser(user);
			cpds.setPassword(password);

			ds = DataSources.pooledDataSource(cpds);
			// 测试数据库的连接
			if (ds != null) {
				// Opening and closing one connection makes a bad URL or bad credentials fail here
				// during init rather than on first use.
				Connection conn = ds.getConnection();
				conn.close();
				System.out.println("数据库连接池初始化完成");
			}
		} catch (FileNotFoundException e) {
			System.out.println("找不到数据库配置文件" + dbConfFile + " ，无法获取数据库连接");
			System.exit(-1);
		} catch (IOException e) {
			System.out.println("读取数据库配置文件时出现错误");
			System.exit(-1);
		} catch (PropertyVetoException e) {
			// Only printed. ds keeps its previous value, which is null on the first init, so a
			// later getConn tries init again.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("无法初始化数据库连接池");
			System.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("无法初始化数据库连接池");
			System.exit(-1);
		} catch (Throwable e) {
			// Errors are printed but do not exit, unlike the failures caught above.
			e.printStackTrace();
			System.out.println("无法初始化数据库连接池---------------");
		}
	}

	/**
	 * 获取使用的数据库类型
	 * 
	 * @return dbType
	 */
	public String getDBType() {
		// Runs init when DB_TYPE has never been read.
		if (dbType == null)
			init();
		return dbType;
	}

	/**
	 * 获取EMV系统Home目录
	 * 
	 * @return EMV home目录
	 */
	private String getEmvHome() {
		// EMV is read from the environment captured by readSysEnv. If it is absent, the JVM exits.
		String emvHome = prop.getProperty("EMV");
		if (emvHome == null) {
			System.out
					.println("Usage: please set environment variable \"EMV\" for use ConnectionPool.");
			System.exit(-1);
		}

		// One trailing slash is removed, so /opt/emv/ becomes /opt/emv and the path built below
		// has no doubled slash.
		if (emvHome.endsWith("/")) {
			emvHome = emvHome.substring(0, emvHome.length() - 1);
		}

		return emvHome;
	}

	/**
	 * 获取数据库连接信息
	 * 
	 * @param emvHome
	 *            emv系统的Home目录
	 */
	private void readConfFile(String emvHome) throws FileNotFoundException,
			IOException {
		// For example, EMV=/opt/emv with the default db.conf gives /opt/emv/conf/db.conf.
		String filePath = emvHome + "/conf/" + dbConfFile;

		// 读取数据库连接文件获得数据库的连接信息
		Properties property = new Properties();
		InputStream inStream = new FileInputStream(filePath);
		property.load(inStream);
		inStream.close();

		dbType = property.getProperty("DB_TYPE");
		String host = property.getProperty("DB_HOST");
		String port = property.getProperty("DB_PORT");

		// DB_TYPE is compared case-insensitively. A missing DB_TYPE throws NullPointerException,
		// which init catches as Exception before exiting.
		if (dbType.equalsIgnoreCase("sybase")) {
			driverClass = "com.sybase.jdbc2.jdbc.SybDriver";
			jdbcUrl = "jdbc:sybase:Tds:" + host + ":" + port;
		} else if (dbType.equalsIgnoreCase("oracle")) {
			String serverName = property.getProperty("SERVER_NAME");
			driverClass = "oracle.jdbc.driver.OracleDriver";
			// For example, host db1, port 1521 and SERVER_NAME orcl give
			// jdbc:oracle:thin:@db1:1521:orcl.
			jdbcUrl = "jdbc:oracle:thin:@" + host + ":" + port + ":"
					+ serverName;
		} else if (dbType.equalsIgnoreCase("mysql")) {
			String dbName = property.getProperty("DB_NAME");
			driverClass = "org.gjt.mm.mysql.Driver";
			jdbcUrl = "jdbc:mysql://" + host + ":" + port + "/" + dbName;
		} else if (dbType.equalsIgnoreCase("postgresql")) {
			String dbName = property.getProperty("DB_NAME");
			driverClass = "org.postgresql.Driver";
			jdbcUrl = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
		} else {
			// An unknown type is reported as IOException, so init prints the generic read-error
			// message and exits.
			throw new IOException("不支持的数据库类型：" + dbType);
		}

		String connectString = property.getProperty("JDBC_CONNECT_STRING");
		if (connectString != null && !connectString.trim().equals("")) {
			jdbcUrl += ("?" + connectString);
		}

		// Both values are stored in the form produced by doEncrypt. A missing USER_NAME or
		// PASSWORD throws NullPointerException inside doDecrypt.
		user = doDecrypt(property.getProperty("USER_NAME"));
		password = doDecrypt(property.getProperty("PASSWORD"));
	}

	private void readSysEnv() {
		Process process = null;
		BufferedReader br = null;
		try {
			String osName = System.getProperty("os.name").toLowerCase();

			// 'windows 9' is tested first because the broader 'windows' check below would also
			// match it.
			if (osName.indexOf("windows 9") > -1) {
				process = Runtime.getRuntime().exec("command.com /c set");
			} else if (osName.indexOf("nt") > -1
					|| osName.indexOf("windows") > -1) {
				process = Runtime.getRuntime().exec("cmd.exe /c set");
			} else {
				// Unix
				process = Runtime.getRuntime().exec("env");
			}
			// getProperties from environment
			br = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String line = null;
			while ((line = br.readLine()) != null) {
				// Splits at the first '=', so values may contain '='. For example, A=b=c stores
				// key A with value b=c.
				int idx = line.indexOf("=");
				// 多行变量值的后续行没有"="
				if (idx < 0)
					continue;
				String key = line.substring(0, idx);
				String value = line.substring(idx + 1);
				prop.setProperty(key, value);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加密函数
	 * 
	 * @param str
	 *            String
	 * @return strEn String
	 */
	public String doEncrypt(String str) {
		String strEn = "";
		for (int i = 0; i < str.length(); i++) {
			// Each char is XORed with 0x0A and then 0x01, which equals a single XOR with 0x0B. For
			// example, 'a' (0x61) becomes 'j' (0x6A).
			int tmpch = str.charAt(i);
			tmpch = tmpch ^ 0x0A;
			tmpch = tmpch ^ 0x01;
			strEn += ((char) tmpch);
		}
		return strEn;
	}

	/**
	 * 解密函数
	 * 
	 * @param str
	 *            String
	 * @return strEn String
	 */
	public String doDecrypt(String str) {
		String strEn = "";
		for (int i = 0; i < str.length(); i++) {
			// Applies the same two XORs in reverse order. XOR undoes itself, so
			// doDecrypt(doEncrypt(s)) equals s, and 'j' turns back into 'a'.
			int tmpch = str.charAt(i);
			tmpch = tmpch ^ 0x01;
			tmpch = tmpch ^ 0x0A;
			strEn += (char) tmpch;
		}
		return strEn;
	}

	public static void main(String[] args) throws SQLException {
		System.out.println(getInstance().doEncrypt("<db_user>"));
		System.out.println(getInstance().doEncrypt("<db_password>"));
		System.out.println(getInstance().doEncrypt("<db_password_2>"));

		// Eleven connections are held at once before any is closed, so the pool must serve
		// concurrent checkouts.
		Connection conn1 = getInstance().getConn();
		Connection conn2 = getInstance().getConn();
		Connection conn3 = getInstance().getConn();
		Connection conn4 = getInstance().getConn();
		Connection conn5 = getInstance().getConn();
		Connection conn6 = getInstance().getConn();
		Connection conn7 = getInstance().getConn();
		Connection conn8 = getInstance().getConn();
		Connection conn9 = getInstance().getConn();
		Connection conn10 = getInstance().getConn();
		Connection conn11 = getInstance().getConn();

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

		// Releases the pool after all eleven connections have been returned.
		getInstance().destroy();

		System.out.println("测试结束");
	}
}
