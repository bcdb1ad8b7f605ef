/*
 * Runs a line move between two DSLAM resources on a background thread, closing one port and
 * opening another by sending TL1 commands over a TCP session. TL1Open decides which array entry is
 * the new side, runs the old side first and then the new side, and picks one of three routines by
 * matching the manufacturer string. Each routine opens its own session, fetches the command list
 * for its config instance, puts a fresh CTAG into each command it sends, and judges the replies.
 * On failure a routine writes operation logs and a ticket status through TL1LogicUnit, then
 * returns 0 for success or -1. Each routine raises a CountNumber session counter before its work
 * and lowers it again in a finally block, where any open session is also closed.
 */
package com.galsalin.emv.adsl.wo.tl1;

import com.ireasoning.protocol.tl1.TL1Command;
import com.ireasoning.protocol.tl1.TL1ResponseMsg;
import com.ireasoning.protocol.tl1.TL1Session;
import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.InstanceGenerator;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.nos.provision.tl1.session.Ctag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance handles exactly one move and owns its resource pair for the life of the thread.
 */
public class YJTL1OpenThread extends Thread {
	/**
	 * The two resources of one move; TL1Open accepts only an array of length two with both slots
	 * non-null.
	 */
	private  TL1Info[] list;
	private static Log log = LogFactory.getLog(YJTL1OpenThread.class);

	/**
	 * Keeps the caller's array reference; nothing is checked until the thread runs.
	 */
	public YJTL1OpenThread(TL1Info[] yjlist) throws Exception {
		this.list = yjlist;

	}
	 

	/**
	 * Any exception from TL1Open is logged with its full stack trace and the thread then ends
	 * without rethrowing. This includes a NullPointerException from a null manufacturer string.
	 */
	public void run() {
		if (log.isDebugEnabled()) {
			log.debug("YJTL1OpenThread Start,ThreadId=" + this.getId());
		}
		// 执行TL1开通
		try {
			TL1Open(this.list);
		} catch (Exception e) {
			log.error(ExceptionUtils.getFullStackTrace(e));
		}
		if (log.isDebugEnabled()) {
			log.debug("YJTL1OpenThread End,ThreadId=" + this.getId());

		}
	}

	/**
	 * Open
	 * 
	 * @throws Exception
	 */
	public void TL1Open(TL1Info[] yjlist) throws Exception {
		// Runs both sides of one move and adds the ticket-level result. Both flags start at -1, so
		// a manufacturer string that matches none of the three branches counts as a failure for
		// that side.
		int newflag = -1;
		int oldflag = -1;
		String errorCode = "0";
		// These placeholders are replaced whenever the two-entry check passes, and they are read
		// only inside that branch.
		TL1Info oldTL1Info = new TL1Info();
		TL1Info newTL1Info = new TL1Info();

		// Any other length, or a null in either slot, takes the else branch that records error
		// 1000.
		if (yjlist.length == 2 && yjlist[0] != null && yjlist[1] != null) {
			TL1Info first = yjlist[0];
			TL1Info second = yjlist[1];
			
			// The roles depend only on the second entry's config instance ID. For example, in [A,
			// B], if isNewDslamID accepts B's ID then new=B and old=A; otherwise new=A and old=B.
			if (TL1LogicUnit.isNewDslamID(second.getConfigInstanceID())) {
				newTL1Info = second;
				oldTL1Info = first;
			} else {
				newTL1Info = first;
				oldTL1Info = second;
			}
			log.info("新的DSLAM="+newTL1Info.getManufacturer()+":"+newTL1Info.getDeviceIP()+",旧的DSLAM="+oldTL1Info.getManufacturer()+":"+oldTL1Info.getDeviceIP());
			

			// old DSLAM
			if (oldTL1Info.getManufacturer().equals("华为")) {
				// The old side runs before the new side. The huwOpen branch passes "2" for the old
				// port and "1" for the new port, and huwOpen uses that value to look up the target
				// and permitted port states.
				oldflag=huwOpen(oldTL1Info,"2");
			} else if (oldTL1Info.getManufacturer().equals("中兴")) {
				oldflag = zteOpen(oldTL1Info);
			} else if (oldTL1Info.getManufacturer().equals("Alcatel")) {
				log.debug("OLD：olds.getConfigInstanceID()：" + oldTL1Info.getConfigInstanceID());
				// alcatelOpen tells the sides apart by this pair. The old side carries New=0 and
				// Old=its own instance ID, so a template rebuild during a move passes its ID as
				// the old-instance argument.
				oldTL1Info.setNewConfigInstanceID( 0);
				oldTL1Info.setOldConfigInstanceID(oldTL1Info.getConfigInstanceID());
				oldflag = alcatelOpen(oldTL1Info);
			}

			// new DSLAM
			if (newTL1Info.getManufacturer().equals("华为")) {
				newflag = huwOpen(newTL1Info,"1");
			} else if (newTL1Info.getManufacturer().equals("中兴")) {
				newflag = zteOpen(newTL1Info);
			} else if (newTL1Info.getManufacturer().equals("Alcatel")) {
				log.debug("NEW：news.getConfigInstanceID()：" + newTL1Info.getConfigInstanceID());
				// This mirrors the old side: New holds the instance ID and Old is 0, so a rebuild
				// passes the ID as the new-instance argument.
				newTL1Info.setOldConfigInstanceID( 0);
				newTL1Info.setNewConfigInstanceID(newTL1Info.getConfigInstanceID());
				newflag = alcatelOpen(newTL1Info);

			}

			log.debug("result: newflag=" + newflag + ", oldflag=" + oldflag);
			// Ticket success depends only on the new side. A 0 there writes the success log, sets
			// status 6 and makes the follow-up send call, even when the old side failed.
			if (newflag == 0) {
				System.out.println(newTL1Info.getConfigTicketID());
				TL1LogicUnit.Write_OperLog(String.valueOf(newTL1Info.getConfigTicketID()), "0", "执行工单" + String.valueOf(newTL1Info.getConfigTicketID()) + "成功");
				TL1LogicUnit.Set_Status("6", "0", String.valueOf(newTL1Info.getConfigTicketID()));

				// 向惠龙发送开通报文
				TL1LogicUnit.sendMsgHuiLong();
			} else {
				TL1LogicUnit.Write_OperLog(String.valueOf(newTL1Info.getConfigTicketID()), "3", "执行工单" + String.valueOf(newTL1Info.getConfigTicketID()) + "移机失败(open)");
			}

			// An old-side failure adds a log entry filed under the new ticket ID, while the
			// message text names the old ticket ID.
			if (oldflag != 0) {
				TL1LogicUnit.Write_OperLog(String.valueOf(newTL1Info.getConfigTicketID()), "3", "执行工单" + String.valueOf(oldTL1Info.getConfigTicketID()) + "移机失败(close)");
			}

		} else {
			// If the first entry exists and is non-null, its ticket gets a log entry and status 3
			// with code 1000. An empty array or a null first slot leaves only the error log line.
			errorCode = "1000";
			log.error("缺少资源，移机操作必须要指定新的DSLAM资源与旧的DSLAM资源");
			if (yjlist.length > 0 && yjlist[0] != null ) {
				TL1LogicUnit.Write_OperLog(String.valueOf(yjlist[0].getConfigTicketID()), errorCode, "移机操作必须要指定新的DSLAM资源与旧的DSLAM资源。");
				TL1LogicUnit.Set_Status("3", errorCode, String.valueOf(yjlist[0].getConfigTicketID()));
			}

		}

	}

	/**
	 * A朗
	 * 
	 * @param tl1
	 * @return
	 * @throws Exception
	 */
	public int alcatelOpen(TL1Info tl1) throws Exception {
		// Runs one side without a separate login template. The ACT-USER, STA-CMD and RTRV-EQPT
		// commands found in the list itself are sent first, then the rest of the list. The
		// template is rebuilt and the list rerun when a reply shows EQWT or SSTP.
		log.debug("本次配置工单编号：" + tl1.getConfigTicketID());

		int value = -1;
		// flag becomes 1 on any recorded failure and never goes back to 0. It gates the later
		// phases and decides the return value.
		int flag = 0;

		HashMap map = new HashMap();
		TL1Session session = null;
		// Holds the status of the last judged command. After a failed template rebuild it is
		// reused as the status code.
		String ResultStatus = "-1"; // 初始状态
		String Str_CTAG = "";
		TL1ResponseMsg msg = null;
		TL1ResponseMsg preMsg = null;
		// Stays 1 unless the equipment reply or an EQWT failure switches it to 2. It is handed to
		// updateConfigCmd on every rebuild.
		int DeviceModel = 1; // 默认为XDSL，如果有改变模板的能力为ADSL：2
		// Once true, later loops skip the list's ACT-USER and STA-CMD commands because the
		// pre-check already sent them.
		boolean actflag = false; // 是否已经执行过ACT-USER 先看有没有该命令再决定是否执行登录命令
		// 为推荐的获取标准TL1指令字串的方法做准备
		TL1Command req = new TL1Command();
		// Every log write below assigns ErrorCode first, so this starting value is never the one
		// written.
		String ErrorCode = "313";
		try {
			// Unlike the other two routines, this counter has no waiting step. The finally block
			// lowers it again.
			CountNumber.alcatelCntIncrement();
			log.debug("准备连接TL1服务器");
			log.debug("准备连接" + tl1.getServerIP() + " Port:" + tl1.getServerPort());
			// 创建会话 jlink会话
			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
			log.debug("session have");
			// 设置超时
			session.setTimeout(30000); // 30秒
			// 从TL1方式开通配置实例表中获取配置字符串，并处理
			map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
			// The map values are the command strings; the keys are only logged.
			log.debug("从TL1方式开通配置实例表中获取的命令条数为：" + map.size());
			// 执行登录登出命令时需要使用，字符串里包含了从CTAG开始的部分
			// 感觉只有以下几个指令是以特定的CTAG开头需要慎重处理
			String orderForModel = "";// RTRV-EQPT::ADSL24AM-47:1::
			String orderForLogin = "";// ACT-USER
			String orderSta = "";// STA-CMD::SAGSESS;

			// Scans the whole list for the three special commands by prefix; if a prefix appears
			// more than once, the last one in iteration order wins. Every command must be at least
			// nine characters long, or substring throws and the outer catch records code 312.
			Iterator iterator1 = map.keySet().iterator();
			while (iterator1.hasNext()) {
				String var = (String) map.get(iterator1.next());
				log.debug("命令序列：" + var);
				if ("RTRV-EQPT".equals(var.substring(0, 9))) {
					orderForModel = var;
				}
				if ("ACT-USER".equals(var.substring(0, 8))) {
					orderForLogin = var;
				}
				if ("STA-CMD".equals(var.substring(0, 7))) {
					orderSta = var;
				}

			}

			log.debug("orderForModel：" + orderForModel);
			log.debug("orderForLogin：" + orderForLogin);
			log.debug("orderSta：" + orderSta);

			// 其中orderForModel是不容许出现错误的指令，也就是说，由于其他一些原因导致无法获取到RTRV-EQPT结果是作业失败的。
			if (orderForModel == null || "".equals(orderForModel)) {

			} else {
				// The pre-check runs only when an RTRV-EQPT command exists. Without one, actflag
				// stays false and the list's own login and session commands run inside the main
				// loop instead.
				actflag = true;
				try {

					// One CTAG is shared by the login, session and equipment commands of this
					// pre-check, while each later command gets a fresh one.
					Str_CTAG = Ctag.getCtag() + "";

					String valueModel = TL1LogicUnit.replace(orderForLogin, "CTAG", Str_CTAG);
					log.debug("执行一条命令：" + valueModel);
					req.setCommand(valueModel);
					// send returns an array of replies; only the first is read, here and for every
					// later command.
					preMsg = session.send(req)[0];
					String actstatus = TL1LogicUnit.Get_AlcatelResult(preMsg, valueModel, tl1);
					// A failed login or session command records code 314 and sets flag, but the
					// remaining pre-check commands are still sent.
					if (actstatus.equals("0")) { // 执行成功

					} else {
						System.out.println("登陆命令执行失败..............." + actstatus);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + valueModel);
						TL1LogicUnit.Set_Status("3", actstatus, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
					}

					valueModel = TL1LogicUnit.replace(orderSta, "CTAG", Str_CTAG);
					log.debug("执行一条命令：" + valueModel);
					req.setCommand(valueModel);
					preMsg = session.send(req)[0];
					String stastatus = TL1LogicUnit.Get_AlcatelResult(preMsg, valueModel, tl1);
					if (stastatus.equals("0")) { // 执行成功

					} else {
						System.out.println("建立会话命令执行失败..............." + stastatus);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + valueModel);
						TL1LogicUnit.Set_Status("3", stastatus, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
					}

					valueModel = TL1LogicUnit.replace(orderForModel, "CTAG", Str_CTAG);
					log.debug("执行一条命令：" + valueModel);
					req.setCommand(valueModel);
					preMsg = session.send(req)[0];
					// A reply containing COMPLD after its first two characters counts as success
					// without calling Get_AlcatelResult. If one of the three board names also
					// appears past index 1, DeviceModel becomes 2. Example: a COMPLD reply listing
					// ADLT-S2 gives status 0 and DeviceModel 2, so the template is rebuilt before
					// the first pass.
					String preTemp = preMsg.toString();
					String status = "0";
					// 做一个简单的判断，板卡为ABLT-E/ADLT-S2/ABLT-D时 DeviceModel=2
					if (preTemp.indexOf("COMPLD") > 1) {
						status = "0";
						if (preTemp.indexOf("ABLT-E") > 1 || preTemp.indexOf("ADLT-S2") > 1 || preTemp.indexOf("ABLT-D") > 1)
							DeviceModel = 2;

					} else {
						status = TL1LogicUnit.Get_AlcatelResult(preMsg, valueModel, tl1);
					}

					if (status.equals("0")) { // 执行成功

					} else {
						System.out.println("执行失败..............." + status);
						ErrorCode = "314";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + valueModel);
						TL1LogicUnit.Set_Status("3", status, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
					}

				} catch (Exception e) {
					// An exception anywhere in the pre-check records code 312 and sets flag, so
					// the main phase is skipped entirely.
					log.error(e.toString());
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "异常");
					ErrorCode = "312";
					TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
					flag = 1;
					log.info("执行Alcatel工单异常");
				}
			}

			// The main phase runs only when the pre-check left flag at 0.
			if (flag == 0) {
				// xdsl和adsl的原因需要改变模板
				if (DeviceModel == 2) {
					// This rebuilds the list before the first pass. The call passes the ticket, a
					// new-instance ID, an old-instance ID, a boolean that is true only in the
					// port-mode rebuild, and the model.
					log.info("yi-XDSL/ADSL原因需要更改模板-过程跟踪：");
					log.info("ConfigTicketID：" + tl1.getConfigTicketID());
					log.info("ConfigInstanceID：" + tl1.getConfigInstanceID());
					log.info("DeviceModel：" + DeviceModel);

					boolean flags = false;
					// 当执行出现ADSLXDSL时,重新获取更改模板的命令
					InstanceGenerator instance = new ConfigInstanceGenerator();

					// For a service other than delete or move, the instance ID goes in the
					// new-instance slot; for delete, it goes in the old-instance slot. For a move,
					// the slot follows the New/Old pair set by TL1Open. If both IDs are zero or
					// both are non-zero, flags stays false and the ticket fails.
					if (tl1.getServiceID() != Constants.CFG_TYPE_DELETE && tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 非移机和销户
					{
						log.info("yi-XDSL/ADSL原因需要更改模板-过程跟踪：1：" + tl1.getServiceID());
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, false, DeviceModel);
					} else if (tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 销户
					{
						log.info("yi-XDSL/ADSL原因需要更改模板-过程跟踪：2：" + tl1.getServiceID());
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), false, DeviceModel);
					} else // 移机
					{
						if (tl1.getNewConfigInstanceID() == 0 && tl1.getOldConfigInstanceID() != 0) {
							log.info("yi-XDSL/ADSL原因需要更改模板-过程跟踪：3：" + tl1.getNewConfigInstanceID()+";"+tl1.getOldConfigInstanceID());
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), false, DeviceModel);
						}
						if (tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0) {
							log.info("yi-XDSL/ADSL原因需要更改模板-过程跟踪：4："+ tl1.getNewConfigInstanceID()+";"+tl1.getOldConfigInstanceID());
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, false, DeviceModel);
						}
					}

					// A failed rebuild writes code 300 and a status with ResultStatus, which is
					// still -1 because no command has run yet, then throws. The outer catch then
					// adds a second log entry and a Set_Status call with 312.
					if (!flags) {

						ErrorCode = "300";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel更改模板执行失败。");
						TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
						throw new Exception("更改Alcatel模板为XDSL失败，工单失败");

					} else {
						map = null;
						// The instance ID does not change; reading it again returns the rebuilt
						// list that the loop below runs.
						map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
						log.debug("更改模板执行成功，从TL1方式开通配置实例表中获取的命令条数为：" + map.size());
					}

				}

				// 循环按顺序执行下载到的所有TL1指令
				String keys = ""; // 指令行编号
				String values = ""; // 指令行
				// Each flag selects a later rebuild-and-rerun phase. The first pass sets at most
				// one of them because it stops right after setting either.
				boolean changeModel = false;
				boolean xdslRetry = false; // EQWT while executing: rerun on the XDSL template

				Iterator iterator = map.keySet().iterator();
				// First pass. RTRV-EQPT is always skipped, and the login and session commands are
				// skipped once actflag is true.
				while (iterator.hasNext()) {
					try {
						// 取得这次配置对应的TL1命令列表中的指令
						keys = (String) iterator.next(); // 指令行编号
						values = (String) map.get(keys); // 指令行
						if ("RTRV-EQPT".equals(values.substring(0, 9)) || (actflag == true && "ACT-USER".equals(values.substring(0, 8)))
								|| (actflag == true && "STA-CMD".equals(values.substring(0, 7)))) {
							continue;
						}
						log.debug("配置命令编号：" + keys);
						log.debug("配置命令串：" + values);

						// 执行一条指令
						Str_CTAG = Ctag.getCtag() + "";

						values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

						log.debug("执行一条命令：" + values);

						// 执行一条指令方式
						req.setCommand(values);
						msg = session.send(req)[0];
						log.info(msg.toString());
						// 取得运行状态
						ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg, values, tl1);

						// EQWT in the reply sets DeviceModel to 2 and sets xdslRetry; SSTP sets
						// changeModel. Either one stops the loop at the break below. Any other
						// failure records code 314 and moves on to the next command.
						if (ResultStatus.equals("0")) {

						} else {
							// 看结果中是不是包含EQWT，包含的话说明是XDSL/ADSL不匹配引起失败
							if (msg.toString().indexOf("EQWT") > -1) {
								log.debug("XDSL/ADSL不匹配引起失败，退出执行序列，重新获取更改模板");
								DeviceModel = 2;
								xdslRetry = true;
								actflag = true;
							} else {
								// 判断有没有出现SSTP：IS（端口模式不匹配）错误
								if (msg.toString().indexOf("SSTP") > -1) {
									log.debug("端口模式不匹配引起失败，退出执行序列，重新获取更改模板");
									changeModel = true;
									actflag = true;
								} else {
									System.out.println("执行失败1..............." + ResultStatus);
									ErrorCode = "314";
									TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + values);
									TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
									flag = 1;
									continue;
								}

							}

							// Reached only after an EQWT or SSTP match, because the plain failure
							// branch continues instead.
							break;
						}
					} catch (Exception e) {
						// An exception during one command records code 312 and ends the pass.
						log.error(e.toString());
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "异常");
						ErrorCode = "312";
						TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
						log.info("执行Alcatel工单异常");
						break;
					}
				}

				// xdsl和adsl的原因需要改变模板
				if (xdslRetry) {
					// EQWT rerun: rebuilds with DeviceModel 2 and the boolean false, then runs the
					// new list from its start, using the same skip rule as the first pass.
					log.debug("/** 执行时候发现XDSL/ADSL原因需要更改模板 */");
					boolean flags = false;
					// 当执行出现ADSLXDSL时,重新获取更改模板的命令
					InstanceGenerator instance = new ConfigInstanceGenerator();
					// NewConfigInstanceID=0，OldConfigInstanceID不为0，则为销户；NewConfigInstanceID不为0，OldConfigInstanceID为0，则为开户；NewConfigInstanceID，OldConfigInstanceID都不为0，则为移机

					if (tl1.getServiceID() != Constants.CFG_TYPE_DELETE && tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 非移机和销户
					{
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, false, DeviceModel);
					} else if (tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 销户
					{
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), false, DeviceModel);
					} else // 移机
					{
						if (tl1.getNewConfigInstanceID() == 0 && tl1.getOldConfigInstanceID() != 0) {
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), false, DeviceModel);
						}
						if (tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0) {
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, false, DeviceModel);
						}
					}

					// Here ResultStatus holds the status of the command that failed with EQWT.
					if (!flags) {

						ErrorCode = "300";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel更改模板执行失败。");
						TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
						throw new Exception("更改Alcatel模板为XDSL失败，工单失败");
					} else {
						map = null;
						map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));
						log.debug("更改模板执行成功，从TL1方式开通配置实例表中获取的命令条数为：" + map.size());

					}
					actflag = true;
					iterator = null;
					keys = ""; // 指令行编号
					values = ""; // 指令行
					// Reset so that only an SSTP failure inside this rerun can lead to the
					// port-mode phase.
					changeModel = false;

					iterator = map.keySet().iterator();
					log.debug("是否已经执行过登陆命令：" + actflag);
					while (iterator.hasNext()) {
						try {
							// 取得这次配置对应的TL1命令列表中的指令
							keys = (String) iterator.next(); // 指令行编号
							values = (String) map.get(keys); // 指令行
							if ("RTRV-EQPT".equals(values.substring(0, 9)) || (actflag == true && "ACT-USER".equals(values.substring(0, 8)))
									|| (actflag == true && "STA-CMD".equals(values.substring(0, 7)))) {
								continue;
							}
							log.debug("配置命令编号：" + keys);
							log.debug("配置命令串：" + values);

							// 执行一条指令
							Str_CTAG = Ctag.getCtag() + "";

							values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

							log.debug("执行一条命令：" + values);

							// 执行一条指令方式
							req.setCommand(values);
							msg = session.send(req)[0];
							log.info(msg.toString());

							// 取得运行状态
							ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg, values, tl1);
							// In this rerun a plain failure records code 314 but does not stop the
							// loop. An SSTP failure stops it and sets changeModel.
							if (ResultStatus.equals("0")) {

							} else {
								if (msg.toString().indexOf("SSTP") > -1) {
									log.debug("端口模式不匹配引起失败，退出执行序列，重新获取更改模板");
									changeModel = true;
									actflag = true;
									break;// 退出执行序列
									// 重新获取更改模板

								} else {
									System.out.println("执行失败1..............." + ResultStatus);
									ErrorCode = "314";
									TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + values);
									TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
									flag = 1;
								}
							}

						} catch (Exception e) {
							log.error(e.toString());
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "异常");
							ErrorCode = "312";
							TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
							flag = 1;
							log.info("执行Alcatel工单异常");
							break;
						}
					}
				}
				// 改动判断， 如果更改计划的标志为TRUE 重新获取修改MODEL后的模板并执行 若失败，不再修改
				if (changeModel == true) {
					// This port-mode phase follows an SSTP failure in either the first pass or the
					// EQWT rerun, so one call can run at most three passes.
					log.debug("* 如果更改模板标志为TRUE 重新获取修改MODEL后的模板并执行 若失败，不再修改");
					boolean flags = false;
					log.debug("获取新的端口模式模板");
					InstanceGenerator instance = null;
					try {
						// If construction throws, instance stays null and the updateConfigCmd call
						// below throws. The outer catch then records code 312.
						instance = new ConfigInstanceGenerator();
					} catch (Exception Ex) {
						log.debug("创建InstanceGenerator:" + Ex.toString());
					}
					log.debug("调用InstanceGenerator");
					if (tl1.getServiceID() != Constants.CFG_TYPE_DELETE && tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 非移机和销户
					{
						log.debug("非移机和销户");
						// Same slot choice as the earlier rebuilds, but with the boolean true and
						// the current DeviceModel.
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, true, DeviceModel);
						log.debug("操作状态：" + flags);

					} else if (tl1.getServiceID() != Constants.CFG_TYPE_MOVE) // 销户
					{
						log.debug("销户");
						flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), true, DeviceModel);
						log.debug("操作状态：" + flags);
					} else // 移机
					{
						log.debug("移机");
						log.debug("tl1.getNewConfigInstanceID():" + tl1.getNewConfigInstanceID());
						log.debug("tl1.getOldConfigInstanceID():" + tl1.getOldConfigInstanceID());
						log.debug("tl1.getConfigInstanceID():" + tl1.getConfigInstanceID());
						if (tl1.getNewConfigInstanceID() == 0 && tl1.getOldConfigInstanceID() != 0) {
							log.debug("根据NewConfigInstanceID查询" + tl1.getNewConfigInstanceID());
							log.debug("tl1.getConfigTicketID()" + tl1.getConfigTicketID());
							log.debug("tl1.getNewConfigInstanceID()" + tl1.getNewConfigInstanceID());
							log.debug("DeviceModel" + DeviceModel);
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), null, String.valueOf(tl1.getConfigInstanceID()), true, DeviceModel);
							log.debug("操作状态：" + flags);
						}
						if (tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() == 0) {
							log.debug("根据NewConfigInstanceID查询" + tl1.getNewConfigInstanceID());
							log.debug("tl1.getConfigTicketID()" + tl1.getConfigTicketID());
							log.debug("tl1.getNewConfigInstanceID()" + tl1.getNewConfigInstanceID());
							log.debug("DeviceModel" + DeviceModel);
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getConfigInstanceID()), null, true, DeviceModel);
							log.debug("操作状态：" + flags);
						}
						// Only this phase handles a move where both IDs are non-zero. In that case
						// it passes the New and Old IDs themselves instead of the config instance
						// ID.
						if (tl1.getNewConfigInstanceID() != 0 && tl1.getOldConfigInstanceID() != 0) {
							log.debug("根据NewConfigInstanceID查询" + tl1.getOldConfigInstanceID());
							log.debug("tl1.getConfigTicketID()" + tl1.getConfigTicketID());
							log.debug("tl1.getNewConfigInstanceID()" + tl1.getNewConfigInstanceID());
							log.debug("DeviceModel" + DeviceModel);
							flags = instance.updateConfigCmd(String.valueOf(tl1.getConfigTicketID()), String.valueOf(tl1.getNewConfigInstanceID()), String.valueOf(tl1.getOldConfigInstanceID()),
									true, DeviceModel);
							log.debug("操作状态：" + flags);
						}
					}
					log.debug("获取新的端口模式模板成功，根据配置实例编号重新获取需要执行的新命令字符串");
					if (!flags) {

						ErrorCode = "300";
						TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel更改模板模式执行失败。");
						TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
						flag = 1;
						throw new Exception("更改Alcatel模板为fast/interleave失败，工单失败");
					} else {
						map = null;
						map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));

						log.debug("从TL1方式开通配置实例表中获取的命令条数为：" + map.size());
						log.debug("执行新模式的模板");
						// Only logs the rebuilt list before it runs.
						Iterator iterator2 = map.keySet().iterator();
						while (iterator2.hasNext()) {
							String var = (String) map.get(iterator2.next());
							log.debug("命令序列：" + var);
						}
						
						iterator =null;
						iterator =map.keySet().iterator();
						// Final pass. Each failure records code 314 with its status and sets flag,
						// but later commands still run; only an exception stops the pass. No
						// further rebuild follows.
						while (iterator.hasNext()) {
							try {
								// 取得这次配置对应的TL1命令列表中的指令
								keys = (String) iterator.next(); // 指令行编号
								values = (String) map.get(keys); // 指令行
								if ("RTRV-EQPT".equals(values.substring(0, 9)) || (actflag == true && "ACT-USER".equals(values.substring(0, 8)))
										|| (actflag == true && "STA-CMD".equals(values.substring(0, 7)))) {
									continue;
								}
								log.debug("配置命令编号：" + keys);
								log.debug("配置命令串：" + values);

								// 执行一条指令
								Str_CTAG = Ctag.getCtag() + "";

								values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

								log.debug("执行一条命令：" + values);

								// 执行一条指令方式
								req.setCommand(values);
								msg = session.send(req)[0];

								// 取得运行状态
								ResultStatus = TL1LogicUnit.Get_AlcatelResult(msg, values, tl1);

								if (ResultStatus.equals("0")) {

								} else {
									ErrorCode = "314";
									TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, "Alcatel设备命令执行失败。" + values);
									TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
									flag = 1;
								}

							} catch (Exception e) {
								log.error(e.toString());
								TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "异常");
								ErrorCode = "312";
								TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
								flag = 1;
								log.info("执行Alcatel工单异常");
								break;
							}
						}

					}
				}
			}
		} catch (IOException ioe) {
			// An IOException from opening the session or from a send outside the inner catches
			// records code 313. Other escaping exceptions, including rethrown rebuild failures,
			// fall to the next handler with 312.
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode = "313";
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} catch (Exception e) {
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode = "312";
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} finally {
			// Runs on every exit path, including a thrown rebuild failure, so the session is
			// closed and the counter lowered.
			if (session != null) {
				session.close();
			}
			CountNumber.alcatelCntDecrement();
			log.debug("释放后的Alcaatel连接数为：" + CountNumber.getAlcatelCnt());
		}

		// Returns 0 only if no step set flag; otherwise it returns -1.
		if (flag == 0)
			value = 0;

		return value;
	}

	/**
	 * 中兴开通
	 * 
	 * @param tl1
	 * @return
	 * @throws Exception
	 */
	public int zteOpen(TL1Info tl1) throws Exception {
		// Runs one side with an explicit login. It logs in with the manufacturer's login template,
		// sends listed commands until the first failure, then logs out. It returns 0 only if the
		// login, all commands and the logout passed.
		log.debug("本次配置工单编号：" + tl1.getConfigTicketID());
		int value = -1;
		int flag = 0;
		String Temp_ConfigCmdStr = "";
		HashMap map = new HashMap();
		TL1Session session = null;
		String ResultStatus = "-1"; // 初始状态
		String Str_CTAG = "";
		TL1ResponseMsg msg = null;
		String ErrorCode = "312";
		// 为推荐的获取标准TL1指令字串的方法做准备
		TL1Command req = new TL1Command();
		try {
			log.debug("准备连接TL1服务器");
			// Callers wait in 10-second steps until fewer than 8 sessions of this kind are
			// counted; the check and the raise are one step. It is lowered in the finally block.
			while(!CountNumber.zteCntTryIncrement()){
				log.debug("当前ZTE连接数 >= 8个，sleep!");
				Thread.sleep(10 * 1000);
			}
			log.debug("当前ZTE连接数为："+CountNumber.getZTECnt());
			log.debug("准备连接" + tl1.getServerIP() + " Port:" + tl1.getServerPort());
			// 创建会话 jlink会话
			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());
			log.debug("session have");
			// 设置超时
			session.setTimeout(30000); // 30秒

			// 获取登陆命令
			Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "1");
			// 替换相应的登陆信息
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
			// The credentials come from the resource and are filled into the template before the
			// CTAG.
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$password", tl1.getPassword());
			// 替换CTAG
			Str_CTAG = Ctag.getCtag() + "";
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);

			// 登陆TL1服务器
			log.debug("准备登录TL1服务器");
			// 设备命令执行方式
			req.setCommand(Temp_ConfigCmdStr);
			// Only the first reply is judged, by Get_LoginStatus for this manufacturer.
			msg = session.send(req)[0];
			// 提取执行结果状态
			ResultStatus = TL1LogicUnit.Get_LoginStatus(msg, tl1.getManufacturer());
			// 判断登陆是否成功
			if (ResultStatus.equals("0")) {
				// 登录成功，则去开通
				// 从TL1方式开通配置实例表中获取配置字符串，并处理
				map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));

				// Unlike alcatelOpen, no command is skipped; the whole list runs in map iteration
				// order.
				log.debug("从TL1方式开通配置实例表中获取的命令条数为：" + map.size());

				// 清空上次执行的下标和命令
				String keys = ""; // 指令行编号
				String values = ""; // 指令行
				// 循环按顺序执行下载到的所有TL1指令
				Iterator iterator = map.keySet().iterator();
				try {
					while (iterator.hasNext()) {
						try {
							// 取得这次配置对应的TL1命令列表中的指令
							keys = (String) iterator.next(); // 指令行编号
							values = (String) map.get(keys); // 指令行

							log.debug("配置命令编号：" + keys);
							log.debug("配置命令串：" + values);

							// 执行一条指令
							Str_CTAG = Ctag.getCtag() + "";

							values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

							log.debug("执行一条命令：" + values);
							// 执行一条指令方式
							req.setCommand(values);
							msg = session.send(req)[0];

							log.info("ZTE移机命令执行结果：" + msg.toString());

							// 取得运行状态
							ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg, values, tl1);
							// 判断运行状态
							if (ResultStatus.equals("0")) {
								continue;
							} else {
								// Get_ErrorCode maps the failing status to the code used for both
								// the log and the status. The log text itself uses the same fixed
								// wording for every failure.
								ErrorCode = TL1LogicUnit.get_ErrorCode(ResultStatus);
								TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode,
										"参数名或参数值非法：输入的TL1命令在整体上格式正确，但个别参数的值在规范规定的取值范围之外。Cmd=" + values);
								TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
								flag = 1;
								break;
							}

						} catch (Exception e) {
							log.error(e.toString());
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "异常");
							ErrorCode = "312";
							TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
							flag = 1;
							break;
						}
					}
				} catch (Exception e) {
					// Catches whatever the inner catch does not, so the logout is still attempted.
					flag = 1;
				}

				// 准备登出和断开连接
				log.debug("准备登出TL1服务器");
				// 获取登出命令
				Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "2");

				// Logout uses the second template kind and fills only the user name. A failed
				// logout writes code 300 to the log and sets flag but leaves the status unchanged.
				Str_CTAG = Ctag.getCtag() + "";
				// 替换CTAG
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);
				// 替换相应的位置
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
				log.debug("登出命令:" + Temp_ConfigCmdStr);
				// 设备命令执行方式
				req.setCommand(Temp_ConfigCmdStr);
				msg = session.send(req)[0];
				ResultStatus = TL1LogicUnit.Get_LoginStatus(msg, tl1.getManufacturer());
				if (ResultStatus.equals("0")) // 登出成功
				{

				} else {
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登出失败！");
					flag = 1;
				}

			} else {

				// On login failure no command is sent and no logout is tried; the session is still
				// closed in finally.
				ErrorCode = "300";
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登陆失败！");
				TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
				flag = 1;
			}

		} catch (IOException ioe) {
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode = "313";
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} catch (Exception e) {
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode = "312";
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} finally {
			// 断开连接
			if (session != null) {
				session.close();
			}
			// Lowers the counter raised by zteCntTryIncrement.
			CountNumber.zteCntDecrement();
			log.debug("释放后的ZTE连接数为："+CountNumber.getZTECnt());
		}

		if (flag == 0)
			value = 0;

		return value;
	}

	/**
	 * 华为开通
	 * 
	 * @param tl1
	 * @param serviceID
	 * @return
	 * @throws Exception
	 */
	public int huwOpen(TL1Info tl1,String serviceID) throws Exception {
		// Logs in, runs the commands in map order, and for port-query commands moves the port
		// toward the target state for serviceID. It always logs out after a successful login.
		log.debug("本次配置工单编号：" + tl1.getConfigTicketID());
		int value = -1;
		int flag = 0;
		String PortStatus = "";
		String Temp_ConfigCmdStr = "";

		HashMap map = new HashMap();

		TL1Session session = null;

		String ResultStatus = "-1"; // 初始状态
		String Str_CTAG = "";
		TL1ResponseMsg msg = null;
		// 为推荐的获取标准TL1指令字串的方法做准备
		TL1Command req = new TL1Command();
		String ErrorCode = "0";
		try {
			log.debug("准备连接TL1服务器");
			// Each false return from hwCntIncrement makes the thread sleep 10 seconds and try
			// again. The finally block lowers the counter.
			while(!CountNumber.hwCntIncrement()){
				log.debug("当前Hw连接数已满sleep(10 * 1000)");
				Thread.sleep(10 * 1000);
			}
			log.debug("准备连接" + tl1.getServerIP() + " Port:" + tl1.getServerPort());


			// 创建会话 jlink会话

			session = new TL1Session(tl1.getServerIP(), tl1.getServerPort());

			log.debug("session have");

			// 设置超时
			session.setTimeout(30000); // 30秒

			// 获取登陆命令
			Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "1");
			// 替换相应的登陆信息
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$password", tl1.getPassword());
			// 替换CTAG
			Str_CTAG = Ctag.getCtag() + "";

			Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);

			// 登陆IP服务器
			log.debug("准备登录TL1服务器");
			// 设备命令执行方式
			req.setCommand(Temp_ConfigCmdStr);
			msg = session.send(req)[0];
			// 提取执行结果状态
			ResultStatus = TL1LogicUnit.Get_LoginStatus(msg, tl1.getManufacturer());

			// 判断登陆是否成功
			if (ResultStatus.equals("0")) {

				// 登录成功，则去开通

				// 从TL1方式开通配置实例表中获取配置字符串，并处理
				map = TL1LogicUnit.Get_ConfigCmdStr(String.valueOf(tl1.getConfigInstanceID()));

				log.debug("从TL1方式开通配置实例表中获取的命令条数为：" + map.size());

				// 清空上次执行的下标和命令
				String keys = ""; // 指令行编号
				String values = ""; // 指令行
				// 循环按顺序执行下载到的所有TL1指令
				Iterator iterator = map.keySet().iterator();
				try {
					while (iterator.hasNext()) {
						try {

							// 取得这次配置对应的TL1命令列表中的指令
							keys = (String) iterator.next(); // 指令行编号
							values = (String) map.get(keys); // 指令行

							// Whether a command is a port query is decided from its key, not from
							// the command text.
							if (TL1LogicUnit.Check_HuaWei_FindPort(keys)) {
								// 查询端口命令，根据端口状态决定是否执行状态转换

								// 替换CTAG
								Str_CTAG = Ctag.getCtag() + "";

								values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

								log.debug(tl1.getConfigTicketID() + "-send hwlistCmd=" + values);
								req.setCommand(values);

								// When false, it marks a port-query reply that could not be read.
								// The query then counts as passed, and its port state is assumed
								// below.
								boolean msgflag = true;

								try {
									msg = session.send(req)[0];

								} catch (Exception e) {
									// A send error whose text contains space/tab or timeout, in
									// any case, is ignored. Any other send error records code 302
									// and stops the loop.
									if ((e.toString().toLowerCase().indexOf("space/tab")) > -1 || (e.toString().toLowerCase().indexOf("timeout")) > -1) {
										log.error(e.toString());
										log.info(tl1.getConfigTicketID() + "-华为返回消息解析异常!忽略");
										msgflag = false;

									} else {
										log.error(e.toString());

										ErrorCode = "302";
										if (e.toString().toLowerCase().indexOf("timeout") > -1)
											ErrorCode = "1612580214";
										TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "错误" + e.toString());
										TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
										flag = 1;
										break;
									}
								}

								if (!msgflag) {
									ResultStatus = "0"; // 忽略超时异常了
									PortStatus = "activating";
								} else {
									// A readable reply is judged normally. On success its port
									// state is parsed; on failure code 302 is logged and the loop
									// stops.
									ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg, values, tl1);
									if (ResultStatus.equals("0")) {
										// 判断取到的端口状态是否正确
										PortStatus = TL1LogicUnit.Get_PortStatus(msg); // 端口状态

									} else {
										// 这里结果为失败
										TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "302", "查询端口错误。" + "Cmd=" + values);
										TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
										flag = 1;
										break;

									}
								}

								log.debug(tl1.getConfigTicketID() + "-端口状态为：" + PortStatus);

								// Index 0 is the target state text for this service ID and index 1
								// the states from which a transition is allowed. Both are matched
								// by substring below.
								List statusList = TL1LogicUnit.getStatusLastPermit(Integer.parseInt(serviceID));
								String StatusLastValue = (String) statusList.get(0);
								String StatusPermitValue = (String) statusList.get(1);

								log.debug(tl1.getConfigTicketID() + "-StatusLastValue=" + StatusLastValue);
								log.debug(tl1.getConfigTicketID() + "-StatusPermitValue=" + StatusPermitValue);

								if (!msgflag) {

									// For an unreadable reply the state is set opposite to the
									// target. A target containing deactive, in any case, gives
									// Active; anything else gives Deactive. The port is then
									// treated as needing a transition unless the target text also
									// contains that word.
									if (StatusLastValue.toLowerCase().indexOf("deactive") > -1)// 目标端口的最终状态是Deactive

									{
										PortStatus = "Active";
									} else {
										PortStatus = "Deactive";
									}

								}
								log.debug(tl1.getConfigTicketID() + "-2端口状态为：" + PortStatus);
								// This is a case-sensitive substring test. If the target text
								// contains the current state, nothing is sent for this query and
								// the next command runs.
								if (StatusLastValue.indexOf(PortStatus) > -1) // PortStatus是目标状态
								{
									log.info(tl1.getConfigTicketID() + "-最终状态,执行下一条命令");
									continue;
								} else {

									log.info(tl1.getConfigTicketID() + "-不是最终状态，执行状态转换命令");

									// A current state not found in the permitted text records code
									// 301 and stops the loop.
									if (StatusPermitValue.indexOf(PortStatus) <= -1) // 不是所期待的端口状态
									{
										TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "301", "华为设备当前端口状态异常，不是所期待的端口状态。当前状态为："
												+ PortStatus);

										ErrorCode = "301";
										TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
										flag = 1;
										break;

									}

									String StrCmd = TL1LogicUnit.getPerPostCmdStr(PortStatus, StatusLastValue); // 如查到异常，返回空值：""即不操作
									log.debug(tl1.getConfigTicketID() + "-状态转换得到的命令串：" + StrCmd);

									// If the transition command or the device ID comes back empty,
									// nothing is sent and the loop moves on without a failure.
									if (!StrCmd.equals("")) {
										String DeviceID = TL1LogicUnit.getDeviceID(tl1.getServerIP(), tl1.getDeviceIP());

										if (!DeviceID.equals("")) {
											// The placeholders are filled from the resource: the
											// device ID is looked up from the server and device
											// IPs, then frame, slot and port are filled, then a
											// fresh CTAG.
											StrCmd = TL1LogicUnit.replace(StrCmd, "$deviceid", DeviceID);
											StrCmd = TL1LogicUnit.replace(StrCmd, "$frame", String.valueOf(tl1.getFrameID()));
											StrCmd = TL1LogicUnit.replace(StrCmd, "$slot", String.valueOf(tl1.getSlotID()));
											StrCmd = TL1LogicUnit.replace(StrCmd, "$port", String.valueOf(tl1.getPortID()));
											// 替换CTAG
											Str_CTAG = Ctag.getCtag() + "";
											StrCmd = TL1LogicUnit.replace(StrCmd, "CTAG", Str_CTAG);

											log.debug(tl1.getConfigTicketID() + "-状态转换得到的命令串实例化后为：" + StrCmd);
											req.setCommand(StrCmd);

											msg = session.send(req)[0];

											// 取得运行状态
											ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg, StrCmd, tl1);
											log.info(tl1.getConfigTicketID() + "-Result:" + ResultStatus);

											// A failed transition is excused when its status
											// appears as a substring of the ignorable-code string
											// and another command follows. For example, with a
											// listed status and two commands left, the loop just
											// continues. On the last command the same status still
											// fails the ticket with code 302.
											if (ResultStatus.equals("0")) {

											} else {
												// 可忽略的华为错误码，后面还有命令时继续执行
												if (CountNumber.getHWerrorCode().indexOf(ResultStatus) > -1) {

													log.info("zm note:HuaWei error, ConfigTicketID=" + tl1.getConfigTicketID());
													if (iterator.hasNext()) {
														log.info("zm note:HuaWei error pass");
														continue;
													}
												}

												ErrorCode = "302";
												TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "302", "端口状态从" + PortStatus + "转到" + StatusLastValue
														+ "出错!Cmd=" + StrCmd);
												TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
												flag = 1;
												break;
											}
										}

									}
								}
							} else {

								// CTAG 替换
								Str_CTAG = Ctag.getCtag() + "";

								// Other commands get a fresh CTAG and one send. The first failure
								// records code 302 with the failing status and stops the loop.
								values = TL1LogicUnit.replace(values, "CTAG", Str_CTAG);

								log.debug("-send cmd=" + values);
								// 设备命令执行方式
								req.setCommand(values);
								msg = session.send(req)[0];
								log.info("HW移机命令执行结果：" + msg.toString());

								// 取得运行状态
								ResultStatus = TL1LogicUnit.Get_ExecuteStatus(msg, values, tl1);

								// 判断运行状态
								if (ResultStatus.equals("0")) {

									continue;

								} else {
									ErrorCode = "302";
									TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "302", "华为设备命令错误或参数错误。Cmd=" + values);
									TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
									flag = 1;
									break;
								}
							}

						} catch (Exception e) {
							// Any other exception in one iteration stops the loop with code 312,
							// or with the separate timeout code when the exception text mentions
							// timeout.
							log.error(e.toString());
							ErrorCode = "312";
							if (e.toString().toLowerCase().indexOf("timeout") > -1)
								ErrorCode = "1612580214";
							TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "错误");
							TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
							flag = 1;
							break;
						}
					}
				} catch (Exception e) {
					// Anything escaping the loop is logged, and the status is set with whatever
					// ErrorCode holds at that point, which may still be its starting "0". The
					// logout below still runs.
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "5", "执行工单" + String.valueOf(tl1.getConfigTicketID()) + "错误" + e.toString());
					TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
					flag = 1;
				}

				// 准备登出和断开连接
				log.debug("准备登出TL1服务器");
				// 获取登出命令
				Temp_ConfigCmdStr = TL1LogicUnit.Get_LoginString(tl1.getManufacturer(), "2");

				// 替换相应的位置
				Str_CTAG = Ctag.getCtag() + "";
				// As in zteOpen, a failed logout logs code 300 and sets flag but does not change
				// the status.
				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "CTAG", Str_CTAG);

				Temp_ConfigCmdStr = TL1LogicUnit.replace(Temp_ConfigCmdStr, "$username", tl1.getUserName());
				log.debug("登出命令:" + Temp_ConfigCmdStr);
				// 设备命令执行方式
				req.setCommand(Temp_ConfigCmdStr);
				msg = session.send(req)[0];
				ResultStatus = TL1LogicUnit.Get_LoginStatus(msg, tl1.getManufacturer());

				if (ResultStatus.equals("0")) // 登出成功
				{

				} else {
					TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登出失败！");
					flag = 1;
				}

			} else {

				ErrorCode = "300";
				TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), "300", "TL1服务器登陆失败！");
				// On login failure the status is set with the login status itself, while code 300
				// goes only to the log.
				TL1LogicUnit.Set_Status("3", ResultStatus, String.valueOf(tl1.getConfigTicketID()));
				flag = 1;
			}

		} catch (IOException ioe) {
			log.error(ExceptionUtils.getFullStackTrace(ioe));
			ErrorCode = "313";
			String errorMsg = "TL1服务器TCP连接错误。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} catch (Exception e) {
			log.error(ExceptionUtils.getFullStackTrace(e));
			ErrorCode = "312";
			String errorMsg = "TL1执行过程中出现异常。";
			TL1LogicUnit.Write_OperLog(String.valueOf(tl1.getConfigTicketID()), ErrorCode, errorMsg);
			TL1LogicUnit.Set_Status("3", ErrorCode, String.valueOf(tl1.getConfigTicketID()));
			flag = 1;
			log.error(errorMsg + "ConfigTicketID=" + tl1.getConfigTicketID());
		} finally {
			// 断开连接
			if (session != null) {
				session.close();
			}
			// Lowers the counter raised by hwCntIncrement on every exit path.
			CountNumber.hwCntDecrement();
		}

		// Returns 0 only if no step set flag; otherwise it returns -1.
		if (flag == 0)
			value = 0;

		return value;
	}

}
