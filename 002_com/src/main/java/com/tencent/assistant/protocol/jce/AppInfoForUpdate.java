package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppInfoForUpdate extends JceStruct {
	public long appId = 0L;
	public String packageName = "";
	public int versionCode = 0;
	public String versionName = "";
	public String signatureMd5 = "";
	public String manifestMd5 = "";
	public String fileMd5 = "";
	public int appFlags = 0;
	public long installTime = 0L;
	public int grayVersionCode = 0;

	public AppInfoForUpdate() {
	}

	/**
	 * Compares all ten fields, so records that differ only in installTime or grayVersionCode are
	 * not equal. hashCode uses the same ten.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AppInfoForUpdate)) {
			return false;
		}
		AppInfoForUpdate other = (AppInfoForUpdate) o;
		return JceUtil.equals(appId, other.appId)
				&& JceUtil.equals(packageName, other.packageName)
				&& JceUtil.equals(versionCode, other.versionCode)
				&& JceUtil.equals(versionName, other.versionName)
				&& JceUtil.equals(signatureMd5, other.signatureMd5)
				&& JceUtil.equals(manifestMd5, other.manifestMd5)
				&& JceUtil.equals(fileMd5, other.fileMd5)
				&& JceUtil.equals(appFlags, other.appFlags)
				&& JceUtil.equals(installTime, other.installTime)
				&& JceUtil.equals(grayVersionCode, other.grayVersionCode);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appId, packageName, versionCode, versionName, signatureMd5, manifestMd5, fileMd5, appFlags, installTime, grayVersionCode});
	}

	/**
	 * The numeric tags 0, 2, 7, 8 and 9 are always written. The five strings are omitted when
	 * null.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		if (packageName != null) {
			os.write(packageName, 1);
		}
		os.write(versionCode, 2);
		if (versionName != null) {
			os.write(versionName, 3);
		}
		if (signatureMd5 != null) {
			os.write(signatureMd5, 4);
		}
		if (manifestMd5 != null) {
			os.write(manifestMd5, 5);
		}
		if (fileMd5 != null) {
			os.write(fileMd5, 6);
		}
		os.write(appFlags, 7);
		os.write(installTime, 8);
		os.write(grayVersionCode, 9);
	}

	/**
	 * Every tag is optional. A missing numeric tag leaves the field's current value, which is 0
	 * for a new instance.
	 */
	public void readFrom(JceInputStream is) {
		appId = is.read(appId, 0, false);
		packageName = is.readString(1, false);
		versionCode = is.read(versionCode, 2, false);
		versionName = is.readString(3, false);
		signatureMd5 = is.readString(4, false);
		manifestMd5 = is.readString(5, false);
		fileMd5 = is.readString(6, false);
		appFlags = is.read(appFlags, 7, false);
		installTime = is.read(installTime, 8, false);
		grayVersionCode = is.read(grayVersionCode, 9, false);
	}
}
