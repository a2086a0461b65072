package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class SnapshotsPic extends JceStruct {
	public String smallUrl = "";
	public String largeUrl = "";
	public String bigUrl = "";

	public SnapshotsPic() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof SnapshotsPic)) {
			return false;
		}
		SnapshotsPic other = (SnapshotsPic) o;
		return JceUtil.equals(smallUrl, other.smallUrl)
				&& JceUtil.equals(largeUrl, other.largeUrl)
				&& JceUtil.equals(bigUrl, other.bigUrl);
	}

	/**
	 * Hashes the three urls equals compares.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {smallUrl, largeUrl, bigUrl});
	}

	/**
	 * Each null url is left out on its own, so any of tags 0 to 2 may be absent while the others
	 * are sent.
	 */
	public void writeTo(JceOutputStream os) {
		if (smallUrl != null) {
			os.write(smallUrl, 0);
		}
		if (largeUrl != null) {
			os.write(largeUrl, 1);
		}
		if (bigUrl != null) {
			os.write(bigUrl, 2);
		}
	}

	/**
	 * The three tags are read separately, and none is required.
	 */
	public void readFrom(JceInputStream is) {
		smallUrl = is.readString(0, false);
		largeUrl = is.readString(1, false);
		bigUrl = is.readString(2, false);
	}
}
