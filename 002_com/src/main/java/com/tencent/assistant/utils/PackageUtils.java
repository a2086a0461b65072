package com.tencent.assistant.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.model.LocalApkInfo;

import java.io.File;
import java.security.MessageDigest;

/** Installed packages. */
public class PackageUtils {

	/** Whether the package is installed (the flags go to the package manager). */
	public static boolean isAppInstalled(String packageName, int flags) {
		try {
			// A missing package throws NameNotFoundException, which is how absence is detected.
			AstApp.getInstance().getPackageManager().getPackageInfo(packageName, flags);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The installed package's info, null when it is not installed. */
	public static PackageInfo getInstalledPackageInfo(String packageName, int flags) {
		try {
			return AstApp.getInstance().getPackageManager().getPackageInfo(packageName, flags);
		} catch (Exception e) {
			return null;
		}
	}

	/** A package's signature: the MD5 of its first certificate, in hex; null when it has none. */
	public static String getSignature(PackageInfo info) {
		// Only the first certificate is hashed.
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			// 16 digest bytes become 32 hex characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the package file can't be read as a package. */
	public static boolean isApkBroken(Context context, String filePath) {
		// Any file the package manager cannot parse, including a missing one, counts as broken.
		return context.getPackageManager().getPackageArchiveInfo(filePath, 0) == null;
	}

	/** What a package file holds (name, label, version, signature, size); null when it can't be read. */
	public static LocalApkInfo getApkInfo(String filePath) {
		PackageManager pm = AstApp.getInstance().getPackageManager();
		PackageInfo p = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (p == null) {
			// An unsigned file is still read, without its signature.
			p = pm.getPackageArchiveInfo(filePath, 0);
		}
		if (p == null) {
			return null;
		}
		LocalApkInfo info = new LocalApkInfo();
		info.packageName = p.packageName;
		info.versionCode = p.versionCode;
		info.versionName = p.versionName;
		info.signature = getSignature(p);
		info.apkPath = filePath;
		// File.length and lastModified give 0 when the file has gone.
		info.fileSize = new File(filePath).length();
		info.lastModified = new File(filePath).lastModified();
		if (p.applicationInfo != null) {
			// The archive is not installed, so its paths must point at the file for loadLabel to
			// read its resources.
			p.applicationInfo.sourceDir = filePath;
			p.applicationInfo.publicSourceDir = filePath;
			info.appName = String.valueOf(p.applicationInfo.loadLabel(pm));
		}
		return info;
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
		// The >= 0 test keeps a missing package, which gives -1, from passing when versionCode is
		// -1 or lower.
		return getInstalledVersionCode(packageName) >= versionCode && getInstalledVersionCode(packageName) >= 0;
	}

	/** Asks the home screen to pin a shortcut (icon, name) that sends the intent. */
	public static void addShortcut(Context context, Bitmap icon, String name, Intent intent) {
		ShortcutManager sm = context.getSystemService(ShortcutManager.class);
		// When the launcher cannot pin shortcuts nothing happens, and the caller is not told.
		if (sm != null && sm.isRequestPinShortcutSupported()) {
			// The name doubles as the shortcut id as well as its label.
			sm.requestPinShortcut(new ShortcutInfo.Builder(context, name).setShortLabel(name).setIcon(Icon.createWithBitmap(icon))
					.setIntent(intent).build(), null);
		}
	}

	public static boolean isPackageInstalled(String packageName, int versionCode) {
		return isInstalled(packageName, versionCode, 0);
	}
}
