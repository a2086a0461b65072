package com.tencent.assistant.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.qq.AppService.AstApp;

/** The system level, and starting an app or a screen by name, for the pages that ask for it. */
public class ScreenUtils {

	/** The height of the status bar, in pixels (24dp). */
	public static int statusBarHeight = (int) (24 * AstApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);

	public static int getScreenWidth() {
		return AstApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return AstApp.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** Starts an installed app's launcher screen with the extras; false if it has none. */
	public static boolean launchApp(String packageName, Bundle extras) {
		// This is null when the package is not installed or has no launcher screen.
		Intent intent = AstApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		return start(intent, extras);
	}

	/** Starts a screen of this app by its class name with the extras; false if it is not there. */
	public static boolean launchActivity(String className, Bundle extras) {
		Intent intent = new Intent();
		intent.setClassName(AstApp.getInstance().getPackageName(), className);
		// Checking for the screen first turns an unknown class name into false rather than a
		// failed start.
		if (AstApp.getInstance().getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		return start(intent, extras);
	}

	private static boolean start(Intent intent, Bundle extras) {
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Needed because the start goes through the application context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start is reported as false instead of being thrown.
		try {
			AstApp.getInstance().startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
