package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppDetailEx extends JceStruct {
	public String content = "";

	public AppDetailEx() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof AppDetailEx)) {
			return false;
		}
		AppDetailEx other = (AppDetailEx) o;
		return JceUtil.equals(content, other.content);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {content});
	}

	/**
	 * A null content writes nothing and leaves an empty struct. readFrom treats tag 0 as optional.
	 */
	public void writeTo(JceOutputStream os) {
		if (content != null) {
			os.write(content, 0);
		}
	}

	public void readFrom(JceInputStream is) {
		content = is.readString(0, false);
	}
}
