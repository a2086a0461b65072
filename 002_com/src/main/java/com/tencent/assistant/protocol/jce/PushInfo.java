package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class PushInfo extends JceStruct {
	public long pushId = 0L;
	public byte msgType = 0;
	public HashMap<String,String> extraMap = null;

	public PushInfo() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof PushInfo)) {
			return false;
		}
		PushInfo other = (PushInfo) o;
		return JceUtil.equals(pushId, other.pushId)
				&& JceUtil.equals(msgType, other.msgType)
				&& JceUtil.equals(extraMap, other.extraMap);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {pushId, msgType, extraMap});
	}

	public void writeTo(JceOutputStream os) {
		// pushId and msgType are always written, so zero goes out as a value; only a null map is
		// left out.
		os.write(pushId, 0);
		os.write(msgType, 1);
		if (extraMap != null) {
			os.write(extraMap, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		pushId = is.read(pushId, 0, false);
		msgType = is.read(msgType, 1, false);
		// The ("", "") entry tells the reader that keys and values are both strings, which the
		// cast relies on.
		extraMap = (HashMap<String,String>) is.read(map("", ""), 2, false);
	}

	/**
	 * A fresh single-entry map per call, used only as the type pattern.
	 */
	private static HashMap<Object, Object> map(Object k, Object v) {
		HashMap<Object, Object> m = new HashMap<Object, Object>();
		m.put(k, v);
		return m;
	}
}
