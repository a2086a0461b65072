package com.tencent.assistant.manager;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.callback.LocalApkLoadListener;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.module.AppUpdateModule;

import java.util.List;

/** When the installed apps are read: this app's entry is kept and its update is asked for. */
public class LocalApkLoadCallback implements LocalApkLoadListener {
	private final SelfUpdateManager manager;

	public LocalApkLoadCallback(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLocalApkLoaded(List<LocalApkInfo> apps) {
		for (LocalApkInfo app : apps) {
			// Only the entry of this app's own package counts. The first match ends the loop; with
			// none, nothing is kept or asked for.
			if (AstApp.getInstance().getPackageName().equals(app.packageName)) {
				manager.localApk = app;
				// The installed version code goes with the request.
				AppUpdateModule.getInstance().checkSelfUpdate(app.packageName, manager.isForceDownloading(), app.versionCode);
				return;
			}
		}
	}
}
