package com.tencent.assistant.js;

import java.util.ArrayList;

/** The JsBridge commands the server allows a domain. */
public class DomainCapabilityResult {
	public String domain;
	/**
	 * Starts empty, never null, so a domain sent without commands allows none.
	 */
	public ArrayList<String> capabilities = new ArrayList<String>();
}
