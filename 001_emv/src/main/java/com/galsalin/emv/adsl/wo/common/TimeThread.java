package com.galsalin.emv.adsl.wo.common;

/**
 * 线程：检测时间到主动发消息
 */
class TimeThread implements Runnable {

	public void run() {
		while (true) {
			// 取得时间差
			long elapsed = System.currentTimeMillis()
					- SendMsg2AdslProvision.getTimePoint();

			// 取得cnt
			int cnt = SendMsg2AdslProvision.getCnt();

			// Waits while no batch is pending or it is under 2000 ms old, polling every 500 ms. A
			// partial batch is therefore flushed about 2.0–2.5 s after its first call.
			if (elapsed == 0 || elapsed <= 2000 || cnt <= 0) {
				// sleep 500毫秒后再检测
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
				
			}
			
			// Reset, send and clear under sendMessage's lock, so a call made meanwhile waits and
			// its mode is not cleared with this batch.
			synchronized (SendMsg2AdslProvision.class) {
				SendMsg2AdslProvision.setCnt(0);
				SendMsg2AdslProvision.setTimePoint(0);

				if (SendMsg2AdslProvision.getConfigModes().get(
						String.valueOf(Constants.CONFIG_MODE_SNMP)) != null)
					SendMsg2AdslProvision.doSend(Constants.CONFIG_MODE_SNMP);
				if (SendMsg2AdslProvision.getConfigModes().get(
						String.valueOf(Constants.CONFIG_MODE_TL1)) != null)
					SendMsg2AdslProvision.doSend(Constants.CONFIG_MODE_TL1);
				SendMsg2AdslProvision.getConfigModes().clear();
			}
		}
	}
}
