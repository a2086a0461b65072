package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppGroup extends JceStruct {
	public String name = "";
	public int id = 0;
	public String picUrl = "";
	public java.util.ArrayList<CardItem> apps = null;

	public AppGroup() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof AppGroup)) {
			return false;
		}
		AppGroup other = (AppGroup) o;
		return JceUtil.equals(name, other.name) && JceUtil.equals(id, other.id) && JceUtil.equals(picUrl, other.picUrl)
				&& JceUtil.equals(apps, other.apps);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {name, id, picUrl, apps});
	}

	/**
	 * name, picUrl and apps are omitted when null. id is always written as tag 1.
	 */
	public void writeTo(JceOutputStream os) {
		if (name != null) {
			os.write(name, 0);
		}
		os.write(id, 1);
		if (picUrl != null) {
			os.write(picUrl, 2);
		}
		if (apps != null) {
			os.write(apps, 3);
		}
	}

	public void readFrom(JceInputStream is) {
		name = is.readString(0, false);
		id = is.read(id, 1, false);
		picUrl = is.readString(2, false);
		// A list holding one new CardItem is the type template for tag 3. It is rebuilt on every
		// read.
		java.util.ArrayList<CardItem> proto = new java.util.ArrayList<CardItem>();
		proto.add(new CardItem());
		apps = (java.util.ArrayList<CardItem>) is.read(proto, 3, false);
	}
}
