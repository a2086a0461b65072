package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class ApkDownUrl extends JceStruct {
	public byte type = 0;
	public ArrayList<String> urls = null;

	public ApkDownUrl() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof ApkDownUrl)) {
			return false;
		}
		ApkDownUrl other = (ApkDownUrl) o;
		return JceUtil.equals(type, other.type)
				&& JceUtil.equals(urls, other.urls);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {type, urls});
	}

	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
		if (urls != null) {
			os.write(urls, 1);
		}
	}

	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
		// The one-element list of "" tells the reader that tag 1 holds a list of strings.
		urls = (ArrayList<String>) is.read(list(""), 1, false);
	}

	/**
	 * Builds a new template on each call. Its single element sets the element type the reader
	 * decodes.
	 */
	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
