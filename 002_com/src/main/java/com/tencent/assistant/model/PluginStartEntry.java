package com.tencent.assistant.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/** An entry of a plugin the user can open: the plugin's id, package, version, entry name and screen. */
public class PluginStartEntry implements Serializable {
	private int pluginId;
	private String packageName;
	private int versionCode;
	private String entryName;
	private String startActivity;
	/** The entry's icon: a url of the market's, or the drawable an installed plugin has. */
	private String iconUrl;
	/**
	 * A Drawable is not serializable, so this field is transient and a deserialized entry has a
	 * null drawable. Only iconUrl survives serialization.
	 */
	private transient Drawable iconDrawable;

	/**
	 * This constructor takes the package before the entry name, while both icon constructors take
	 * the entry name first. Swapping them between constructors compiles and silently exchanges the
	 * two strings.
	 */
	public PluginStartEntry(int pluginId, String packageName, int versionCode, String entryName, String startActivity) {
		this.pluginId = pluginId;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.entryName = entryName;
		this.startActivity = startActivity;
	}

	/** An entry the market offers, with its icon's url. */
	public PluginStartEntry(int pluginId, String entryName, String packageName, int versionCode, String startActivity, String iconUrl) {
		this(pluginId, packageName, versionCode, entryName, startActivity);
		this.iconUrl = iconUrl;
	}

	/** An entry of an installed plugin, with its icon. */
	public PluginStartEntry(int pluginId, String entryName, String packageName, int versionCode, String startActivity, Drawable iconDrawable) {
		this(pluginId, packageName, versionCode, entryName, startActivity);
		this.iconDrawable = iconDrawable;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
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

	/**
	 * The version is the only field a caller can change after construction.
	 */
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
