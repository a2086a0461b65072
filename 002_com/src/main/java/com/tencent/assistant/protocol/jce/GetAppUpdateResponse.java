package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class GetAppUpdateResponse extends JceStruct {
	public int ret = 0;
	public HashMap<Integer,ArrayList<AppUpdateInfo>> appUpdateInfoMap = null;
	public PushInfo pushInfo = null;

	public GetAppUpdateResponse() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetAppUpdateResponse)) {
			return false;
		}
		GetAppUpdateResponse other = (GetAppUpdateResponse) o;
		return JceUtil.equals(ret, other.ret)
				&& JceUtil.equals(appUpdateInfoMap, other.appUpdateInfoMap)
				&& JceUtil.equals(pushInfo, other.pushInfo);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {ret, appUpdateInfoMap, pushInfo});
	}

	public HashMap<Integer,ArrayList<AppUpdateInfo>> getAppUpdateInfoMap() {
		// Never returns null. When the map is absent, changes to the returned empty map are not
		// kept in the response.
		return appUpdateInfoMap == null ? new HashMap<Integer,ArrayList<AppUpdateInfo>>() : appUpdateInfoMap;
	}

	public void writeTo(JceOutputStream os) {
		os.write(ret, 0);
		if (appUpdateInfoMap != null) {
			os.write(appUpdateInfoMap, 1);
		}
		if (pushInfo != null) {
			os.write(pushInfo, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		// Unlike the other responses, ret is optional here: a missing tag 0 keeps the current
		// value, which is 0 on a new object.
		ret = is.read(ret, 0, false);
		// The template's key 0 and one-element list tell the reader that keys are ints and values
		// are lists of AppUpdateInfo.
		appUpdateInfoMap = (HashMap<Integer,ArrayList<AppUpdateInfo>>) is.read(map(0, list(new AppUpdateInfo())), 1, false);
		pushInfo = (PushInfo) is.read(new PushInfo(), 2, false);
	}

	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}

	private static HashMap<Object, Object> map(Object k, Object v) {
		HashMap<Object, Object> m = new HashMap<Object, Object>();
		m.put(k, v);
		return m;
	}
}
