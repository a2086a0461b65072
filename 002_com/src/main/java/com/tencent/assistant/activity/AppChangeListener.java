package com.tencent.assistant.activity;

import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.localres.model.LocalApkInfo;

/** Tells the installed-app manager of apps that came (list message 2) or went (3). */
public class AppChangeListener implements ApkChangeListener {
	private final InstalledAppManagerActivity activity;

	public AppChangeListener(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApkChanged(int type, String packageName, int versionCode) {
		LocalApkInfo info = LocalResManager.getInstance().getLocalApkInfo(packageName);
		// For a package unknown to LocalResManager (e.g. one just removed), a bare info with only
		// its name and version is sent.
		if (info == null) {
			info = new LocalApkInfo();
			info.packageName = packageName;
			info.versionCode = versionCode;
		}
		// Change type 2 maps to list message 3 (app gone); any other type maps to 2 (app came).
		activity.uiHandler.obtainMessage(type == 2 ? 3 : 2, info).sendToTarget();
	}
}
