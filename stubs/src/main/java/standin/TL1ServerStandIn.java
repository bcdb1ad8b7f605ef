/*
 * Stand-in for a TL1 server (a DSLAM vendor's TL1 management server with its devices), which
 * cannot be had here. A plain program: it listens on the address and port given on its command
 * line (the TL1ServerIP/TL1ServerPort of a TL1ServerInfo row), logs every command it receives and
 * answers each one in the standard TL1 response shape, in the manner of one manufacturer:
 *
 *     java standin.TL1ServerStandIn <bind address> <port> <user> <password> <data file>
 *
 * - ACT-USER:[tid]:<user>:<ctag>::<password>; and LOGIN:::<ctag>::UN=<user>,PWD=<password>; are
 *   answered DENY unless user and password are the ones given on the command line.
 * - A command with a TABLE in the data file (LST-DEV, LST-ADSLLINEPROFILE, LST-LPROFILE-ADSL,
 *   RTRV-EQPT) is answered COMPLD with that table.
 * - A command holding an ERR item of the data file is answered DENY with that error.
 * - Every other command is answered COMPLD.
 *
 * The data file (UTF-8, '#' starts a comment line, tokens separated by blanks):
 *   MODE huawei|zte|alcatel      shape of the answers (see answer())
 *   SID <name>                   system identifier in the header line of every answer
 *   OKDESC <text>                ENDESC of successful answers (huawei, zte)
 *   LOGINERR <code> <text>       error of a refused ACT-USER
 *   TABLE <command> [<item>]     a table for the command, used when the command holds <item>
 *   HEAD <column> ...            column names of the last TABLE
 *   ROW <value> ...              a row of the last TABLE
 *   ERR <item> <code> <text>     commands holding <item> fail with <code>; for alcatel the code
 *                                MERR:<code2> gives a multiple-error answer with ERRCDE=<code2>
 * An item is one colon- or comma-separated part of a command (e.g. "DT=44", "DIP=127.0.1.1",
 * "PN=13", the command name itself). Table values must hold no blank, ':', ',' or '='.
 * Answers are written in GBK.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TL1ServerStandIn {
	private static Log log = LogFactory.getLog(TL1ServerStandIn.class);

	private static class Table {
		String command;
		String item;
		String[] head = new String[0];
		List<String[]> rows = new ArrayList<String[]>();
	}

	private static class Err {
		String item;
		String code;
		String desc;
	}

	private String user;
	private String password;
	private String mode = "huawei";
	private String sid = "TL1";
	private String okDesc = "Succeeded";
	private String loginCode = "PICC";
	private String loginDesc = "Invalid user or password";
	private List<Table> tables = new ArrayList<Table>();
	private List<Err> errs = new ArrayList<Err>();

	public static void main(String[] args) throws Exception {
		if (args.length != 5) {
			System.err.println("usage: TL1ServerStandIn <bind address> <port> <user> <password> <data file>");
			System.exit(2);
		}
		TL1ServerStandIn server = new TL1ServerStandIn();
		server.user = args[2];
		server.password = args[3];
		server.load(args[4]);
		ServerSocket ss = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getByName(args[0]));
		log.info("TL1 server stand-in (" + server.mode + ", SID " + server.sid + ") listening on "
				+ args[0] + ":" + args[1] + ", data " + args[4]);
		while (true) {
			final Socket s = ss.accept();
			final TL1ServerStandIn srv = server;
			new Thread(new Runnable() {
				public void run() {
					srv.serve(s);
				}
			}).start();
		}
	}

	private void load(String file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			Table table = null;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] t = line.split("\\s+");
				String key = t[0].toUpperCase();
				if (key.equals("MODE")) {
					mode = t[1].toLowerCase();
				} else if (key.equals("SID")) {
					sid = t[1];
				} else if (key.equals("OKDESC")) {
					okDesc = rest(line, 1);
				} else if (key.equals("LOGINERR")) {
					loginCode = t[1];
					loginDesc = rest(line, 2);
				} else if (key.equals("TABLE")) {
					table = new Table();
					table.command = t[1].toUpperCase();
					table.item = t.length > 2 ? t[2] : null;
					tables.add(table);
				} else if (key.equals("HEAD")) {
					table.head = Arrays.copyOfRange(t, 1, t.length);
				} else if (key.equals("ROW")) {
					table.rows.add(Arrays.copyOfRange(t, 1, t.length));
				} else if (key.equals("ERR")) {
					Err e = new Err();
					e.item = t[1];
					e.code = t[2];
					e.desc = rest(line, 3);
					errs.add(e);
				} else {
					throw new IOException(file + ": unknown line: " + line);
				}
			}
		} finally {
			r.close();
		}
	}

	/** The text of line after its first n blank-separated tokens. */
	private static String rest(String line, int n) {
		String s = line;
		for (int i = 0; i < n; i++) {
			s = s.replaceFirst("^\\S+\\s*", "");
		}
		return s;
	}

	private void serve(Socket s) {
		String peer = s.getRemoteSocketAddress().toString();
		log.info(peer + " connected");
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				// ';' (0x3B) is never part of a GBK double-byte char, so it always ends a command
				buf.write(b);
				if (b != ';') {
					continue;
				}
				String cmd = new String(buf.toByteArray(), "GBK").trim();
				buf.reset();
				out.write(answer(cmd, peer).getBytes("GBK"));
				out.flush();
			}
			log.info(peer + " closed the connection");
		} catch (IOException e) {
			log.info(peer + " connection ended: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// already gone
			}
		}
	}

	/**
	 * The response to one command. Shapes by mode (lines indented by three blanks):
	 *   huawei, zte  COMPLD: EN=0   ENDESC=<OKDESC>
	 *                table:  EN=0   ENDESC=<OKDESC>, a "-----" divider, the HEAD row, the ROWs,
	 *                        a divider; columns joined by a tab (huawei) or two blanks (zte)
	 *                DENY:   EN=<code>   ENDESC=<text>
	 *   alcatel      COMPLD: no payload
	 *                table:  one quoted line per ROW: "<value1>:<HEAD2>=<value2>,<HEAD3>=<value3>..."
	 *                DENY:   comment echoing the command, <code>, comment with the text; for
	 *                        MERR:<code2>: comment, MERR, comment with the text, "<aid>:ERRCDE=<code2>"
	 */
	private String answer(String cmd, String peer) {
		String body = cmd.endsWith(";") ? cmd.substring(0, cmd.length() - 1) : cmd;
		String[] blocks = body.split(":", -1);
		String command = blocks[0].trim().toUpperCase();
		String ctag = blocks.length > 3 && blocks[3].trim().length() > 0 ? blocks[3].trim() : "0";
		String aid = blocks.length > 2 ? blocks[2].trim() : "";
		String pwd = blocks.length > 5 ? blocks[5].trim() : "";
		String shown = cmd;
		if (command.equals("ACT-USER") && blocks.length > 5) {
			String[] masked = blocks.clone();
			masked[5] = "******";
			shown = join(masked, ":") + ";";
		} else if (command.equals("LOGIN")) {
			shown = cmd.replaceAll("PWD=[^,:;]*", "PWD=******");
		}
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < blocks.length; i++) {
			String[] parts = blocks[i].split(",");
			for (int j = 0; j < parts.length; j++) {
				items.add(parts[j].trim());
			}
		}

		List<String> lines = new ArrayList<String>();
		String code = "COMPLD";
		String errCode = null;
		String errDesc = null;
		Table table = null;
		if (command.equals("ACT-USER") || command.equals("LOGIN")) {
			if (command.equals("LOGIN") ? !items.contains("UN=" + user) || !items.contains("PWD=" + password)
					: !aid.equals(user) || !pwd.equals(password)) {
				errCode = loginCode;
				errDesc = loginDesc;
			}
		}
		if (errCode == null) {
			for (Err e : errs) {
				if (items.contains(e.item)) {
					errCode = e.code;
					errDesc = e.desc;
					break;
				}
			}
		}
		if (errCode == null) {
			for (Table t : tables) {
				if (t.command.equals(command) && (t.item == null || items.contains(t.item))) {
					table = t;
					break;
				}
			}
			if (table == null) {
				for (Table t : tables) {
					if (t.command.equals(command)) {
						table = new Table();
						table.head = t.head;
						break;
					}
				}
			}
		}

		if (errCode != null) {
			code = "DENY";
			if (mode.equals("alcatel")) {
				lines.add("/* " + shown + " */");
				if (errCode.startsWith("MERR:")) {
					lines.add("MERR");
					lines.add("/* " + errDesc + " */");
					lines.add("\"" + aid + ":ERRCDE=" + errCode.substring(5) + "\"");
				} else {
					lines.add(errCode);
					lines.add("/* " + errDesc + " */");
				}
			} else {
				lines.add("EN=" + errCode + "   ENDESC=" + errDesc);
			}
		} else if (mode.equals("alcatel")) {
			if (table != null) {
				for (String[] row : table.rows) {
					StringBuilder sb = new StringBuilder("\"").append(row[0]).append(":");
					for (int i = 1; i < row.length; i++) {
						sb.append(i > 1 ? "," : "").append(table.head[i]).append("=").append(row[i]);
					}
					lines.add(sb.append("\"").toString());
				}
			}
		} else {
			lines.add("EN=0   ENDESC=" + okDesc);
			if (table != null) {
				String sep = mode.equals("zte") ? "  " : "\t";
				String divider = "------------------------------------------------------------";
				lines.add(divider);
				lines.add(join(table.head, sep));
				for (String[] row : table.rows) {
					lines.add(join(row, sep));
				}
				lines.add(divider);
			}
		}
		log.info(peer + " > " + shown + "  => " + code + (errCode != null ? " " + errCode : "")
				+ (table != null ? " (" + table.rows.size() + " rows)" : ""));

		StringBuilder sb = new StringBuilder();
		sb.append("\r\n\n   ").append(sid).append(" ").append(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date())).append("\r\n");
		sb.append("M  ").append(ctag).append(" ").append(code).append("\r\n");
		for (String l : lines) {
			sb.append("   ").append(l).append("\r\n");
		}
		sb.append(";");
		return sb.toString();
	}

	private static String join(String[] parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
