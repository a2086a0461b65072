package com.tencent.assistant.utils;

import com.qq.AppService.AstApp;

/** Installed packages. */
public class PackageUtils {

	/** Whether the package is installed (the flags go to the package manager). */
	public static boolean isAppInstalled(String packageName, int flags) {
		try {
			AstApp.getInstance().getPackageManager().getPackageInfo(packageName, flags);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The installed version code of the package, -1 when it is not installed. */
	public static int getInstalledVersionCode(String packageName) {
		try {
			return AstApp.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whether the package is installed at this version or a newer one. */
	public static boolean isInstalled(String packageName, int versionCode, int extraFlags) {
		return getInstalledVersionCode(packageName) >= versionCode && getInstalledVersionCode(packageName) >= 0;
	}

	public static boolean isInstalledVersion(String packageName, int versionCode, int extraFlags) {
		return isInstalled(packageName, versionCode, extraFlags);
	}

	public static boolean isVersionInstalled(String packageName, int versionCode, int extraFlags) {
		return isInstalled(packageName, versionCode, extraFlags);
	}
}
