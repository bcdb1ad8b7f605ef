/*
 * Stand-in for TL1Command of the commercial TL1 client library (com.ireasoning.protocol.tl1),
 * which no registry serves. Only the members the program calls: the whole command text, ending
 * in ';', is set and TL1Session sends it as it is.
 */
package com.ireasoning.protocol.tl1;

public class TL1Command {
	String command = "";

	public void setCommand(String command) {
		this.command = command;
	}
}
