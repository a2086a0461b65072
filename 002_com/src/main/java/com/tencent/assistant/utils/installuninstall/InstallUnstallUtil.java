package com.tencent.assistant.utils.installuninstall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.drarivik.IMicroService.root.RootHelper;
import com.qq.AppService.AstApp;
import com.tencent.assistant.utils.PackageUtils;

import java.io.File;

/** Installs and uninstalls packages, through the system's installer or as root, and the checks before. */
public class InstallUnstallUtil {

	/** Opens the system's installer on the package file. */
	public static void installByPackageInstaller(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Passes a file: uri with the package MIME type, so the system's installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the system's uninstall screen for the package. */
	public static void uninstallByPackageInstaller(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Installs the file as root (pm install); false when root is missing or pm failed. */
	public static boolean rootInstall(String filePath) {
		// Quoting the path keeps paths with spaces as one argument; -r replaces an installed
		// version. A code of 1 means success.
		return RootHelper.runRootCmdCode("pm install -r \"" + filePath + "\"") == 1;
	}

	/** Uninstalls the package as root (pm uninstall); false when root is missing or pm failed. */
	public static boolean rootUninstall(String packageName) {
		return RootHelper.runRootCmdCode("pm uninstall " + packageName) == 1;
	}

	/** Whether the data partition has room for a package of this size (twice it, for the unpacked code). */
	public static boolean hasEnoughSpace(long fileSize) {
		// The free space must exceed twice the size. For example, a 50 MB package needs more than
		// 100 MB free.
		return Environment.getDataDirectory().getUsableSpace() > fileSize * 2;
	}

	/** Whether this phone's Android is new enough for the package. */
	public static boolean isRomSupported(String filePath) {
		PackageInfo info = AstApp.getInstance().getPackageManager().getPackageArchiveInfo(filePath, 0);
		// A file that cannot be read, or has no application info, counts as supported.
		return info == null || info.applicationInfo == null || info.applicationInfo.minSdkVersion <= Build.VERSION.SDK_INT;
	}

	/** Whether the installed package (if any) is signed as the new one (its signature as PackageUtils gives it). */
	public static boolean isSignatureSame(String packageName, String signature) {
		// An empty or null signature skips the check and counts as the same.
		if (TextUtils.isEmpty(signature)) {
			return true;
		}
		PackageInfo installed = PackageUtils.getInstalledPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		String old = PackageUtils.getSignature(installed);
		// No installed signature (or none installed) counts as the same.
		return old == null || old.equals(signature);
	}

	/** Installs the file as root and tells what pm answered. */
	public static SilentInstallResponse silentInstall(String filePath) {
		SilentInstallResponse response = new SilentInstallResponse();
		// Only "Success" or "Failure" is set here; no reason is included.
		response.resultStr = rootInstall(filePath) ? "Success" : "Failure";
		return response;
	}

	/** Opens the system's installer on the package file. */
	public static void install(String filePath) {
		installByPackageInstaller(AstApp.getInstance(), filePath);
	}
}
