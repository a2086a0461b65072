package com.tencent.assistant.localres.model;

/** An apk file found on the phone, or an installed app, as the local resource scan records it. */
public class LocalApkInfo {
	public String appName;
	public String packageName;
	public int versionCode;
	/**
	 * The md5 of the apk file, as getFileMd5 returns it.
	 */
	public String md5;
	public int packageType;
	public String versionName;
	public long saveTime;
	public long modifiedTime;
	public String signature;
	public long fileSize;
	public String apkPath;
	public long checkTime;
	public long extra1;
	public long extra2;
	public byte apkType;
	public int extraFlags;
	public long appId;
	public String signatureMd5;
	public String manifestMd5;
	public int appFlags;
	public long installTime;
	public int grayVersionCode;
	public long lastModified;
	public int installState;
	/** The package file's app is installed (at this version or newer); the file is ticked; it stands for the files not shown. */
	public boolean isInstalled;
	/**
	 * isChecked is the tick; isMoreItem marks the row that stands for the files not shown.
	 */
	public boolean isChecked;
	public boolean isMoreItem;

	/** The apk file's md5, the md5 of the scan. */
	public String getFileMd5() {
		return md5;
	}
}
