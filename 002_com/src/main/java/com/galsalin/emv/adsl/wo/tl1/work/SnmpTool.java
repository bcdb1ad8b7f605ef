/*
 * Reads one SNMP value. getValueByOID sends a single SNMPv1 GET for the given OID to UDP port 161
 * on the device and returns the value's text. It returns an empty string on timeout, on
 * noSuchObject or on an I/O error.
 */
package com.galsalin.emv.adsl.wo.tl1.work;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTool {
	private static Log log = LogFactory.getLog(SnmpTool.class);

	
	/**
	 * 根据OID获得oid的值
	 * 
	 * @param Ip 设备IP
	 * @param ReadCommunity 读团体名
	 * @param oid 要查询的OID
	 * @return 查询到的值，无值或出错时为空串
	 */
	public static String getValueByOID(String Ip, String ReadCommunity,
			String oid) throws Exception {
		String result = "";
		Snmp snmp = null;
		try {

			// 创建对snmp的抽象目标，公共体，OID等各个对象（必须项）

			TransportMapping transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			// listen() starts the transport's receive thread; snmp.close() in the finally block
			// stops it.
			transport.listen();
			CommunityTarget myTarget = new CommunityTarget();
			Address deviceAdd = GenericAddress.parse("udp:" + Ip + "/161");
			myTarget.setAddress(deviceAdd);
			myTarget.setCommunity(new OctetString(ReadCommunity));
			// No retries and a 300 ms timeout, so an unresponsive device yields a null response
			// quickly.
			myTarget.setRetries(0);
			myTarget.setTimeout(300);
			myTarget.setVersion(SnmpConstants.version1);

			// snmp请求的pdu对象，可以理解为实体，包含各种信息（包括ＯＩＤ）
			PDU pdu = new PDU();
			VariableBinding var = new VariableBinding(new OID(oid));
			pdu.add(var); // 把pdu数据 增加到请求体中
			pdu.setType(PDU.GET);

			// ResponseEvent是api封装的响应对象，最后返回的snmp响应对象
			ResponseEvent response = snmp.send(pdu, myTarget);
			PDU pd = response.getResponse();

			// A null response PDU means the request timed out, and result stays empty.
			if (pd != null) {
				String value = pd.getVariableBindings().toString(); // 取得的值
				// 根据ＯＩＤ取得的值为：
				// VBS[1.3.6.1.4.1.2011.10.2.28.1.1.6.1.37.84.116.121.112.101.
				// 51.46.49 = 84.116.121.112.101.51.46.49]
				if (value.indexOf("=") > 0) {
					// The bindings print as "[oid = value]". Taking the text after the first '='
					// up to the last character drops the closing bracket: "[1.2.3 = abc]" gives
					// "abc".
					value = value.substring(value.indexOf("=") + 1,
							value.length() - 1).trim();
				}
				if (value.toLowerCase().equals("nosuchobject")) {
					result = "";
				} else {
					result = value;
				}
			}

		} catch (IOException e) {
			// The IOException is printed and swallowed, so the caller gets ""; any other exception
			// propagates through the throws clause.
			e.printStackTrace();
			System.out.println(e.getMessage());
		} finally {
			// 关闭端口及其监听线程
			if (snmp != null) {
				snmp.close();
			}
		}
		return result;
	}

}
