/*
 * Reads eaiconfig.properties from the classpath once, when the INSTANCE singleton is built, and
 * keeps a flat map of five queue names plus host, port, ccsid, channel and qmgr settings that the
 * getters read back. Queue keys are built as prefix + lowercased system name + "." + suffix. The
 * key "impl." + interfaceName decides whether the "default." or the "new." set of queue names is
 * kept. The map is filled only in the constructor and never changed after it.
 */
package com.galsalin.emv.adsl.wo.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EAIConfig {

	
	/**
	 * Created eagerly when the class is initialised, so the file is read on first use of the
	 * class; the private constructor makes this the only instance.
	 */
	public static final EAIConfig INSTANCE = new EAIConfig();

	// 网管的场景下默认都是网管
	public static final String systemName = "NW";
	/**
	 * Used to build the switch key "impl.C7102"; systemName "NW" becomes "nw" in queue keys, e.g.
	 * "default.nw.a.input" or "new.nw.a.input".
	 */
	public static final String interfaceName = "C7102";

	
	private static final String EAI_CONFIG_QUEUE_FILE = "eaiconfig.properties";
	private static final String PREFIX_DEFAULT = "default.";
	private static final String PREFIX_NEW = "new.";
	private static final String POSTFIX_A_INPUT = "a.input";
	private static final String POSTFIX_A_OUTPUT = "a.output";
	private static final String POSTFIX_S_INPUT = "s.input";
	private static final String POSTFIX_S_RESPONSE = "s.response";
	private static final String POSTFIX_S_OUTPUT = "s.output";
	private static final String _HOSTNAME = "hostname";
	private static final String _PORT = "port";
	private static final String _CCSID = "ccsid";
	private static final String _CHANNEL = "channel";
	private static final String _QMGR = "qmgr";
	/**
	 * Holds queue names under "a.input", "a.output", "s.input", "s.response" and "s.output", and
	 * connection settings under their own key names; a key absent from the file maps to null.
	 */
	private Map<String, String> queueMap = new HashMap<String, String>();

	private EAIConfig(){
		System.out.println("read eaiconfig.properties");
		Properties properties = new Properties();
		
		// Try-with-resources closes the stream; an IOException while loading is only printed,
		// leaving the properties empty so every lookup below yields null.
		try (InputStream file = EAIConfig.class.getClassLoader().getResourceAsStream(EAI_CONFIG_QUEUE_FILE)) {
			properties.load(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 同步和异步请求的queue配置（因为现在的queue不分接口了） map{key:a.input,a.output,s.input,s.response,s.output}
		// 旧的实现
		String sysName = systemName.toLowerCase();
		boolean bNewImpl = false;
		
		// Both sets are read before one is chosen, e.g. both default.nw.s.response and
		// new.nw.s.response, but only one set goes into queueMap.
		String aInputQ = properties.getProperty(PREFIX_DEFAULT + sysName + "." + POSTFIX_A_INPUT);
		String aOutputQ = properties.getProperty(PREFIX_DEFAULT + sysName + "." + POSTFIX_A_OUTPUT);
		String sInputQ = properties.getProperty(PREFIX_DEFAULT + sysName + "." + POSTFIX_S_INPUT);
		String sOutputQ = properties.getProperty(PREFIX_DEFAULT + sysName + "." + POSTFIX_S_OUTPUT);
		String sResponseQ = properties.getProperty(PREFIX_DEFAULT + sysName + "." + POSTFIX_S_RESPONSE);
		
		// 新开发的
		String aInputQNew = properties.getProperty(PREFIX_NEW + sysName + "." + POSTFIX_A_INPUT);
		String aOutputQNew = properties.getProperty(PREFIX_NEW + sysName + "." + POSTFIX_A_OUTPUT);
		String sInputQNew = properties.getProperty(PREFIX_NEW + sysName + "." + POSTFIX_S_INPUT);
		String sOutputQNew = properties.getProperty(PREFIX_NEW + sysName + "." + POSTFIX_S_OUTPUT);
		String sResponseQNew = properties.getProperty(PREFIX_NEW + sysName + "." + POSTFIX_S_RESPONSE);
		
		if(null!=interfaceName && !"".equals(interfaceName)){
			// Only a value equal to "new" ignoring case, e.g. impl.C7102=NEW, selects the new set;
			// any other value or a missing key keeps the default set.
			String implInterface = properties.getProperty("impl." + interfaceName.toUpperCase());
			if(null!= implInterface && implInterface.equalsIgnoreCase("new")){
				//新实现 
				bNewImpl = true;
			}
		}
		
		if(!bNewImpl){
			// 将取出来的queue名字放入map
			queueMap.put("a.input", aInputQ);
			queueMap.put("a.output", aOutputQ);
			queueMap.put("s.input", sInputQ);
			queueMap.put("s.output", sOutputQ);
			queueMap.put("s.response", sResponseQ);
		}else{
			queueMap.put("a.input", aInputQNew);
			queueMap.put("a.output", aOutputQNew);
			queueMap.put("s.input", sInputQNew);
			queueMap.put("s.output", sOutputQNew);
			queueMap.put("s.response", sResponseQNew);
		}
	
		// Connection settings have no prefix or system name, so both queue sets share the same
		// host, port, ccsid, channel and qmgr.
		queueMap.put(_HOSTNAME, properties.getProperty(_HOSTNAME));
		queueMap.put(_PORT, properties.getProperty(_PORT));
		queueMap.put(_CCSID, properties.getProperty(_CCSID));
		queueMap.put(_CHANNEL, properties.getProperty(_CHANNEL));
		queueMap.put(_QMGR, properties.getProperty(_QMGR));
		
		System.out.println("queueMap = " + queueMap);

	}

	public String getAinputq() {
		return queueMap.get("a.input");
	}

	public String getAoutputq() {
		return queueMap.get("a.output");
	}

	public String getSinputq() {
		return queueMap.get("s.input");
	}

	public String getSresponseq() {
		return queueMap.get("s.response");
	}

	public String getSoutputq() {
		return queueMap.get("s.output");
	}

	public String getHostname() {
		return queueMap.get("hostname");
	}

	/**
	 * Parses the stored string on each call; a missing or non-numeric port throws
	 * NumberFormatException, as Integer.parseInt does for null too.
	 */
	public int getPort() throws NumberFormatException {
		return Integer.parseInt(queueMap.get("port"));
	}

	/**
	 * Same parsing rule as getPort: a missing or non-numeric ccsid value throws
	 * NumberFormatException.
	 */
	public int getCcsid() throws NumberFormatException {
		return Integer.parseInt(queueMap.get("ccsid"));
	}

	public String getChannel() {
		return queueMap.get("channel");
	}

	public String getQmgr() {
		return queueMap.get("qmgr");
	}

}
