package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Struct of the market protocol, written from its callers: a gift pack of a smart card (name, description, picture, the page that gives it); fields in tag order. */
public final class SmartCardLibaoItem extends JceStruct {
	public String name = "";
	public String description = "";
	public String picUrl = "";
	public String actionUrl = "";

	/**
	 * Tags 0 to 3 follow the field order. They must stay the same in readFrom, since the reader
	 * matches by tag.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(name, 0);
		os.write(description, 1);
		os.write(picUrl, 2);
		os.write(actionUrl, 3);
	}

	/**
	 * Every tag is optional on read.
	 */
	public void readFrom(JceInputStream is) {
		name = is.readString(0, false);
		description = is.readString(1, false);
		picUrl = is.readString(2, false);
		actionUrl = is.readString(3, false);
	}
}
