-- Schema of the work-order database (MariaDB, utf8mb4).
-- Every table and column the code reads or writes, spelled as the code spells them (table names
-- are case-sensitive on Linux). Re-loadable: each object is dropped and created again, so loading
-- it empties the database.
--   mysql -uemv -pemv -h127.0.0.1 emv < conf/schema.sql
--   mysql -uemv -pemv -h127.0.0.1 emv < conf/sample-data.sql

SET NAMES utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Ids: UniqueIDUtility.getSequenceID(name, n) adds n to CurrentID of the row SeqName = name in one
-- statement and hands out the n values up to the new CurrentID. AdslBatchOriginTicketDetail draws
-- from the DslamResourceOriginInfo row (its id is also a DslamResourceOriginInfo key).
-- AdslTL1ConfigInstance starts above 1: -1 (no template) and 1 (SNMP) are instance ids with a
-- meaning of their own.
-- ---------------------------------------------------------------------------------------------
DROP TABLE IF EXISTS SequenceID;
CREATE TABLE SequenceID (
  SeqName   VARCHAR(64) NOT NULL,
  CurrentID INT         NOT NULL,
  PRIMARY KEY (SeqName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT INTO SequenceID (SeqName, CurrentID) VALUES
  ('AdslConfigTicket', 0),
  ('AdslConfigTicketOperLog', 0),
  ('AdslTL1ConfigInstance', 1),
  ('DslamResourceInfo', 0),
  ('DslamResourceOriginInfo', 0),
  ('PonResourceOriginInfo', 0);

-- TL1LogicUnit.insertCmdlog writes GETDATE() (the original database's name for NOW()).
DROP FUNCTION IF EXISTS GETDATE;
CREATE FUNCTION GETDATE() RETURNS DATETIME NOT DETERMINISTIC NO SQL RETURN NOW();

-- ---------------------------------------------------------------------------------------------
-- Orders and config tickets
-- ---------------------------------------------------------------------------------------------
DROP TABLE IF EXISTS AdslConfigTicket;
CREATE TABLE AdslConfigTicket (
  ConfigTicketID   INT          NOT NULL,
  OriginTicketID   VARCHAR(64),
  TicketUID        VARCHAR(128),
  OriginTicketType INT,
  AcceptTime       DATETIME,
  TicketType       INT,
  ServiceID        INT,
  TicketStatus     INT,
  PriLevel         INT,
  ExecTime         DATETIME,
  AbnormalCode     BIGINT,
  FailedCode       BIGINT,
  NewDslamID       INT,
  OldDslamID       INT,
  NewRate          INT,
  OldRate          INT,
  AreaCode         VARCHAR(10),
  CountyCode       VARCHAR(20),
  LineType         INT,
  PRIMARY KEY (ConfigTicketID),
  KEY idx_AdslConfigTicket_OriginTicketID (OriginTicketID),
  KEY idx_AdslConfigTicket_Status (AreaCode, TicketStatus)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslSingleOriginTicket;
CREATE TABLE AdslSingleOriginTicket (
  TicketUID      VARCHAR(128) NOT NULL,
  OriginTicketID VARCHAR(64),
  AcceptTime     DATETIME,
  WoType         INT,
  SoType         INT,
  NewDslamID     INT,
  OldDslamID     INT,
  NewRate        INT,
  OldRate        INT,
  AreaCode       VARCHAR(10),
  CountyCode     VARCHAR(20),
  NewPonID       BIGINT,
  OldPonID       BIGINT,
  Abnormal       BIGINT,
  PRIMARY KEY (TicketUID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS DslamResourceOriginInfo;
CREATE TABLE DslamResourceOriginInfo (
  DslamResourceID INT NOT NULL,
  BureauNo        VARCHAR(255),
  EquipRoom       VARCHAR(255),
  ResourceCode    VARCHAR(255),
  UpProtocol      VARCHAR(255),
  IPAddress       VARCHAR(255),
  AdminIPAddress  VARCHAR(255),
  Vlan            VARCHAR(255),
  SVlan           VARCHAR(255),
  Rack            VARCHAR(255),
  SubRack         VARCHAR(255),
  Panel           VARCHAR(255),
  Slot            VARCHAR(255),
  SubSlot         VARCHAR(255),
  Card            VARCHAR(255),
  CardPort        VARCHAR(255),
  ChildCard       VARCHAR(255),
  Port            VARCHAR(255),
  Vpi             VARCHAR(255),
  Vci             VARCHAR(255),
  PRIMARY KEY (DslamResourceID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslBatchOriginTicket;
CREATE TABLE AdslBatchOriginTicket (
  OriginTicketID VARCHAR(64) NOT NULL,
  OrderId        VARCHAR(64),
  PRIMARY KEY (OriginTicketID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslBatchOriginTicketDetail;
CREATE TABLE AdslBatchOriginTicketDetail (
  OriginTicketID VARCHAR(64) NOT NULL,
  StopNum        VARCHAR(64) NOT NULL,
  AreaCode       VARCHAR(10),
  ServiceId      VARCHAR(32),
  OperationType  VARCHAR(32),
  DslamID        INT,
  Rate           INT,
  ConfigTicketID INT,
  PRIMARY KEY (OriginTicketID, StopNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS DslamResourceInfo;
CREATE TABLE DslamResourceInfo (
  DslamResourceID  INT NOT NULL,
  ConfigInstanceID INT,
  DeviceIP         VARCHAR(40),
  ShelfID          INT,
  FrameID          INT,
  SlotID           INT,
  PortID           INT,
  DeviceMaker      VARCHAR(64),
  vlan             INT,
  IPTVVLAN         INT,
  VOIPVLAN         INT,
  VideoVLAN        INT,
  pvc              INT,
  vpi              INT,
  vci              INT,
  oltIP            VARCHAR(40),
  oltShelfID       INT,
  oltFrameID       INT,
  oltSlotID        INT,
  oltPortID        INT,
  MacAddress       VARCHAR(64),
  LineType         INT,
  PonLineType      INT,
  tl1ServerIP      VARCHAR(40),
  deviceType       VARCHAR(64),
  ontId            VARCHAR(64),
  ontKey           VARCHAR(64),
  tid              VARCHAR(64),
  ontLanNumber     INT,
  ontPotsNumber    INT,
  useStatus        INT,
  sbcIp            VARCHAR(40),
  iadip            VARCHAR(40),
  iadipMask        VARCHAR(40),
  iadipGateway     VARCHAR(40),
  areaId           VARCHAR(20),
  svlan            INT,
  cvlan            INT,
  voiceVLAN        INT,
  sbcIpReserve     VARCHAR(40),
  PRIMARY KEY (DslamResourceID),
  KEY idx_DslamResourceInfo_ConfigInstanceID (ConfigInstanceID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Inserted without a column list (AdslDAO.saveLogInfo): keep this column order.
DROP TABLE IF EXISTS AdslConfigTicketOperLog;
CREATE TABLE AdslConfigTicketOperLog (
  OperLogID      INT NOT NULL,
  ConfigTicketID INT,
  OperateTime    DATETIME,
  OperateType    INT,
  OperateStatus  INT,
  Operator       VARCHAR(32),
  OperDescr      VARCHAR(1000),
  PRIMARY KEY (OperLogID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslTL1ConfigInstance;
CREATE TABLE AdslTL1ConfigInstance (
  ConfigInstanceID INT NOT NULL,
  ConfigCmdID      INT NOT NULL,
  ConfigCmdStr     VARCHAR(1000),
  ExecOrder        INT,
  RecordStatus     INT,
  PRIMARY KEY (ConfigInstanceID, ConfigCmdID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- uuid is always inserted as 0, which AUTO_INCREMENT turns into a new value.
DROP TABLE IF EXISTS CmdLog;
CREATE TABLE CmdLog (
  uuid        BIGINT NOT NULL AUTO_INCREMENT,
  workOrderId BIGINT,
  originWoId  VARCHAR(64),
  cmd         VARCHAR(2000),
  woResultId  INT,
  codeName    VARCHAR(255),
  descr       VARCHAR(1000),
  exeTime     DATETIME,
  areaCode    VARCHAR(10),
  PRIMARY KEY (uuid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslDslamSaveOperLog;
CREATE TABLE AdslDslamSaveOperLog (
  DeviceIP VARCHAR(40),
  AreaCode VARCHAR(10),
  ExecTime DATETIME,
  ExecFlag INT,
  KEY idx_AdslDslamSaveOperLog (AreaCode, ExecTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PON resources (Spring JDBC services)
DROP TABLE IF EXISTS PonResourceInfo;
CREATE TABLE PonResourceInfo (
  UUID        BIGINT NOT NULL,
  NeIp        VARCHAR(40),
  ShelfId     INT,
  FrameId     INT,
  SlotId      INT,
  PortId      INT,
  MacAddress  VARCHAR(64),
  OltIp       VARCHAR(40),
  OltShelfId  INT,
  OltFrameId  INT,
  OltSlotId   INT,
  OltPortId   INT,
  Vlan        INT,
  IPTVVLAN    INT,
  VOIPVLAN    INT,
  VideoVLAN   INT,
  LineProfile VARCHAR(255),
  PVC         INT,
  VCI         INT,
  VPI         INT,
  PRIMARY KEY (UUID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS PonResourceOriginInfo;
CREATE TABLE PonResourceOriginInfo (
  UUID              BIGINT NOT NULL,
  BureauNo          VARCHAR(255),
  EquipRoom         VARCHAR(255),
  ResourceCode      VARCHAR(255),
  PONType           VARCHAR(255),
  AdminIPAddress    VARCHAR(255),
  OID               VARCHAR(255),
  IPAddress         VARCHAR(255),
  IADIP             VARCHAR(255),
  MainLP            VARCHAR(255),
  MAC               VARCHAR(255),
  SVLAN             VARCHAR(255),
  CVLAN             VARCHAR(255),
  VLAN              VARCHAR(255),
  IPTVVLAN          VARCHAR(255),
  VOIPVLAN          VARCHAR(255),
  VideoVLAN         VARCHAR(255),
  VPI               VARCHAR(255),
  VCI               VARCHAR(255),
  OnuFactory        VARCHAR(255),
  OnuDeviceType     VARCHAR(255),
  OnuRack           VARCHAR(255),
  OnuSubRack        VARCHAR(255),
  OnuSlot           VARCHAR(255),
  OnuPortType       VARCHAR(255),
  OnuPort           VARCHAR(255),
  OnuModuleNo       VARCHAR(255),
  OnuDeviceNo       VARCHAR(255),
  OltResourceCode   VARCHAR(255),
  OltAdminIPAddress VARCHAR(255),
  OltIPAddress      VARCHAR(255),
  OltFactory        VARCHAR(255),
  OltDeviceType     VARCHAR(255),
  OltRack           VARCHAR(255),
  OltSubRack        VARCHAR(255),
  OltSlot           VARCHAR(255),
  OltPort           VARCHAR(255),
  isftth            VARCHAR(255),
  businessAreaID    VARCHAR(255),
  ponWoType         VARCHAR(255),
  xpon              VARCHAR(255),
  ontKey            VARCHAR(255),
  useStatus         VARCHAR(255),
  did               VARCHAR(255),
  tid               VARCHAR(255),
  ftthLan           VARCHAR(255),
  ftthPots          VARCHAR(255),
  sbcIp             VARCHAR(255),
  iadipMask         VARCHAR(255),
  iadipGateway      VARCHAR(255),
  voiceVLAN         VARCHAR(255),
  sbcIpReserve      VARCHAR(255),
  PRIMARY KEY (UUID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Devices, TL1 servers and command templates
-- ---------------------------------------------------------------------------------------------
-- ConfigMode 1 SNMP/switch, 2 TL1; TL1Server -> TL1ServerInfo.TL1ServerIP.
DROP TABLE IF EXISTS AdslConfigDevice;
CREATE TABLE AdslConfigDevice (
  DeviceIP       VARCHAR(40)  NOT NULL,
  AreaCode       VARCHAR(10)  NOT NULL,
  DeviceModel    VARCHAR(64)  NOT NULL,
  OsVersion      VARCHAR(64)  NOT NULL,
  ConfigMode     INT          NOT NULL,
  CountyCode     VARCHAR(20),
  ReadCommunity  VARCHAR(64),
  WriteCommunity VARCHAR(64),
  TL1Server      VARCHAR(40),
  PRIMARY KEY (DeviceIP, AreaCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Manufacturer is exactly '华为', '中兴' or 'Alcatel'; Password is plain text.
DROP TABLE IF EXISTS TL1ServerInfo;
CREATE TABLE TL1ServerInfo (
  TL1ServerIP   VARCHAR(40) NOT NULL,
  AreaCode      VARCHAR(10) NOT NULL,
  TL1ServerPort INT,
  Manufacturer  VARCHAR(32),
  UserName      VARCHAR(64),
  Password      VARCHAR(64),
  LineMode      VARCHAR(16),
  PRIMARY KEY (TL1ServerIP, AreaCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS TL1ConfigProfileMap;
CREATE TABLE TL1ConfigProfileMap (
  Manufacturer    VARCHAR(32) NOT NULL,
  ServiceID       INT         NOT NULL,
  ConfigProfileID INT         NOT NULL,
  DeviceModel     VARCHAR(64),
  PRIMARY KEY (Manufacturer, ServiceID, ConfigProfileID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslTL1ConfigProfile;
CREATE TABLE AdslTL1ConfigProfile (
  ConfigProfileID INT NOT NULL,
  CmdID           INT NOT NULL,
  ExecOrder       INT,
  PRIMARY KEY (ConfigProfileID, CmdID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CmdType 0 template, 1 login, 2 logout, 3 Huawei port query. ConfigCmdStr holds the
-- placeholders $deviceip $shelf $frame $slot $port $username $password $vlanId $vpi $vci
-- $profilename $deviceid and the literal CTAG.
DROP TABLE IF EXISTS AdslTL1ConfigCmd;
CREATE TABLE AdslTL1ConfigCmd (
  CmdID        INT NOT NULL,
  Manufacturer VARCHAR(32),
  CmdType      INT,
  ConfigCmdStr VARCHAR(1000),
  PRIMARY KEY (CmdID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslHWTL1ConfigStatus;
CREATE TABLE AdslHWTL1ConfigStatus (
  ConfigProfileID   INT NOT NULL,
  StatusLastValue   VARCHAR(255),
  StatusPermitValue VARCHAR(255),
  PRIMARY KEY (ConfigProfileID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslHWTL1ConfigStatusMap;
CREATE TABLE AdslHWTL1ConfigStatusMap (
  ConfigCmdID INT NOT NULL,
  PreStatus   VARCHAR(64) NOT NULL,
  PostStatus  VARCHAR(64) NOT NULL,
  PRIMARY KEY (ConfigCmdID, PreStatus, PostStatus)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslTL1DevInfoMap;
CREATE TABLE AdslTL1DevInfoMap (
  AreaCode     VARCHAR(10) NOT NULL,
  TL1ServerIP  VARCHAR(40) NOT NULL,
  DeviceIP     VARCHAR(40) NOT NULL,
  DeviceID     VARCHAR(64),
  DeviceName   VARCHAR(128),
  Manufacturer VARCHAR(32),
  PRIMARY KEY (TL1ServerIP, AreaCode, DeviceIP)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- AdslDnMaxRate/AdslUpMaxRate in kbps; ID is taken as max(ID)+1 by AdslTL1DevInfoMapWork.
DROP TABLE IF EXISTS AdslTL1ProfileInfo;
CREATE TABLE AdslTL1ProfileInfo (
  ID            INT NOT NULL,
  AreaCode      VARCHAR(10),
  TL1ServerIP   VARCHAR(40),
  ProfileName   VARCHAR(128),
  DeviceModel   VARCHAR(64),
  DeviceIP      VARCHAR(40),
  AdslDnMaxRate BIGINT,
  AdslUpMaxRate BIGINT,
  LineMode      VARCHAR(16),
  PRIMARY KEY (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Read only by ConfigInstanceGenerator.processFormula (SNMP formulas).
DROP TABLE IF EXISTS AdslHuaWei5100ConfProfileMap;
CREATE TABLE AdslHuaWei5100ConfProfileMap (
  IPAddress VARCHAR(40) NOT NULL,
  ObjIndex  VARCHAR(64) NOT NULL,
  ProfileID VARCHAR(64),
  PRIMARY KEY (IPAddress, ObjIndex)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslLineTable;
CREATE TABLE AdslLineTable (
  IPAddress           VARCHAR(40) NOT NULL,
  ObjIndex            VARCHAR(64) NOT NULL,
  AdslLineConfProfile VARCHAR(128),
  AdslLineType        INT,
  PRIMARY KEY (IPAddress, ObjIndex)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslHuaWei5100ConfProfile;
CREATE TABLE AdslHuaWei5100ConfProfile (
  IPAddress      VARCHAR(40) NOT NULL,
  ObjIndex       INT         NOT NULL,
  AdslDnConfRate BIGINT,
  PRIMARY KEY (IPAddress, ObjIndex)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslLineConfProfileTable;
CREATE TABLE AdslLineConfProfileTable (
  IPAddress                 VARCHAR(40) NOT NULL,
  ObjIndex                  VARCHAR(64) NOT NULL,
  AturChanConfFastMaxTxRate BIGINT,
  AturChanConfIntMaxTxRate  BIGINT,
  PRIMARY KEY (IPAddress, ObjIndex)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Machines, areas, parameters, codes
-- ---------------------------------------------------------------------------------------------
-- MachineType 1 master, 2 slave (SendMsg2AdslProvision notifies every MachineNatIp of type 2).
DROP TABLE IF EXISTS tb_CollectMachine;
CREATE TABLE tb_CollectMachine (
  MachineId    INT NOT NULL,
  MachineIp    VARCHAR(40),
  MachineNatIp VARCHAR(40),
  MachineType  INT,
  PRIMARY KEY (MachineId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS PlatformInfo;
CREATE TABLE PlatformInfo (
  PlatformID INT NOT NULL,
  PlatformIP VARCHAR(40),
  IsLocal    CHAR(1),
  PRIMARY KEY (PlatformID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ServerID 84 TL1 daemon host, 81 controller host (UDP 3081).
DROP TABLE IF EXISTS ServerInfo;
CREATE TABLE ServerInfo (
  PlatformID     INT NOT NULL,
  ServerID       INT NOT NULL,
  ServerName     VARCHAR(64),
  ServerChnName  VARCHAR(128),
  ServerIP       VARCHAR(40),
  ServerPortType INT,
  ServerPort     INT,
  StartCommand   VARCHAR(255),
  PRIMARY KEY (PlatformID, ServerID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslAreaCodeMap;
CREATE TABLE AdslAreaCodeMap (
  AreaCode         VARCHAR(10) NOT NULL,
  AreaName         VARCHAR(64),
  MachineId        INT,
  StandbyMachineId INT,
  PRIMARY KEY (AreaCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- AreaCode is an area or 'default'; ParamID 1 retry minutes, 100 ZTE save minutes.
DROP TABLE IF EXISTS AdslParamDef;
CREATE TABLE AdslParamDef (
  AreaCode   VARCHAR(10) NOT NULL,
  ParamID    INT         NOT NULL,
  ParamValue VARCHAR(255),
  PRIMARY KEY (AreaCode, ParamID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS AdslRunErrDescr;
CREATE TABLE AdslRunErrDescr (
  ErrCode   BIGINT NOT NULL,
  CodeName  VARCHAR(64),
  CodeDescr VARCHAR(255),
  PRIMARY KEY (ErrCode),
  KEY idx_AdslRunErrDescr_CodeName (CodeName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- operation '<=', '=' or '>='; rate like '2M'; action '0' none, '1' answer ok, '2' answer failed.
DROP TABLE IF EXISTS AdminSerProcessRule;
CREATE TABLE AdminSerProcessRule (
  cityCode  VARCHAR(10) NOT NULL,
  adminIp   VARCHAR(40) NOT NULL,
  operation VARCHAR(2),
  rate      VARCHAR(16),
  action    VARCHAR(1),
  PRIMARY KEY (cityCode, adminIp)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rate is the order's rate code ('110005'), rate_xref the speed ending in 'M' ('2M').
DROP TABLE IF EXISTS DslamRateConfig;
CREATE TABLE DslamRateConfig (
  rate      VARCHAR(16) NOT NULL,
  rate_xref VARCHAR(16),
  PRIMARY KEY (rate)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- NodeIP '*' is the default row; ReadCommunity is stored in the XOR form of DbConn.doEncrypt.
DROP TABLE IF EXISTS DeviceCommunity;
CREATE TABLE DeviceCommunity (
  NodeIP        VARCHAR(40) NOT NULL,
  ReadCommunity VARCHAR(64),
  PRIMARY KEY (NodeIP)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS ManagedObj;
CREATE TABLE ManagedObj (
  ObjID   INT NOT NULL,
  EquipIP VARCHAR(40),
  PRIMARY KEY (ObjID),
  KEY idx_ManagedObj_EquipIP (EquipIP)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
