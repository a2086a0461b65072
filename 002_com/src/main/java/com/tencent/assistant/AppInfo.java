package com.tencent.assistant;

import android.content.pm.PackageInfo;

import com.qq.AppService.AstApp;

/** The running package's version facts that the QUA string and build info carry. */
public class AppInfo {
	private static String versionName = "";

	public static void init() {
		try {
			PackageInfo pi = AstApp.getInstance().getPackageManager().getPackageInfo(AstApp.getInstance().getPackageName(), 0);
			// A missing version name or a failed lookup leaves "", so versionName is never null.
			versionName = pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			versionName = "";
		}
	}

	public static String getPlatform() {
		return "ANDROID";
	}

	public static String getBuildNo() {
		return Global.getBuildNumber();
	}

	/** The part of the version name after its numbers, e.g. "beta" of "3.2.0beta". */
	public static String getVersionSuffix() {
		// Strips only the leading digits and dots: "3.2.0" gives "", while "beta3.2" stays whole.
		return versionName.replaceFirst("^[0-9.]*", "");
	}
}
