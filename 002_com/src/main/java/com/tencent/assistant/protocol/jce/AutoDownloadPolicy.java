package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AutoDownloadPolicy extends JceStruct {
	public ArrayList<String> settings = null;

	public AutoDownloadPolicy() {
	}

	public ArrayList<String> getSettings() {
		return settings;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AutoDownloadPolicy)) {
			return false;
		}
		AutoDownloadPolicy other = (AutoDownloadPolicy) o;
		return JceUtil.equals(settings, other.settings);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {settings});
	}

	/**
	 * A null settings list writes nothing, so the struct goes out empty.
	 */
	public void writeTo(JceOutputStream os) {
		if (settings != null) {
			os.write(settings, 0);
		}
	}

	public void readFrom(JceInputStream is) {
		// The list of one "" makes the reader decode tag 0 as a list of strings.
		settings = (ArrayList<String>) is.read(list(""), 0, false);
	}

	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
