/*
 * Receives the root-request result for one pending install, then asks AppDownloadManager to
 * install it and shows a toast. The result is stored in prefs and CConstant.isRunning. When root
 * is granted, the install and toast are delayed by 1200 ms; when it is refused, they are posted at
 * once and a progress broadcast is also sent for the app id. Any other result code does nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.install;

import android.content.Context;
import android.widget.Toast;

import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IInstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

public final class InstallCallback implements RootListener {
	IInstallInfo installInfo = null;
	Context context = null;
	boolean diffSigUpgrade = false;

	public InstallCallback(Context context, IInstallInfo installInfo,boolean diffSigUpgrade) {
		this.context = context;
		this.installInfo = installInfo;
		this.diffSigUpgrade = diffSigUpgrade;
	}

	public final void onRootListener(int nResult) {
		if (0 == nResult) {
			AppMarketPrefs.setGetRoot(true);
			CConstant.isRunning = true;
			Logger.debug("SSuExec", "SSuExec-->installcallback succeed!!");
			// Only the success path waits, here 1200 ms, before installing.
			ActivityNavigator.getInstance().postDelayed(new Runnable(){
				@Override
				public void run() {
					// The diffSigUpgrade flag captured by the constructor is passed, not the value
					// read back from installInfo.
					AppDownloadManager.getInstance().installInfo(context,installInfo,diffSigUpgrade);
					Toast.makeText(context, R.string.notice_auto_install_has_root, Toast.LENGTH_SHORT).show();
				}
			}, 1200L);
		} else if (1 == nResult) {
			AppMarketPrefs.setGetRoot(false);
			CConstant.isRunning = false;
			Logger.debug("SSuExec", "SSuExec-->installcallback failed!!");
			ActivityNavigator.getInstance().post(new Runnable(){
				@Override
				public void run() {
					AppDownloadManager.getInstance().installInfo(context,installInfo,diffSigUpgrade);
					Toast.makeText(context, R.string.notice_auto_install_failed_no_root, Toast.LENGTH_SHORT).show();
				}
			});
			// This broadcast is sent immediately, before the posted install runs, and it
			// dereferences installInfo, so a null installInfo throws here.
			AppDownloadManager.sendProgressBroadcast(installInfo.getAppId(), 2,
					100);
		}
	}
}
