/*
 * Reads the peer address, two ports and the timer timing from a Properties object, then wires one
 * VipWoRespond into both a VipWoReceiver on its own thread and a VipWoRespondTimerTask run by a
 * Timer. The receiver uses that shared VipWoRespond to report failures as requests arrive, while
 * the timer task uses it to report finished work orders periodically. init must run before
 * shutdown, and shutdown stops only the timer.
 */
package com.galsalin.emv.adsl.wo.vip;

import com.galsalin.emv.helpers.Log4jSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;

public class  CompanyWorkorderFactory {

	private static BlockingQueue<String> companyWorkorderQueue;
	private static CompanyWorkorderSender companyWorkorderSender;
	private static VipWoReceiver vipWoReceiver;

	private static Timer autoTimer;

	private CompanyWorkorderFactory() {
	}

	public static void init(Properties properties) throws IOException {

		String vipRemoteIp = properties.getProperty("vipRemoteIp");
		// Integer.parseInt throws NumberFormatException when a key is absent (getProperty gives
		// null) or is not a decimal integer, so init fails before any thread starts.
		int vipWoReceiverPort = Integer.parseInt(properties.getProperty("vipRemotePort_vipWoReceiver"));
		int vipWoRespondPort = Integer.parseInt(properties.getProperty("vipRemotePort_vipWoRespond"));
		int vipWoRespondDelay = Integer.parseInt(properties.getProperty("vipWoRespond_delay"));
		int vipWoRespondPeriod = Integer.parseInt(properties.getProperty("vipWoRespond_period"));

		//创建和启动VipWoReceiver
		VipWoRespond vipWoRespond = new VipWoRespond(vipRemoteIp,vipWoRespondPort);
		vipWoReceiver = new VipWoReceiver(vipWoReceiverPort,vipWoRespond);
		Thread vipWoReceiverthread = new Thread(vipWoReceiver);
		vipWoReceiverthread.start();

		//创建和执行VipWoRespondTimerTask
		autoTimer = new Timer();
		VipWoRespondTimerTask vipWoRespondTimerTask = new VipWoRespondTimerTask(vipWoRespond);
		// Delay and period are milliseconds in fixed-delay mode: a delay of 5000 and a period of
		// 60000 give a first run after 5 s, then each run about 60 s after the previous one
		// started. A negative delay or a period of zero or less makes schedule throw.
		autoTimer.schedule(vipWoRespondTimerTask,vipWoRespondDelay,vipWoRespondPeriod);
	}

	public void shutdown() {
		// Cancelling the Timer stops further respond runs; the receiver thread keeps running.
		autoTimer.cancel();
	}

	public static BlockingQueue<String> getCompanyWorkorderQueue() {
		return companyWorkorderQueue;
	}

	public static void main(String[] args) {
		Properties properties = new Properties();
		try {
			properties.load(new FileInputStream(new File("E:\\work\\adsl\\adsl-ticket-controller\\conf\\AdslConfig.properties")));
		} catch (Exception e1) {
			// A load failure is printed, and startup continues with whatever properties were read.
			e1.printStackTrace();
		}
		Log4jSetting.initLogging(properties);

		try {
			init(properties);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
