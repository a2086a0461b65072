package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class Md5Info extends JceStruct {
	public String md5 = "";

	public Md5Info() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof Md5Info)) {
			return false;
		}
		Md5Info other = (Md5Info) o;
		return JceUtil.equals(md5, other.md5);
	}

	/**
	 * Hashes the one field equals compares, keeping the two consistent.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {md5});
	}

	public void writeTo(JceOutputStream os) {
		// A null md5 is left out of the output, so tag 0 is then absent.
		if (md5 != null) {
			os.write(md5, 0);
		}
	}

	public void readFrom(JceInputStream is) {
		md5 = is.readString(0, false);
	}
}
