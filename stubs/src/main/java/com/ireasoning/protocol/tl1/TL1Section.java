/*
 * Stand-in for TL1Section of the commercial TL1 client library (com.ireasoning.protocol.tl1).
 * One colon-separated block of a payload line, split into its comma-separated fields.
 */
package com.ireasoning.protocol.tl1;

public class TL1Section {
	private TL1Field[] fields;

	TL1Section(String text) {
		String[] items = text.split(",", -1);
		fields = new TL1Field[items.length];
		for (int i = 0; i < items.length; i++) {
			fields[i] = new TL1Field(items[i]);
		}
	}

	public TL1Field[] getFields() {
		return fields;
	}
}
