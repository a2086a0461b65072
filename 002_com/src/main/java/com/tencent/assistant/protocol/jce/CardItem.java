package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class CardItem extends JceStruct {
	public long appId = 0L;
	public String appName = "";
	public String packageName = "";
	public ApkInfo apkInfo = null;

	public CardItem() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof CardItem)) {
			return false;
		}
		CardItem other = (CardItem) o;
		return JceUtil.equals(appId, other.appId)
				&& JceUtil.equals(appName, other.appName)
				&& JceUtil.equals(packageName, other.packageName)
				&& JceUtil.equals(apkInfo, other.apkInfo);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {appId, appName, packageName, apkInfo});
	}

	/**
	 * appId is always written. appName, packageName and apkInfo are omitted when null.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(appId, 0);
		if (appName != null) {
			os.write(appName, 1);
		}
		if (packageName != null) {
			os.write(packageName, 2);
		}
		if (apkInfo != null) {
			os.write(apkInfo, 3);
		}
	}

	public void readFrom(JceInputStream is) {
		appId = is.read(appId, 0, false);
		appName = is.readString(1, false);
		packageName = is.readString(2, false);
		// A new ApkInfo on each read is the template for tag 3. Every tag in this struct is
		// optional.
		apkInfo = (ApkInfo) is.read(new ApkInfo(), 3, false);
	}
}
