/*
 * Runs one DSL line work order from parsed request to a saved device-configuration record, and
 * sends a reply whenever the order ends early. run() first hands orders that carry only PON
 * resources to PonWoProcesser. Otherwise it follows a fixed order: map area codes, normalize the
 * DSLAM rack, subrack and port text in reqBO, classify the order with getServiceID, check the IPs,
 * then save the original order. After that it may short-circuit on delete, unchanged-resource or
 * admin-rule cases. If not, it builds ConfigParameter values from getMethodParams, looks up config
 * instance IDs, and saves them with the code from getAbnormalCode. The abnormalCode field carries
 * a failed template lookup into getAbnormalCode, so the lookup must come first.
 */
package com.galsalin.emv.adsl.wo.core;

import com.galsalin.emv.adsl.wo.AdslLog;
import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.ConfigParameter;
import com.galsalin.emv.adsl.wo.ci.InstanceGenerator;
import com.galsalin.emv.adsl.wo.common.AdslDAO;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.common.SendMsg2AdslProvision;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.PonResource;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.galsalin.emv.db.DbConn;
import com.galsalin.emv.pon.wo.process.PonWoProcesser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *<p>Title: ADSL强制</p>
 *<p>Description: 处理单个工单的线程类</p>
 */
public class SingleTicketProcessThread implements Runnable {
	
	/**
	 * Raw order text, passed unchanged to AdslLog for every direct reply and to PonWoProcesser.
	 */
	private String message;
	/**
	 * Passed to each UDPMessageListener this class creates, which sends the replies.
	 */
	private boolean useJMS;
	private ReqBO reqBO;
	private ResBO resBO;
	private ConfigBO configBO;
	/**
	 * Assigned in run() just before the config instance lookups; not used before then.
	 */
	private InstanceGenerator ig;
	/**
	 * Zero until a config instance lookup in run() reports a failure. getAbnormalCode returns a
	 * non-zero value here before doing any database or field checks.
	 */
	private int abnormalCode = 0;
	/**
	 * Key in the per-device params map that holds the rate converted by AdslDAO.transformRate.
	 */
	private static final String DOWN_MAX_RATE = "downmaxrate";
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	/**
	 * Shared by all instances; errors from every step, including swallowed reply failures, end up
	 * here.
	 */
	private static final Log log = LogFactory.getLog(SingleTicketProcessThread.class);
	
	
/**
 * 构造方法，初始化参数
 * @param message 工单报文详细内容
 * @param useJMS 是否使用JMS技术
 * @param eaiWo 处理后的工单报文对象
 */
	public SingleTicketProcessThread(String message, boolean useJMS, EAI_LNNC eaiWo) {
		// Keeps references to the three parts of eaiWo rather than copies. The normalization in
		// processDslamInfo therefore changes the ReqBO that the caller also holds.
		this.message = message;
		this.useJMS = useJMS;
		this.reqBO = eaiWo.getReqBO();
		this.resBO = eaiWo.getResBO();
		this.configBO = eaiWo.getConfigBO();
	}
	
/**
 * 线程代码执行
 */
	public void run() {
		
		try {

			// A PON resource sends the order to PonWoProcesser unless a new DSLAM resource also
			// exists. That combination is a PON-to-ADSL move, and setting the order type to "1"
			// makes getServiceID classify it as a new open.
			if (reqBO.hasPonResource()) {
				if (!reqBO.hasNewDslamResource()) {
					log.debug("has Pon Resource:"+reqBO.getWoId());
					// PON工单处理
					PonWoProcesser ponWoProcesser = new PonWoProcesser();
					ponWoProcesser.process(reqBO, resBO, configBO, message);
					return;
				} else {
					// 同时存在新Dslam资源时按PON往ADSL的移机处理，工单类型置为1
					reqBO.setWoType("1");
					log.info(reqBO.getWoId()+",PON往ADSL的移机");
				}
			
			}
			
			// The first four characters of BusinessAreaID pick the area code from
			// PonWoProcesser.areaCodeTransformMap. For example, "571012" looks up "5710". A prefix
			// with no mapping sets the area code to null; a missing or blank attribute leaves it
			// unchanged.
			PonResource _newPonResource = reqBO.getNewPonResources().get("OTHERINFO");
			if(_newPonResource != null){
				String _businessAreaID = StringUtils.left(_newPonResource.getResourceAttributes().get("BusinessAreaID"), 4);
				if(StringUtils.isNotBlank(_businessAreaID)){
					reqBO.getNewAdslService().setAreaCode(PonWoProcesser.areaCodeTransformMap.get(_businessAreaID));
				}
			}
			
			// Same mapping as above, applied to the old service from the old PON resources.
			PonResource _oldPonResource = reqBO.getOldPonResources().get("OTHERINFO");
			if(_oldPonResource!=null){
				String _businessAreaID = StringUtils.left(_oldPonResource.getResourceAttributes().get("BusinessAreaID"), 4);
				if(StringUtils.isNotBlank(_businessAreaID)){
					reqBO.getOldAdslService().setAreaCode(PonWoProcesser.areaCodeTransformMap.get(_businessAreaID));
				}
			}
			
			// 处理Dslam资源信息，如果有问题则直接回单
			String _processDslamResult = processDslamInfo();
			// processDslamInfo rewrites reqBO's rack, subrack and port in place. It runs first so
			// getMethodParams and both database saves see the plain numbers. A non-null result is
			// an error text sent back with code -1.
			if(_processDslamResult!=null) {
				sendAbnormalWoMsg(reqBO.getWoId(), -1, _processDslamResult);
				return;
			}
			// Parse and classification errors from getServiceID become a reply with
			// WRONG_SERVICE_STATUS and the exception message. This includes a NullPointerException
			// on a missing rate, whose message may be null.
			int serviceID = 0;
			try {
				// 判定工单类型(开户/销户/暂停/复通/移机/更改速率)
				serviceID = getServiceID();
			} catch (Exception e) {
				sendAbnormalWoMsg(reqBO.getWoId(), Constants.WRONG_SERVICE_STATUS, e.getMessage());
				return;
			}
			// 检查Dslam资源信息完整性
			String _checkDslamResult = checkDslamInfo(serviceID);
			// The IP check follows classification because the service type decides whether the new
			// side, the old side or both must have an IP.
			if(_checkDslamResult!=null) {
				sendAbnormalWoMsg(reqBO.getWoId(), -1, _checkDslamResult);
				return;
			}
			// The original order is stored before the delete and unchanged cases return, so those
			// orders are recorded too.
			try {
				// 保存原始工单
				AdslDAO.saveSingleOriginWO2DB(serviceID, configBO.getA1(), reqBO);
			} catch (Exception e) {
				log.error("保存原始工单出错："+reqBO.getWoId(), e);
				sendAbnormalWoMsg(reqBO.getWoId(), -1, "保存原始工单出错");
				return;
			}
			
			// Delete orders and rate changes with identical rate and resources are answered as
			// success (code 0) without building any device configuration.
			if (serviceID == Constants.CFG_TYPE_DELETE) { // 拆机工单直接成功回执
				log.debug("拆机类型不管是否到设备上执行命令，直接成功回执给综服"+reqBO.getWoId());
				AdslLog.logWoDirectReturn("拆机工单，直接回笼(ResultFlag=0 成功)：", message);
				UDPMessageListener listener = new UDPMessageListener(useJMS);
				try {
					listener.sendMsg(reqBO.getWoId(), new Timestamp(System.currentTimeMillis()), 0, "执行成功", 1);
				} catch (Exception exp) {
					log.error(exp.getMessage(), exp);
				}
				return;
			
			} else if (serviceID == Constants.CFG_TYPE_DSLAMSAME) {
				log.debug("新旧速率、资源对比 如果相同则直接回笼“成功”"+reqBO.getWoId());
				AdslLog.logWoDirectReturn("更改速率工单，新旧速率、新旧资源对比相同，直接回笼(ResultFlag=0 成功)：", message);
				UDPMessageListener listener = new UDPMessageListener(useJMS);
				try {
					listener.sendMsg(reqBO.getWoId(), new Timestamp(System.currentTimeMillis()), 0, "执行成功", 1);
				} catch (Exception exp) {
					log.error(exp.getMessage(), exp);
				}
				return;
			}
			// Admin service rules come next. processAdminSerRule returns "0" when no rule applies.
			// adminSerRuleProcess replies for "1" and "2"; any other non-"0" value ends the order
			// with no reply.
			String _newAdslRate = reqBO.getNewAdslService().getRate();
			String _oldAdslRate = reqBO.getOldAdslService().getRate();
			String _newArea = reqBO.getNewAdslService().getAreaCode();
			String _oldArea = reqBO.getOldAdslService().getAreaCode();
			String _newDslamIP = reqBO.getNewDslamResource().getIPAddress();
			String _oldDslamIP = reqBO.getOldDslamResource().getIPAddress();
			// For a move, a rule on the new side ends the order. A rule on the old side only turns
			// the move into a new open, so getMethodParams and the lookups below use the new
			// device alone.
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				String _newAction = AdslDAO.processAdminSerRule(_newArea, _newDslamIP, _newAdslRate);
				if(!"0".equals(_newAction)) {
					log.debug(_newArea+",IP="+_newDslamIP+",Rate="+_newAdslRate+",特定网管,action="+_newAction);
					adminSerRuleProcess(_newAction);
					return;
				}
				String _oldAction = AdslDAO.processAdminSerRule(_oldArea, _oldDslamIP, _oldAdslRate);
				if(!"0".equals(_oldAction)) {
					log.debug(_oldArea+",IP="+_oldDslamIP+",Rate="+_oldAdslRate+",特定网管,action="+_oldAction);
					serviceID = Constants.CFG_TYPE_NEW;// 原侧为特定网管时只在新侧开通
				}
			} else if (_newAdslRate != null
					&& !"".equals(_newAdslRate)
					&& _newArea != null
					&& !"".equals(_newArea)
					&& _newDslamIP != null
					&& !"".equals(_newDslamIP)) {
				
				// For other types, the new side is checked only if its rate, area and IP are all
				// non-empty; otherwise the old side is checked under the same condition.
				String _newAction = AdslDAO.processAdminSerRule(_newArea, _newDslamIP, _newAdslRate);
				if(!"0".equals(_newAction)) {
					log.debug(_newArea+",IP="+_newDslamIP+",Rate="+_newAdslRate+",特定网管,action="+_newAction);
					adminSerRuleProcess(_newAction);
					return;
				}
			} else if (_oldAdslRate != null
					&& !"".equals(_oldAdslRate)
					&& _oldArea != null
					&& !"".equals(_oldArea)
					&& _oldDslamIP != null
					&& !"".equals(_oldDslamIP)) {
				
				String _oldAction = AdslDAO.processAdminSerRule(_oldArea, _oldDslamIP, _oldAdslRate);
				if(!"0".equals(_oldAction)) {
					log.debug(_oldArea+",IP="+_oldDslamIP+",Rate="+_oldAdslRate+",特定网管,action="+_oldAction);
					adminSerRuleProcess(_oldAction);
					return;
				}
			}
			String area = "";
			if (reqBO.getNewAdslService().getAreaCode() != null) {
				area = reqBO.getNewAdslService().getAreaCode();
			} else {
				area = reqBO.getOldAdslService().getAreaCode();
			}
			String dslamNewIP = reqBO.getNewDslamResource().getIPAddress();
			String dslamOldIP = reqBO.getOldDslamResource().getIPAddress();
			boolean needProcess = false;
			List[] methodParams = null;
			try {
				// Each list in methodParams has the same layout: index 0 IP, 1 to 3 the device
				// info, 4 to 7 rack, subrack, slot and port, 8 the params map, 9 area code. A
				// failure here, including a non-numeric rate, is replied with NO_SUCH_DSLAM.
				methodParams = getMethodParams(serviceID);
			} catch (Exception e) {
				log.error(e.getMessage()+reqBO.getWoId(), e);
				sendAbnormalWoMsg(reqBO.getWoId(), Constants.NO_SUCH_DSLAM, e.getMessage());
				return;
			}
			ig = new ConfigInstanceGenerator();
			int[] configInstanceIDs = new int[2];
			ConfigParameter cp = new ConfigParameter();
			cp.setDeviceIP(methodParams[0].get(0).toString());
			// A move is configured as an open (1) on the new device and as service 3 on the old
			// device, as set below.
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				cp.setServiceID(Constants.CFG_TYPE_NEW);
			} else {
				cp.setServiceID(serviceID);
			}
			cp.setDeviceModel(methodParams[0].get(1).toString());
			cp.setOsVersion(methodParams[0].get(2).toString());
			// The parseInt calls on indexes 3 to 7 rely on processDslamInfo having reduced those
			// fields to digit strings. Bad or null values throw and are answered by the outer
			// catch with -1000.
			cp.setConfigMode(Integer.parseInt(methodParams[0].get(3).toString()));
			cp.setRackID(Integer.parseInt(methodParams[0].get(4).toString()));
			cp.setFrameID(Integer.parseInt(methodParams[0].get(5).toString()));
			cp.setSlotID(Integer.parseInt(methodParams[0].get(6).toString()));
			cp.setPortID(Integer.parseInt(methodParams[0].get(7).toString()));
			cp.setParams((Map)methodParams[0].get(8));
			cp.setAreaCode(methodParams[0].get(9).toString());
			cp.setVci(reqBO.getNewDslamResource().getVci());
			cp.setVlanId(reqBO.getNewDslamResource().getVlan());
			cp.setVpi(reqBO.getNewDslamResource().getVpi());
			
			// 获取Dslam配置命令
			int[] resultValues = ig.getConfigInstanceID(cp);
			if(resultValues[0] == -1) {
				log.warn("未找到设备"+methodParams[0].get(0).toString()+"的配置模板信息<"+reqBO.getWoId()+">");
				configInstanceIDs[0] = -1;
				abnormalCode = Constants.CONFIG_PROFILE_NOT_FOUND;
			} 
			if(resultValues[1] != 0) {
				abnormalCode = resultValues[1];
			}
			configInstanceIDs[0] = resultValues[0];
			int newDslamConfigMode = cp.getConfigMode();
			int oldDslamConfigMode = 0;
			if (serviceID == Constants.CFG_TYPE_MOVE) {
				// cp is reused for the old device of a move, so each of its fields is overwritten.
				// A move thus yields two instance IDs: index 0 for the new device and index 1 for
				// the old.
				cp.setDeviceIP(methodParams[1].get(0).toString());
				cp.setServiceID(Constants.CFG_TYPE_PAUSE);
				cp.setDeviceModel(methodParams[1].get(1).toString());
				cp.setOsVersion(methodParams[1].get(2).toString());
				cp.setConfigMode(Integer.parseInt(methodParams[1].get(3).toString()));
				cp.setRackID(Integer.parseInt(methodParams[1].get(4).toString()));
				cp.setFrameID(Integer.parseInt(methodParams[1].get(5).toString()));
				cp.setSlotID(Integer.parseInt(methodParams[1].get(6).toString()));
				cp.setPortID(Integer.parseInt(methodParams[1].get(7).toString()));
				cp.setParams((Map)methodParams[1].get(8));
				cp.setAreaCode(methodParams[1].get(9).toString());
				cp.setVci(reqBO.getOldDslamResource().getVci());
				cp.setVlanId(reqBO.getOldDslamResource().getVlan());
				cp.setVpi(reqBO.getOldDslamResource().getVpi());
				oldDslamConfigMode = cp.getConfigMode();
				resultValues = ig.getConfigInstanceID(cp);
					if(resultValues[0] == -1) {
						log.warn("未找到设备"+methodParams[1].get(0).toString()+"的配置模板信息<"+reqBO.getWoId()+">");
						configInstanceIDs[1] = -1;
						abnormalCode = Constants.CONFIG_PROFILE_NOT_FOUND;
					} 
					if(resultValues[1] != 0) {
						abnormalCode = resultValues[1];
					}
					configInstanceIDs[1] = resultValues[0];
			}
			// Called after both lookups so a lookup failure recorded in abnormalCode takes
			// precedence over the database and field checks.
			int code = getAbnormalCode(serviceID);
			// oldDslamConfigMode stays 0 unless this is a move. A move between devices with
			// different config modes is refused before anything is saved.
			if(oldDslamConfigMode != 0 && newDslamConfigMode != oldDslamConfigMode) {
				sendAbnormalWoMsg(reqBO.getWoId(), -1, "新旧Dslam资源的开通方式不一致，本系统暂时无法处理");
				return;
			}
			// The record is saved whatever the code. SendMsg2AdslProvision is told the new
			// device's config mode only when every check returned 0.
			AdslDAO.saveSingleConfigWO2DB(configInstanceIDs, serviceID, configBO.getA1(), reqBO, code);
			if(code==0) {
				SendMsg2AdslProvision.sendMessage(newDslamConfigMode);
			}
			
			
		} catch (Exception e) {
			// Any exception not handled above ends the order with code -1000.
			log.error(e.getMessage(), e);
			sendAbnormalWoMsg(reqBO.getWoId(), -1000, "工单错误");
		}
	
	}
	
	/**
	 * 获取该工单的操作类型
	 * @return 开户/销户/暂停/复通/移机/更改速率
	 */
	private int getServiceID() throws Exception {
		
		// Order type 1 maps to a new open and 3 to a delete. Type 2 is a change and is decided
		// from resources, statuses and rates. Every undecidable case leaves 0 and ends in the
		// exception at the bottom.
		int serviceID = 0;
		int woType = 0;
		try {
			woType = Integer.parseInt(reqBO.getWoType());
		} catch (Exception e) {
			throw new Exception("woType格式错误");
		}
		switch (woType) {
		case 1: // 开户类型
			serviceID = Constants.CFG_TYPE_NEW;
			break;
		case 2:
			// Differing new and old DSLAM resources make a type 2 order a move, checked before any
			// status.
			if(!reqBO.getNewDslamResource().equals(reqBO.getOldDslamResource())) {
				serviceID = Constants.CFG_TYPE_MOVE;
				break;
			}
			String newServiceStatus = reqBO.getNewAdslService().getServiceStatus();
			String oldServiceStatus = reqBO.getOldAdslService().getServiceStatus();
			// Both statuses must be present. When they are equal, a different rate means a rate
			// change, and equal rate and resource means nothing to do. newRate must be non-null
			// here, or equals throws.
			if(newServiceStatus != null && oldServiceStatus != null) {
				if(newServiceStatus.equals(oldServiceStatus)) {
					// 新旧状态相同，判定为更改速率
					String newRate = reqBO.getNewAdslService().getRate();
					String oldRate = reqBO.getOldAdslService().getRate();
					if (!newRate.equals(oldRate)) {
						serviceID = Constants.CFG_TYPE_UPDATE;
						break;
					} else if (reqBO.getNewDslamResource().equals(reqBO.getOldDslamResource())) {
						// 新旧速率、资源对比相同则直接回笼“成功”
						serviceID = Constants.CFG_TYPE_DSLAMSAME;
						break;
					} else {
						serviceID = 0;
						break;
					}
				} else if(oldServiceStatus.startsWith("1") && newServiceStatus.startsWith("2")) {
					serviceID = Constants.CFG_TYPE_PAUSE;
					break;
				} else if(oldServiceStatus.startsWith("2") && newServiceStatus.startsWith("3")) {
					serviceID = Constants.CFG_TYPE_DELETE;
					break;
				} else if(oldServiceStatus.startsWith("2") && newServiceStatus.startsWith("1")) {
					if(reqBO.getNewDslamResource().equals(reqBO.getOldDslamResource())) {
						serviceID = Constants.CFG_TYPE_RESUME;
						break;
					} else {
						serviceID = 0;
					}
				}
			} else {
				throw new Exception("没有ServiceStatus信息");
			}
			break;
		case 3: // 拆机类型
			serviceID = Constants.CFG_TYPE_DELETE;
			break;
		default:
			serviceID = 0;
		}
		
		if(serviceID == 0) {
			throw new Exception("无法判定工单的操作类型(开户/销户/暂停/复通/移机/更改速率)，需与综服共查");
		}
		return serviceID;
	}
	
	/**
	 * 根据serviceID 获取设备IP、设备信息、机架/机框/槽位/端口、速率参数及区域编码
	 * @param serviceID
	 * @return 存储这些参数List的List数组
	 */
	private final List[] getMethodParams(int serviceID) throws Exception {
		
		List[] result = null;
		// A move fills two lists. The single params map is added to the old list first and the new
		// list second, so both share one map holding the new rate.
		if (serviceID == Constants.CFG_TYPE_MOVE) { // 如果是移机
			result = new List[2];
			result[0] =  new ArrayList();
			result[1] =  new ArrayList();
			String deviceIP = reqBO.getNewDslamResource().getIPAddress();
			String areaCode = reqBO.getNewAdslService().getAreaCode();
			result[0].add(deviceIP);
			// 根据deviceIP获取设备相关信息
			String[] deviceInfo = AdslDAO.getDeviceInfo(deviceIP, areaCode);
			// AdslDAO.getDeviceInfo must return exactly three values; anything else is treated as
			// an unknown device.
			if(deviceInfo == null || deviceInfo.length != 3) {
				throw new Exception("未找到IP为："+deviceIP+"的设备相关信息(new)");
			}
			result[0].add(deviceInfo[0]);
			result[0].add(deviceInfo[1]);
			result[0].add(deviceInfo[2]);
			deviceIP = reqBO.getOldDslamResource().getIPAddress();
			areaCode = reqBO.getOldAdslService().getAreaCode();
			result[1].add(deviceIP);
			// 根据deviceIP获取设备相关信息
			deviceInfo = AdslDAO.getDeviceInfo(deviceIP, areaCode);
			if(deviceInfo == null || deviceInfo.length != 3) {
				throw new Exception("未找到IP为："+deviceIP+"的设备相关信息(old)");
			}
			result[1].add(deviceInfo[0]);
			result[1].add(deviceInfo[1]);
			result[1].add(deviceInfo[2]);
			
			result[0].add(reqBO.getNewDslamResource().getRack());
			result[0].add(reqBO.getNewDslamResource().getSubrack());
			result[0].add(reqBO.getNewDslamResource().getSlot());
			result[0].add(reqBO.getNewDslamResource().getResPort());
			
			result[1].add(reqBO.getOldDslamResource().getRack());
			result[1].add(reqBO.getOldDslamResource().getSubrack());
			result[1].add(reqBO.getOldDslamResource().getSlot());
			result[1].add(reqBO.getOldDslamResource().getResPort());
			
			Map params = new HashMap();
			result[1].add(params);
			int originRate = Integer.parseInt(reqBO.getNewAdslService().getRate());
			params.put(DOWN_MAX_RATE, AdslDAO.transformRate(originRate));
			result[0].add(params);
			
			result[0].add(reqBO.getNewAdslService().getAreaCode());
			result[1].add(reqBO.getOldAdslService().getAreaCode());

		} else {
			result = new List[1];
			result[0] =  new ArrayList();
			String deviceIP = "";
			String areaCode = "";
			// Deletes read IP, area, rack, subrack, slot and port from the old side; every other
			// type uses the new side.
			if (serviceID == Constants.CFG_TYPE_DELETE) {
				deviceIP = reqBO.getOldDslamResource().getIPAddress();
				areaCode = reqBO.getOldAdslService().getAreaCode();
			} else {
				deviceIP = reqBO.getNewDslamResource().getIPAddress();
				areaCode = reqBO.getNewAdslService().getAreaCode();
			}
			result[0].add(deviceIP);
			// 根据deviceIP获取设备相关信息
			String[] deviceInfo = AdslDAO.getDeviceInfo(deviceIP, areaCode);
			if(deviceInfo == null || deviceInfo.length != 3) {
				throw new Exception("未找到IP为："+deviceIP+"的设备相关信息");
			}
			result[0].add(deviceInfo[0]);
			result[0].add(deviceInfo[1]);
			result[0].add(deviceInfo[2]);
			if (serviceID == Constants.CFG_TYPE_DELETE) {
				result[0].add(reqBO.getOldDslamResource().getRack());
				result[0].add(reqBO.getOldDslamResource().getSubrack());
				result[0].add(reqBO.getOldDslamResource().getSlot());
				result[0].add(reqBO.getOldDslamResource().getResPort());
			} else {
				result[0].add(reqBO.getNewDslamResource().getRack());
				result[0].add(reqBO.getNewDslamResource().getSubrack());
				result[0].add(reqBO.getNewDslamResource().getSlot());
				result[0].add(reqBO.getNewDslamResource().getResPort());
			}
			Map params = new HashMap();
			// Only new opens and rate changes carry a rate. Pause, resume and delete get an empty
			// params map, and no rate is parsed.
			if (serviceID == Constants.CFG_TYPE_NEW 
					|| serviceID == Constants.CFG_TYPE_UPDATE) {
				int originRate = Integer.parseInt(reqBO.getNewAdslService().getRate());
				params.put(DOWN_MAX_RATE, AdslDAO.transformRate(originRate));
			}
			result[0].add(params);	
	
			if (serviceID == Constants.CFG_TYPE_DELETE) {
				result[0].add(reqBO.getOldAdslService().getAreaCode());
			} else {
				result[0].add(reqBO.getNewAdslService().getAreaCode());
			}
			
		}
		return result;
	}
	
	/**
	 * 检测该工单是否存在异常
	 * @param serviceID
	 * @return 0-正常； 1000-设备不存在； 1001-格式错误； 1002-速率错误
	 */
	private final synchronized int getAbnormalCode(int serviceID) throws Exception {
		
		// A code left by the config instance lookup is returned at once, with no database query.
		if(abnormalCode != 0) {
			return abnormalCode;
		}
		
		// The device must have a row in AdslConfigDevice for its IP and area code, on the side
		// chosen as in getMethodParams. No row gives NO_SUCH_DSLAM.
		String sql = "select * from AdslConfigDevice where DeviceIP = ? and AreaCode = ?";
		String deviceIP = "";
		String areaCode = "";
		if (serviceID == Constants.CFG_TYPE_DELETE) {
			deviceIP = reqBO.getOldDslamResource().getIPAddress();
			areaCode = reqBO.getOldAdslService().getAreaCode();
		} else {
			deviceIP = reqBO.getNewDslamResource().getIPAddress();
			areaCode = reqBO.getNewAdslService().getAreaCode();
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DbConn.getInstance().getConn();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			stmt.setString(2, areaCode);
			rs = stmt.executeQuery();
			if(!rs.next()) {
				return Constants.NO_SUCH_DSLAM;
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new Exception("执行数据库查询失败（查询Dslam设备是否存在），请与DBA或系统管理员联系！");
		} finally {
			// Closing happens in finally, so the early NO_SUCH_DSLAM return also releases the
			// result set, statement and connection.
			if(rs!=null) try{rs.close();}catch(Exception e) {log.error(e.getMessage(), e);}
			if(stmt!=null) try{stmt.close();}catch(Exception e) {log.error(e.getMessage(), e);}
			if(conn!=null) try{conn.close();}catch(Exception e) {log.error(e.getMessage(), e);}
		}
		
		String newServiceStatus = reqBO.getNewAdslService().getServiceStatus();
		String oldServiceStatus = reqBO.getOldAdslService().getServiceStatus();
		
		// A status that is present must start with 1, 2 or 3; the new status is checked before the
		// old.
		if((newServiceStatus != null)
				&& !(newServiceStatus.startsWith("1") 
						|| newServiceStatus.startsWith("2")
						|| newServiceStatus.startsWith("3"))) {
			return Constants.WRONG_SERVICE_STATUS;
		} else if((oldServiceStatus != null) 
				&& !(oldServiceStatus.startsWith("1") 
						|| oldServiceStatus.startsWith("2")
						|| oldServiceStatus.startsWith("3"))) {
			return Constants.WRONG_SERVICE_STATUS;
		}
		String newRate = reqBO.getNewAdslService().getRate();
		String oldRate = reqBO.getOldAdslService().getRate();
		// A rate that is present must lie in 110001 to 110016 inclusive; for example "110017"
		// gives WRONG_RATE. A non-numeric rate throws and reaches the outer catch in run() as
		// -1000.
		if(newRate != null) {
			int rate = Integer.parseInt(newRate);
			if (rate < 110001 || rate > 110016) {
				return Constants.WRONG_RATE;
			}
		} 
		if(oldRate != null) {
			int rate = Integer.parseInt(oldRate);
			if (rate < 110001 || rate > 110016) {
				return Constants.WRONG_RATE;
			}
		}
		return 0;
	}

	/**
	 * Returns null on success or an error text for the caller to reply with. The first time,
	 * reqBO's resources are rewritten to plain numbers; a second call on the same order would fail
	 * on the port, which no longer contains the split marker.
	 */
	private String processDslamInfo() {
		
		try {
			String[] temp = null;
			String rack = "";
			String subRack = "";
			String resPort = "";
			
			if(reqBO.getNewDslamResource() != null) {
				rack = reqBO.getNewDslamResource().getRack();
				if(rack != null) {
					// The rack keeps only the part after the last hyphen, parsed to drop leading
					// zeros: "R-01" becomes "1".
					temp = rack.split("\\-");
					if(temp == null) {
						return "新Dslam资源信息中机架编码不正确";
					}
					rack = String.valueOf(Integer.parseInt(temp[temp.length - 1]));
					reqBO.getNewDslamResource().setRack(rack);
				}
				subRack = reqBO.getNewDslamResource().getSubrack();
				if(subRack != null) {
					temp = subRack.split("\\-");
					if(temp == null) {
						return "新Dslam资源信息中机框编码不正确";
					}
					// The subrack takes the last hyphen part and drops one leading A or B before
					// parsing: "F-A02" becomes "2".
					subRack = temp[temp.length - 1];
					if(subRack.startsWith("A") 
							|| subRack.startsWith("B")) {
						subRack = subRack.substring(1, subRack.length());
					}
					subRack = String.valueOf(Integer.parseInt(subRack));
					reqBO.getNewDslamResource().setSubrack(subRack);
				}
				resPort = reqBO.getNewDslamResource().getResPort();
				if(resPort != null) {
					// The port keeps the text after the first occurrence of 数据, parsed as a
					// number: "端口数据05" becomes "5". Without that marker, index 1 throws and the
					// generic format error below is returned.
					resPort = resPort.split("\\数据")[1];
					resPort = String.valueOf(Integer.parseInt(resPort));
					reqBO.getNewDslamResource().setResPort(resPort);
				}
			}
			if(reqBO.getOldDslamResource() != null) {
				rack = reqBO.getOldDslamResource().getRack();
				if(rack != null) {
					temp = rack.split("\\-");
					if(temp == null) {
						return "旧Dslam资源信息中机架编码不正确";
					}
					rack = String.valueOf(Integer.parseInt(temp[temp.length - 1]));
					reqBO.getOldDslamResource().setRack(rack);
				}
				subRack = reqBO.getOldDslamResource().getSubrack();
				if(subRack != null) {
					temp = subRack.split("\\-");
					if(temp == null) {
						return "旧Dslam资源信息中机框编码不正确";
					}
					subRack = temp[temp.length - 1];
					if(subRack.startsWith("A") 
							|| subRack.startsWith("B")) {
						subRack = subRack.substring(1, subRack.length());
					}
					subRack = String.valueOf(Integer.parseInt(subRack));
					reqBO.getOldDslamResource().setSubrack(subRack);
				}
				resPort = reqBO.getOldDslamResource().getResPort();
				if(resPort != null) {
					resPort = resPort.split("\\数据")[1];
					resPort = String.valueOf(Integer.parseInt(resPort));
					reqBO.getOldDslamResource().setResPort(resPort);
				}
			}
			return null;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		// Reached only when a step above throws, such as a non-numeric part or a port without the
		// marker.
		return "Dslam资源数据格式内容不正确";
	}

	/**
	 * Action "1" replies success with code 0, and "2" replies ADMIN_SET_HLFAILUE. Other actions
	 * send nothing, and run() still returns after calling this.
	 */
	private void adminSerRuleProcess(String action) {

		if ("1".equals(action)) {
			AdslLog.logWoDirectReturn(reqBO.getWoId()+"管理员设置自动回笼成功", message);
			UDPMessageListener listener = new UDPMessageListener(useJMS);
			try {
				listener.sendMsg(reqBO.getWoId(), new Timestamp(System.currentTimeMillis()), 0, "管理员设置自动回笼成功", 1);
			} catch (Exception exp) {
				log.error(exp.getMessage(), exp);
			}
		} else if(("2").equals(action)) {
			AdslLog.logWoDirectReturn(reqBO.getWoId()+"管理员设置自动回笼失败", message);
			UDPMessageListener listener = new UDPMessageListener(useJMS);
			try {
				listener.sendMsg(reqBO.getWoId(), new Timestamp(System.currentTimeMillis()), Constants.ADMIN_SET_HLFAILUE, "管理员设置自动回笼失败", 1);
			} catch (Exception exp) {
				log.error(exp.getMessage(), exp);
			}
		}
		
	}

	/**
	 * Writes the error log and the direct-reply log, then sends failedCode and resultInfo. A send
	 * failure is only logged, so callers return as if the reply had gone out.
	 */
	private void sendAbnormalWoMsg(String woId, long failedCode, String resultInfo) {
		
		try {
			log.error(reqBO.getWoId()+resultInfo);
			AdslLog.logWoDirectReturn(reqBO.getWoId()+resultInfo, message);
			UDPMessageListener listener = new UDPMessageListener(useJMS);
			listener.sendMsg(woId, new Timestamp(System.currentTimeMillis()), failedCode, resultInfo, 1);
		} catch (Exception exp) {
			log.error(exp.getMessage(), exp);
		}
	}

	/**
	 * Returns null when the needed IPs are non-blank. Deletes need the old IP, other types need
	 * the new IP, and moves need both.
	 */
	private String checkDslamInfo(int serviceID) {

		if (serviceID != Constants.CFG_TYPE_DELETE) {
			String ip = reqBO.getNewDslamResource().getIPAddress();
			if (ip == null || "".equals(ip.trim())) {
				return "没有IP地址资源";
			}
		} else {
			String ip = reqBO.getOldDslamResource().getIPAddress();
			if (ip == null || "".equals(ip.trim())) {
				return "没有IP地址资源";
			}

		}
		if (serviceID == Constants.CFG_TYPE_MOVE) {
			String ip = reqBO.getOldDslamResource().getIPAddress();
			if (ip == null || "".equals(ip.trim())) {
				return "没有IP地址资源";
			}
		}
		return null;
	}

}
