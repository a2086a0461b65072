/*
 * Mutable holder for one app's detail data: id, URL, rank, count, package name and installed flag.
 * Values are set one by one through setters and read back through getters. Until set, the numbers
 * stay 0, the strings null and the flag false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean;

public final class AppDetail {
	private int id;
	private String url;
	private int rank;
	private int count;
	private String packageName;
	private boolean installed;


	public final void setId(int id) {
		this.id = id;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final boolean isInstalled() {
		return installed;
	}

	public final String getUrl() {
		return url;
	}

	public final int getCount() {
		return count;
	}

	public final int getRank() {
		return rank;
	}
}
