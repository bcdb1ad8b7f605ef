-- Reference rows for the sample world: area '024' (county '02401'); this machine (127.0.0.1) is
-- platform, collector, controller and TL1 daemon host; TL1 servers 127.0.0.21 (中兴),
-- 127.0.0.22 (华为), 127.0.0.23 (Alcatel) on port 9819, user emv, password emv; DSLAMs
-- 127.0.1.1 (ZTE), 127.0.1.2 (Huawei), 127.0.1.3 (Alcatel), all TL1 (ConfigMode 2).
-- Load after conf/schema.sql; loading it again replaces these rows:
--   mysql -uemv -pemv -h127.0.0.1 emv < conf/sample-data.sql

SET NAMES utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Daemon start: AdslProvisionTL1 127.0.0.1 finds platform 1, its ServerID 84 host (a local IP
-- makes it the master, looked up by MachineIp) and the area of that machine. SendMsg2AdslProvision
-- notifies every MachineNatIp of MachineType 2, so the same machine is listed as type 2.
-- ---------------------------------------------------------------------------------------------
DELETE FROM PlatformInfo;
INSERT INTO PlatformInfo (PlatformID, PlatformIP, IsLocal) VALUES
  (1, '127.0.0.1', '1');

DELETE FROM ServerInfo;
INSERT INTO ServerInfo (PlatformID, ServerID, ServerName, ServerChnName, ServerIP, ServerPortType, ServerPort, StartCommand) VALUES
  (1, 84, 'AdslProvisionTL1', 'TL1开通守护进程', '127.0.0.1', 2, 3084, 'bin/emv com.galsalin.emv.adsl.wo.tl1.AdslProvisionTL1 127.0.0.1'),
  (1, 81, 'AdslTicketController', '工单控制器', '127.0.0.1', 2, 3081, 'bin/emv com.galsalin.emv.adsl.wo.AdslTicketController4MQ');

DELETE FROM tb_CollectMachine;
INSERT INTO tb_CollectMachine (MachineId, MachineIp, MachineNatIp, MachineType) VALUES
  (1, '127.0.0.1', '127.0.0.1', 2);

DELETE FROM AdslAreaCodeMap;
INSERT INTO AdslAreaCodeMap (AreaCode, AreaName, MachineId, StandbyMachineId) VALUES
  ('024', '沈阳', 1, NULL);

-- ParamID 1: minutes between retries of failed tickets; 100: minutes between ZTE saves.
DELETE FROM AdslParamDef;
INSERT INTO AdslParamDef (AreaCode, ParamID, ParamValue) VALUES
  ('024', 1, '5'),
  ('024', 100, '60'),
  ('default', 1, '10'),
  ('default', 100, '120');

-- ---------------------------------------------------------------------------------------------
-- Codes: order abnormal codes (AbnormalCode), TL1 failure codes (FailedCode), the EN names the
-- ZTE and Alcatel servers answer (CodeName) and Huawei numeric EN codes.
-- ---------------------------------------------------------------------------------------------
DELETE FROM AdslRunErrDescr;
INSERT INTO AdslRunErrDescr (ErrCode, CodeName, CodeDescr) VALUES
  (300, 'LOGINFAIL', 'TL1服务器登录失败'),
  (301, 'PORTSTATE', '设备当前端口状态异常，不是所期待的端口状态'),
  (302, 'CMDERR', '设备命令错误或参数错误'),
  (303, 'IDNE', '设备不存在'),
  (304, 'IBNE', '单板不存在'),
  (305, 'IPNE', '端口不存在'),
  (306, 'IVCNE', 'PVC不存在'),
  (307, 'IPFNE', '线路模板不存在'),
  (308, 'IMP', '缺少参数'),
  (309, 'IIPE', '参数名或参数值非法'),
  (310, 'DDNS', '设备不支持该命令'),
  (311, 'DDOF', '设备脱管'),
  (312, 'EXCEPTION', 'TL1执行过程中出现异常'),
  (313, 'TCPERR', 'TL1服务器TCP连接错误'),
  (314, 'ALCATELERR', 'Alcatel设备命令执行失败'),
  (320, 'IIAC', '访问标识无效'),
  (321, 'IENE', '实体不存在'),
  (322, 'IDNV', '数据无效'),
  (323, 'IPNV', '参数无效'),
  (324, 'SAAS', '资源已分配'),
  (325, 'SNVS', '实体状态不允许此操作'),
  (326, 'SROF', '请求的操作失败'),
  (1000, 'NODEVICE', '设备不存在'),
  (1001, 'FORMATERR', '工单格式错误'),
  (1002, 'RATEERR', '速率错误'),
  (1003, 'NOPROFILE', '找不到相应的模板'),
  (1004, 'NOTEMPLATE', '未找到设备的配置模板'),
  (1005, 'NODEVICEID', '不存在该设备的标识号'),
  (1006, 'NODEVICEINFO', '开通设备的信息不全'),
  (2004, 'NOAREA', '地区属性不能为空'),
  (2601, 'NONMS', '网管在自动开通系统中未配置'),
  (2602, 'NMSMISMATCH', '网管IP地址与厂家不匹配'),
  (2801, 'NOOPERTYPE', '无法判定工单的操作类型'),
  (2902, 'UNSUPPORTED', '厂家设备暂不支持'),
  (1612580101, '1612580101', '端口已经处于激活状态'),
  (1612580102, '1612580102', '端口已经处于去激活状态'),
  (1612580214, '1612580214', '设备响应超时');

-- ---------------------------------------------------------------------------------------------
-- Devices and TL1 servers
-- ---------------------------------------------------------------------------------------------
DELETE FROM TL1ServerInfo;
INSERT INTO TL1ServerInfo (TL1ServerIP, AreaCode, TL1ServerPort, Manufacturer, UserName, Password, LineMode) VALUES
  ('127.0.0.21', '024', 9819, '中兴', 'emv', 'emv', 'fast'),
  ('127.0.0.22', '024', 9819, '华为', 'emv', 'emv', 'fast'),
  ('127.0.0.23', '024', 9819, 'Alcatel', 'emv', 'emv', 'fast');

DELETE FROM AdslConfigDevice;
INSERT INTO AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, CountyCode, ReadCommunity, WriteCommunity, TL1Server) VALUES
  ('127.0.1.1', '024', 'ZXDSL9806H', 'V1', 2, '02401', 'public', 'private', '127.0.0.21'),
  ('127.0.1.2', '024', 'MA5600', 'V1', 2, '02401', 'public', 'private', '127.0.0.22'),
  ('127.0.1.3', '024', '7302ASAM', 'V1', 2, '02401', 'public', 'private', '127.0.0.23');

-- Batch orders check that the DSLAM exists here.
DELETE FROM ManagedObj;
INSERT INTO ManagedObj (ObjID, EquipIP) VALUES
  (1, '127.0.1.1'),
  (2, '127.0.1.2'),
  (3, '127.0.1.3');

-- Huawei commands address the device by its TL1 device ID ($deviceid).
DELETE FROM AdslTL1DevInfoMap;
INSERT INTO AdslTL1DevInfoMap (AreaCode, TL1ServerIP, DeviceIP, DeviceID, DeviceName, Manufacturer) VALUES
  ('024', '127.0.0.22', '127.0.1.2', '1', 'HW-DSLAM-1', '华为');

-- SNMP read community of every device ('*'), in DbConn.doEncrypt form: 'public'.
DELETE FROM DeviceCommunity;
INSERT INTO DeviceCommunity (NodeIP, ReadCommunity) VALUES
  ('*', '{~igbh');

-- Rate codes of the orders; AdminSerProcessRule compares only the ones ending in 'M'.
DELETE FROM DslamRateConfig;
INSERT INTO DslamRateConfig (rate, rate_xref) VALUES
  ('110001', '128K'),
  ('110002', '256K'),
  ('110003', '512K'),
  ('110004', '1M'),
  ('110005', '2M'),
  ('110006', '4M'),
  ('110007', '8M'),
  ('110008', '768K'),
  ('110009', '6M'),
  ('110010', '3M'),
  ('110011', '5M'),
  ('110012', '7M'),
  ('110013', '10M'),
  ('110014', '1536K'),
  ('110015', '2560K'),
  ('110016', '3584K');

-- ---------------------------------------------------------------------------------------------
-- TL1 command templates. ServiceID 1 open, 3 suspend, 4 rate change, 5 resume (a move, 6, uses 1
-- and 3). CmdType 1 login and 2 logout are sent by the daemon around a ticket's commands (ZTE,
-- Huawei); Alcatel tickets carry their own ACT-USER/CANC-USER. CTAG is replaced by a fresh tag
-- for each command sent; $profilename is looked up in AdslTL1ProfileInfo by the order's rate.
-- ---------------------------------------------------------------------------------------------
DELETE FROM AdslTL1ConfigCmd;
INSERT INTO AdslTL1ConfigCmd (CmdID, Manufacturer, CmdType, ConfigCmdStr) VALUES
  (101, '中兴', 1, 'ACT-USER::$username:CTAG::$password;'),
  (102, '中兴', 2, 'CANC-USER::$username:CTAG::;'),
  (111, '中兴', 0, 'ACT-ADSLPORT::DID=$deviceip,FN=$frame,SN=$slot,PN=$port:CTAG::LPROFILE=$profilename;'),
  (113, '中兴', 0, 'DACT-ADSLPORT::DID=$deviceip,FN=$frame,SN=$slot,PN=$port:CTAG::;'),
  (114, '中兴', 0, 'MOD-ADSLPORT::DID=$deviceip,FN=$frame,SN=$slot,PN=$port:CTAG::LPROFILE=$profilename;'),
  (115, '中兴', 0, 'ACT-ADSLPORT::DID=$deviceip,FN=$frame,SN=$slot,PN=$port:CTAG::;'),
  (201, '华为', 1, 'LOGIN:::CTAG::UN=$username,PWD=$password;'),
  (202, '华为', 2, 'LOGOUT:::CTAG::;'),
  (211, '华为', 0, 'MOD-ADSLPORT::DID=$deviceid,FN=$frame,SN=$slot,PN=$port:CTAG::LPROFILENAME=$profilename;'),
  (212, '华为', 0, 'ACT-ADSLPORT::DID=$deviceid,FN=$frame,SN=$slot,PN=$port:CTAG::;'),
  (213, '华为', 0, 'DACT-ADSLPORT::DID=$deviceid,FN=$frame,SN=$slot,PN=$port:CTAG::;'),
  (214, '华为', 0, 'MOD-ADSLPORT::DID=$deviceid,FN=$frame,SN=$slot,PN=$port:CTAG::LPROFILENAME=$profilename;'),
  (215, '华为', 0, 'ACT-ADSLPORT::DID=$deviceid,FN=$frame,SN=$slot,PN=$port:CTAG::;'),
  (301, 'Alcatel', 1, 'ACT-USER::$username:CTAG::$password;'),
  (302, 'Alcatel', 2, 'CANC-USER::$username:CTAG::;'),
  (310, 'Alcatel', 0, 'ACT-USER::$username:CTAG::$password;'),
  (311, 'Alcatel', 0, 'ED-XDSL::XDSL-$shelf-$frame-$slot-$port:CTAG::SERVPROF=$profilename:IS;'),
  (313, 'Alcatel', 0, 'ED-XDSL::XDSL-$shelf-$frame-$slot-$port:CTAG:::OOS;'),
  (314, 'Alcatel', 0, 'ED-XDSL::XDSL-$shelf-$frame-$slot-$port:CTAG::SERVPROF=$profilename;'),
  (315, 'Alcatel', 0, 'ED-XDSL::XDSL-$shelf-$frame-$slot-$port:CTAG:::IS;'),
  (319, 'Alcatel', 0, 'CANC-USER::$username:CTAG::;');

-- Alcatel maps are matched with DeviceModel LIKE '%<device model>%' (models ending in ASAM).
DELETE FROM TL1ConfigProfileMap;
INSERT INTO TL1ConfigProfileMap (Manufacturer, ServiceID, ConfigProfileID, DeviceModel) VALUES
  ('中兴', 1, 11, NULL),
  ('中兴', 3, 13, NULL),
  ('中兴', 4, 14, NULL),
  ('中兴', 5, 15, NULL),
  ('华为', 1, 21, NULL),
  ('华为', 3, 23, NULL),
  ('华为', 4, 24, NULL),
  ('华为', 5, 25, NULL),
  ('Alcatel', 1, 31, '7302ASAM,7325ASAM'),
  ('Alcatel', 3, 33, '7302ASAM,7325ASAM'),
  ('Alcatel', 4, 34, '7302ASAM,7325ASAM'),
  ('Alcatel', 5, 35, '7302ASAM,7325ASAM');

DELETE FROM AdslTL1ConfigProfile;
INSERT INTO AdslTL1ConfigProfile (ConfigProfileID, CmdID, ExecOrder) VALUES
  (11, 111, 1),
  (13, 113, 1),
  (14, 114, 1),
  (15, 115, 1),
  (21, 211, 1),
  (21, 212, 2),
  (23, 213, 1),
  (24, 214, 1),
  (25, 215, 1),
  (31, 310, 1),
  (31, 311, 2),
  (31, 319, 3),
  (33, 310, 1),
  (33, 313, 2),
  (33, 319, 3),
  (34, 310, 1),
  (34, 314, 2),
  (34, 319, 3),
  (35, 310, 1),
  (35, 315, 2),
  (35, 319, 3);

-- Line profiles per TL1 server for every order rate (kbps). Alcatel rows are also matched on
-- DeviceModel LIKE '%<device model>%' and on the server's LineMode.
DELETE FROM AdslTL1ProfileInfo;
INSERT INTO AdslTL1ProfileInfo (ID, AreaCode, TL1ServerIP, ProfileName, DeviceModel, DeviceIP, AdslDnMaxRate, AdslUpMaxRate, LineMode) VALUES
  (1, '024', '127.0.0.21', 'ADSL_128K', NULL, NULL, 128, 64, 'fast'),
  (2, '024', '127.0.0.21', 'ADSL_256K', NULL, NULL, 256, 128, 'fast'),
  (3, '024', '127.0.0.21', 'ADSL_512K', NULL, NULL, 512, 512, 'fast'),
  (4, '024', '127.0.0.21', 'ADSL_768K', NULL, NULL, 768, 512, 'fast'),
  (5, '024', '127.0.0.21', 'ADSL_1024K', NULL, NULL, 1024, 512, 'fast'),
  (6, '024', '127.0.0.21', 'ADSL_1536K', NULL, NULL, 1536, 512, 'fast'),
  (7, '024', '127.0.0.21', 'ADSL_2048K', NULL, NULL, 2048, 512, 'fast'),
  (8, '024', '127.0.0.21', 'ADSL_2560K', NULL, NULL, 2560, 512, 'fast'),
  (9, '024', '127.0.0.21', 'ADSL_3072K', NULL, NULL, 3072, 512, 'fast'),
  (10, '024', '127.0.0.21', 'ADSL_3584K', NULL, NULL, 3584, 512, 'fast'),
  (11, '024', '127.0.0.21', 'ADSL_4096K', NULL, NULL, 4096, 512, 'fast'),
  (12, '024', '127.0.0.21', 'ADSL_5120K', NULL, NULL, 5120, 512, 'fast'),
  (13, '024', '127.0.0.21', 'ADSL_6144K', NULL, NULL, 6144, 512, 'fast'),
  (14, '024', '127.0.0.21', 'ADSL_7168K', NULL, NULL, 7168, 512, 'fast'),
  (15, '024', '127.0.0.21', 'ADSL_8192K', NULL, NULL, 8192, 512, 'fast'),
  (16, '024', '127.0.0.21', 'ADSL_10240K', NULL, NULL, 10240, 512, 'fast'),
  (17, '024', '127.0.0.22', 'ADSL_128K', NULL, NULL, 128, 64, 'fast'),
  (18, '024', '127.0.0.22', 'ADSL_256K', NULL, NULL, 256, 128, 'fast'),
  (19, '024', '127.0.0.22', 'ADSL_512K', NULL, NULL, 512, 512, 'fast'),
  (20, '024', '127.0.0.22', 'ADSL_768K', NULL, NULL, 768, 512, 'fast'),
  (21, '024', '127.0.0.22', 'ADSL_1024K', NULL, NULL, 1024, 512, 'fast'),
  (22, '024', '127.0.0.22', 'ADSL_1536K', NULL, NULL, 1536, 512, 'fast'),
  (23, '024', '127.0.0.22', 'ADSL_2048K', NULL, NULL, 2048, 512, 'fast'),
  (24, '024', '127.0.0.22', 'ADSL_2560K', NULL, NULL, 2560, 512, 'fast'),
  (25, '024', '127.0.0.22', 'ADSL_3072K', NULL, NULL, 3072, 512, 'fast'),
  (26, '024', '127.0.0.22', 'ADSL_3584K', NULL, NULL, 3584, 512, 'fast'),
  (27, '024', '127.0.0.22', 'ADSL_4096K', NULL, NULL, 4096, 512, 'fast'),
  (28, '024', '127.0.0.22', 'ADSL_5120K', NULL, NULL, 5120, 512, 'fast'),
  (29, '024', '127.0.0.22', 'ADSL_6144K', NULL, NULL, 6144, 512, 'fast'),
  (30, '024', '127.0.0.22', 'ADSL_7168K', NULL, NULL, 7168, 512, 'fast'),
  (31, '024', '127.0.0.22', 'ADSL_8192K', NULL, NULL, 8192, 512, 'fast'),
  (32, '024', '127.0.0.22', 'ADSL_10240K', NULL, NULL, 10240, 512, 'fast'),
  (33, '024', '127.0.0.23', 'ADSL_128K', '7302ASAM,7325ASAM', NULL, 128, 64, 'fast'),
  (34, '024', '127.0.0.23', 'ADSL_256K', '7302ASAM,7325ASAM', NULL, 256, 128, 'fast'),
  (35, '024', '127.0.0.23', 'ADSL_512K', '7302ASAM,7325ASAM', NULL, 512, 512, 'fast'),
  (36, '024', '127.0.0.23', 'ADSL_768K', '7302ASAM,7325ASAM', NULL, 768, 512, 'fast'),
  (37, '024', '127.0.0.23', 'ADSL_1024K', '7302ASAM,7325ASAM', NULL, 1024, 512, 'fast'),
  (38, '024', '127.0.0.23', 'ADSL_1536K', '7302ASAM,7325ASAM', NULL, 1536, 512, 'fast'),
  (39, '024', '127.0.0.23', 'ADSL_2048K', '7302ASAM,7325ASAM', NULL, 2048, 512, 'fast'),
  (40, '024', '127.0.0.23', 'ADSL_2560K', '7302ASAM,7325ASAM', NULL, 2560, 512, 'fast'),
  (41, '024', '127.0.0.23', 'ADSL_3072K', '7302ASAM,7325ASAM', NULL, 3072, 512, 'fast'),
  (42, '024', '127.0.0.23', 'ADSL_3584K', '7302ASAM,7325ASAM', NULL, 3584, 512, 'fast'),
  (43, '024', '127.0.0.23', 'ADSL_4096K', '7302ASAM,7325ASAM', NULL, 4096, 512, 'fast'),
  (44, '024', '127.0.0.23', 'ADSL_5120K', '7302ASAM,7325ASAM', NULL, 5120, 512, 'fast'),
  (45, '024', '127.0.0.23', 'ADSL_6144K', '7302ASAM,7325ASAM', NULL, 6144, 512, 'fast'),
  (46, '024', '127.0.0.23', 'ADSL_7168K', '7302ASAM,7325ASAM', NULL, 7168, 512, 'fast'),
  (47, '024', '127.0.0.23', 'ADSL_8192K', '7302ASAM,7325ASAM', NULL, 8192, 512, 'fast'),
  (48, '024', '127.0.0.23', 'ADSL_10240K', '7302ASAM,7325ASAM', NULL, 10240, 512, 'fast');

-- ---------------------------------------------------------------------------------------------
-- VIP orders (CompanyWorkorderFactory): the sample order of VipTest testVipWoReceiver names
-- device 192.168.0.222 in area 024. Here it is a ZTE DSLAM served by the TL1 server 127.0.0.21
-- (only the TL1 server is contacted, never the device itself).
-- ---------------------------------------------------------------------------------------------
DELETE FROM AdslConfigDevice WHERE DeviceIP = '192.168.0.222' AND AreaCode = '024';
INSERT INTO AdslConfigDevice (DeviceIP, AreaCode, DeviceModel, OsVersion, ConfigMode, CountyCode, ReadCommunity, WriteCommunity, TL1Server) VALUES
  ('192.168.0.222', '024', 'ZXDSL9806H', 'V1', 2, '02401', 'public', 'private', '127.0.0.21');

-- ---------------------------------------------------------------------------------------------
-- TL1 daemon: the codes the TL1 server stand-ins answer to a refused login (LOGINERR of
-- stubs/data/tl1-alcatel.txt, tl1-huawei.txt), so a ticket failed on a wrong TL1 password carries
-- a described FailedCode (Alcatel: the name's ErrCode; Huawei: the EN code itself).
-- ---------------------------------------------------------------------------------------------
DELETE FROM AdslRunErrDescr WHERE ErrCode IN (327, 1018);
INSERT INTO AdslRunErrDescr (ErrCode, CodeName, CodeDescr) VALUES
  (327, 'PICC', '无权执行该命令（用户名或密码错误）'),
  (1018, '1018', '用户名或密码错误');
