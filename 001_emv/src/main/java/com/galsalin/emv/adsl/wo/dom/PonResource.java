package com.galsalin.emv.adsl.wo.dom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ResourceElement of a bureau (PON) resource: its name ("ONU", "OLT", "OTHERINFO", ...) and
 * its attributes by AttributeName. A later attribute with the same name replaces the earlier one.
 */
public class PonResource implements Serializable{

	private static final long serialVersionUID = -8127735520695870324L;

	private String resourceName;

	private Map<String, String> resourceAttributes = new HashMap<String, String>();

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public void addResource(String name, String value) {
		this.resourceAttributes.put(name, value);
	}

	/**
	 * This is the live map, so a caller's changes to it change this resource.
	 */
	public Map<String, String> getResourceAttributes() {
		return resourceAttributes;
	}
}
