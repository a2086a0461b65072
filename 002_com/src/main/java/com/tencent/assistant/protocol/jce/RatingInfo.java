package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class RatingInfo extends JceStruct {
	public long ratingCount = 0L;
	public float averageRating = 0f;
	public HashMap<Integer,Long> ratingDistribution = null;

	public RatingInfo() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof RatingInfo)) {
			return false;
		}
		RatingInfo other = (RatingInfo) o;
		return JceUtil.equals(ratingCount, other.ratingCount)
				&& JceUtil.equals(averageRating, other.averageRating)
				&& JceUtil.equals(ratingDistribution, other.ratingDistribution);
	}

	/**
	 * Hashes the three fields equals compares.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {ratingCount, averageRating, ratingDistribution});
	}

	public void writeTo(JceOutputStream os) {
		// Count and average are always written, zeros included; a null distribution leaves tag 2
		// absent.
		os.write(ratingCount, 0);
		os.write(averageRating, 1);
		if (ratingDistribution != null) {
			os.write(ratingDistribution, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		ratingCount = is.read(ratingCount, 0, false);
		averageRating = is.read(averageRating, 1, false);
		// The cast to HashMap<Integer,Long> holds because the pattern's key boxes to Integer (0)
		// and its value to Long (0L); a plain 0 value would box to Integer.
		ratingDistribution = (HashMap<Integer,Long>) is.read(map(0, 0L), 2, false);
	}

	private static HashMap<Object, Object> map(Object k, Object v) {
		HashMap<Object, Object> m = new HashMap<Object, Object>();
		m.put(k, v);
		return m;
	}
}
