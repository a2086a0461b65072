package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AutoDownloadCfg extends JceStruct {
	public HashMap<Integer,AutoDownloadPolicy> policies = null;
	/** The text under the treasure box's title. */
	public String treasureBoxDesc = "";
	public String autoDownloadValue = "";

	public AutoDownloadCfg() {
	}

	/**
	 * Only policies counts for equality and hashCode. treasureBoxDesc and autoDownloadValue are
	 * ignored.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AutoDownloadCfg)) {
			return false;
		}
		AutoDownloadCfg other = (AutoDownloadCfg) o;
		return JceUtil.equals(policies, other.policies);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {policies});
	}

	public void writeTo(JceOutputStream os) {
		if (policies != null) {
			os.write(policies, 0);
		}
		if (treasureBoxDesc != null) {
			os.write(treasureBoxDesc, 1);
		}
		if (autoDownloadValue != null) {
			os.write(autoDownloadValue, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		// The one-entry map, key 0 with a new AutoDownloadPolicy, tells the reader that keys are
		// ints and values are that struct.
		policies = (HashMap<Integer,AutoDownloadPolicy>) is.read(map(0, new AutoDownloadPolicy()), 0, false);
		treasureBoxDesc = is.readString(1, false);
		autoDownloadValue = is.readString(2, false);
	}

	private static HashMap<Object, Object> map(Object k, Object v) {
		HashMap<Object, Object> m = new HashMap<Object, Object>();
		m.put(k, v);
		return m;
	}
}
