package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Dialog;
import android.view.View;

import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.AutoInstaller;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;

import java.util.ArrayList;

/**
 * Confirm handler for showDownloadConfirmDialog. It marks the download as confirmed, then either
 * routes through a root install prompt or starts the downloads directly.
 */
final class DialogUtil$1 implements View.OnClickListener {
	final Dialog dialog;
	final Object data;
	final boolean isBatch;
	final InstallListener downloadListener;
	final PopupCallback popupWindow;
	final IAnimationPosParam param;
	final AnimationEndListener startCallback;


	DialogUtil$1(Dialog dialog, Object data, boolean isBatch, InstallListener downloadListener, PopupCallback popupWindow, IAnimationPosParam param, AnimationEndListener startCallback) {
		this.dialog = dialog;
		this.data = data;
		this.isBatch = isBatch;
		this.downloadListener = downloadListener;
		this.popupWindow = popupWindow;
		this.param = param;
		this.startCallback = startCallback;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		AppDownloadManager.getInstance().setMobileAllowed(true);
		// The root tip path is taken only when su is present, CConstant.isRunning is false and the
		// tip is due. In that case no download is queued here.
		if(RootHelper.isSuInstalled() && !CConstant.isRunning && AppMarketPrefs.isPopRootTipsDue()) {
			if(this.data instanceof ArrayList) {
				// In batch mode the caller's listener receives the install results. Otherwise
				// AppDownloadManager does.
				if(this.isBatch) {
					(new AutoInstaller((ArrayList)this.data, this.downloadListener)).showConfirmDialog();
				} else {
					(new AutoInstaller((ArrayList)this.data, AppDownloadManager.getInstance())).showConfirmDialog();
				}
			} else if(this.data instanceof ListAppBean) {
				(new AutoInstaller((ListAppBean)this.data, this.popupWindow, this.param, AppDownloadManager.getInstance())).showConfirmDialog();
			}

		} else {
			if(this.data instanceof ArrayList) {
				AppDownloadManager.getInstance().startBeansNow((ArrayList)this.data);
			}

			// A single ListAppBean is added here, and a present listener is then notified.
			// A list has already been added above.
			if(this.data instanceof ListAppBean) {
				AppDownloadManager.getInstance().enqueueAndStart((ListAppBean)this.data);
			}
			if(this.downloadListener != null) {
				this.downloadListener.onStartDownload(null, null, null, startCallback);
			}

			if(this.popupWindow != null) {
				this.popupWindow.startPopupwindow(this.param, this.startCallback);
			}

		}
	}
}
