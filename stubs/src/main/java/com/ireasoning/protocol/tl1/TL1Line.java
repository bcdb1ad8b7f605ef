/*
 * Stand-in for TL1Line of the commercial TL1 client library (com.ireasoning.protocol.tl1).
 * One payload line of a response. toString() is the line as received (ISO-8859-1 chars);
 * the text inside the optional quotes is split into sections at ':' and fields at ','.
 * A comment line (one that starts with "/*") has no sections.
 */
package com.ireasoning.protocol.tl1;

public class TL1Line {
	private String raw;
	private TL1Section[] sections;

	TL1Line(String raw) {
		this.raw = raw;
		String text = raw.trim();
		if (text.startsWith("/*")) {
			sections = new TL1Section[0];
			return;
		}
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		String[] blocks = text.split(":", -1);
		sections = new TL1Section[blocks.length];
		for (int i = 0; i < blocks.length; i++) {
			sections[i] = new TL1Section(blocks[i]);
		}
	}

	/** Value of the first field named name, or null when the line has none. */
	public String lookupValue(String name) {
		for (int i = 0; i < sections.length; i++) {
			TL1Field[] fields = sections[i].getFields();
			for (int j = 0; j < fields.length; j++) {
				if (name.equals(fields[j].getName()) && fields[j].value != null) {
					return fields[j].value;
				}
			}
		}
		return null;
	}

	public TL1Section[] getSections() {
		return sections;
	}

	public String toString() {
		return raw;
	}
}
