/*
 * Stand-in for TL1Session of the commercial TL1 client library (com.ireasoning.protocol.tl1),
 * which no registry serves. Only the members the program calls. A TCP connection to a TL1
 * server: send() writes the command text (GBK, as the Chinese devices expect) and reads the
 * response messages of the standard TL1 shape
 *     <CR><LF><LF>   <SID> <YY-MM-DD> <HH:MM:SS>
 *     M  <ctag> COMPLD|DENY|...
 *        payload lines
 *     ;            (or '>' when another message of the same response follows)
 * decoding every byte as ISO-8859-1, like the real library (the callers re-decode EN as GBK).
 * Messages whose identification line does not start with "M" (autonomous ones) are skipped.
 */
package com.ireasoning.protocol.tl1;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TL1Session {
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private int timeout = 0;

	public TL1Session(String host, int port) throws IOException {
		socket = new Socket(host, port);
		in = new BufferedInputStream(socket.getInputStream());
		out = socket.getOutputStream();
	}

	/** Milliseconds to wait for each part of a response; 0 waits for ever. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized TL1ResponseMsg[] send(TL1Command command) throws IOException {
		socket.setSoTimeout(timeout);
		out.write(command.command.getBytes("GBK"));
		out.write("\r\n".getBytes("ISO-8859-1"));
		out.flush();

		List<TL1ResponseMsg> msgs = new ArrayList<TL1ResponseMsg>();
		while (true) {
			StringBuilder text = new StringBuilder();
			List<TL1Line> payload = new ArrayList<TL1Line>();
			String header = null;
			String ident = null;
			String end;
			while (true) {
				String line = readLine();
				String t = line.trim();
				if (t.equals(";") || t.equals(">")) {
					end = t;
					text.append(t);
					break;
				}
				if (header == null) {
					if (t.length() == 0) {
						continue;
					}
					header = line;
				} else if (ident == null) {
					ident = line;
				} else {
					payload.add(new TL1Line(line));
				}
				text.append(line).append("\r\n");
			}
			if (ident != null && ident.startsWith("M")) {
				msgs.add(new TL1ResponseMsg(text.toString(), payload.toArray(new TL1Line[payload.size()])));
				if (end.equals(";")) {
					break;
				}
			}
		}
		return msgs.toArray(new TL1ResponseMsg[msgs.size()]);
	}

	/**
	 * One line without its CR/LF. A ';' or '>' that is the first non-blank char of a line ends
	 * the line at once, since no line break follows a message's terminator.
	 */
	private String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		boolean blank = true;
		while (true) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException("TL1 server closed the connection");
			}
			char c = (char) (b & 0xFF);
			if (c == '\n') {
				break;
			}
			if (c == '\r') {
				continue;
			}
			sb.append(c);
			if (blank && (c == ';' || c == '>')) {
				break;
			}
			if (c != ' ' && c != '\t') {
				blank = false;
			}
		}
		return sb.toString();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
