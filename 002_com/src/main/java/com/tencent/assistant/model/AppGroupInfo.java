package com.tencent.assistant.model;

/** An app group (a topic): its title, picture and flag (1 marks it as new). */
public class AppGroupInfo implements java.io.Serializable {
	/**
	 * Text fields start empty, not null, so a group read without them can still be shown.
	 */
	public String title = "";
	public String picUrl = "";
	public int flag;
	/** The group's id and name on the market server, and the text that introduces it. */
	public int groupId;
	public String groupName = "";
	public String description = "";
}
