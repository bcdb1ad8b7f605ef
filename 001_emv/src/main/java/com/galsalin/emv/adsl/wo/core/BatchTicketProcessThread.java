/*
 * Takes one batch work order sent as XML text, acknowledges it to the sender over JMS or MQ, and
 * turns each listed line item into a stored configuration work order. run drives the whole flow:
 * parseXMLData fills the reqBO, resBO and configBO fields, and processing goes on only when it
 * returns 1. For each item, processDslamInfo first rewrites the rack, subrack and port codes into
 * plain numbers, because getMethodParams and getAbnormalCode read those rewritten values. The
 * abnormalCode field carries an error found while building the config instance over into
 * getAbnormalCode. When at least one item was configured, the provision module is notified once
 * for each config mode that appeared in the batch.
 */
package com.galsalin.emv.adsl.wo.core;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.galsalin.emv.adsl.wo.AdslTicketController4JMS;
import com.galsalin.emv.adsl.wo.AdslTicketController4MQ;
import com.galsalin.emv.adsl.wo.ci.ConfigInstanceGenerator;
import com.galsalin.emv.adsl.wo.ci.ConfigParameter;
import com.galsalin.emv.adsl.wo.ci.InstanceGenerator;
import com.galsalin.emv.adsl.wo.common.AdslDAO;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.common.SendMsg2AdslProvision;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;
import com.galsalin.emv.adsl.wo.dom.StopADSLNumber;
import com.galsalin.emv.db.DbConn;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.TextMessage;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 接收批量下发的工单（XML格式），解析后生成配置工单并通知ADSL开通模块。
 */
public class BatchTicketProcessThread implements Runnable {
	private String message;// 批量下发的工单（XML格式）
	private String msgFormat;// 如果通过MQ来传递消息，此属性为发送回执使用的消息格式
	private byte[] correlationId;// 如果通过MQ来传递消息，此属性为发送回执使用的消息标识字段
	private boolean useJMS;// 是否通过JMS来传递信息
	/**
	 * reqBO, resBO and configBO stay null until parseXMLData builds them; sendReplyMsg puts in an
	 * empty ConfigBO when configBO is still null.
	 */
	private ReqBO reqBO;
	private ResBO resBO;
	private ConfigBO configBO;
	/**
	 * Created anew in each run; every configured item's ConfigParameter is passed to it to get a
	 * config instance ID and a failure code.
	 */
	private InstanceGenerator ig;
	/**
	 * Per-item error code. run resets it to 0 before each item and sets it when the config
	 * template is missing or configuration fails. getAbnormalCode returns it ahead of its own
	 * checks whenever it is non-zero.
	 */
	private int abnormalCode = 0;

	/**
	 * Profile name under which getMethodParams stores the converted downstream rate in the params
	 * map.
	 */
	private static final String DOWN_MAX_RATE = "downmaxrate";
	/**
	 * logTimeFormat formats log timestamps. etFormat formats the ET field in the reply.
	 */
	private final SimpleDateFormat logTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat etFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");
	private static final Log log = LogFactory
			.getLog(BatchTicketProcessThread.class);

	/**
	 * The format and correlation ID are used only to build the acknowledgement, so they may be
	 * null when no real requester waits for an answer, as in main.
	 */
	public BatchTicketProcessThread(String message, String msgFormat,
			byte[] correlationId, boolean useJMS) {
		this.message = message;
		this.msgFormat = msgFormat;
		this.correlationId = correlationId;
		this.useJMS = useJMS;
	}

	/**
	 * run stops at once unless parseXMLData reports a new, non-duplicate order. Acknowledgements,
	 * empty messages, malformed messages and duplicates all end here.
	 */
	public void run() {
		try {
			int result = parseXMLData();
			if (result != 1)
				return;
			// 开始处理XML中的具体工单内容
			int size = reqBO.getStopNumberList().size();
			// cnt counts the items that produced a config work order. It gates the provision
			// notification at the end.
			int cnt = 0;
			int serviceID;
			// Used as a set: each config mode string is both key and value, so a mode seen on many
			// items is notified only once.
			Map configModes = new HashMap();
			ig = new ConfigInstanceGenerator();
			// The try wraps the whole loop. An exception on one item therefore leaves the loop, so
			// later items are not processed and no provision notification is sent.
			for (int i = 0; i < size; i++) {
				String opertaionType = reqBO
						.getStopNumberList().get(i).getOpertaionType();
				abnormalCode = 0;// 每条工单重新判断异常
				/*********************** 处理DSLAM资源信息 ********************************/
				processDslamInfo(i);
				// A serviceID of 0 means the item needs no configuration. The item is still saved
				// as an original order below, but it skips every config step.
				serviceID = getServiceID(opertaionType);
			
				// 将原始的xml工单存入数据库
				AdslDAO.saveBatchOriginWO2DB(serviceID, reqBO, i);
				if (serviceID != 0) {
					// methodParams has a fixed order: 0 IP, 1 model, 2 OS version, 3 config mode,
					// 4 rack, 5 frame, 6 slot, 7 port, 8 params map. A null entry fails at
					// toString. A non-numeric entry at positions 3 to 7 makes parseInt throw.
					List methodParams = getMethodParams(serviceID, i);
					// 生成配置模板实例
					ConfigParameter cp = new ConfigParameter();
					cp.setDeviceIP(methodParams.get(0).toString());
					cp.setAreaCode(reqBO.getStopNumberList().get(i).getAreaCode());
					cp.setServiceID(serviceID);

					cp.setDeviceModel(methodParams.get(1).toString());
					cp.setOsVersion(methodParams.get(2).toString());
					cp.setConfigMode(Integer.parseInt(methodParams.get(3).toString()));
					cp.setRackID(Integer.parseInt(methodParams.get(4).toString()));
					cp.setFrameID(Integer.parseInt(methodParams.get(5).toString()));
					cp.setSlotID(Integer.parseInt(methodParams.get(6).toString()));
					cp.setPortID(Integer.parseInt(methodParams.get(7).toString()));
					cp.setParams((Map) methodParams.get(8));
					// Records the config mode, so the end of run knows which provision channels to
					// wake.
					configModes.put(methodParams.get(3).toString(),methodParams.get(3).toString());
					/*未找到配置模板时返回-1，同时abnormalCode=1004；配置失败时resultValues[1]非0，abnormalCode取该值*/
					int[] resultValues = ig.getConfigInstanceID(cp);
					int configInstanceID;
					// Traces of resultValues: [5, 0] gives configInstanceID 5. [-1, 0] sets the
					// not-found code and falls to the else branch, which still gives -1. [x, 7]
					// sets abnormalCode to 7 and the ID to -1, whatever x is.
					if(resultValues[0] == -1)
					{
						log.warn("未找到设备" + methodParams.get(0).toString() + "的配置模板信息");
						configInstanceID = -1;
						abnormalCode = Constants.CONFIG_PROFILE_NOT_FOUND;
					}
					
					if(resultValues[1] != 0)
					{//配置失败
						abnormalCode = resultValues[1];
						configInstanceID = -1;
					}else
						configInstanceID = resultValues[0];
					/*********************** 保存配置的xml工单以及配置模板的信息 ********************************/
					int code = getAbnormalCode(serviceID, i);
					// code is 0 when every check passes. The config order is stored with the
					// batch's ConfigBO A1 value, and the returned id then links the original order
					// record to it.
					int id = AdslDAO.saveBatchConfigWO2DB(configInstanceID, serviceID, reqBO, configBO.getA1(), code, i);
					// 更新原始工单表中对应工单的记录
					AdslDAO.updateBatchOriginWO(id, reqBO, i);
					cnt ++;
				}
			}
			// Only the SNMP and TL1 modes trigger a notification. Other mode values recorded in
			// configModes cause no message.
			if(cnt > 0){
				//send msg to adsl provision
				if (configModes.get(String.valueOf(Constants.CONFIG_MODE_SNMP)) != null)
					SendMsg2AdslProvision.sendMessage(Constants.CONFIG_MODE_SNMP);
				if (configModes.get(String.valueOf(Constants.CONFIG_MODE_TL1)) != null)
					SendMsg2AdslProvision.sendMessage(Constants.CONFIG_MODE_TL1);
			}
		} catch (Exception e) {
			// Errors are only printed. The sender was already acknowledged in parseXMLData, so no
			// failure reply goes out from here.
			e.printStackTrace();
		}
	}

	/**
	 * 使用Digester库对XML数据进行解析，同时判断此工单是否重复。
	 * 
	 * @return 1为新工单，2为回执消息，-1为异常或重复工单
	 * @throws Exception
	 */
	protected int parseXMLData() throws Exception {
		// The return codes used below: -1 for a rejected or unusable message, 2 for an
		// acknowledgement, 1 for a new order. Every -1 path sends a reply first, except a parse
		// that returns an acknowledgement.
		if (message == null || message.trim().equals("")) { // 没有工单数据
			sendReplyMsg("", Constants.WO_RECEIVE_FAILURE);// 发送异常回执
			return -1;
		}
		/********************* 开始数据解析，检测是否重复工单 *******************************/
		Digester digester = new Digester();
		// External entities and external DTD loading are turned off, so the DOCTYPE in incoming
		// messages does not make the parser read anything beyond the given bytes.
		digester.setValidating(false);
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		setParseRule(digester);
		// GBK matches the encoding the messages declare in their prolog, so the parser decodes the
		// bytes with the same charset. Characters that GBK cannot encode are replaced by getBytes.
		byte[] dataBytes = message.getBytes("GBK");
		InputStream is = new ByteArrayInputStream(dataBytes);
		try {
			Object rootObj = digester.parse(is);
			is.close();
			// parse returns the object created for the root element. A document whose root is not
			// EAI_LNNC creates nothing and yields null.
			if (rootObj == null || !(rootObj instanceof EAI_LNNC)) { // 没有取到正确的工单数据
				sendReplyMsg("", Constants.WO_RECEIVE_FAILURE); // 发送异常回执
				return -1;
			}
			reqBO = ((EAI_LNNC) rootObj).getReqBO();
			resBO = ((EAI_LNNC) rootObj).getResBO();
			configBO = ((EAI_LNNC) rootObj).getConfigBO();
			// Objects are created only when their element appears, so each of the three blocks
			// must be present, even as an empty element such as <ResBO/>.
			if (reqBO == null || resBO == null || configBO == null) {
				sendReplyMsg("", Constants.WO_RECEIVE_FAILURE); // 发送异常回执
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendReplyMsg("", Constants.WO_RECEIVE_FAILURE); // 发送异常回执
			return -1;
		}
		// A ResBO with a WoId marks the message as an acknowledgement of one this side sent. It is
		// logged and returns 2 with no reply, so run stops.
		if (resBO.getWoId() != null) { // 收到的是工单回执
			log.info("C7103C的工单回执接收成功");
			return 2;
		}
		// 开始判断此工单是否重复
		String woId = reqBO.getWoId();
		// Without a WoId the order cannot be checked for duplicates, so it is rejected with an
		// empty WoId in the reply.
		if (woId == null || woId.trim().equals("")) { // 没有工单号
			sendReplyMsg("", Constants.WO_RECEIVE_FAILURE);
			return -1;
		}
		// Duplicates are detected by WoId in the database. A success reply goes out before any
		// item is processed, so the sender sees success even if an item later fails.
		if (AdslDAO.judgeBatchWoIsExist(woId)) { // 工单号重复
			sendReplyMsg(woId, Constants.WO_REPEAT);
			return -1;
		} else { // 发送回执
			sendReplyMsg(woId, Constants.WO_RECEIVE_SUCCESS);
			return 1;
		}
	}

	/**
	 * 设置工单的解析规则。
	 * 
	 * @param digester
	 */
	private void setParseRule(Digester digester) {
		// Rules are keyed by element path. addObjectCreate pushes a new object when the element
		// starts. A zero-parameter addCallMethod calls the setter with the element's body text.
		// addSetNext hands the finished child to the parent's method when the element ends.
		// Elements with no rule are ignored.
		digester.addObjectCreate("EAI_LNNC", EAI_LNNC.class);
		digester.addObjectCreate("EAI_LNNC/ReqBO", ReqBO.class);
		digester.addCallMethod("EAI_LNNC/ReqBO/SendTime", "setSendTime", 0);

		digester.addCallMethod("EAI_LNNC/ReqBO/WoId", "setWoId", 0);
		digester.addCallMethod("EAI_LNNC/ReqBO/OrderId", "setOrderId", 0);
		digester.addSetNext("EAI_LNNC/ReqBO", "setReqBO");
		// Each StopADSLNumber element creates a fresh object, which the rules below fill from its
		// children. On the closing tag it is appended to ReqBO through addStopNumber.
		digester
				.addObjectCreate("EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber",
						StopADSLNumber.class);
		digester.addCallMethod(
				"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/StopNum",
				"setStopNum", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/ServiceId",
						"setServiceId", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/OpertaionType",
						"setOpertaionType", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/AdslService/AreaCode",
						"setAreaCode", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/AdslService/Rate",
						"setRate", 0);

		/**********************************
		 * 设置解析Dslam资源信息的规则
		 **********************************/
		setDslamRule(digester);
		/**********************************
		 * 设置解析Dslam资源信息的规则结束
		 **********************************/

		digester.addSetNext("EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber",
				"addStopNumber");

		// ResBO and ConfigBO hang directly off the root. The WoId read into ResBO is what
		// parseXMLData uses to tell acknowledgements from new orders.
		digester.addObjectCreate("EAI_LNNC/ResBO", ResBO.class);
		digester.addCallMethod("EAI_LNNC/ResBO/WoId", "setWoId", 0);
		digester.addCallMethod("EAI_LNNC/ResBO/Ack", "setAck", 0);
		digester.addSetNext("EAI_LNNC/ResBO", "setResBO");

		// ConfigBO fields are echoed back by sendReplyMsg, and A1 is stored with each config work
		// order.
		digester.addObjectCreate("EAI_LNNC/ConfigBO", ConfigBO.class);
		digester.addCallMethod("EAI_LNNC/ConfigBO/TO", "setTo", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/ST", "setSt", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/ET", "setEt", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/Stat", "setStat", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/Index", "setIndex", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/Msg", "setMsg", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/OperSeqId", "setOperSeqId",
				0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/A1", "setA1", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/A2", "setA2", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/A3", "setA3", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/A4", "setA4", 0);
		digester.addCallMethod("EAI_LNNC/ConfigBO/A5", "setA5", 0);
		digester.addSetNext("EAI_LNNC/ConfigBO", "setConfigBO");
	}

	/**
	 * 设置解析Dslam资源信息的规则。
	 * 
	 * @param digester
	 */
	private void setDslamRule(Digester digester) {
		// OldDSLAM and NewDSLAM get parallel rule sets, each child element calling a setter with
		// an Old or New prefix. The Port element feeds the ResPort setters that processDslamInfo
		// later parses.
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/BureauNo",
						"setOldDslamBureauNo", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/EquipRoom",
						"setOldDslamEquipRoom", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/ResourceCode",
						"setOldDslamResourceCode", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Protocol",
						"setOldDslamProtocol", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/IPAddress",
						"setOldDslamIPAddress", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/AdminIPAddress",
						"setOldDslamAdminIPAddress", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/VLAN",
						"setOldDslamVLAN", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/SVLAN",
						"setOldDslamSVLAN", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Rack",
						"setOldDslamRack", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Subrack",
						"setOldDslamSubrack", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Panel",
						"setOldDslamPanel", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Slot",
						"setOldDslamSlot", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/SubSlot",
						"setOldDslamSubSlot", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Card",
						"setOldDslamCard", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/CardPort",
						"setOldDslamCardPort", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/ChildCard",
						"setOldDslamChildCard", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/Port",
						"setOldDslamResPort", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/VPI",
						"setOldDslamVPI", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/OldDSLAM/VCI",
						"setOldDslamVCI", 0);

		// New-side rules mirror the old side one for one. getMethodParams prefers this side
		// whenever its IPAddress was present.
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/BureauNo",
						"setNewDslamBureauNo", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/EquipRoom",
						"setNewDslamEquipRoom", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/ResourceCode",
						"setNewDslamResourceCode", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Protocol",
						"setNewDslamProtocol", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/IPAddress",
						"setNewDslamIPAddress", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/AdminIPAddress",
						"setNewDslamAdminIPAddress", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/VLAN",
						"setNewDslamVLAN", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/SVLAN",
						"setNewDslamSVLAN", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Rack",
						"setNewDslamRack", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Subrack",
						"setNewDslamSubrack", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Panel",
						"setNewDslamPanel", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Slot",
						"setNewDslamSlot", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/SubSlot",
						"setNewDslamSubSlot", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Card",
						"setNewDslamCard", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/CardPort",
						"setNewDslamCardPort", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/ChildCard",
						"setNewDslamChildCard", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/Port",
						"setNewDslamResPort", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/VPI",
						"setNewDslamVPI", 0);
		digester
				.addCallMethod(
						"EAI_LNNC/ReqBO/StopNumberList/StopADSLNumber/Resource/NewDSLAM/VCI",
						"setNewDslamVCI", 0);
	}

	/**
	 * 发送消息回执
	 * @param woID
	 * @param ack
	 * @throws Exception
	 */
	protected void sendReplyMsg(String woID, String ack) throws Exception {
		// Builds an EAI_LNNC reply with an empty ReqBO, a ResBO carrying the given WoId and ack
		// code, and a ConfigBO echoing the received config fields. Values are appended as text.
		StringBuffer msgText = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"GBK\"?>");
		// The fallback lets the getters below run for messages that never produced a ConfigBO.
		if (configBO == null)// 空工单或格式错误的工单没有ConfigBO
			configBO = new ConfigBO();
		// woID is "" on rejections where no order number was read, which gives an empty
		// <WoId></WoId> element.
		msgText.append("<!DOCTYPE BO1703><EAI_LNNC><ReqBO/><ResBO><WoId>");
		msgText.append(woID).append("</WoId>").append("<Ack>").append(ack)
				.append("</Ack>").append("</ResBO><ConfigBO>");
		// 空值的节点输出为空元素
		if (!configBO.getTo().equals(""))
			msgText.append("<TO>").append(configBO.getTo()).append("</TO>");
		else
			msgText.append("<TO/>");
		if (!configBO.getSt().equals(""))
			msgText.append("<ST>").append(configBO.getSt()).append("</ST>");
		else
			msgText.append("<ST/>");
		// ET is not echoed. It is always the current send time in etFormat, so the reply always
		// carries a filled ET element.
		msgText.append("<ET>").append(etFormat.format(new Date())).append("</ET>");
		if (!configBO.getStat().equals(""))
			msgText.append("<Stat>").append(configBO.getStat())
					.append("</Stat>");
		else
			msgText.append("<Stat/>");
		if (!configBO.getIndex().equals(""))
			msgText.append("<Index>").append(configBO.getIndex())
					.append("</Index>");
		else
			msgText.append("<Index/>");
		if (!configBO.getMsg().equals(""))
			msgText.append("<Msg>").append(configBO.getMsg()).append("</Msg>");
		else
			msgText.append("<Msg/>");
		if (!configBO.getOperSeqId().equals(""))
			msgText.append("<OperSeqId>").append(configBO.getOperSeqId())
					.append("</OperSeqId>");
		else
			msgText.append("<OperSeqId/>");
		if (!configBO.getA1().equals(""))
			msgText.append("<A1>").append(configBO.getA1()).append("</A1>");
		else
			msgText.append("<A1/>");
		if (!configBO.getA2().equals(""))
			msgText.append("<A2>").append(configBO.getA2()).append("</A2>");
		else
			msgText.append("<A2/>");
		if (!configBO.getA3().equals(""))
			msgText.append("<A3>").append(configBO.getA3()).append("</A3>");
		else
			msgText.append("<A3/>");
		if (!configBO.getA4().equals(""))
			msgText.append("<A4>").append(configBO.getA4()).append("</A4>");
		else
			msgText.append("<A4/>");
		if (!configBO.getA5().equals(""))
			msgText.append("<A5>").append(configBO.getA5()).append("</A5>");
		else
			msgText.append("<A5/>");
		msgText.append("</ConfigBO>").append("</EAI_LNNC>");
		// JMS path. The format, a report message type, the feedback code and the sender's
		// correlation ID are set as message properties. The reply is created from the JMS
		// controller's shared session and sent through that controller.
		if (useJMS) {// 通过JMS来传递消息
			TextMessage replyMsg = AdslTicketController4JMS.session
					.createTextMessage();
			replyMsg.setStringProperty(Constants.JMS_PROPERTY_FORMAT, msgFormat);
			replyMsg.setIntProperty(Constants.JMS_IBM_MSG_TYPE, MQC.MQMT_REPORT);
			replyMsg.setIntProperty(Constants.JMS_IBM_FEEDBACK, 65538);
			replyMsg.setJMSCorrelationIDAsBytes(correlationId);// 将发送端的标识字复制到消息中
			replyMsg.setText(msgText.toString());
			String sendTime = logTimeFormat.format(new Date());
			log.info(sendTime + "时发送回执消息" + msgText.toString());
			AdslTicketController4JMS.sendAckMessage(replyMsg);
		} else {
			// MQ path. The same four fields are set directly on the MQMessage, and the body is
			// written as GBK bytes to match the declared encoding.
			MQMessage replyMsg = new MQMessage();
			replyMsg.format = msgFormat;
			replyMsg.messageType = MQC.MQMT_REPORT;
			replyMsg.feedback = 65538;
			replyMsg.correlationId = correlationId;
			replyMsg.write(msgText.toString().getBytes("GBK"));
			// The ack goes out through the MQ controller's sender. The sample in main has no
			// request (null correlation ID), so its ack is only built.
			if (correlationId != null)
				AdslTicketController4MQ.sendEchoMessage(replyMsg);
			String sendTime = logTimeFormat.format(new Date());
			log.info(sendTime + "时发送回执消息");
		}
	}
	
	/**
	 * 把产品指令转换成服务ID。
	 * 
	 * @param operType
	 *            产品指令
	 * @return 服务ID，0为不需要配置
	 */
	private final int getServiceID(String operType) throws Exception {
		// Mapping: "0" or "2" gives the pause type, "1" or "3" gives the new type. null or any
		// other value, for example "5", gives 0, so the item is saved but not configured.
		int serviceID = 0;
		if (operType == null)
			return serviceID;
		if (operType.equals("0") || operType.equals("2"))
			serviceID = Constants.CFG_TYPE_PAUSE;
		else if (operType.equals("1") || operType.equals("3"))
			serviceID = Constants.CFG_TYPE_NEW;
		return serviceID;
	}

	/**
	 * Returns the nine values in the order run reads them. It returns an empty list only when
	 * neither branch applies, which run then cannot index.
	 */
	private final List getMethodParams(int serviceID, int index) throws Exception {
		List result = new ArrayList();
		String deviceIP = "";
		StopADSLNumber stopAdslNumber = reqBO.getStopNumberList().get(index);
		// The new side wins whenever a new IP was sent, even for a pause order. A pause item with
		// both IPs configures the new DSLAM and gets a rate profile. A new-type order without a
		// new IP looks up a null address.
		if (serviceID == Constants.CFG_TYPE_NEW || stopAdslNumber.getNewDslamIPAddress() != null) {// 使用新DSLAM侧
			deviceIP = stopAdslNumber.getNewDslamIPAddress();
			result.add(deviceIP);
			String[] deviceInfo = AdslDAO.getDeviceInfo(deviceIP, stopAdslNumber.getAreaCode());
			if (deviceInfo == null || deviceInfo.length != 3)
				throw new Exception("未找到IP为：" + deviceIP + "的设备型号和操作系统版本");
			result.add(deviceInfo[0]);// DeviceModel
			result.add(deviceInfo[1]);// OSVersion
			result.add(deviceInfo[2]);// ConfigMode
			result.add(stopAdslNumber.getNewDslamRack());// Rack
			result.add(stopAdslNumber.getNewDslamSubrack());// Frame
			result.add(stopAdslNumber.getNewDslamSlot());// Slot
			result.add(stopAdslNumber.getNewDslamResPort());// Port

			Map params = new HashMap();// key为Profile名称，value为Profile值
			// A new-side item must carry a numeric Rate. A null or non-numeric value makes
			// parseInt throw, ending the batch. transformRate converts the numeric code into the
			// profile value.
			int originRate = Integer.parseInt(stopAdslNumber.getRate());
			params.put(DOWN_MAX_RATE, AdslDAO.transformRate(originRate));
			result.add(params);
		} else if (serviceID == Constants.CFG_TYPE_PAUSE
				|| stopAdslNumber.getOldDslamIPAddress() != null) {// 使用原DSLAM侧
			deviceIP = stopAdslNumber.getOldDslamIPAddress();
			result.add(deviceIP);
			String[] deviceInfo = AdslDAO.getDeviceInfo(deviceIP, stopAdslNumber.getAreaCode());
			// The device lookup must give exactly three values: model, OS version and config mode.
			// Anything else is treated as an unknown device.
			if (deviceInfo == null || deviceInfo.length != 3)
				throw new Exception("未找到IP为：" + deviceIP + "的设备型号和操作系统版本");
			result.add(deviceInfo[0]);// DeviceModel
			result.add(deviceInfo[1]);// OSVersion
			result.add(deviceInfo[2]);// ConfigMode
			result.add(stopAdslNumber.getOldDslamRack());// Rack
			result.add(stopAdslNumber.getOldDslamSubrack());// Frame
			result.add(stopAdslNumber.getOldDslamSlot());// Slot
			result.add(stopAdslNumber.getOldDslamResPort());// Port

			// The old side sends no profile parameters, only an empty map, so index 8 is always a
			// Map.
			result.add(new HashMap());
		}
		return result;
	}

	/**
	 * Checks run in a fixed order and the first failure wins: the preset abnormalCode, device
	 * existence, a zero serviceID, then the rate range. 0 means no error was found.
	 */
	private final synchronized int getAbnormalCode(int serviceID, int index)
			throws Exception {
		if (abnormalCode != 0)
			return abnormalCode;
		String sql = "select ObjID from ManagedObj where EquipIP = ?";
		String deviceIP = "";
		StopADSLNumber stopAdslNumber = reqBO.getStopNumberList().get(index);
		// Uses the same side rule as getMethodParams, so the device checked is the one being
		// configured. When neither side applies, deviceIP stays "" and the lookup finds no row.
		if (serviceID == Constants.CFG_TYPE_NEW || stopAdslNumber.getNewDslamIPAddress() != null)
			deviceIP = stopAdslNumber.getNewDslamIPAddress();
		else if (serviceID == Constants.CFG_TYPE_PAUSE || stopAdslNumber.getOldDslamIPAddress() != null)
			deviceIP = stopAdslNumber.getOldDslamIPAddress();
			
			// The finally block closes the result set, statement and connection, including on the
			// early NO_SUCH_DSLAM return.
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				conn = DbConn.getInstance().getConn();
			
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deviceIP);
			rs = stmt.executeQuery();
			if (!rs.next())
				//包括未找到该IP的设备、传入的IP为null的情况，
				return Constants.NO_SUCH_DSLAM;
		} catch (SQLException e) {
			e.printStackTrace();
			// A database failure becomes a plain Exception, which ends the whole batch in run's
			// catch.
			throw new Exception("执行数据库查询失败（查询Dslam设备是否存在），请与DBA或系统管理员联系！");
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (serviceID == 0)
			return Constants.WRONG_SERVICE_STATUS;
		// The rate must lie from 110001 to 110016 inclusive. 110016 passes, while 110017 or 121212
		// return WRONG_RATE. A missing rate skips this check, and a non-numeric one throws.
		String newRate = stopAdslNumber.getRate();
		if (newRate != null) {
			int rate = Integer.parseInt(newRate);
			if (!(rate >= 110001 && rate <= 110016))
				return Constants.WRONG_RATE;
		}
		return 0;
	}

	/**
	 * 把DSLAM资源信息中的机架、机框、端口编码转换为数字编号
	 */
	private final void processDslamInfo(int index) throws Exception {
		// Rewrites the item's codes in place, so it must run exactly once per item. A second call
		// breaks on the subrack: "2" splits into one part and throws.
		StopADSLNumber stopAdslNumber = reqBO
				.getStopNumberList().get(index);
		String[] temp = null;
		String rack = stopAdslNumber.getNewDslamRack();
		if (rack != null) {
			// The rack keeps only its last hyphen-separated part, parsed to drop leading zeros.
			// "X-05" becomes "5", and a last part with letters throws.
			temp = rack.split("\\-");
			if (temp == null)
				throw new Exception("新Dslam资源信息中机架编码不正确");
			rack = String.valueOf(Integer.parseInt(temp[temp.length - 1]));
			stopAdslNumber.setNewDslamRack(rack);
		}

		String subRack = stopAdslNumber.getNewDslamSubrack();
		if (subRack != null) {
			// The subrack takes the last of two or three hyphen parts, strips a leading A or B,
			// and parses the rest. "X-Y-A02" gives "A02", then "02", then "2". A value with no
			// hyphen, or with four parts, throws.
			temp = subRack.split("\\-");
			if (temp == null)
				throw new Exception("Dslam资源信息中机框编码不正确");
			else if (temp.length == 3)
				subRack = temp[2];
			else if (temp.length == 2)
				subRack = temp[1];
			else
				throw new Exception("Dslam资源信息中机框编码不正确");
			if(subRack.startsWith("A") || subRack.startsWith("B"))//主框/扩框  A/B
			{
				subRack = subRack.substring(1, subRack.length());
			}
			subRack = String.valueOf(Integer.parseInt(subRack));
			stopAdslNumber.setNewDslamSubrack(subRack);
		}

		String resPort = stopAdslNumber.getNewDslamResPort();
		if (resPort != null) {
			// The port keeps the text after the 数据 marker, parsed as a number. "数据12" gives "12".
			// A value without the marker has no second element and throws.
			resPort = resPort.split("\\数据")[1];
			resPort = String.valueOf(Integer.parseInt(resPort));
			stopAdslNumber.setNewDslamResPort(resPort);
		}

		// Old-side codes follow exactly the same rules as the new side above.
		rack = stopAdslNumber.getOldDslamRack();
		if (rack != null) {
			temp = rack.split("\\-");
			if (temp == null)
				throw new Exception("旧Dslam资源信息中机架编码不正确");
			rack = String.valueOf(Integer.parseInt(temp[temp.length - 1]));
			stopAdslNumber.setOldDslamRack(rack);
		}

		subRack = stopAdslNumber.getOldDslamSubrack();
		if (subRack != null) {
			temp = subRack.split("\\-");
			if (temp == null)
				throw new Exception("Dslam资源信息中机框编码不正确");
			else if (temp.length == 3)
				subRack = temp[2];
			else if (temp.length == 2)
				subRack = temp[1];
			else
				throw new Exception("Dslam资源信息中机框编码不正确");
			if(subRack.startsWith("A") || subRack.startsWith("B"))//主框/扩框  A/B
			{
				subRack = subRack.substring(1, subRack.length());
			}
			subRack = String.valueOf(Integer.parseInt(subRack));
			stopAdslNumber.setOldDslamSubrack(subRack);
		}

		resPort = stopAdslNumber.getOldDslamResPort();
		if (resPort != null) {
			resPort = resPort.split("\\数据")[1];
			resPort = String.valueOf(Integer.parseInt(resPort));
			stopAdslNumber.setOldDslamResPort(resPort);
		}
		
		// Writes the same object back into its slot. The list already holds the changed object, so
		// this has no further effect.
		reqBO.getStopNumberList().set(index, stopAdslNumber);
	}

	/**
	 * Test entry. It builds an MQ-mode instance with no format and no correlation ID and runs only
	 * parseXMLData. That still queries the database for duplicates and builds an acknowledgement,
	 * but processes no items.
	 */
	public static void main(String args[]) throws Exception {
		String xml = "";
		
		xml="<?xml version=\"1.0\" encoding=\"GBK\"?><!DOCTYPE BO1703><EAI_LNNC><ReqBO><OrderId>20061010610000065</OrderId><SendTime>20061101164111</SendTime><WoId>2003306000000092</WoId><StopNumberList><StopADSLNumber><StopNum>0429</StopNum><ServiceId>2056</ServiceId><OpertaionType>110002</OpertaionType><AdslService><AreaCode>025</AreaCode><Rate>121212</Rate></AdslService><Resource><OldDSLAM><BureauNo>207998699</BureauNo><EquipRoom>清河217局C1</EquipRoom><ResourceCode>清河217局C1-MA5100-04IPDSLAM</ResourceCode><Protocol>SNMP</Protocol><IPAddress>192.168.0.201</IPAddress><AdminIPAddress>10.10.20.26</AdminIPAddress><VLAN>329</VLAN><SVLAN>923</SVLAN><Rack>IPDSLAM04-04</Rack><Subrack>01</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>4</Slot><SubSlot>5</SubSlot><Card>ADLE</Card><CardPort>6</CardPort><ChildCard>7</ChildCard><ResPort>8</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>aa</VPI><VCI>bb</VCI></OldDSLAM><NewDSLAM><BureauNo>207998688</BureauNo><EquipRoom>清河217局C2</EquipRoom><ResourceCode>清河217局C2-MA5100-04IPDSLAM</ResourceCode><Protocol>TL1</Protocol><IPAddress>192.168.0.170</IPAddress><AdminIPAddress>10.10.20.27</AdminIPAddress><VLAN>330</VLAN><SVLAN>924</SVLAN><Rack>IPDSLAM04-05</Rack><Subrack>02</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>5</Slot><SubSlot>6</SubSlot><Card>ADLE</Card><CardPort>7</CardPort><ChildCard>17</ChildCard><ResPort>18</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>cc</VPI><VCI>dd</VCI></NewDSLAM></Resource></StopADSLNumber><StopADSLNumber><StopNum>0429</StopNum><ServiceId>2056</ServiceId><OpertaionType>110002</OpertaionType><AdslService><AreaCode>025</AreaCode><Rate>121212</Rate></AdslService><Resource><OldDSLAM><BureauNo>207998699</BureauNo><EquipRoom>清河217局C1</EquipRoom><ResourceCode>清河217局C1-MA5100-04IPDSLAM</ResourceCode><Protocol>SNMP</Protocol><IPAddress>192.168.0.201</IPAddress><AdminIPAddress>10.10.20.26</AdminIPAddress><VLAN>329</VLAN><SVLAN>923</SVLAN><Rack>IPDSLAM04-04</Rack><Subrack>01</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>4</Slot><SubSlot>5</SubSlot><Card>ADLE</Card><CardPort>6</CardPort><ChildCard>7</ChildCard><ResPort>8</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>aa</VPI><VCI>bb</VCI></OldDSLAM><NewDSLAM><BureauNo>207998688</BureauNo><EquipRoom>清河217局C2</EquipRoom><ResourceCode>清河217局C2-MA5100-04IPDSLAM</ResourceCode><Protocol>TL1</Protocol><IPAddress>192.168.0.170</IPAddress><AdminIPAddress>10.10.20.27</AdminIPAddress><VLAN>330</VLAN><SVLAN>924</SVLAN><Rack>IPDSLAM04-05</Rack><Subrack>02</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>5</Slot><SubSlot>6</SubSlot><Card>ADLE</Card><CardPort>7</CardPort><ChildCard>17</ChildCard><ResPort>18</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>cc</VPI><VCI>dd</VCI></NewDSLAM></Resource></StopADSLNumber><StopADSLNumber><StopNum>0429</StopNum><ServiceId>2056</ServiceId><OpertaionType>110002</OpertaionType><AdslService><AreaCode>025</AreaCode><Rate>121212</Rate></AdslService><Resource><OldDSLAM><BureauNo>207998699</BureauNo><EquipRoom>清河217局C1</EquipRoom><ResourceCode>清河217局C1-MA5100-04IPDSLAM</ResourceCode><Protocol>SNMP</Protocol><IPAddress>192.168.0.201</IPAddress><AdminIPAddress>10.10.20.26</AdminIPAddress><VLAN>329</VLAN><SVLAN>923</SVLAN><Rack>IPDSLAM04-04</Rack><Subrack>01</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>4</Slot><SubSlot>5</SubSlot><Card>ADLE</Card><CardPort>6</CardPort><ChildCard>7</ChildCard><ResPort>8</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>aa</VPI><VCI>bb</VCI></OldDSLAM><NewDSLAM><BureauNo>207998688</BureauNo><EquipRoom>清河217局C2</EquipRoom><ResourceCode>清河217局C2-MA5100-04IPDSLAM</ResourceCode><Protocol>TL1</Protocol><IPAddress>192.168.0.170</IPAddress><AdminIPAddress>10.10.20.27</AdminIPAddress><VLAN>330</VLAN><SVLAN>924</SVLAN><Rack>IPDSLAM04-05</Rack><Subrack>02</Subrack><SubrackName>MA5100(IPDSLAM主框）</SubrackName><Panel>正面</Panel><Slot>5</Slot><SubSlot>6</SubSlot><Card>ADLE</Card><CardPort>7</CardPort><ChildCard>17</ChildCard><ResPort>18</ResPort><DeviceNo>217-040129AD</DeviceNo><VPI>cc</VPI><VCI>dd</VCI></NewDSLAM></Resource></StopADSLNumber></StopNumberList></ReqBO><ResBO/><ConfigBO><TO>30000</TO><ST>2006/11/01 16:41:11.793</ST><ET/><Stat/><Index>C1702</Index><Msg/><OperSeqId/><A1>01071702200611011641117362620578</A1><A2/><A3/><A4/><A5/></ConfigBO></EAI_LNNC>";
		BatchTicketProcessThread btpt = new BatchTicketProcessThread(xml, null,null,false);
		btpt.parseXMLData();
	}
}
