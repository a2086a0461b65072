package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppSimpleDetail extends JceStruct {
	public long appId = 0;
	public long apkId = 0;
	public String packageName = "";
	public String appName = "";
	public int versionCode = 0;
	public String versionName = "";
	public long fileSize = 0;
	public ArrayList<ApkDownUrl> apkDownUrls = null;

	public AppSimpleDetail() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		os.write(apkId, 1);
		os.write(packageName, 2);
		os.write(appName, 3);
		os.write(versionCode, 4);
		os.write(versionName, 5);
		os.write(fileSize, 6);
		if (apkDownUrls != null) {
			os.write(apkDownUrls, 7);
		}
	}

	public void readFrom(JceInputStream is) {
		appId = is.read(appId, 0, false);
		apkId = is.read(apkId, 1, false);
		packageName = is.readString(2, false);
		appName = is.readString(3, false);
		versionCode = is.read(versionCode, 4, false);
		versionName = is.readString(5, false);
		fileSize = is.read(fileSize, 6, false);
		ArrayList<ApkDownUrl> proto = new ArrayList<ApkDownUrl>();
		proto.add(new ApkDownUrl());
		apkDownUrls = (ArrayList<ApkDownUrl>) is.read(proto, 7, false);
	}
}
