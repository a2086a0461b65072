package com.tencent.assistant.js;

import java.util.ArrayList;

/** A domain's allowed JsBridge commands, as the whitelist keeps them; type 1 is a record from the server. */
public class DomainCapabilityRecord {
	public final int type;
	public final ArrayList<String> capabilities;
	public final String domain;

	public DomainCapabilityRecord(int type, ArrayList<String> capabilities, String domain) {
		this.type = type;
		// A null list becomes an empty one, so the whitelist can call contains on it without a
		// null check.
		this.capabilities = capabilities == null ? new ArrayList<String>() : capabilities;
		this.domain = domain;
	}
}
