/*
 * Plain string helpers for work-order XML. One pulls out the text between the first <WoId> and
 * </WoId> tags, and the other rewrites three version markers from 1702 to 1701.
 */
package com.galsalin.emv.helpers;

public class WorkOrderContentUtil {
	
	public static String findWoId(String woXml) {
    	String result = "<unkown>";
    	String woIdSearch = "<WoId>";
    	String woIdCloseSearch = "</WoId>";
    	
    	int startPos = woXml.indexOf(woIdSearch);
    	if (startPos >= 0) {
    		startPos = startPos + woIdSearch.length();
    		int closePos = woXml.indexOf(woIdCloseSearch);
    		// For example, "<WoId>A1</WoId>" gives "A1". An empty element, a missing close tag or
    		// a misplaced close tag keeps "<unkown>", and woXml must not be null.
    		if (closePos > 0 && closePos > startPos) {
    			result = woXml.substring(startPos, closePos);
    		}
    	}
    	
		return result;
	}
  
    /**
     * 1702版本兼容1701处理方法
     */
	public static String convert1702to1701(String xml1702) {
		String xml1701 = xml1702;
		xml1701 = xml1701.replaceAll("BO1702", "BO1701");
		xml1701 = xml1701.replaceAll("C1702", "C1701");
		xml1701 = xml1701.replaceAll("01071702", "01071701");
	    return xml1701;
	}

}
