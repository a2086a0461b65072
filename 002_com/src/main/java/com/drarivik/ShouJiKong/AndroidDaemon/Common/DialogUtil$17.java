package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.DownloadCounterHandler;

/**
 * Button handler for the recommend dialog. Only the left button acts. The right button and cancel
 * are ignored.
 */
final class DialogUtil$17 implements ClickListener {
	final int type;
	final ListAppBean bean;
	final PopupCallback popupWindow;
	final BitmapAnimationParam installer;
	final AnimationEndListener callback;
	final String tab;
	final String path;
	final DownloadCounterHandler recommendListener;

	DialogUtil$17(int type, ListAppBean bean, PopupCallback popupWindow, BitmapAnimationParam installer, AnimationEndListener callback, String tab, String path, DownloadCounterHandler recommendListener) {
		this.type = type;
		this.bean = bean;
		this.popupWindow = popupWindow;
		this.installer = installer;
		this.callback = callback;
		this.tab = tab;
		this.path = path;
		this.recommendListener = recommendListener;
	}

	@Override
	public final void onClick2(DialogUtil.ClickButton button, Object data, int index) {
		switch(button) {
			case left:
				// newer/latest prompts update the installed app instead of starting a new download
				if(this.type != R.string.app_dialog_newer && this.type != R.string.app_dialog_latest) {
					if(this.popupWindow != null) {
						this.popupWindow.startPopupwindow(this.installer, this.callback);
					}
					// Tab, path and action 5 are set on the shared bean before startDownload, so
					// they travel with the download.
					this.bean.setTab1(this.tab);
					this.bean.setPath(this.path);
					this.bean.setAction(5);
					AppDownloadManager.getInstance().startAppDownload(this.bean, null, null, null);
					if(this.recommendListener != null) {
						// The pre-decrement stores the reduced count back into the handler. For
						// example, a count of 3 reports 2 and leaves 2 in the handler.
						this.recommendListener.listener.onCountChanged(--this.recommendListener.count);
					}
					break;
				}
				AppDownloadManager.getInstance().installBean(DaemonApplication.context, this.bean, true, null, null, null, false);
				break;
			default:
				break;
		}

	}
}
