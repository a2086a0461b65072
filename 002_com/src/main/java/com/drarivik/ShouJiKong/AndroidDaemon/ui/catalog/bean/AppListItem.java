/*
 * Mutable holder for one app row in a list: id, name, package, size, icon URLs for several tiers,
 * priority and position. Callers fill it through setters, and getIconForScreen picks which icon
 * URL to use from the current screen width.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;

public final class AppListItem {
	private int id;
	private String name;
	private String packageName;
	private int size;
	private String iconLow;
	private String iconMid;
	private String iconHigh;
	private String iconXHigh;
	private int priority;
	private int position;

	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public final void setSize(int size) {
		this.size = size;
	}
	public final void setIconLow(String iconLow) {
		this.iconLow = iconLow;
	}
	public final void setIconMid(String iconMid) {
		this.iconMid = iconMid;
	}
	public final void setIconHigh(String iconHigh) {
		this.iconHigh = iconHigh;
	}
	public final String getIconForScreen() {
		// A width above 480 gives iconLow (for example 720). A width from 321 to 480 gives iconMid
		// (for example 400). A width of 320 or less gives iconHigh. A null URL for the chosen tier
		// is returned as is.
		if (480 < UiUtils.getScreenWidth()) {
			return iconLow;
		} else if (320 < UiUtils.getScreenWidth()
				&& UiUtils.getScreenWidth() <= 480) {
			return iconMid;
		} else {
			return iconHigh;
		}
	}
	public final void setIconXHigh(String iconXHigh) {
		this.iconXHigh = iconXHigh;
	}
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
}
