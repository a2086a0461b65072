package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

/**
 * Version of an APK file found on storage.
 */
public class APKModel {
	private String version;
	/**
	 * Both keep their defaults until set: version null, versionCode 0.
	 */
	private int versionCode;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
