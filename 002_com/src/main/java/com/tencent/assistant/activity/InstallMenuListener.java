package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;

/** The menu's install: the package file goes to the install queue. */
public class InstallMenuListener implements View.OnClickListener {
	private final ApkMgrActivity activity;
	private final LocalApkInfo apk;

	/**
	 * Only the activity and the package are kept; the positions are taken and dropped.
	 */
	public InstallMenuListener(ApkMgrActivity activity, LocalApkInfo apk, int groupPosition, int childPosition) {
		this.activity = activity;
		this.apk = apk;
	}

	@Override
	public void onClick(View v) {
		// The popup closes before the install starts, so it does not stay over the install flow.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		InstallUninstallHelper.getInstance().install(apk.apkPath, apk.packageName, apk.appName, apk.versionCode, apk.versionName,
				apk.fileSize, apk.apkPath, apk.signature, false);
	}
}
