package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class GetAppUpdateRequest extends JceStruct {
	public ArrayList<AppInfoForUpdate> appInfos = null;
	public ArrayList<AppInfoForIgnore> ignoreInfos = null;
	public byte type = 0;

	public GetAppUpdateRequest() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetAppUpdateRequest)) {
			return false;
		}
		GetAppUpdateRequest other = (GetAppUpdateRequest) o;
		return JceUtil.equals(appInfos, other.appInfos)
				&& JceUtil.equals(ignoreInfos, other.ignoreInfos)
				&& JceUtil.equals(type, other.type);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appInfos, ignoreInfos, type});
	}

	public void writeTo(JceOutputStream os) {
		// Null lists are left off the wire; both tags are optional on read.
		if (appInfos != null) {
			os.write(appInfos, 0);
		}
		if (ignoreInfos != null) {
			os.write(ignoreInfos, 1);
		}
		os.write(type, 2);
	}

	public void readFrom(JceInputStream is) {
		// Each read builds a fresh one-element template list so the reader knows the element type;
		// no static template is shared here.
		appInfos = (ArrayList<AppInfoForUpdate>) is.read(list(new AppInfoForUpdate()), 0, false);
		ignoreInfos = (ArrayList<AppInfoForIgnore>) is.read(list(new AppInfoForIgnore()), 1, false);
		type = is.read(type, 2, false);
	}

	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
