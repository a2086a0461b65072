package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class PopUpInfo extends JceStruct {
	public String title = "";
	public ArrayList<CardItem> apps = null;

	public PopUpInfo() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof PopUpInfo)) {
			return false;
		}
		PopUpInfo other = (PopUpInfo) o;
		return JceUtil.equals(title, other.title)
				&& JceUtil.equals(apps, other.apps);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {title, apps});
	}

	/**
	 * A null title or apps list is left out; tags 0 and 1 are then absent.
	 */
	public void writeTo(JceOutputStream os) {
		if (title != null) {
			os.write(title, 0);
		}
		if (apps != null) {
			os.write(apps, 1);
		}
	}

	public void readFrom(JceInputStream is) {
		title = is.readString(0, false);
		// The one-element list only shows the reader that tag 1 holds CardItem structs.
		apps = (ArrayList<CardItem>) is.read(list(new CardItem()), 1, false);
	}

	/**
	 * Builds a new one-element pattern list on each call.
	 */
	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
