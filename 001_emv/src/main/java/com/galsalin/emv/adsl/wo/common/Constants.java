/*
 * Holds the shared constant values of the ticket interface: reply ack codes, operation types,
 * result and status codes, MQ format names, JMS property names, profile attribute keys,
 * command-template placeholders, and device and line type codes. Because this is an interface, its
 * fields are implicitly public static final, and a class that implements it can use the names
 * without qualifying them.
 */
package com.galsalin.emv.adsl.wo.common;

/**
 * 类描述：接口常量
 */

public interface Constants {

	/* MQ回执 */
	public static final String WO_RECEIVE_SUCCESS = "0"; // 1702工单收到

	/**
	 * Sent with an empty WoId and a fresh ConfigBO whenever parsing throws anything other than
	 * WoRepeatException; the success code 0 goes with the parsed ticket's id and config.
	 */
	public static final String WO_RECEIVE_FAILURE = "1"; // 1702工单未收到

	/**
	 * Sent with the id carried by WoRepeatException.
	 */
	public static final String WO_REPEAT = "2"; // 重复单

	/*1702工单消息中操作类型*/
	public static final int CFG_TYPE_NEW = 1;
	/**
	 * Operation type codes 1 to 6 are consecutive, and the DSLAM-same code stands apart at 91.
	 */
	public static final int CFG_TYPE_DELETE = 2;
	public static final int CFG_TYPE_PAUSE = 3;
	public static final int CFG_TYPE_UPDATE = 4;
	public static final int CFG_TYPE_RESUME = 5;
	public static final int CFG_TYPE_MOVE = 6;

	public static final int CFG_TYPE_DSLAMSAME = 91;

	/*执行结果*/
	public static final int NO_SUCH_DSLAM = 1000;
	/**
	 * Result codes run from 1000 to 1007, rising by one.
	 */
	public static final int WRONG_SERVICE_STATUS = 1001;
	public static final int WRONG_RATE = 1002;
	public static final int LINE_PROFILE_NOT_FOUND = 1003;
	public static final int CONFIG_PROFILE_NOT_FOUND = 1004;
	public static final int NO_SUCH_DID = 1005;
	public static final int INCOMPLETE_INFO = 1006; // 关键信息不完整
	public static final int ADMIN_SET_HLFAILUE = 1007; // 管理员配置高低动态用户失败

	/**
	 * This 0 shares its value with WAIT_FOR_EXECUTE, so a bare 0 only has meaning together with
	 * the field it came from.
	 */
	public static final int ADMIN_SET_HLSUCCESS = 0; // 管理员配置高低动态用户成功
	/* 工单状态 */
	public static final int WAIT_FOR_EXECUTE = 0; // 待执行
	/**
	 * Status values are not consecutive: 1, 2, 5, 9 and 10 have no name here.
	 */
	public static final int EXECUTE_FAILURE = 3; // 配置文件执行失败

	public static final int ERROR_WO = 4;
	public static final int WAIT_FOR_ECHO = 6; // Bras执行成功待电话确认
	public static final int ECHO_FAILURE = 7; // 测试失败
	public static final int ECHO_SUCCESS = 8; // 测试成功
	public static final int NOT_SUCCESS = 11;

	/* 工单类型 */
	public static final String MSG_TYPE_C1702C = "C1702C";
	public static final String MSG_TYPE_C7102C = "C7102C";
	/**
	 * RecieveMessageThread compares the trimmed MQ format against C1702C and this value; only
	 * C1702C is parsed and acknowledged, this one is only logged, and any other format is logged
	 * as unknown.
	 */
	public static final String MSG_TYPE_C1703C = "C1703C";
	public static final String MSG_TYPE_C7103C = "C7103C";

	/**
	 * Names of IBM MQ JMS message properties that carry the MQMD format, message type and feedback
	 * fields.
	 */
	public static final String JMS_PROPERTY_FORMAT = "JMS_IBM_Format";
	public static final String JMS_IBM_MSG_TYPE = "JMS_IBM_MsgType";
	public static final String JMS_IBM_FEEDBACK = "JMS_IBM_Feedback";

	public static final String TO = "30000";
	public static final String INDEX_C7102 = "C7102";
	public static final String INDEX_C7103 = "C7103";
	/**
	 * Kept as two-character strings so the leading zero survives.
	 */
	public static final String SENDER_NMS = "07";
	public static final String SENDER_ZF = "01";
	public static final String IF_NAME_7102 = "7102";
	public static final String IF_NAME_7103 = "7103";
	/**
	 * Configuration modes: 1 for SNMP, 2 for TL1.
	 */
	public static final int CONFIG_MODE_SNMP = 1;
	public static final int CONFIG_MODE_TL1 = 2;
	public static final int TICKET_TYPE_SINGLE = 1;
	public static final int TICKET_TYPE_BATCH = 2;

	/* 正则表达式 */
	public static final String REGEX = "[\\d]*[.]?[\\d]*";

	/**以下profile条件相关属性**/
	public static final String DSLAM_SHELF = "dslamshelf";
	/**
	 * Profile condition keys are all lowercase strings.
	 */
	public static final String DSLAM_FRAME = "dslamframe";
	public static final String DSLAM_SLOT = "dslamslot";
	public static final String DSLAM_PORT = "dslamport";
	public static final String DOWN_MAX_RATE = "downmaxrate";
	public static final String MATCH_TEMPLATE_ID = "matchtemplateid";
	public static final String TEMPLATE_ID_USED = "templateidused";
	public static final String AUTO_GET_TEMPLATE_INDEX = "autogettemplateindex";
	public static final String AUTO_GET_SERVICE_TEMPLATE_INDEX = "autogetservicetemplateindex";
	public static final String MATCH_SERVICE_TEMPLATE_ID = "matchservicetemplateid";

	public static final String HUAWEI_MA51 = "MA51";
	public static final String HUAWEI_MA53 = "MA53";
	public static final String HUAWEI_MA56 = "MA56";
	public static final String ZTE = "ZTE";
	public static final String UA = "UA5000";
	public static final String DEVICE_MODEL_ALCATEL = "ASAM";

	/**以下commandtemplate相关属性**/
	public static final String CMD_STR_DEVICE_IP = "$deviceip";
	/**
	 * Every placeholder starts with $, and none is a prefix of another, so a plain text replace of
	 * one never touches part of a different one.
	 */
	public static final String CMD_STR_DEVICE_ID = "$deviceid";
	public static final String CMD_STR_SHELF = "$shelf";
	public static final String CMD_STR_FRAME = "$frame";
	public static final String CMD_STR_SLOT = "$slot";
	public static final String CMD_STR_VLAN_ID = "$vlanId";
	public static final String CMD_STR_VCI = "$vci";
	public static final String CMD_STR_VPI = "$vpi";
	public static final String CMD_STR_PORT = "$port";
	public static final String CMD_STR_PROFILE_NAME = "$profilename";
	public static final String CMD_STR_USER_NAME = "$username";
	public static final String CMD_STR_PASSWORD = "$password";

	/**
	 * Two of these vendor names are Chinese text, so this source must be compiled with a matching
	 * source encoding.
	 */
	public static final String DEVICE_HUAWEI = "华为";
	public static final String DEVICE_ZTE = "中兴";
	public static final String DEVICE_ALCATEL = "Alcatel";
	
	public static final int LINETYPE_DSL = 1;
	public static final int LINETYPE_LAN = 2;
	public static final int LINETYPE_HTTH = 3;
	
	/**
	 * 0 marks a line with no PON type; 1 and 2 name the two PON kinds.
	 */
	public static final int PONLINETYPE_NOT = 0;

	public static final int PONLINETYPE_EPON = 1;
	public static final int PONLINETYPE_GPON = 2;
}
