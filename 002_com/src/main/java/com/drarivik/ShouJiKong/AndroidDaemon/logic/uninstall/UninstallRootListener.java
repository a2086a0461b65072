/*
 * Root-request callback for one app: it records the root result, then on the UI thread either
 * uninstalls through AppTaskHelper.uninstallApp or calls AppTaskHelper.uninstallPackage, showing a
 * toast either way.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

public final class UninstallRootListener implements RootListener {
	Context context = null;
	ListAppBean bean = null;
	Button button = null;
	
	public UninstallRootListener(Context context, ListAppBean bean, Button button){
		this.context = context;
		this.bean = bean;
		this.button = button;
	}
	@Override
	public void onRootListener(int status) {
		// Statuses other than 0 and 1 leave the prefs and the UI untouched.
		if (status == 0){
			AppMarketPrefs.setGetRoot(true);
			CConstant.isRunning = true;
				// Runs 1200 ms later; with a null bean nothing happens, and any button is
				// relabelled and disabled before the uninstall starts.
				ActivityNavigator.getInstance().postDelayed(new Runnable() {			
					@Override
					public void run() {
						if (bean != null) {
							if (button != null) {
								button.setText(R.string.app_uninstaller_app_uninstalling);
								button.setEnabled(false);
							}
							AppTaskHelper.uninstallApp(context, bean, null);
							Toast.makeText(context, R.string.root_success_uninstall, Toast.LENGTH_SHORT).show();
						}
					}
				}, 1200L);
		}else if (status == 1){
			AppMarketPrefs.setGetRoot(false);
			CConstant.isRunning = false;
			// This path needs a non-null bean for its package name.
			ActivityNavigator.getInstance().post(new Runnable() {			
				@Override
				public void run() {
					AppTaskHelper.uninstallPackage(context, bean.getPkname());
					Toast.makeText(context, R.string.root_failed_uninstall, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
