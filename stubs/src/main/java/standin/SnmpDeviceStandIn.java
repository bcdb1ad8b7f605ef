/*
 * Stand-in for the SNMP agents of DSLAM devices, which cannot be had here. A plain program on the
 * real snmp4j: for every device address in its data file it listens on UDP <address>/161 and
 * answers GET requests (SNMP v1 or v2c) carrying a read community of that device with the values
 * of the file; requests with any other community are dropped, as a real agent does. Loopback
 * addresses stand for the devices (the device tool asks udp:<device ip>/161).
 *
 *     java standin.SnmpDeviceStandIn <data file>
 *
 * Data file (UTF-8, '#' starts a comment line), one value a line:
 *     <device ip> <community> <oid> <value>
 * Values are answered as OCTET STRING. Every GET is logged.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpDeviceStandIn {
	private static Log log = LogFactory.getLog(SnmpDeviceStandIn.class);

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: SnmpDeviceStandIn <data file>");
			System.exit(2);
		}
		// device ip -> community -> oid -> value
		Map<String, Map<String, Map<OID, String>>> devices = new LinkedHashMap<String, Map<String, Map<OID, String>>>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] t = line.split("\\s+", 4);
			Map<String, Map<OID, String>> communities = devices.get(t[0]);
			if (communities == null) {
				communities = new HashMap<String, Map<OID, String>>();
				devices.put(t[0], communities);
			}
			Map<OID, String> values = communities.get(t[1]);
			if (values == null) {
				values = new HashMap<OID, String>();
				communities.put(t[1], values);
			}
			values.put(new OID(t[2]), t[3]);
		}
		r.close();

		for (Map.Entry<String, Map<String, Map<OID, String>>> device : devices.entrySet()) {
			Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(device.getKey()), 161)));
			snmp.addCommandResponder(new Agent(device.getKey(), device.getValue()));
			snmp.listen();
			log.info("SNMP device stand-in listening on udp:" + device.getKey() + "/161");
		}
		Thread.currentThread().join();
	}

	private static class Agent implements CommandResponder {
		private String ip;
		private Map<String, Map<OID, String>> communities;

		Agent(String ip, Map<String, Map<OID, String>> communities) {
			this.ip = ip;
			this.communities = communities;
		}

		public void processPdu(CommandResponderEvent event) {
			PDU pdu = event.getPDU();
			if (pdu == null) {
				return;
			}
			String community = new String(event.getSecurityName());
			Map<OID, String> values = communities.get(community);
			if (values == null || pdu.getType() != PDU.GET) {
				log.info(ip + ": dropped " + PDU.getTypeString(pdu.getType()) + " from " + event.getPeerAddress()
						+ " (community " + (values == null ? "unknown" : "ok") + ")");
				return;
			}
			PDU response = (PDU) pdu.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(PDU.noError);
			response.setErrorIndex(0);
			for (int i = 0; i < response.size(); i++) {
				VariableBinding vb = response.get(i);
				String value = values.get(vb.getOid());
				if (value != null) {
					vb.setVariable(new OctetString(value));
				} else if (event.getMessageProcessingModel() == MPv1.ID) {
					response = (PDU) pdu.clone();
					response.setType(PDU.RESPONSE);
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(i + 1);
					break;
				} else {
					vb.setVariable(Null.noSuchObject);
				}
			}
			log.info(ip + ": GET from " + event.getPeerAddress() + " " + pdu.getVariableBindings()
					+ " => " + response.getVariableBindings() + (response.getErrorStatus() != 0 ? " " + response.getErrorStatusText() : ""));
			try {
				event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
						event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
						event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
			} catch (Exception e) {
				log.error(ip + ": answer failed", e);
			}
			event.setProcessed(true);
		}
	}
}
