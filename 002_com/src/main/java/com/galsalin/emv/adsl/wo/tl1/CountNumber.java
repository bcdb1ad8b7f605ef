package com.galsalin.emv.adsl.wo.tl1;

/**
 * Counters and throttle values shared by the TL1 daemon and its vendor threads: the UDP notice
 * throttle of AdslProvisionTL1 (minutes, time stamp, message count), the Huawei error codes that
 * mean "port already (de)activated", and the number of open TL1 connections per vendor. Every
 * member is synchronized; a caller's own get-then-set pair is not one step.
 */
public class CountNumber {
	/**
	 * The bound of open Huawei connections and, counted apart, of open ZTE connections
	 * (hwCntIncrement, zteCntTryIncrement).
	 */
	private static final int HW_ZTE_MAX_CNT = 8;

	private static long minutes = 0;
	private static long timeStamp = 0;
	private static int msgCount = 0;
	private static String HWerrorCode = "";
	private static int zteCnt = 0;
	private static int alcatelCnt = 0;

	private int cnt = 0;

	public static synchronized long getMinutes() {
		return minutes;
	}

	public static synchronized void setMinutes(long min) {
		minutes = min;
	}

	public static synchronized long getTimeStamp() {
		return timeStamp;
	}

	public static synchronized void setTimeStamp(long time) {
		timeStamp = time;
	}

	public static synchronized int getMsgCount() {
		return msgCount;
	}

	public static synchronized void setMsgCount(int count) {
		msgCount = count;
	}

	public static synchronized String getHWerrorCode() {
		return HWerrorCode;
	}

	public static synchronized void setHWerrorCode(String errorCode) {
		HWerrorCode = errorCode;
	}

	/**
	 * Takes one Huawei connection slot. The Huawei count is the one of HwProcessThreadCount; its
	 * class lock makes the check and the increment one step. false when all slots are taken.
	 */
	public static boolean hwCntIncrement() {
		synchronized (HwProcessThreadCount.class) {
			if (HwProcessThreadCount.getCount() >= HW_ZTE_MAX_CNT) {
				return false;
			}
			HwProcessThreadCount.addCount();
			return true;
		}
	}

	public static void hwCntDecrement() {
		HwProcessThreadCount.removeCount();
	}

	public static synchronized int getZTECnt() {
		return zteCnt;
	}

	public static synchronized void zteCntIncrement() {
		zteCnt++;
	}

	/** Takes one ZTE connection slot, checked and counted in one step; false when all are taken. */
	public static synchronized boolean zteCntTryIncrement() {
		if (zteCnt >= HW_ZTE_MAX_CNT) {
			return false;
		}
		zteCnt++;
		return true;
	}

	public static synchronized void zteCntDecrement() {
		zteCnt--;
	}

	public static synchronized int getAlcatelCnt() {
		return alcatelCnt;
	}

	public static synchronized void setAlcatelCnt(int count) {
		alcatelCnt = count;
	}

	public static synchronized void alcatelCntIncrement() {
		alcatelCnt++;
	}

	public static synchronized void alcatelCntDecrement() {
		alcatelCnt--;
	}

	public synchronized int getCnt() {
		return cnt;
	}

	public synchronized void setCnt(int count) {
		cnt = count;
	}
}
