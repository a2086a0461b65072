package com.drarivik.export_jar.sms;

/**
 * The contact an SMS address belongs to, as SmsUtils looks it up.
 */
public final class ContactInfo {
	public final String id;
	public final String lookupKey;
	public final String name;
	/** The contact's kind; a lookup by address tells none. */
	public final String type = "";
	public final String displayName;

	/**
	 * displayName always holds the same value as name; one argument sets both.
	 */
	public ContactInfo(String id, String lookupKey, String name) {
		this.id = id;
		this.lookupKey = lookupKey;
		this.name = name;
		this.displayName = name;
	}
}
