package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class PicInfo extends JceStruct {
	public String url = "";

	public PicInfo() {
	}

	public String getUrl() {
		return url;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PicInfo)) {
			return false;
		}
		PicInfo other = (PicInfo) o;
		return JceUtil.equals(url, other.url);
	}

	/**
	 * Hashes the one field equals compares, so equal items hash alike.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {url});
	}

	public void writeTo(JceOutputStream os) {
		// A null url is left out, so the output then has no tag 0 at all.
		if (url != null) {
			os.write(url, 0);
		}
	}

	public void readFrom(JceInputStream is) {
		url = is.readString(0, false);
	}
}
