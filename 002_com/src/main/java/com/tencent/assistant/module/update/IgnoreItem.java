package com.tencent.assistant.module.update;

/** An update the user chose to ignore: the app and the version offered. */
public class IgnoreItem {
	public final String packageName;
	public final String versionName;
	public final int versionCode;

	public IgnoreItem(String packageName, String versionName, int versionCode) {
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	/**
	 * Matches on package name, ignoring case, and on version code; the version name is not
	 * compared.
	 */
	public boolean equals(Object o) {
		return o instanceof IgnoreItem && ((IgnoreItem) o).packageName.equalsIgnoreCase(packageName)
				&& ((IgnoreItem) o).versionCode == versionCode;
	}

	public int hashCode() {
		// Lower-cased so that names equal but for case hash alike, as equals needs.
		return packageName.toLowerCase().hashCode() * 31 + versionCode;
	}
}
