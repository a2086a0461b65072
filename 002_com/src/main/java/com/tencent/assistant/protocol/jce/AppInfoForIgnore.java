package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class AppInfoForIgnore extends JceStruct {
	public String packageName = "";
	public int versionCode = 0;
	public String versionName = "";

	public AppInfoForIgnore() {
	}

	/**
	 * The setters accept null. writeTo then omits that string's tag rather than writing it.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Equality and hashCode use all three fields. One package at two versions therefore gives two
	 * distinct entries.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AppInfoForIgnore)) {
			return false;
		}
		AppInfoForIgnore other = (AppInfoForIgnore) o;
		return JceUtil.equals(packageName, other.packageName)
				&& JceUtil.equals(versionCode, other.versionCode)
				&& JceUtil.equals(versionName, other.versionName);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {packageName, versionCode, versionName});
	}

	public void writeTo(JceOutputStream os) {
		if (packageName != null) {
			os.write(packageName, 0);
		}
		os.write(versionCode, 1);
		if (versionName != null) {
			os.write(versionName, 2);
		}
	}

	public void readFrom(JceInputStream is) {
		packageName = is.readString(0, false);
		versionCode = is.read(versionCode, 1, false);
		versionName = is.readString(2, false);
	}
}
