package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class ActionUrl extends JceStruct {
	public String url = "";
	public int actionFlag = 0;

	public ActionUrl() {
	}

	public String getUrl() {
		return url;
	}

	public int getActionFlag() {
		return actionFlag;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ActionUrl)) {
			return false;
		}
		ActionUrl other = (ActionUrl) o;
		return JceUtil.equals(url, other.url)
				&& JceUtil.equals(actionFlag, other.actionFlag);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {url, actionFlag});
	}

	/**
	 * A null url is left out of the stream, but actionFlag is always written, so tag 1 appears in
	 * every encoding.
	 */
	public void writeTo(JceOutputStream os) {
		if (url != null) {
			os.write(url, 0);
		}
		os.write(actionFlag, 1);
	}

	public void readFrom(JceInputStream is) {
		url = is.readString(0, false);
		// The current value is the fallback when tag 1 is absent, so a new instance reads 0.
		actionFlag = is.read(actionFlag, 1, false);
	}
}
