package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppGroup extends JceStruct {
	public String name = "";

	public AppGroup() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof AppGroup)) {
			return false;
		}
		AppGroup other = (AppGroup) o;
		return JceUtil.equals(name, other.name);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {name});
	}

	public void writeTo(JceOutputStream os) {
		if (name != null) {
			os.write(name, 0);
		}
	}

	public void readFrom(JceInputStream is) {
		name = is.readString(0, false);
	}
}
