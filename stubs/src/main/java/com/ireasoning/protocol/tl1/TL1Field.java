/*
 * Stand-in for TL1Field of the commercial TL1 client library (com.ireasoning.protocol.tl1).
 * One comma-separated item of a payload line: "NAME=value" gives name NAME; an item without '='
 * (a table row, a "-----" divider) is all name.
 */
package com.ireasoning.protocol.tl1;

public class TL1Field {
	private String name;
	String value;

	TL1Field(String text) {
		int eq = text.indexOf('=');
		if (eq < 0) {
			name = text.trim();
		} else {
			name = text.substring(0, eq).trim();
			value = text.substring(eq + 1).trim();
		}
	}

	public String getName() {
		return name;
	}
}
