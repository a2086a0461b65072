package com.tencent.assistant.model;

/** An app the market lists (a plugin here): id, package, version, size, icon and text. */
public class AppItem {
	/**
	 * Plain public fields set by whoever reads the listing; only packageName has a getter.
	 */
	public int appId;
	public String name;
	public String packageName;
	public int versionCode;
	public long fileSize;
	public String iconUrl;
	public String description;
	public String downloadUrl;
	/** The screen a plugin entry starts. */
	public String startActivity;

	public String getPackageName() {
		return packageName;
	}
}
