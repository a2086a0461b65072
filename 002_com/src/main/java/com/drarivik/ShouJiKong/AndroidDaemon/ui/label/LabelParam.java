/*
 * Serializable holder for a label's id, name and type, passed around as plain data through getters
 * and setters.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.label;

import java.io.Serializable;

public class LabelParam implements Serializable {

	private int tagId;

	private String tagName;

	private int tagType;

	public final int getTagId() {
		return this.tagId;
	}

	public final void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public final String getTagName() {
		return tagName;
	}

	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public final int getTagType() {
		return tagType;
	}

	/**
	 * The type has no setter, so this is the only way to change it, and it always stores 2.
	 */
	public final void resetTagType() {
		this.tagType = 2;
	}

}
