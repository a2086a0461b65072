package com.tencent.assistant.adapter;

/** One row of the settings list: its view type (0 arrow, 1 switch), what it sets, title and top gap. */
public class SettingItem {
	public int viewType;
	public int itemId;
	public String title;
	public int topMargin;

	/**
	 * The adapter is not kept; fields start at zero and null.
	 */
	public SettingItem(SettingAdapter adapter) {
	}
}
