package com.tencent.assistant.component.appdetail.bar;

import android.content.Context;
import android.os.Bundle;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.PopViewDialog;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;

/**
 * What the detail page's download bar does for its app: the main button acts on the app's state
 * (download, pause, resume, install, open), the page's resume, pause and close only show the
 * state, the grey-release buttons start a QQ (1) or WeChat (2) sign-in, and the state listener is
 * told the state that results.
 */
public class AppDetailBarController {
	private BarStateListener stateListener;
	private SimpleAppModel app;
	private StatInfo statInfo;
	private Context context;

	public void setStateListener(BarStateListener listener) {
		stateListener = listener;
	}

	/** The app of the page, its apk, and the page's statistics. */
	public void bind(SimpleAppModel app, long apkId, boolean isFirstDown, PopViewDialog popDialog, StatInfo statInfo, Bundle extras,
			boolean isDeepLink, byte grayStatus, Context context, boolean collected) {
		this.app = app;
		// Only a positive apk id replaces the app's own; 0 or less keeps it. The app passed in is
		// changed in place.
		if (apkId > 0) {
			app.apkId = apkId;
		}
		this.statInfo = statInfo;
		this.context = context;
		// The first state shows only if the listener was set before bind.
		tell();
	}

	public void onStateChanged(boolean needResponse, AppConst.AppState state, String format, int color) {
		if (needResponse) {
			tell();
		}
	}

	/** The page came to the front: the bar shows the app's state again; nothing is started. */
	public void onDownloadClick() {
		tell();
	}

	/** The bar's button: acts on the app's state. */
	public void onButtonClick() {
		// Before bind there is no app, so the button does nothing.
		if (app == null) {
			return;
		}
		// The task is fetched before acting, so the action works on the app's current download, or
		// on a new one.
		DownloadTask2 task = task();
		switch (AppStateHelper.getAppState(app)) {
		case DOWNLOADING:
		case QUEUING:
			DownloadActions.pauseDownload(task.downloadTicket);
			break;
		case DOWNLOADED:
			DownloadActions.installApk(task);
			break;
		case INSTALLED:
			DownloadActions.openApp(task);
			break;
		// No action while installing, uninstalling or unsupported, but the state is still shown.
		case INSTALLING:
		case UNINSTALLING:
		case SDKUNSUPORT:
			break;
		default:
			DownloadActions.startDownload(task);
			break;
		}
		// Told after each action, so the bar shows the state the action led to.
		tell();
	}

	/** The page went to the back: its app's download goes on. */
	public void onPauseClick() {
	}

	/** The page closed: the bar is no longer told; the app's download goes on. */
	public void onCancelClick() {
		// With the listener cleared, every later tell() does nothing, even after a new bind, until
		// a listener is set again.
		stateListener = null;
	}

	/** The grey-release buttons: 1 signs in with QQ, 2 with WeChat. */
	public void onProgressClick(int type) {
		// Every type but 2 signs in with QQ, unknown types too.
		LoginManager.getInstance().login(type == 2 ? AppConst.IdentityType.WX : AppConst.IdentityType.MOBILEQ, new Bundle());
	}

	private DownloadTask2 task() {
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
		// A missing or outdated task is replaced by a new one built with the page's statistics.
		if (task == null || task.isOutdated(app)) {
			task = DownloadTask2.create(app, statInfo);
		}
		return task;
	}

	private void tell() {
		if (stateListener == null || app == null) {
			return;
		}
		AppConst.AppState state = AppStateHelper.getAppState(app);
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
		// With no task, the percent is 0.
		stateListener.onStateChanged(state, task == null ? 0 : AppStateHelper.getDownloadPercent(task, state));
	}
}
