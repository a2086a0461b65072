package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppDetail extends JceStruct {
	public AppBaseInfo appInfo = null;
	public ArrayList<ApkInfo> apkList = null;
	public AppDetailEx detailEx = null;
	public ArrayList<AppExCfg> configList = null;

	public AppDetail() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof AppDetail)) {
			return false;
		}
		AppDetail other = (AppDetail) o;
		return JceUtil.equals(appInfo, other.appInfo)
				&& JceUtil.equals(apkList, other.apkList)
				&& JceUtil.equals(detailEx, other.detailEx)
				&& JceUtil.equals(configList, other.configList);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appInfo, apkList, detailEx, configList});
	}

	/**
	 * Every field is optional and omitted when null, so an AppDetail with no fields set writes no
	 * tags at all.
	 */
	public void writeTo(JceOutputStream os) {
		if (appInfo != null) {
			os.write(appInfo, 0);
		}
		if (apkList != null) {
			os.write(apkList, 1);
		}
		if (detailEx != null) {
			os.write(detailEx, 2);
		}
		if (configList != null) {
			os.write(configList, 3);
		}
	}

	public void readFrom(JceInputStream is) {
		appInfo = (AppBaseInfo) is.read(new AppBaseInfo(), 0, false);
		// Lists are read through one-element templates. The ApkInfo and AppExCfg elements fix the
		// struct type decoded for every entry.
		apkList = (ArrayList<ApkInfo>) is.read(list(new ApkInfo()), 1, false);
		detailEx = (AppDetailEx) is.read(new AppDetailEx(), 2, false);
		configList = (ArrayList<AppExCfg>) is.read(list(new AppExCfg()), 3, false);
	}

	private static ArrayList<Object> list(Object proto) {
		ArrayList<Object> l = new ArrayList<Object>();
		l.add(proto);
		return l;
	}
}
