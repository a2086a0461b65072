package com.tencent.assistant.model;

/** An app group (a topic): its title, picture and flag (1 marks it as new). */
public class AppGroupInfo {
	public String title = "";
	public String picUrl = "";
	public int flag;
}
