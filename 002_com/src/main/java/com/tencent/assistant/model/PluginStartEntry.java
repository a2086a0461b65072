package com.tencent.assistant.model;

import java.io.Serializable;

/** An entry of a plugin the user can open: the plugin's id, package, version, entry name and screen. */
public class PluginStartEntry implements Serializable {
	private int pluginId;
	private String packageName;
	private int versionCode;
	private String entryName;
	private String startActivity;

	public PluginStartEntry(int pluginId, String packageName, int versionCode, String entryName, String startActivity) {
		this.pluginId = pluginId;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.entryName = entryName;
		this.startActivity = startActivity;
	}

	public int getPluginId() {
		return pluginId;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getEntryName() {
		return entryName;
	}

	public String getStartActivity() {
		return startActivity;
	}
}
