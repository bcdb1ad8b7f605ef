/*
 * Turns a 1702 work-order XML message into an EAI_LNNC object graph and checks it before it is
 * accepted. The constructor registers one set of Digester rules on a single shared instance, and
 * both parserBO1702 overloads run documents through it. Each element creates ReqBO, ResBO,
 * ConfigBO or a nested service or resource object, and setter calls fill those objects from
 * element text. parseXMLData adds checks on top of the parse: blank input, a missing part, a blank
 * WoId or A1, or an order the DAO reports as existing each ends in an exception instead of a
 * result.
 */
package com.galsalin.emv.adsl.wo.core;

import com.galsalin.emv.adsl.wo.common.AdslDAO;
import com.galsalin.emv.adsl.wo.dom.AdslService;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.DslamResource;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.EthernetService;
import com.galsalin.emv.adsl.wo.dom.PonResource;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * 工单解释器
 */
public class WoParser {

	private static final Log log = LogFactory.getLog(WoParser.class);

	/**
	 * 1702工单标识
	 */
	public static final int BO1702 = 1;


	/**
	 * Shared by both parse overloads and configured only once, in the constructor, so every parse
	 * on this WoParser uses the same rule set.
	 */
	Digester d1702 = new Digester();

	public WoParser() {
		// Rules must be registered before any parse, because a Digester with no matching rules
		// builds nothing and parse returns null.
		setBO1702Rule();
	}

	/**
	 * 对XML数据进行解析，判断WoId是否有效
	 * 
	 * @throws WoReceiveFailureException 工单接收失败
	 * @throws WoRepeatException 工单重复
	 */
	public EAI_LNNC parseXMLData(String message)throws Exception {
		log.debug("Start parse XMLData");
		EAI_LNNC eaiWo = null;
		// A null, empty or whitespace-only message skips parsing and falls through to the "XML
		// Data is null" exception.
		if(message!=null && !message.trim().equals("")) {
			// The text is turned back into GBK bytes, the encoding the XML declares.
			byte[] dataBytes = message.getBytes("GBK");
			InputStream is = new ByteArrayInputStream(dataBytes);
			// If the root element is not EAI_LNNC, no create rule fires and this returns null,
			// which leads to the "eaiWo is null" exception below.
			eaiWo = parserBO1702(is);
			if (eaiWo!= null){
				ReqBO reqBO = eaiWo.getReqBO();
				ResBO resBO = eaiWo.getResBO();
				ConfigBO configBO = eaiWo.getConfigBO();
				// All three parts must be present. For example, a document with ReqBO and ConfigBO
				// but no ResBO element leaves resBO null and throws. An empty <ResBO/> still
				// creates the object and passes.
				if(reqBO!=null&&resBO!=null&&configBO!=null) {
					String woId = reqBO.getWoId();
					if(woId!=null&&!woId.trim().equals("")) {
						String a1Value = configBO.getA1();
						if(a1Value!=null&&!a1Value.trim().equals("")) {
							// The duplicate check keys on WoId together with ConfigBO's A1 value.
							// For example, WoId "W1" with A1 "x" is rejected only if the DAO
							// reports that pair as existing, and the thrown exception carries "W1"
							// for the caller.
							if(AdslDAO.judgeSingleWoIsExist(woId,a1Value)) {
								throw new WoRepeatException("WoRepeat",woId);
							}
						} else {
							throw new WoReceiveFailureException(
									"eaiWo is null");
						}
					} else {
						throw new WoReceiveFailureException(
								"eaiWo is null");
					}
				} else {
					throw new WoReceiveFailureException(
							"reqBO, resBO, configBO is null");
				}
			} else {
				throw new WoReceiveFailureException("eaiWo is null");
			}
		} else {
			throw new WoReceiveFailureException("XML Data is null");
		}
		// Reaching here means the graph is complete, WoId and A1 are non-blank, and the DAO did
		// not report the pair.
		return eaiWo;
	}
	
	/**
	 * 1702Parser
	 */
	private EAI_LNNC parserBO1702(InputStream is) throws IOException, SAXException {
		EAI_LNNC bo1702 = null;
		Object obj = d1702.parse(is);
		// The stream is closed once parse returns. An exception from parse propagates before this
		// line.
		is.close();
		// The instanceof test also covers null, so any non-EAI_LNNC result comes back as null
		// rather than failing a cast.
		if (obj != null && obj instanceof EAI_LNNC) {
			bo1702 = (EAI_LNNC) obj;
		}
		return bo1702;
	}

	/**
	 * 1702Parser
	 */
	public EAI_LNNC parserBO1702(File xmlFile) throws IOException, SAXException {
		EAI_LNNC bo1702 = null;
		// Unlike parseXMLData, this path does no null, blank or duplicate checks and hands back
		// whatever the rules built.
		Object obj = d1702.parse(xmlFile);

		if (obj != null && obj instanceof EAI_LNNC) {
			bo1702 = (EAI_LNNC) obj;
		}
		return bo1702;
	}

	/**
	 * 定义1702Parser规则
	 */
	private void setBO1702Rule() {
		// Turns off DTD validation; the features below also keep external DTDs and entities from
		// being fetched during parsing.
		d1702.setValidating(false);
		// 禁止解析外部实体
		try {
			d1702.setFeature("http://xml.org/sax/features/external-general-entities", false);
			d1702.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			d1702.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// If the underlying parser rejects a feature, the failure is only logged and parsing
			// proceeds with the parser's defaults.
			log.warn("Cannot disable external entities", e);
		}
		// The root EAI_LNNC object stays at the bottom of the Digester stack while the document is
		// parsed, and parse returns it.
		d1702.addObjectCreate("EAI_LNNC", EAI_LNNC.class);
		d1702.addObjectCreate("EAI_LNNC/ReqBO", ReqBO.class);
		// A parameter count of 0 means the element's body text is passed as the single String
		// argument.
		d1702.addCallMethod("EAI_LNNC/ReqBO/WoType", "setWoType", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/SoId", "setSoId", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/SoType", "setSoType", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/AcceptTime", "setAcceptTime", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/Priority", "setPriority", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/WoId", "setWoId", 0);
		// When ReqBO ends, setNext calls setReqBO on the object beneath it on the stack, here the
		// EAI_LNNC root.
		d1702.addSetNext("EAI_LNNC/ReqBO", "setReqBO");
		// These helpers register patterns nested inside ReqBO. OldNewServiceList and
		// OldNewResourceList have no create rule, so the objects created under them attach
		// straight to ReqBO.
		setAdslServiceRule();
		setEthernetServiceRule();
		setDslamResourceRule();
		setBureauResourceRule();

		// ResBO and ConfigBO are siblings of ReqBO under the root, so their setNext calls target
		// EAI_LNNC.
		d1702.addObjectCreate("EAI_LNNC/ResBO", ResBO.class);
		d1702.addCallMethod("EAI_LNNC/ResBO/WoId", "setWoId", 0);
		d1702.addCallMethod("EAI_LNNC/ResBO/Ack", "setAck", 0);
		d1702.addSetNext("EAI_LNNC/ResBO", "setResBO");

		d1702.addObjectCreate("EAI_LNNC/ConfigBO", ConfigBO.class);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/TO", "setTo", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/ST", "setSt", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/ET", "setEt", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/Stat", "setStat", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/Index", "setIndex", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/Msg", "setMsg", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/OperSeqId",
				"setOperSeqId", 0);
		// A1 is the value parseXMLData pairs with ReqBO's WoId for the duplicate check.
		d1702.addCallMethod("EAI_LNNC/ConfigBO/A1", "setA1", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/A2", "setA2", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/A3", "setA3", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/A4", "setA4", 0);
		d1702.addCallMethod("EAI_LNNC/ConfigBO/A5", "setA5", 0);
		d1702.addSetNext("EAI_LNNC/ConfigBO", "setConfigBO");
	}

	/**
	 * 解析1702AdslServiceRule
	 */
	private void setAdslServiceRule() {
		// One AdslService class serves both the old and the new service. Only the setNext method
		// name decides which slot on ReqBO receives it.
		d1702.addObjectCreate(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldAdslService",
				AdslService.class);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldAdslService/AreaCode",
				"setAreaCode", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldAdslService/Rate",
				"setRate", 0);
		// ServiceStatus sits inside a Service element that creates nothing, so its text lands on
		// the enclosing AdslService.
		d1702.addCallMethod("EAI_LNNC/ReqBO/OldNewServiceList/OldAdslService/Service/ServiceStatus", 
					"setServiceStatus", 0);
		
		d1702.addSetNext(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldAdslService",
				"setOldAdslService");

		d1702.addObjectCreate(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewAdslService",
				AdslService.class);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewAdslService/AreaCode",
				"setAreaCode", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewAdslService/Rate",
				"setRate", 0);
		d1702.addCallMethod("EAI_LNNC/ReqBO/OldNewServiceList/NewAdslService/Service/ServiceStatus", 
				"setServiceStatus", 0);
		d1702.addSetNext(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewAdslService/",
				"setNewAdslService");
	}

	/**
	 * 解析1702EthernetServiceRule
	 */
	private void setEthernetServiceRule() {

		d1702
				.addObjectCreate(
						"EAI_LNNC/ReqBO/OldNewServiceList/OldEthernetService",
						EthernetService.class);
		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewServiceList/OldEthernetService/Rate",
						"setRate", 0);
		d1702
		.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldEthernetService/Service/ServiceStatus",
				"setServiceStatus", 0);
		// The BusinessAreaID element text is routed to setAreaID on the EthernetService.
		d1702
		.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/OldEthernetService/Service/BusinessAreaID",
				"setAreaID", 0);

		d1702
				.addSetNext(
						"EAI_LNNC/ReqBO/OldNewServiceList/OldEthernetService",
						"setOldEthernetService");

		d1702
				.addObjectCreate(
						"EAI_LNNC/ReqBO/OldNewServiceList/NewEthernetService",
						EthernetService.class);
		d1702
		.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewEthernetService/Rate",
				"setRate", 0);
		d1702
			.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewEthernetService/Service/ServiceStatus",
				"setServiceStatus", 0);
		d1702
		.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewServiceList/NewEthernetService/Service/BusinessAreaID",
				"setAreaID", 0);
		d1702
				.addSetNext(
						"EAI_LNNC/ReqBO/OldNewServiceList/NewEthernetService/",
						"setNewEthernetService");
	}

	/**
	 * 解析DslamResourceRule
	 */
	private void setDslamResourceRule() {

		// Old and new DSLAM blocks map the same child elements onto DslamResource and differ only
		// in setNext: setOldDslamResource versus setNewDslamResource.
		d1702.addObjectCreate(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM",
				DslamResource.class);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/BureauNo",
				"setBureauNo", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/EquipRoom",
				"setEquipRoom", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/ResourceCode",
				"setResourceCode", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Protocol",
				"setProtocol", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/IPAddress",
				"setIPAddress", 0);
		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/AdminIPAddress",
						"setAdminIPAddress", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/VLAN",
				"setVlan", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/SVLAN",
				"setSvlan", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Rack",
				"setRack", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Subrack",
				"setSubrack", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Panel",
				"setPanel", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Slot",
				"setSlot", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/SubSlot",
				"setSubSlot", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Card",
				"setCard", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/CardPort",
				"setCardPort", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/ChildCard",
				"setChildCard", 0);
		// The Port element is routed to setResPort rather than a setter named after the element.
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/Port",
				"setResPort", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/VPI",
				"setVpi", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM/VCI",
				"setVci", 0);

		d1702.addSetNext(
				"EAI_LNNC/ReqBO/OldNewResourceList/OldDSLAM",
				"setOldDslamResource");

		d1702.addObjectCreate(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM",
				DslamResource.class);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/BureauNo",
				"setBureauNo", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/EquipRoom",
				"setEquipRoom", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/ResourceCode",
				"setResourceCode", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Protocol",
				"setProtocol", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/IPAddress",
				"setIPAddress", 0);
		d1702
		.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/AdminIPAddress",
				"setAdminIPAddress", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/VLAN",
				"setVlan", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/SVLAN",
				"setSvlan", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Rack",
				"setRack", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Subrack",
				"setSubrack", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Panel",
				"setPanel", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Slot",
				"setSlot", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/SubSlot",
				"setSubSlot", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Card",
				"setCard", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/CardPort",
				"setCardPort", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/ChildCard",
				"setChildCard", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/Port",
				"setResPort", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/VPI",
				"setVpi", 0);
		d1702.addCallMethod(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM/VCI",
				"setVci", 0);
		d1702.addSetNext(
				"EAI_LNNC/ReqBO/OldNewResourceList/NewDSLAM",
				"setNewDslamResource");
	}

	/**
	 * 解析BureauResourceRule
	 */
	private void setBureauResourceRule() {

		// A new PonResource is created for each ResourceElement, so repeated elements each produce
		// their own object.
		d1702
				.addObjectCreate(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement",
						PonResource.class);
		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement/ResourceName",
						"setResourceName", 0);

		// With two parameters, addResource runs when ResourceAttribute ends, using the values
		// gathered by the two addCallParam rules below. For example, AttributeName "n" and
		// AttributeValue "v" give addResource("n", "v").
		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement/ResourceAttribute",
						"addResource", 2);

		// Index 0 binds the AttributeName body text to the first argument of addResource.
		d1702
				.addCallParam(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement/ResourceAttribute/AttributeName",
						0);

		d1702
				.addCallParam(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement/ResourceAttribute/AttributeValue",
						1);

		// Called once for each ResourceElement, passing the finished PonResource to ReqBO.
		d1702
				.addSetNext(
						"EAI_LNNC/ReqBO/OldNewResourceList/OldBureauResource/ResourceElement",
						"addOldPonResource");

		// Mirrors the old bureau rules above for NewBureauResource, ending in addNewPonResource
		// instead.
		d1702
				.addObjectCreate(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement",
						PonResource.class);
		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement/ResourceName",
						"setResourceName", 0);

		d1702
				.addCallMethod(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement/ResourceAttribute",
						"addResource", 2);

		d1702
				.addCallParam(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement/ResourceAttribute/AttributeName",
						0);

		d1702
				.addCallParam(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement/ResourceAttribute/AttributeValue",
						1);

		d1702
				.addSetNext(
						"EAI_LNNC/ReqBO/OldNewResourceList/NewBureauResource/ResourceElement",
						"addNewPonResource");
	}

	/**
	 * Test
	 */
	public static void main(String[] args) {
		// Parses a file resolved against the working directory and discards the result, so only
		// exceptions show anything.
		WoParser woParser = new WoParser();
		File xmlFile = new File("1702工单.xml");
		try {
			woParser.parserBO1702(xmlFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
