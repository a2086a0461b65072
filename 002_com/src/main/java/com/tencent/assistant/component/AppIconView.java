/*
 * Shows an app's icon, either from the model's network address or as a default picture, and can
 * also show download progress. setAppInfo stores the model and stat info, reads the app state, and
 * from it sets the icon, the click handler and the download badge. With showDownload on, the view
 * looks up the progress bar and registers with AppStateManager2 under the model's display version.
 * Incoming state changes are checked against that version and posted through MainHandler, where
 * onStateChanged toggles the bar and the badge.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.component.DownloadProgressBar.ProgressDownloadType;
import com.tencent.assistant.component.invalidater.IViewInvalidater;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.AppStateListener;
import com.tencent.assistant.manager.AppStateManager2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.XLog;

public class AppIconView extends RelativeLayout implements AppStateListener {

	private AppIconImageView iconView;
	DownloadProgressBar progressBar;
	SimpleAppModel appModel;
	/**
	 * Starts as an empty StatInfo so it is not null before setAppInfo replaces it with the
	 * caller's value.
	 */
	StatInfo statInfo = new StatInfo();
	Context context = null;
	private LayoutInflater inflater;
	IAppIconViewClickListener clickListener;
	/**
	 * Stays -100 until setAppInfo stores the caller's id.
	 */
	private long stateId = -100L;
	/**
	 * Gates the progress bar lookup, listener registration, progress updates and the download
	 * click handler. initViews reads it during construction, so the bar is looked up only if it is
	 * already true then.
	 */
	private boolean showDownload = false;

	public AppIconView(Context context) {
		this(context, null);
	}

	public AppIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public void setInvalidater(IViewInvalidater invalidater) {
		iconView.setInvalidater(invalidater);
	}

	private void initViews() {
		inflater.inflate(R.layout.component_appicon, this);
		iconView = (AppIconImageView) findViewById(R.id.icon_img);
		if (showDownload) {
			progressBar = (DownloadProgressBar) findViewById(R.id.download_progress);
		}
	}

	public void setAppInfo(SimpleAppModel model, StatInfo info, long stateId) {
		// A null model is ignored, and any earlier model and state are kept.
		if (null == model)
			return;
		appModel = model;
		statInfo = info;
		this.stateId = stateId;
		AppState appState = AppStateHelper.getAppState(appModel);
		updateIcon(appState);

		// The display version is used as the icon's tag and as the key this view listens under.
		iconView.setTag(appModel.getDisplayVersion());
		if (showDownload) {
			updateProgress(appState);
			AppStateManager2.getInstance().addListener(appModel.getDisplayVersion(), this);
		}
		
		
	}

	/**
	 * 更改AppIconView中的icon
	 */
	private void updateIcon(AppState appState) {
		// Without an icon address the default picture is used and no network load is started.
		if(TextUtils.isEmpty(appModel.iconUrl)){
			iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_defaule));
		}else{
			iconView.setImageUrl(appModel.iconUrl, R.drawable.pic_defaule, TXImageViewType.NETWORK_IMAGE_ICON);
		}

		if (showDownload) {
			iconView.setOnClickListener(new IconDownloadClickListener(this));
		} else {
			iconView.setOnClickListener(new IconDetailClickListener(this));
		}
		updateButtonState(appState);
	}
	
	final int getDisplayProgress() {
		AppState appState = AppStateHelper.getAppState(appModel);
		if (appState != AppState.DOWNLOADING && appState != AppState.PAUSED && appState != AppState.QUEUING
				&& appState != AppState.FAIL) {
			// Returns 200 for any state outside the four download states, where no progress figure
			// is fetched.
			return 200;
		}

		return StatReporter.getInstance().getAppStateProgress(appState);
	}

	private void updateButtonState(AppState ads) {
		// The badge shows only when downloads are on and the app is downloading, paused, queued or
		// failed.
		if (showDownload && (ads == AppState.DOWNLOADING || ads == AppState.PAUSED || ads == AppState.QUEUING || ads == AppState.FAIL)) {
			iconView.showDownloadState(true);
		}
		else {
			iconView.showDownloadState(false);
		}
	}

	private void updateProgress(AppState appState) {
		String version = appModel != null ? appModel.getDisplayVersion() : null;
		// With no display version there is no download to match, so the bar is hidden.
		if (TextUtils.isEmpty(version)) {
			progressBar.setVisibility(View.GONE);
			return;
		}


		if (appState == null) {
			// A null state is read again from the model.
			appState = AppStateHelper.getAppState(appModel);
		}

		switch (appState) {
		case DOWNLOADING:
		case QUEUING:
		case PAUSED:
		case FAIL:
			DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(appModel);
			// Without a task, the bar keeps its current visibility.
			if (task != null) {
				updateProgressBar(task, appState);
			}

			break;
		default:
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	private void updateProgressBar(DownloadTask2 task2, AppState ads) {
		if (progressBar == null)
			return;
		if (ads == AppState.DOWNLOADING || ads == AppState.FAIL || ads == AppState.PAUSED || ads == AppState.QUEUING) {
			// Without a task response, the bar is left unchanged.
			if (task2 == null || task2.response == null) {

				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			// Downloading and queuing get their own bar types, while paused and failed keep
			// DEFAULT.
			ProgressDownloadType state = ProgressDownloadType.DEFAULT;
			if (ads == AppState.DOWNLOADING)
				state = ProgressDownloadType.DOWNLOADING;
			else if (ads == AppState.QUEUING)
				state = ProgressDownloadType.QUEUING;

			// 以下两种情况使用单包下载的进度（文件的进度）：1.状态为下载中 2，失败或者暂停以及下载中途——即以下载过一部分
			if ((ads == AppState.DOWNLOADING || (task2.response.receivedLength > 0 && (ads == AppState.PAUSED || ads == AppState.FAIL)))
					&& task2.response.progress > SimpleDownloadInfo.getPercent(task2))
				progressBar.setDownloadProgress(task2.response.progress, state);
			else {
				// This branch is reached unless the file's own progress is ahead of the overall
				// percent while downloading, or while paused or failed with bytes received. For
				// example, paused with 500 bytes received, response progress 40 and percent 30
				// shows 40, but with 0 bytes received it shows 30.
				int processValue = SimpleDownloadInfo.getPercent(task2);
				progressBar.setDownloadProgress(processValue, state);
			}
		}

		else if (ads == AppState.INSTALLED || ads == AppState.DOWNLOADED || ads == AppState.INSTALLING) {
			progressBar.setDownloadProgress(100, ProgressDownloadType.QUEUING);
			progressBar.setVisibility(View.GONE);
		}

		else {
			progressBar.setDownloadProgress(0, ProgressDownloadType.DEFAULT);
			progressBar.setVisibility(View.GONE);
		}
	}

	final void onStateChanged(String pkgName, AppState appState) {
		// An empty package name skips the bar but still updates the badge.
		if (!TextUtils.isEmpty(pkgName)) {
			if (progressBar != null) {
				switch (appState) {
				case DOWNLOADING:
				case QUEUING:
				case PAUSED:
				case FAIL:
					progressBar.setVisibility(View.VISIBLE);
					break;
				default:
					progressBar.setVisibility(View.GONE);
					break;
				}
			}
		}
		updateButtonState(appState);
	}

	@Override
	public void onAppStateChanged(final String packageName, final AppState appState) {
		XLog.d("dev_trace", "button / ticket = " + this + " / " + packageName);
		if (showDownload) {
			// Drops events for other apps and events that arrive before a model is set. The match
			// uses the display version, the same key setAppInfo registered under.
			if (TextUtils.isEmpty(packageName) || appModel == null
					|| !appModel.getDisplayVersion().equals(packageName)) {
				return;
			}
			// The view changes are posted through MainHandler rather than applied inside this
			// callback.
			MainHandler.getHandler().post(new AppStateUpdateTask(this, packageName, appState));
		}
	}

	@Override
	public int getPriority() {
		return 1000;
	}

	public void setClickListener(IAppIconViewClickListener listener) {
		clickListener = listener;
	}

	public void setSimpleAppModel(SimpleAppModel model, StatInfo info, long stateId) {
		setAppInfo(model, info, stateId);
	}
}
