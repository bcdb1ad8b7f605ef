/*
 * Shared constant values for the work-order module: receipt acknowledgement codes, business types,
 * error codes, processing states, message and interface names, JMS property keys, configuration
 * parameter names, device labels and command placeholders. InstanceGenerator extends this
 * interface, so it and its implementers use these names without qualification.
 */
package com.galsalin.emv.adsl.wo.common;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers below change
 * nothing.
 */
public interface Constants {
	//接收工单，并返回确认报文时的状态
	public final static String WO_RECEIVE_SUCCESS = "0"; 

	public final static String WO_RECEIVE_FAILURE = "1";
	
	/**
	 * Acknowledgement codes are Strings, so compare them with equals, not ==.
	 */
	public final static String WO_REPEAT = "2";
	
	/**
	 * *******************
	 * C7102 C7103 ***
	 * *******************
	 */
  //工单的业务类型
	public final static int CFG_TYPE_NEW = 1; //新装，或migration

  public final static int CFG_TYPE_DELETE = 2; //删除
  
  public final static int CFG_TYPE_PAUSE = 3; //暂停

  public final static int CFG_TYPE_UPDATE= 4; //修改，含速率、线路类型的变更

  public final static int CFG_TYPE_RESUME = 5; //恢复

  /**
   * Business types run from 1 to 6 with no gaps.
   */
  public final static int CFG_TYPE_MOVE = 6; //端口搬迁

  /**
	 * *******************
	 * C1702 ***
	 * *******************
	 */
  public final static int NO_SUCH_DSLAM = 1000;

	/**
	 * Error codes start at 1000, so they cannot collide with business types (1 to 6) or processing
	 * states (0 to 11).
	 */
	public final static int WRONG_SERVICE_STATUS = 1001;

	public final static int WRONG_RATE = 1002;

	public final static int LINE_PROFILE_NOT_FOUND = 1003;

	public final static int CONFIG_PROFILE_NOT_FOUND = 1004;

  //工单的处理状态
	public final static int WAIT_FOR_EXECUTE = 0; //待执行

	/**
	 * Processing states skip 1, 2, 5, 9 and 10, so code must not assume the values are
	 * consecutive.
	 */
	public final static int EXECUTE_FAILURE = 3; //执行失败

	public final static int ERROR_WO = 4; //格式非法的工单

	public final static int WAIT_FOR_ECHO = 6; //等待回单
  
	public final static int ECHO_FAILURE = 7; //执行失败(回单)

	public final static int ECHO_SUCCESS = 8; //执行成功（回单）

	public final static int NOT_SUCCESS = 11; //不成功（待保留、需修改）

	/**
	 * 接口名称的常量.
	 */
	public final static String MSG_TYPE_C1702C = "C1702C";

	public final static String MSG_TYPE_C7102C = "C7102C";

  public final static String MSG_TYPE_C1703C = "C1703C";

  public final static String MSG_TYPE_C7103C = "C7103C";

  public final static String JMS_PROPERTY_FORMAT = "JMS_IBM_Format";

  public final static String JMS_IBM_MSG_TYPE = "JMS_IBM_MsgType";

  /**
   * These three are JMS message property names in the JMS_IBM_ namespace.
   */
  public final static String JMS_IBM_FEEDBACK = "JMS_IBM_Feedback";

  /**
   * The timeout is stored as text and must be parsed before it can be used as a number.
   */
  public final static String TO = "30000"; //30秒钟.

	/**
	 * C7102 C7103 FO报文头的起始下标字符串.
	 */
  public final static String INDEX_C7102 = "C7102";

  /**
   * Each index string is the matching message type name without its trailing C, for example C7102
   * against C7102C.
   */
  public final static String INDEX_C7103 = "C7103";

  /**
   * 工单的来源（对应报文中的“发送方编码”）
   * 07-- 宽带发展发展中心（调用7103回单）
   * 01--ZF
   */
  public final static String SENDER_NMS = "07";//“宽带发展发展中心”（调用7103回单）
  
  /**
   * Sender codes are two-digit Strings with a leading zero. Parsing "07" to an int would give 7,
   * which no longer equals the code.
   */
  public final static String SENDER_ZF = "01";//“ZF”

  /**
   * 接口编号.
   */
  public final static String IF_NAME_7102 = "7102";

  public final static String IF_NAME_7103 = "7103";

	/**
	 * 设备支持的配置方式（TL1还是SNMP）
	 */
  public final static int CONFIG_MODE_SNMP = 1;
  /**
   * Ticket types below reuse the values 1 and 2, so keep the two groups apart.
   */
  public final static int CONFIG_MODE_TL1 = 2;

	/**
	 * 批量数据采集时，批单的类型：按IP地址 或 按网元归属的TL1服务器
	 */
  public final static int TICKET_TYPE_SINGLE = 1;

	public final static int TICKET_TYPE_BATCH = 2;

  /**
   * Both digit runs use * and the dot is optional, so "12.5", "12", ".5", "." and "" all match.
   */
  public final static String REGEX = "[\\d]*[.]?[\\d]*";

	/**
	 * 配置文件中的参数名.
	 */
	public final static String DSLAM_SHELF = "dslamshelf";

	public final static String DSLAM_FRAME = "dslamframe";

	public final static String DSLAM_SLOT = "dslamslot";

	public final static String DSLAM_PORT = "dslamport";

	public final static String DOWN_MAX_RATE = "downmaxrate";

  public final static String MATCH_TEMPLATE_ID = "matchtemplateid";

  public final static String TEMPLATE_ID_USED = "templateidused"; //已经占用的行规ID（PROFILE_ID）

  public final static String AUTO_GET_TEMPLATE_INDEX = "autogettemplateindex";

  public final static String AUTO_GET_SERVICE_TEMPLATE_INDEX = "autogetservicetemplateindex";

	public final static String MATCH_SERVICE_TEMPLATE_ID = "matchservicetemplateid";

  /**
   * These are model labels, such as "MA56". The vendor names are the separate DEVICE_ constants
   * below.
   */
  public final static String HUAWEI_MA51 = "MA51";

  public final static String HUAWEI_MA53 = "MA53";

  public final static String HUAWEI_MA56 = "MA56";

  public final static String ZTE = "ZTE";

  public final static String UA = "UA5000";

	/**
	 * 配置命令的关键字
	 */
  public final static String CMD_STR_DEVICE_IP = "$deviceip";

  public final static String CMD_STR_DEVICE_ID = "$deviceid";

  public final static String CMD_STR_SHELF = "$shelf";

  public final static String CMD_STR_FRAME = "$frame";

  public final static String CMD_STR_SLOT = "$slot";

  public final static String CMD_STR_PORT = "$port";

  public final static String CMD_STR_PROFILE_NAME = "$profilename";

  /**
   * The Huawei and ZTE vendor names are Chinese text, so source and data encodings must agree for
   * equality checks to succeed.
   */
  public final static String DEVICE_HUAWEI = "华为";

  public final static String DEVICE_ZTE = "中兴";

  public final static String DEVICE_ALCATEL = "Alcatel";
}
