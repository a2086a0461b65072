package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class TagGroup extends JceStruct {
	public long tagId = 0L;
	public String tagName = "";
	public ArrayList<String> tags = null;

	public TagGroup() {
	}

	/**
	 * Stores the list as given, so the struct holds the caller's list, not a copy.
	 */
	public TagGroup(long tagId, String tagName, ArrayList<String> tags) {
		this.tagId = tagId;
		this.tagName = tagName;
		this.tags = tags;
	}

	public long getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public boolean equals(Object o) {
		if (!(o instanceof TagGroup)) {
			return false;
		}
		TagGroup other = (TagGroup) o;
		return JceUtil.equals(tagId, other.tagId)
				&& JceUtil.equals(tagName, other.tagName)
				&& JceUtil.equals(tags, other.tags);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {tagId, tagName, tags});
	}

	/**
	 * tagId is always written; a null name or list leaves its own tag out.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(tagId, 0);
		if (tagName != null) {
			os.write(tagName, 1);
		}
		if (tags != null) {
			os.write(tags, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		tagId = is.read(tagId, 0, false);
		tagName = is.readString(1, false);
		// A fresh one-element list marks tag 2 as a list of strings; the "" is only the pattern.
		tags = (ArrayList<String>) is.read(list(""), 2, false);
	}

	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
