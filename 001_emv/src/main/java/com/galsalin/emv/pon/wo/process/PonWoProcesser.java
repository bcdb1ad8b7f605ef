/*
 * Turns one incoming work-order request into two stored records, an origin ticket and then a
 * config ticket, and reports any failure back for that order. process first copies request fields
 * into the origin ticket, converts rate codes to Kbps through the static maps, and turns each old
 * or new PON resource map into a saved origin resource. It then converts those origin resources
 * into device resources, works out a numeric service ID from the work-order type and the resources
 * found, and saves the config ticket. An AbnormalException from any helper ends the matching stage
 * with a reply carrying its text. Any other exception ends it with a generic reply.
 */
package com.galsalin.emv.pon.wo.process;

import com.galsalin.emv.adsl.wo.AdslLog;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.common.SendMsg2AdslProvision;
import com.galsalin.emv.adsl.wo.common.UniqueIDUtility;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.PonResource;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.adsl.wo.dom.ResBO;
import com.galsalin.emv.adsl.wo.lsnr.UDPMessageListener;
import com.galsalin.emv.pon.wo.Exception.AbnormalException;
import com.galsalin.emv.pon.wo.entity.AdslConfigTicket;
import com.galsalin.emv.pon.wo.entity.AdslSingleOriginTicket;
import com.galsalin.emv.pon.wo.entity.DslamResourceInfo;
import com.galsalin.emv.pon.wo.entity.PonResourceOriginInfo;
import com.galsalin.emv.pon.wo.service.AdslConfigTicketService;
import com.galsalin.emv.pon.wo.service.AdslSingleOriginTicketService;
import com.galsalin.emv.pon.wo.service.DslamResourceInfoService;
import com.galsalin.emv.pon.wo.service.PonResourceOriginInfoService;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PonWoProcesser {

	/**
	 * Passed to each UDPMessageListener that sendWoMsg creates for the reply.
	 */
	private boolean useJMS = false;
	
	private static final Log log = LogFactory.getLog(PonWoProcesser.class);
	
	/**
	 * Each service bean is fetched from the shared static Spring context when an instance is
	 * built. The static initializer has already run by then, so the context exists even though it
	 * is declared further down.
	 */
	private AdslSingleOriginTicketService originWoService = (AdslSingleOriginTicketService) context
			.getBean("adslSingleOriginTicketService");

	private PonResourceOriginInfoService originPonResourceService = (PonResourceOriginInfoService) context
			.getBean("ponResourceOriginInfoService");
	
	private AdslConfigTicketService configTicketService = (AdslConfigTicketService) context
			.getBean("adslConfigTicketService");
	
	private DslamResourceInfoService resourceInfoService = (DslamResourceInfoService) context
			.getBean("dslamResourceInfoService");
	
	/**
	 * Maps a DSL rate code to Kbps. For example, "110005" gives 2048. A code missing from the map
	 * gives null, and that null is stored as the rate.
	 */
	public static Map<String, Integer> dslRateTransformMap = new HashMap<String, Integer>();

	/**
	 * Maps the same kind of rate code to Kbps for Ethernet lines, with other values. For example,
	 * "110005" gives 8192 here but 2048 in the DSL map. The codes are not put in numeric order.
	 */
	public static Map<String, Integer> lanRateTransformMap = new HashMap<String, Integer>();
	
	/**
	 * Keyed by the first four characters of a BusinessAreaID. For example, an ID starting "2102"
	 * gives "0411". An unknown prefix gives a null area code.
	 */
	public static Map<String, String> areaCodeTransformMap = new HashMap<String, String>();
	
	static {
		//速率编码->Kbps
		dslRateTransformMap.put("110001", 128);
		dslRateTransformMap.put("110002", 256);
		dslRateTransformMap.put("110003", 512);
		dslRateTransformMap.put("110004", 1024);
		dslRateTransformMap.put("110005", 2048);
		dslRateTransformMap.put("110006", 4096);
		dslRateTransformMap.put("110007", 8192);
		dslRateTransformMap.put("110008", 768);
		dslRateTransformMap.put("110009", 6144);
		dslRateTransformMap.put("110010", 3072);
		dslRateTransformMap.put("110011", 5120);
		dslRateTransformMap.put("110012", 7168);
		dslRateTransformMap.put("110013", 10240);
		dslRateTransformMap.put("110014", 1536);
		dslRateTransformMap.put("110015", 2560);
		dslRateTransformMap.put("110016", 3584);

		//速率编码->Kbps
		lanRateTransformMap.put("110001", 512);
		lanRateTransformMap.put("110002", 1024);
		lanRateTransformMap.put("110003", 2048);
		lanRateTransformMap.put("110016", 3072);
		lanRateTransformMap.put("110004", 5120);
		lanRateTransformMap.put("110005", 8192);
		lanRateTransformMap.put("110006", 10240);
		lanRateTransformMap.put("110007", 15360);
		lanRateTransformMap.put("110008", 20480);
		lanRateTransformMap.put("110009", 25600);
		lanRateTransformMap.put("110015", 30720);
		lanRateTransformMap.put("110010", 51200);
		lanRateTransformMap.put("110011", 102400);
		lanRateTransformMap.put("110012", 1024000);
		
		// These later codes reuse speeds already in the map. For example, "110017" gives 20480,
		// the same as "110008".
		lanRateTransformMap.put("110013", 4096);
		lanRateTransformMap.put("110014", 6144);
		lanRateTransformMap.put("110017", 20480);
		lanRateTransformMap.put("110018", 30720);
		lanRateTransformMap.put("110019", 51200);
		
		//businessAreaId->地区字头号码
		areaCodeTransformMap.put("2101", "024");
		areaCodeTransformMap.put("2112", "0410");
		areaCodeTransformMap.put("2102", "0411");
		areaCodeTransformMap.put("2103", "0412");
		areaCodeTransformMap.put("2104", "0413");
		areaCodeTransformMap.put("2105", "0414");
		areaCodeTransformMap.put("2106", "0415");
		areaCodeTransformMap.put("2107", "0416");
		areaCodeTransformMap.put("2108", "0417");
		areaCodeTransformMap.put("2109", "0418");
		areaCodeTransformMap.put("2110", "0419");
		areaCodeTransformMap.put("2113", "0421");
		areaCodeTransformMap.put("2111", "0427");
		areaCodeTransformMap.put("2114", "0429");
		
	}
	
	//spring context
	public static final ApplicationContext context = 
		new ClassPathXmlApplicationContext("applicationContext.xml");
	
	/**
	 * Runs two stages, each in its own try block. If the first stage fails, it replies and
	 * returns, so no config ticket is built. If the second stage fails after the origin ticket is
	 * saved, that ticket stays in storage, and an AbnormalException also records its abnormal ID
	 * against it.
	 */
	public void process(ReqBO reqbo, ResBO resbo, ConfigBO configbo, String woxmlStr) {
		log.info("PonWoProcesser woid=" + reqbo.getWoId());
		
		// Line types stay -1 unless a service sets them: 2 for Ethernet and 1 for ADSL. The
		// resource converter reads this value.
		int _newLinetype = -1;
		int _oldLinetype = -1;
		String _newAreaId = "";
		String _oldAreaId = "";
		String _areacode = "";
		// Set below to 20 or 10, and later added to the base service ID.
		int multService = 0;
		PonResourceOriginInfo oldPonOrigin = null;
		PonResourceOriginInfo newPonOrigin = null;
		AdslSingleOriginTicket owo = new AdslSingleOriginTicket();
		//生成origin wo
		try {
			// The ticket UID comes from the config object, while the origin ticket ID is the
			// incoming work-order ID.
			owo.setTicketUID(configbo.getA1());
			owo.setOriginTicketID(reqbo.getWoId());
			owo.setAcceptTime(convertOriginWoDate(reqbo.getAcceptTime()));
			
			//工单类型/业务子类
			owo.setWoType(toInt(reqbo.getWoType(), null, 2005, "WoType"));
			owo.setSoType(toInt(reqbo.getSoType(), null, 2006, "SoType"));
			owo.setCountyCode("");//设置为空
			
			//根据业务子类确定multService
			int soType = owo.getSoType();
			// These six sub-type values select 20. Every other sub-type selects 10. For example,
			// soType 504 gives an install service ID of 21, and soType 500 gives 11.
			if (soType == 501 || soType == 504 || soType == 512 || soType == 515 || soType == 516 || soType == 527)
				multService = 20;
			else
				multService = 10;
			
			/**
			 * 速率编码转换为Kbps
			 */
			//以太网
			if (reqbo.hasEthernetService()) {
				// A rate code not in the LAN map leaves the rate null. For a change order, a null
				// rate later fails with 2801.
				if (reqbo.getNewEthernetService() != null) {
					owo.setNewRate(lanRateTransformMap.get(reqbo.getNewEthernetService().getRate()));
					_newLinetype = 2;
				}
				if (reqbo.getOldEthernetService() != null) {
					owo.setOldRate(lanRateTransformMap.get(reqbo.getOldEthernetService().getRate()));
					_oldLinetype = 2;
				}
			}
			//宽带
			if (reqbo.hasAdslService()) {
				// The ADSL block runs after the Ethernet block. If an order carries both, the ADSL
				// rate and line type 1 replace the Ethernet values. An ADSL service without an
				// area code is ignored.
				if (reqbo.getNewAdslService() != null 
						&& reqbo.getNewAdslService().getAreaCode() != null) {
					owo.setNewRate(dslRateTransformMap.get(reqbo.getNewAdslService().getRate()));
					_newLinetype = 1;
				}
				if (reqbo.getOldAdslService() != null 
						&& reqbo.getOldAdslService().getAreaCode() != null) {
					owo.setOldRate(dslRateTransformMap.get(reqbo.getOldAdslService().getRate()));
					_oldLinetype = 1;
				}
			}
			
			/**
			 * 处理PON资源信息，保存originPonResource并关联到originWo
			 */
			if (reqbo.hasOldPonResource()) {
				// The UUID is assigned during conversion, before the save. That is why it can be
				// linked to the origin ticket right after.
				oldPonOrigin = convertPonOriginResource(reqbo.getOldPonResources());
				_oldAreaId = oldPonOrigin.getBusinessAreaID();
				if (StringUtils.isNotBlank(_oldAreaId)) {
					// Only the first four characters are kept for the area-map lookup. For
					// example, "21020305" becomes "2102".
					_oldAreaId = StringUtils.left(_oldAreaId, 4);
				}
				log.debug("save old originPonResource");
				originPonResourceService.createPonResourceOriginInfo(oldPonOrigin);
				log.debug("the  old originPonResource id=" + oldPonOrigin.getUuid());
				owo.setOldPonID(oldPonOrigin.getUuid());
			}
			
			if (reqbo.hasNewPonResource()) {
				newPonOrigin = convertPonOriginResource(reqbo.getNewPonResources());
				_newAreaId = newPonOrigin.getBusinessAreaID();
				if (StringUtils.isNotBlank(_newAreaId)) {
					_newAreaId = StringUtils.left(_newAreaId, 4);
				}
				
				log.debug("save new originPonResource");
				originPonResourceService.createPonResourceOriginInfo(newPonOrigin);
				log.debug("the  new originPonResource id=" + newPonOrigin.getUuid());
				owo.setNewPonID(newPonOrigin.getUuid());
			}

			//地区属性
			if (StringUtils.isNotBlank(_newAreaId)) {
				_areacode = areaCodeTransformMap.get(_newAreaId);
				//新旧地区属性不同时只记录日志
				if (StringUtils.isNotBlank(_oldAreaId) && !_newAreaId.equals(_oldAreaId)) {
					log.error("newAreaId=" + _newAreaId + " oldAreaId=" + _oldAreaId);
				}
			} else if (StringUtils.isNotBlank(_oldAreaId)) {
				_areacode = areaCodeTransformMap.get(_oldAreaId);
			} else {
				// With no usable area ID from either resource, the order is rejected with 2004
				// before anything else is saved. The PON resources saved above stay in storage.
				log.error("areaCode is blank");
				throw new AbnormalException(2004, "地区属性不能为空");
			}
			owo.setAreaCode(_areacode);
			
			log.debug("save OriginWO");
			// The origin ticket is saved last in this stage, after both PON resources, so their
			// IDs are already set on it.
			originWoService.createAdslSingleOriginTicket(owo);
			log.debug("the  OriginWO id=" + owo.getOriginTicketID());
		} catch (AbnormalException e1) {
			sendWoMsg(reqbo.getWoId(), true, 1, "异常工单:" + e1.getMessage(), woxmlStr);
			return;
		} catch (Exception e2) {
			log.error(e2.getMessage(), e2);
			sendWoMsg(reqbo.getWoId(), true, 1, "未知错误", woxmlStr);
			return;
		}
		
		//生成config wo
		try {
			// The config ticket copies its rates, area code and county code from the origin ticket
			// built above, so it depends on the first stage having finished.
			AdslConfigTicket cwo = new AdslConfigTicket();
			cwo.setOriginTicketID(reqbo.getWoId());
			cwo.setTicketUID(configbo.getA1());
			cwo.setOriginTicketType(Constants.TICKET_TYPE_SINGLE);
			cwo.setAcceptTime(owo.getAcceptTime());
			cwo.setTicketType(0);
			cwo.setTicketStatus(Constants.WAIT_FOR_EXECUTE);
			cwo.setPriLevel(1);
			cwo.setExecTime(null);
			cwo.setAbnormalCode(null);
			cwo.setFailedCode(null);
			cwo.setNewRate(owo.getNewRate());
			cwo.setOldRate(owo.getOldRate());
			cwo.setAreaCode(owo.getAreaCode());
			// The ticket line type is fixed at 2 here. The per-resource line type is set
			// separately in ponOriginResToConfigwoRes.
			cwo.setLineType(2);
			cwo.setCountyCode(owo.getCountyCode());
			
			DslamResourceInfo oldRes = null;
			DslamResourceInfo newRes = null;
			// Each resource is converted only if it was present in the request. Conversion
			// validates the fields and may throw AbnormalException.
			if (oldPonOrigin != null) {
				oldRes = ponOriginResToConfigwoRes(oldPonOrigin, _oldLinetype, owo.getAreaCode());
			}
			if (newPonOrigin != null) {
				newRes = ponOriginResToConfigwoRes(newPonOrigin, _newLinetype, owo.getAreaCode());
			}
			// The service ID decides below which converted resources are actually saved and
			// linked.
			int _serviceID = analyzeConfigWoServiceID(owo, oldRes, newRes, multService);
			cwo.setServiceID(_serviceID);
			
			//处理旧资源 start
			if (oldRes != null && (_serviceID == 2 || _serviceID == 6 || _serviceID == 12 || _serviceID == 22 
					|| _serviceID == 32 || _serviceID == 42)) {
				//保存旧资源
				log.debug("Save old configWo Resource");
				// The old resource is saved only for service IDs 2, 6, 12, 22, 32 or 42. Here that
				// means removals (12 or 22) or a port change (6).
				resourceInfoService.createDslamResourceInfo(oldRes);
				log.debug("The  old configWo Resource id=" + oldRes.getDslamResourceID());
				cwo.setOldDslamID(oldRes.getDslamResourceID());
			}
			//处理旧资源 end		
			
			//处理新资源 start
			if (newRes != null && (_serviceID == 1 || _serviceID == 4 || _serviceID == 6 || 
					_serviceID == 11) || (_serviceID ==21 || _serviceID ==31 || _serviceID ==41)) {
				//保存新资源
				log.debug("Save new configWo Resource");
				// Reached for service IDs 1, 4, 6 and 11 when a new resource exists, and for 21,
				// 31 or 41 as written.
				resourceInfoService.createDslamResourceInfo(newRes);
				log.debug("The  new configWo Resource id=" + newRes.getDslamResourceID());
				cwo.setNewDslamID(newRes.getDslamResourceID());
			}
			//处理新资源 end
			int cwoId = UniqueIDUtility.getSequenceID("AdslConfigTicket", 1)[0];
			cwo.setConfigTicketID(cwoId);
			log.debug("Save ConfigWo");
			configTicketService.createAdslConfigTicket(cwo);
			log.debug("The  ConfigWo id=" + cwo.getConfigTicketID());
			// Runs only after the config ticket is saved.
			SendMsg2AdslProvision.sendMessage(1);
		} catch (AbnormalException e1) {
			// Unlike the first stage, this reply uses the abnormal description. The abnormal ID is
			// also stored on the origin ticket through its ticket UID.
			log.error(e1.getMessage(), e1);
			sendWoMsg(reqbo.getWoId(), true, 1, "异常工单:" + e1.getAbnormalDesc(), woxmlStr);
			originWoService.setAbnormalId(owo.getTicketUID(), e1.getAbnormalId());
			return;
		} catch (Exception e2) {
			log.error(e2.getMessage(), e2);
			sendWoMsg(reqbo.getWoId(), true, 1, "未知错误", woxmlStr);
			return;
		}
		
	}
	
	/**
	 * PON资源多节点转换为PonResourceOriginInfo
	 */
	private PonResourceOriginInfo convertPonOriginResource(Map<String, PonResource> resource) {
		// Reads three optional nodes from the map: ONU, OLT and OTHERINFO. A missing node only
		// logs and leaves those fields unset. A null map throws outside this method's checks, so
		// process sends the generic reply.
		PonResourceOriginInfo ponRes = new PonResourceOriginInfo();

		//get ONU
		PonResource onuResource =  resource.get("ONU");
		// ONU attributes are copied as raw strings. Parsing and validation happen later in
		// ponOriginResToConfigwoRes.
		Map<String, String> onu = (onuResource == null) ? null : onuResource.getResourceAttributes();
		if (onu != null) {
			ponRes.setBureauno(onu.get("BureauNo"));
			ponRes.setEquiproom(onu.get("EquipRoom"));
			ponRes.setResourcecode(onu.get("ResourceCode"));
			ponRes.setPontype(onu.get("PONType"));
			ponRes.setAdminipaddress(onu.get("AdminIPAddress"));
			ponRes.setOid(onu.get("OID"));
			ponRes.setIpaddress(onu.get("IPAddress"));
			ponRes.setIadip(onu.get("IADIP"));
			ponRes.setMainlp(onu.get("MainLP"));
			ponRes.setMac(onu.get("MAC"));
			ponRes.setSvlan(onu.get("SVLAN"));
			ponRes.setCvlan(onu.get("CVLAN"));
			ponRes.setVlan(onu.get("VLAN"));
			ponRes.setIptvvlan(onu.get("IPTVVLAN"));
			ponRes.setVoipvlan(onu.get("VOIPVLAN"));
			ponRes.setVideovlan(onu.get("VideoVLAN"));
			ponRes.setVpi(onu.get("VPI"));
			ponRes.setVci(onu.get("VCI"));
			ponRes.setOnuFactory(onu.get("Factory"));
			ponRes.setOnuDeviceType(onu.get("DeviceType"));
			ponRes.setOnuRack(onu.get("Rack"));
			ponRes.setOnuSubRack(onu.get("SubRack"));
			ponRes.setOnuSlot(onu.get("Slot"));
			ponRes.setOnuPortType(onu.get("PortType"));
			ponRes.setOnuPort(onu.get("Port"));
			ponRes.setOnuModuleNo(onu.get("ModuleNo"));
			ponRes.setOnuDeviceNo(onu.get("DeviceNo"));
			ponRes.setXpon(onu.get("XPON"));
			// The ONT key copies the same OID value as the field above.
			ponRes.setOntKey(onu.get("OID"));//目前用OID
			ponRes.setUseStatus(onu.get("UseStatus"));
			ponRes.setDid(onu.get("DID"));
			ponRes.setTid(onu.get("TID"));
			// The LAN and POTS counts are fixed at "4" and "2" and do not come from the request.
			ponRes.setFtthLan("4");
			ponRes.setFtthPots("2");
			ponRes.setSbcIp(onu.get("SBCIP"));
			ponRes.setIadipMask(onu.get("IADIPMask"));
			ponRes.setIadipGateway(onu.get("IADIPGateway"));
			ponRes.setSbcIpReserve(onu.get("SBCIPReserve"));
		} else {
			log.warn("not found ONU node");
		}
		
		//get OLT
		PonResource oltResource = resource.get("OLT");
		// These OLT fields are read only on the OLT-only path of the converter. The other path
		// reads the OLT admin IP, the OLT IP, the slot and the port only for some makers.
		Map<String, String> olt = (oltResource == null) ? null : oltResource.getResourceAttributes();
		if (olt != null) {
			ponRes.setOltResourceCode(olt.get("ResourceCode"));
			ponRes.setOltAdminIPAddress(olt.get("AdminIPAddress"));
			ponRes.setOltIPAddress(olt.get("IPAddress"));
			ponRes.setOltFactory(olt.get("Factory"));
			ponRes.setOltDeviceType(olt.get("DeviceType"));
			ponRes.setOltRack(olt.get("Rack"));
			ponRes.setOltSubRack(olt.get("SubRack"));
			ponRes.setOltSlot(olt.get("Slot"));
			ponRes.setOltPort(olt.get("Port"));
			ponRes.setVoiceVLAN(olt.get("VoiceVLAN"));
		} else {
			log.warn("not found OLT node");
		}
		
		//get OTHERINFO--->"ISFTTH", "BusinessAreaID", "WoType"
		PonResource otherInfoResource = resource.get("OTHERINFO");
		// BusinessAreaID drives the area-code lookup in process. An ISFTTH value of "1" selects
		// the OLT-only path later.
		Map<String, String> otherInfo = (otherInfoResource == null) ? null : otherInfoResource.getResourceAttributes();
		if (otherInfo != null) {
			ponRes.setIsftth(otherInfo.get("ISFTTH"));
			ponRes.setBusinessAreaID(otherInfo.get("BusinessAreaID"));
			ponRes.setPonWoType(otherInfo.get("WoType"));
		} else {
			log.debug("not found OTHERINFO node");
		}

		// Each call takes one new sequence value, so the old and new resources get different
		// UUIDs.
		long ponResId = UniqueIDUtility.getSequenceID("PonResourceOriginInfo", 1)[0];
		ponRes.setUuid(ponResId);
		return ponRes;
	}
	
	/**
	 * 将originWo的ponRes(onu/olt)单独转换为DslamResource(onu or olt)资源
	 * @param orires 
	 * @param lineType
	 * @param areaCode
	 * @return
	 * @throws AbnormalException 
	 */
	private DslamResourceInfo ponOriginResToConfigwoRes(PonResourceOriginInfo orires, int lineType, String areaCode) 
			throws AbnormalException {
		// An ISFTTH value of "1" overrides the given line type with 3 and routes to the OLT-only
		// branch. Otherwise, line types 1 or 2 use the ONU branch. A line type of -1 also takes
		// that branch with no line type set.
		DslamResourceInfo configWoRes = new DslamResourceInfo();
		
		//网络线路类型
		if ("1".equals(orires.getIsftth())) {
			// The local lineType is also changed, so the branch test below follows the override.
			configWoRes.setLineType(3);// isftth=1 设置lineType=3
			lineType = 3;
		} else if (lineType == 1) {
			configWoRes.setLineType(1);
		} else if (lineType == 2){
			configWoRes.setLineType(2);
		}
		
		//PON种类
		if ("EPON".equalsIgnoreCase(orires.getXpon()))
			configWoRes.setPonLineType(1);
		else //GPON,或者其他设置
			configWoRes.setPonLineType(2);
		// Any XPON value other than EPON, compared without case and including null or blank, gives
		// PON line type 2.
		configWoRes.setConfigInstanceID(0);
		
		// On this path the OLT is the managed device. The TL1 server is the OLT admin IP, and the
		// device IP is the OLT IP.
		if (lineType == 3) {
			//ftth==1光专：只有OLT
			//TL1Server_IP=OLT网管IP地址，DeviceIP=OLTIP地址
			configWoRes.setTl1ServerIP(checkBlank(orires.getOltAdminIPAddress(), 2008, "OLT网管IP地址不能为空"));
			String oltIP = StringUtils.trim(orires.getOltIPAddress());
			configWoRes.setDeviceIP(checkBlank(oltIP, 2009, "OLTIP地址不能为空"));
			int oltRack = -1;
			int oltSubRack = -1;
			int oltSlot = -1;
			int oltPort = -1;
			configWoRes.setDeviceMaker(checkBlank(orires.getOltFactory(), 2002, "OLT厂家不能为空"));
			
			// Only two OLT makers are accepted. They differ only in the rack number: the first
			// uses a fixed 0, the second uses the trailing digits of the rack text. Any other
			// maker throws 2902.
			if ("华为".equals(configWoRes.getDeviceMaker())) {
				//rack为固定值0
				oltRack = 0;
				// The subrack uses only its trailing digits. For example, "SubRack3" gives 3. Text
				// ending in a non-digit gives an empty string, which toInt rejects with 2022.
				oltSubRack = toInt(getLastNumber(orires.getOltSubRack()), null, 2022, "OltSubRack");
				oltSlot = toInt(orires.getOltSlot(), null, 2023, "OltSlot");
				// The text 数据 is removed before parsing. For example, "5数据" gives 5.
				oltPort = toInt(StringUtils.remove(orires.getOltPort(), "数据"), null, 2024, "OltPort");
			} else if ("中兴".equals(configWoRes.getDeviceMaker())) {
				//rack位取rack的数字,subrack位取subrack的数字
				oltRack = toInt(getLastNumber(orires.getOltRack()), null, 2021, "OltRack");
				oltSubRack = toInt(getLastNumber(orires.getOltSubRack()), null, 2022, "OltSubRack");
				oltSlot = toInt(orires.getOltSlot(), null, 2023, "OltSlot");	
				oltPort = toInt(StringUtils.remove(orires.getOltPort(), "数据"), null, 2024, "OltPort");
			} else {
				// The TL1 server, device IP and maker were already set on the resource before this
				// throw.
				throw new AbnormalException(2902, "厂家设备暂不支持");
			}
			
			// The ONU device type is copied without a blank check on this path.
			configWoRes.setDeviceType(StringUtils.trim(orires.getOnuDeviceType()));
			
			//ontId取Did后4位并去掉前导0
			String _ontId = StringUtils.stripStart(StringUtils.right(
					checkBlank(orires.getDid(), 2036, "Did不能为空"), 4),"0"); 
			// Takes the last four characters of Did and strips leading zeros. For example,
			// "10000012" gives "0012", then "12". A Did ending in "0000" gives an empty ID, which
			// fails with 2036.
			configWoRes.setOntId(checkBlank(_ontId, 2036, "Did不能为空"));
			
			// On this path the shelf, frame, slot and port all come from the OLT, not the ONU.
			configWoRes.setShelfID(oltRack);
			configWoRes.setFrameID(oltSubRack);
			configWoRes.setSlotID(oltSlot);
			configWoRes.setPortID(oltPort);
			configWoRes.setOntKey(orires.getOid());//目前用OID，不用模型的OntKey
			
			configWoRes.setTid(orires.getTid());
			
			//LAN口4个， POTS口（IAD口）2个
			configWoRes.setOntLanNumber(4);
			configWoRes.setOntPotsNumber(2);
			// UseStatus is required here. A blank or non-numeric value throws 2010.
			configWoRes.setUseStatus(toInt(orires.getUseStatus(), null, 2010, "UseStatus"));

			configWoRes.setSbcIp(orires.getSbcIp());
			configWoRes.setIadip(orires.getIadip());
			configWoRes.setIadipMask(orires.getIadipMask());
			configWoRes.setIadipGateway(orires.getIadipGateway());
			// With a default of 0, blank or non-numeric VLANs become 0 and never throw. The 9999
			// code is therefore never raised.
			configWoRes.setVlan(toInt(orires.getVlan(), 0, 9999, "vlan"));
			configWoRes.setSvlan(toInt(orires.getSvlan(), 0, 9999, "svlan"));
			configWoRes.setCvlan(toInt(orires.getCvlan(), 0, 9999, "cvlan"));
			configWoRes.setVoiceVLAN(toInt(orires.getVoiceVLAN(), 0, 9999, "voiceVlan"));
			configWoRes.setSbcIpReserve(orires.getSbcIpReserve());
		} else {
			
			//按ONU厂家设置TL1Server_IP、设备型号和DeviceIP
			configWoRes.setDeviceMaker(checkBlank(orires.getOnuFactory(), 2002, "ONU厂家不能为空"));
			// Where the TL1 server and device IP come from depends on the ONU maker. This maker
			// uses the OLT admin IP and the OLT IP. The next one sets no TL1 server and uses the
			// ONU IP. All other makers use the ONU admin IP and the ONU IP.
			if ("武汉烽火".equals(configWoRes.getDeviceMaker())) {
				configWoRes.setTl1ServerIP(checkBlank(orires.getOltAdminIPAddress(), 2008, "OLT网管IP地址不能为空"));
				String deviceType = StringUtils.trim(orires.getOnuDeviceType());
				configWoRes.setDeviceType(checkBlank(deviceType, 2003, "ONU设备型号不能为空"));
				String oltIP = StringUtils.trim(orires.getOltIPAddress());
				configWoRes.setDeviceIP(checkBlank(oltIP, 2009, "OLTIP地址不能为空"));
			} else if ("大连环宇".equals(configWoRes.getDeviceMaker())) {
				String deviceType = StringUtils.trim(orires.getOnuDeviceType());
				// This maker's device type is stored with the prefix "HUANYU-". For example,
				// "AN5506" becomes "HUANYU-AN5506".
				configWoRes.setDeviceType("HUANYU-"+ checkBlank(deviceType, 2003, "ONU设备型号不能为空"));
				String deviceIP = StringUtils.trim(orires.getIpaddress());
				configWoRes.setDeviceIP(checkBlank(deviceIP, 2007, "ONUIP地址不能为空"));
			} else {
				// Makers that pass this step may still fail below with 2902 if the rack mapping
				// does not know them.
				configWoRes.setTl1ServerIP(checkBlank(orires.getAdminipaddress(), 2001, "ONU网管IP地址不能为空"));
				String deviceType = StringUtils.trim(orires.getOnuDeviceType());
				configWoRes.setDeviceType(checkBlank(deviceType, 2003, "ONU设备型号不能为空"));
				String deviceIP = StringUtils.trim(orires.getIpaddress());
				configWoRes.setDeviceIP(checkBlank(deviceIP, 2007, "ONUIP地址不能为空"));
			}
			
			//Rack/SubRack/Slot/Port 
			int onuRack = -1;
			// These stay -1 wherever a branch below does not assign them.
			int onuSubRack = -1;
			int onuSlot = -1;
			int onuPort = -1;
			String mac = "";
			String ontId = "";

			// The first two makers use fixed rack and subrack values: 0 for the first and 1 for
			// the second. The slot and port are parsed from the ONU fields.
			if ("华为".equals(configWoRes.getDeviceMaker())) {
				onuRack = 0;
				onuSubRack = 0;
				onuSlot = toInt(orires.getOnuSlot(), null, 2027, "OnuSlot");
				onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");	
			} else if ("中兴".equals(configWoRes.getDeviceMaker())) {
				onuRack = 1;
				onuSubRack = 1;
				onuSlot  = toInt(orires.getOnuSlot(), null, 2027, "OnuSlot");
				onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");	
			} else if (configWoRes.getDeviceMaker().startsWith("ALCATEL")) {
				// Any maker name starting with ALCATEL is rewritten to one label. The factory
				// check below compares against that rewritten name.
				configWoRes.setDeviceMaker("Alcatel");
				onuRack = 0;
				onuSubRack = 0;
				onuSlot = toInt(orires.getOnuSlot(), null, 2027, "OnuSlot");
				onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");
			} else if ("武汉烽火".equals(configWoRes.getDeviceMaker())) {
				// The maker name is rewritten before the factory check, so the configured factory
				// must match the new label. For line type 1, the rack and subrack stay -1.
				configWoRes.setDeviceMaker("Fenghuo");
				if (lineType == 1) {
					onuSlot = toInt(orires.getOnuSlot(), null, 2027, "OnuSlot");
					onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");
				} else if (lineType == 2) {
					//以太网：rack/subrack取OLT的slot/port，ontId取Did
					onuRack = toInt(orires.getOltSlot(), null, 2023, "OltSlot");
					onuSubRack = toInt(orires.getOltPort(), null, 2024, "OltPort");
					// Here a blank or non-numeric ONU slot becomes -1 instead of failing.
					onuSlot = toInt(orires.getOnuSlot(), -1, 2027, "OnuSlot");
					onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");	
					// Unlike the OLT-only path, the full trimmed Did is used as the ONT ID.
					ontId = checkBlank(orires.getDid(), 2036, "Did不能为空");
				}
			} else if ("大连环宇".equals(configWoRes.getDeviceMaker())) {
				//rack/subrack/slot为固定值0
				onuRack = 0;
				// The rack, subrack and slot are fixed at 0. Only the port is parsed.
				onuSubRack = 0;
				onuSlot = 0;
				onuPort = toInt(StringUtils.remove(orires.getOnuPort(), "数据"), null, 2028, "OnuPort");	
			} else {
				//其他ONU厂家暂不支持
				throw new AbnormalException(2902, "厂家设备暂不支持");
			}
			
			//校验网管IP在自动开通系统中配置的厂家，大连环宇除外
			if (!"大连环宇".equals(configWoRes.getDeviceMaker())) {
				// The factory registered for this TL1 server IP in the given area must exist and
				// must equal the maker name exactly. Otherwise the order fails with 2601 or 2602.
				// The one maker without a TL1 server is skipped above.
				String factory = configTicketService.getFactoryForTl1serverIp(
						configWoRes.getTl1ServerIP(), areaCode);
				if (StringUtils.isBlank(factory)) {
					throw new AbnormalException(2601, "网管在自动开通系统中未配置");
				}
				// The comparison uses the maker name after any rewrite above.
				if (!configWoRes.getDeviceMaker().equals(factory))
					throw new AbnormalException(2602, "网管IP地址与厂家不匹配");
			}
			
			// The mapped positions are set only after the factory check passes.
			configWoRes.setShelfID(onuRack);
			configWoRes.setFrameID(onuSubRack);
			configWoRes.setSlotID(onuSlot);
			configWoRes.setPortID(onuPort);
			// The MAC address is always the empty string here. The ONT ID is empty unless the
			// Ethernet branch set it from Did.
			configWoRes.setMacAddress(mac);
			configWoRes.setOntId(ontId);
			
			//将vlan转换为数字
			configWoRes.setVlan(toInt(orires.getVlan(), 0, 2029, "OnuVlan"));
			// Each of these values defaults to 0 when blank or non-numeric, so none of these lines
			// throws.
			configWoRes.setIptvvlan(toInt(orires.getIptvvlan(), 0, 2030, "OnuIptvvlan"));
			configWoRes.setVoipvlan(toInt(orires.getVoipvlan(), 0, 2031, "OnuVoipvlan"));
			configWoRes.setVideovlan(toInt(orires.getVideovlan(), 0, 2032, "OnuVideovlan"));
			configWoRes.setVpi(toInt(orires.getVpi(), 0, 2033, "OnuVpi"));
			configWoRes.setVci(toInt(orires.getVci(), 0, 2034, "OnuVci"));
		}
		
		// Each converted resource takes its own sequence ID before it is saved. A resource that is
		// converted but not saved still uses up an ID.
		int id = UniqueIDUtility.getSequenceID("DslamResourceInfo", 1)[0];
		configWoRes.setDslamResourceID(id);
		return configWoRes;
	}
	
	/**
	 * Parses a 14-digit timestamp. A string that cannot be parsed falls back to the current time
	 * instead of failing the order.
	 */
	private Date convertOriginWoDate(String originTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			//20140510104645
			return dateFormat.parse(originTime);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
			// Only the parse error is logged, so the ticket keeps going with the time of
			// processing.
			return new Date();
		}
	}
	
	/**
	 * 发送工单结果，可选是否记录为直接返回的异常工单
	 * @param woId		wo number id
	 * @param isMsg		是否记录AdslLog
	 * @param failedCode	失败码
	 * @param resultInfo	结果详细报文
	 * @param woxmlStr	工单报文
	 */
	private void sendWoMsg(String woId, boolean isMsg, long failedCode, String resultInfo, String woxmlStr) {
		// Logs the failure, optionally records the order in AdslLog, then sends a UDP reply. Every
		// call in this file passes true and failed code 1.
		try {
			log.error(woId + resultInfo);
			//记录异常工单
			if (isMsg) {
				AdslLog.logWoDirectReturn(woId + resultInfo, woxmlStr);
			}
			// A new listener is built for each reply. Its send carries the work-order ID, the
			// current time, the failed code and the text.
			UDPMessageListener listener = new UDPMessageListener(useJMS);
			listener.sendMsg(woId, new Timestamp(System.currentTimeMillis()),
					failedCode, resultInfo, 1);
		} catch (Exception exp) {
			// Errors while replying are only logged, so process still returns normally after a
			// failed reply.
			log.error(exp.getMessage(), exp);
		}
	}
	
	/**
	 * When def is null, blank or non-numeric input throws abnormalId with abnormalDesc. When def
	 * is set, it is returned instead.
	 */
	private int toInt(String str, Integer def, long abnormalId, String abnormalDesc)
		throws AbnormalException {
		if (StringUtils.isBlank(str)) {
			if (def != null)
				return def;
			else
				throw new AbnormalException(abnormalId, abnormalDesc + "不能为空:" + str);
		} else {
			try {
				// The input is not trimmed here, so " 5" fails to parse. It then either returns
				// def or throws.
				return Integer.valueOf(str);
			} catch (NumberFormatException nf) {
				if (def != null)
					return def;
				else
					throw new AbnormalException(abnormalId, abnormalDesc + "只允许为数字:" + str);
			}
		}
	}
	
	/**
	 * Throws abnormalId for null, empty or whitespace-only input. Otherwise returns the trimmed
	 * value.
	 */
	private String checkBlank(String str, long abnormalId, String abnormalDesc) 
		throws AbnormalException {
		if (StringUtils.isBlank(str))
			throw new AbnormalException(abnormalId, abnormalDesc);
		return str.trim();
	}
	
	/**
	 * 判断工单操作类型
	 * @param owo
	 * @param oldRes
	 * @param newRes
	 * @param multService
	 * @return
	 * @throws AbnormalException
	 */
	private int analyzeConfigWoServiceID(AdslSingleOriginTicket owo, DslamResourceInfo oldRes, 
			DslamResourceInfo newRes, int multService) throws AbnormalException {
		// WoType 1 is install, 2 is change and 3 is removal. Any other type throws 2801.
		if (owo.getWoType() == 1) {//PON装
			if (newRes == null) {
				log.error("PON装  没有new资源" + owo.getOriginTicketID());
				throw new AbnormalException(2801, "无法判定工单的操作类型");
			}
			if (multService == 0) {
				//没有newRate的，直接报错
				if (owo.getNewRate() == null) {
					log.error("PON装  没有new速率" + owo.getOriginTicketID());
					throw new AbnormalException(2801, "无法判定工单的操作类型");
				}
				return 1; //multService = 0
			} else {
				// The install ID is the multiplier plus 1, so 10 gives 11 and 20 gives 21.
				return multService + 1;
			}
		} else if (owo.getWoType() == 2) {//PON改
			if (owo.getNewRate() ==null || owo.getOldRate() == null) {
				log.error("PON改  没有new and old 速率" + owo.getOriginTicketID());
				throw new AbnormalException(2801, "无法判定工单的操作类型");
			}
			// A change needs both rates. If both resources exist, the result depends on whether
			// the port is the same: 4 means unchanged and 6 means changed.
			if (newRes != null && oldRes != null) {
				if (newRes.equalsPort(oldRes))
					return 4;//端口未变
				else
					return 6;//端口变更
			} else if (newRes != null) {//没有old资源
				// A change with only a new resource is treated like a plain install, with ID 1.
				return 1;
			} else {//判断错误
				throw new AbnormalException(2801, "无法判定工单的操作类型");
			}
		} else if (owo.getWoType() == 3) {//PON拆
			if (oldRes == null) {
				log.error("PON拆  没有Old资源" + owo.getOriginTicketID());
				throw new AbnormalException(2801, "无法判定工单的操作类型");
			}
			if (owo.getOldRate() == null) {
				//没有oldRate的，直接报错
				log.error("PON拆  没有Old速率" + owo.getOriginTicketID());
				throw new AbnormalException(2801, "无法判定工单的操作类型");
			}
			// The removal ID is the multiplier plus 2, so 10 gives 12 and 20 gives 22. These IDs
			// make process save the old resource.
			return multService + 2;
		} else {//不支持的工单类型
			log.error("wrong WoType=" + owo.getWoType());
			throw new AbnormalException(2801, "无法判定工单的操作类型");
		}
	}
	
	//取字符串末尾的连续数字
	private static String getLastNumber(String str) {
		// A null str gives an empty string. Scanning runs from the end and stops at the first
		// non-digit. So "Rack12" gives "12", while "12A" gives an empty string.
		char[] ss = StringUtils.defaultString(str).toCharArray();
		// Each digit is inserted at the front, so the digits keep their original order even though
		// the scan runs backward.
		StringBuffer sb = new StringBuffer();
		for (int i = ss.length - 1; i >= 0; i--) {
			if (ss[i] >= '0' && ss[i] <= '9') 
				sb.insert(0, ss[i]);
			else
				break;
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
	}

}
