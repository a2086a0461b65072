package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class LbsData extends JceStruct {
	public double latitude = 0.0;
	public double longitude = 0.0;

	public LbsData() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof LbsData)) {
			return false;
		}
		LbsData other = (LbsData) o;
		// Both coordinates must match for equality.
		return JceUtil.equals(latitude, other.latitude)
				&& JceUtil.equals(longitude, other.longitude);
	}

	/**
	 * Hashes the same two fields equals compares, so equal values hash alike.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {latitude, longitude});
	}

	/**
	 * Latitude is tag 0 and longitude tag 1; swapping them swaps the coordinates for the reader.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(latitude, 0);
		os.write(longitude, 1);
	}

	public void readFrom(JceInputStream is) {
		latitude = is.read(latitude, 0, false);
		longitude = is.read(longitude, 1, false);
	}
}
