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
}
