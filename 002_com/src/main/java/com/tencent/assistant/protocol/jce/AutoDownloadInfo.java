package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A package the phone fetched by itself (an auto download), as the treasure box offers it. */
public final class AutoDownloadInfo extends JceStruct {
	/**
	 * Template for tag 8. It is created on the first read and shared by all instances.
	 */
	static PicInfo cacheIcon;
	public long appId = 0;
	public long apkId = 0;
	public String packageName = "";
	public int versionCode = 0;
	public String name = "";
	public String shortDesc = "";
	public String description = "";
	public String titleHtml = "";
	public PicInfo icon = null;
	public String downloadUrl = "";
	public long fileSize = 0;

	public AutoDownloadInfo() {
	}

	/**
	 * icon is the only field skipped when null. Every other tag is always written.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		os.write(apkId, 1);
		os.write(packageName, 2);
		os.write(versionCode, 3);
		os.write(name, 4);
		os.write(shortDesc, 5);
		os.write(description, 6);
		os.write(titleHtml, 7);
		if (icon != null) {
			os.write(icon, 8);
		}
		os.write(downloadUrl, 9);
		os.write(fileSize, 10);
	}

	public void readFrom(JceInputStream is) {
		// Tags 0 to 3 are required. A record missing the ids, package name or version code fails
		// to decode.
		appId = is.read(appId, 0, true);
		apkId = is.read(apkId, 1, true);
		packageName = is.readString(2, true);
		versionCode = is.read(versionCode, 3, true);
		name = is.readString(4, false);
		shortDesc = is.readString(5, false);
		description = is.readString(6, false);
		titleHtml = is.readString(7, false);
		if (cacheIcon == null) {
			cacheIcon = new PicInfo();
		}
		icon = (PicInfo) is.read(cacheIcon, 8, false);
		downloadUrl = is.readString(9, false);
		fileSize = is.read(fileSize, 10, false);
	}
}
