package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.ArrayList;

/** Queues the installs of a list of package files (LocalApkInfo); with the check mode, by the install mode, else to the system's installer. */
public class InstallListRunnable implements Runnable {
	private final InstallUninstallHelper helper;
	private final ArrayList apkList;
	private final boolean isCheckInstallMode;

	public InstallListRunnable(InstallUninstallHelper helper, ArrayList apkList, boolean isCheckInstallMode) {
		this.helper = helper;
		this.apkList = apkList;
		this.isCheckInstallMode = isCheckInstallMode;
	}

	@Override
	public void run() {
		// A null list does nothing, and entries that are not LocalApkInfo are skipped.
		if (apkList == null) {
			return;
		}
		for (Object o : apkList) {
			if (!(o instanceof LocalApkInfo)) {
				continue;
			}
			LocalApkInfo apk = (LocalApkInfo) o;
			if (isCheckInstallMode) {
				// Goes through the checks with no task id and silence mode off.
				helper.installOrQueue(null, apk.packageName, apk.appName, apk.apkPath, apk.versionCode, apk.signature, apk.md5, apk.fileSize, false);
			} else {
				// Otherwise it is queued directly, without the checks.
				helper.enqueueTask(apk.apkPath, apk.packageName, apk.versionCode, apk.appName, apk.signature, apk.md5, apk.fileSize);
			}
		}
	}
}
