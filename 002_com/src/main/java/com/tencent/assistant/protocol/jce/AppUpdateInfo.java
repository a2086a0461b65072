package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppUpdateInfo extends JceStruct {
	public long appId = 0L;
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public long fileSize = 0L;
	public String downloadUrl = "";
	public byte[] extraData = null;
	public long diffFileSize = 0L;
	public PicInfo icon = null;
	public String appName = "";
	public String updateLog = "";

	public AppUpdateInfo() {
	}

	/**
	 * icon, appName and updateLog are not part of equals or hashCode. Two updates that differ only
	 * in those fields compare equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AppUpdateInfo)) {
			return false;
		}
		AppUpdateInfo other = (AppUpdateInfo) o;
		return JceUtil.equals(appId, other.appId)
				&& JceUtil.equals(packageName, other.packageName)
				&& JceUtil.equals(versionName, other.versionName)
				&& JceUtil.equals(versionCode, other.versionCode)
				&& JceUtil.equals(fileSize, other.fileSize)
				&& JceUtil.equals(downloadUrl, other.downloadUrl)
				&& JceUtil.equals(extraData, other.extraData)
				&& JceUtil.equals(diffFileSize, other.diffFileSize);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appId, packageName, versionName, versionCode, fileSize, downloadUrl, extraData, diffFileSize});
	}

	/**
	 * appId, versionCode, fileSize and diffFileSize are always written. The other seven fields are
	 * skipped when null.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		if (packageName != null) {
			os.write(packageName, 1);
		}
		if (versionName != null) {
			os.write(versionName, 2);
		}
		os.write(versionCode, 3);
		os.write(fileSize, 4);
		if (downloadUrl != null) {
			os.write(downloadUrl, 5);
		}
		if (extraData != null) {
			os.write(extraData, 6);
		}
		os.write(diffFileSize, 7);
		if (icon != null) {
			os.write(icon, 8);
		}
		if (appName != null) {
			os.write(appName, 9);
		}
		if (updateLog != null) {
			os.write(updateLog, 10);
		}
	}

	public void readFrom(JceInputStream is) {
		appId = is.read(appId, 0, false);
		packageName = is.readString(1, false);
		versionName = is.readString(2, false);
		versionCode = is.read(versionCode, 3, false);
		fileSize = is.read(fileSize, 4, false);
		downloadUrl = is.readString(5, false);
		// The empty byte array is the template that tells the reader tag 6 holds bytes.
		extraData = (byte[]) is.read(new byte[0], 6, false);
		diffFileSize = is.read(diffFileSize, 7, false);
		icon = (PicInfo) is.read(new PicInfo(), 8, false);
		appName = is.readString(9, false);
		updateLog = is.readString(10, false);
	}
}
