package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class CheckSelfUpdateResponse extends JceStruct {
	public int ret = 0;
	public long appId = 0;
	public String packageName = "";
	public int versionCode = 0;
	public String versionName = "";
	public String apkUrl = "";
	public String apkMd5 = "";
	public long fileSize = 0;
	public String iconUrl = "";
	public long publishTime = 0;
	public String newFeature = "";
	public ArrayList<String> apkLinks = null;
	public String signatureMd5 = "";
	public String diffMd5 = "";
	public ArrayList<String> diffLinks = null;
	public long diffSize = 0;
	public int diffVersionCode = 0;
	public byte notifyFlag = 0;
	public String updateTitle = "";
	public String updateContent = "";

	/**
	 * Only apkLinks and diffLinks are skipped when null. Every other tag is written
	 * unconditionally.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(ret, 0);
		os.write(appId, 1);
		os.write(packageName, 2);
		os.write(versionCode, 3);
		os.write(versionName, 4);
		os.write(apkUrl, 5);
		os.write(apkMd5, 6);
		os.write(fileSize, 7);
		os.write(iconUrl, 8);
		os.write(publishTime, 9);
		os.write(newFeature, 10);
		if (apkLinks != null) {
			os.write(apkLinks, 11);
		}
		os.write(signatureMd5, 12);
		os.write(diffMd5, 13);
		if (diffLinks != null) {
			os.write(diffLinks, 14);
		}
		os.write(diffSize, 15);
		os.write(diffVersionCode, 16);
		os.write(notifyFlag, 17);
		os.write(updateTitle, 18);
		os.write(updateContent, 19);
	}

	public void readFrom(JceInputStream is) {
		// Every tag is optional. An absent numeric tag keeps its current value, which is 0 for a
		// new response.
		ret = is.read(ret, 0, false);
		appId = is.read(appId, 1, false);
		packageName = is.readString(2, false);
		versionCode = is.read(versionCode, 3, false);
		versionName = is.readString(4, false);
		apkUrl = is.readString(5, false);
		apkMd5 = is.readString(6, false);
		fileSize = is.read(fileSize, 7, false);
		iconUrl = is.readString(8, false);
		publishTime = is.read(publishTime, 9, false);
		newFeature = is.readString(10, false);
		// Both link lists decode through a new one-string template, so each entry is read as a
		// string.
		apkLinks = (ArrayList<String>) is.read(list(), 11, false);
		signatureMd5 = is.readString(12, false);
		diffMd5 = is.readString(13, false);
		diffLinks = (ArrayList<String>) is.read(list(), 14, false);
		diffSize = is.read(diffSize, 15, false);
		diffVersionCode = is.read(diffVersionCode, 16, false);
		notifyFlag = is.read(notifyFlag, 17, false);
		updateTitle = is.readString(18, false);
		updateContent = is.readString(19, false);
	}

	/**
	 * The single "" element fixes the element type. A new list is built on each call.
	 */
	private static ArrayList<Object> list() {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add("");
		return l;
	}
}
