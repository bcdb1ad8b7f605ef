/*
 * Stand-in for TL1ResponseMsg of the commercial TL1 client library (com.ireasoning.protocol.tl1).
 * One response message as TL1Session read it: the header line ("   <SID> <date> <time>"), the
 * identification line ("M  <ctag> COMPLD|DENY|..."), the payload lines and the terminator.
 * toString() is that text as received.
 */
package com.ireasoning.protocol.tl1;

public class TL1ResponseMsg {
	private String text;
	private TL1Line[] payload;

	TL1ResponseMsg(String text, TL1Line[] payload) {
		this.text = text;
		this.payload = payload;
	}

	public TL1Line[] getPayloadData() {
		return payload;
	}

	public String toString() {
		return text;
	}
}
