/*
 * Writes a caption and a work-order XML text, separated by a newline, at info level to one of two
 * separately named loggers, so that logging configuration can direct each kind to its own output.
 */
package com.galsalin.emv.adsl.wo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdslLog {
	private static final Log woErrorFormatLog = LogFactory.getLog("woErrorFormatLog");
	private static final Log woDirectReturnLog = LogFactory.getLog("woDirectReturnLog");
	
	public static void logWoErrorFormat(String info, String xmlWo){
		woErrorFormatLog.info(info + "\n" + xmlWo);
	}

	public static void logWoDirectReturn(String info, String xmlWo){
		woDirectReturnLog.info(info + "\n" + xmlWo);
	}
}
