package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class Video extends JceStruct {
	public String picUrl = "";
	public String coverUrl = "";

	public Video() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof Video)) {
			return false;
		}
		Video other = (Video) o;
		return JceUtil.equals(picUrl, other.picUrl)
				&& JceUtil.equals(coverUrl, other.coverUrl);
	}

	/**
	 * Hashes the two urls equals compares.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {picUrl, coverUrl});
	}

	/**
	 * A null picUrl or coverUrl leaves out only its own tag.
	 */
	public void writeTo(JceOutputStream os) {
		if (picUrl != null) {
			os.write(picUrl, 0);
		}
		if (coverUrl != null) {
			os.write(coverUrl, 1);
		}
	}

	/**
	 * Neither tag is required.
	 */
	public void readFrom(JceInputStream is) {
		picUrl = is.readString(0, false);
		coverUrl = is.readString(1, false);
	}
}
