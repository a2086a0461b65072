package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppBaseInfo extends JceStruct {
	public long appId = 0L;
	public String packageName = "";
	public String name = "";
	public long publishTime = 0L;
	public RatingInfo rating = null;
	public String authorName = "";
	public String categoryName = "";
	public String description = "";
	public long timestamp = 0L;

	public AppBaseInfo() {
	}

	/**
	 * Compares all nine fields, including the nested rating. hashCode boxes the same nine, so
	 * equal objects hash alike.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AppBaseInfo)) {
			return false;
		}
		AppBaseInfo other = (AppBaseInfo) o;
		return JceUtil.equals(appId, other.appId)
				&& JceUtil.equals(packageName, other.packageName)
				&& JceUtil.equals(name, other.name)
				&& JceUtil.equals(publishTime, other.publishTime)
				&& JceUtil.equals(rating, other.rating)
				&& JceUtil.equals(authorName, other.authorName)
				&& JceUtil.equals(categoryName, other.categoryName)
				&& JceUtil.equals(description, other.description)
				&& JceUtil.equals(timestamp, other.timestamp);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appId, packageName, name, publishTime, rating, authorName, categoryName, description, timestamp});
	}

	/**
	 * Tags 0, 3 and 8 are primitives and are always written. A null string or rating is omitted,
	 * and readFrom treats every tag as optional.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		if (packageName != null) {
			os.write(packageName, 1);
		}
		if (name != null) {
			os.write(name, 2);
		}
		os.write(publishTime, 3);
		if (rating != null) {
			os.write(rating, 4);
		}
		if (authorName != null) {
			os.write(authorName, 5);
		}
		if (categoryName != null) {
			os.write(categoryName, 6);
		}
		if (description != null) {
			os.write(description, 7);
		}
		os.write(timestamp, 8);
	}

	public void readFrom(JceInputStream is) {
		appId = is.read(appId, 0, false);
		packageName = is.readString(1, false);
		name = is.readString(2, false);
		publishTime = is.read(publishTime, 3, false);
		// A new RatingInfo is the type template for tag 4 on each read.
		rating = (RatingInfo) is.read(new RatingInfo(), 4, false);
		authorName = is.readString(5, false);
		categoryName = is.readString(6, false);
		description = is.readString(7, false);
		timestamp = is.read(timestamp, 8, false);
	}
}
