package com.tencent.assistant.model;

/** What a share sends: title, summary, icon, the link it opens and the message. */
public class ShareBaseModel {
	/**
	 * A plain holder: every field starts null and nothing here checks them.
	 */
	public String title;
	public String summary;
	public String iconUrl;
	public String jumpUrl;
	public String message;
}
