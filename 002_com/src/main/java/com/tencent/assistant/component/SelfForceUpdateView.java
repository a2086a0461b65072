/*
 * Shows the forced self-update screen and follows the download that the update manager runs. The
 * constructor registers this view with the app's event dispatcher for six UI events, and release
 * removes those registrations. bindUpdateInfo fills the version fields from the manager's current
 * update info and wires the finish and update buttons. handleUIEvent then turns each download
 * event into button text, progress bar values and a new click handler on the download area. The
 * saved update_force_downloading flag lets a reopened screen go straight back to showing the
 * download.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.SelfUpdateManager;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.TimeUtil;

public class SelfForceUpdateView extends RelativeLayout implements UIEventListener {

	public AstApp app;

	public SelfUpdateManager.SelfUpdateInfo updateInfo;
	private View rootView;

	private TextView versionNameText;
	private TextView versionTimeText;
	private TextView versionSizeText;
	private TextView versionFeatureText;

	private Button finishButton;
	private Button updateButton;
	private ImageView bottomLine;

	private View downloadLayout;

	public SimpleDownloadInfo downloadInfo;
	private TextView downloadTxt;
	private ProgressBar downloadProgressBar;

	private SelfNormalUpdateView.UpdateListener updateListener;

	public SelfForceUpdateView(Context context) {
		this(context, null);
	}

	public SelfForceUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Listeners are registered before the views exist. handleUIEvent returns early until
	 * bindUpdateInfo sets updateInfo, so events that arrive before then leave the views untouched.
	 */
	private void initialize() {
		app = AstApp.getInstance();
		registerListeners();
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selfupdate_force, this);
		versionNameText = (TextView) rootView.findViewById(R.id.msg_versionname);
		versionTimeText = (TextView) rootView.findViewById(R.id.msg_versiontime);
		versionSizeText = (TextView) rootView.findViewById(R.id.msg_versionsize);
		versionFeatureText = (TextView) rootView.findViewById(R.id.msg_versionfeature);
		finishButton = (Button) rootView.findViewById(R.id.btn_finish);
		updateButton = (Button) rootView.findViewById(R.id.btn_update);
		bottomLine = (ImageView) rootView.findViewById(R.id.line_bottom);
		downloadLayout = rootView.findViewById(R.id.downloadlayout);
		downloadTxt = (TextView) rootView.findViewById(R.id.update_download_txt);
		downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.update_download_progressbar);
	}

	/**
	 * update info现在可以是null
	 */
	public void bindUpdateInfo() {
		updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();

		// With no update info the listener is told to close, so setUpdateListener has to be called
		// before this method.
		if (updateInfo != null) {
			if (!TextUtils.isEmpty(updateInfo.versionName)) {
				versionNameText.setText(String.format(getResources().getString(R.string.dialog_update_versionname), updateInfo.versionName));
			}
			if (updateInfo.updateTime > 0) {
				String timeFormatStr = TimeUtil.formatTime(Long.valueOf(updateInfo.updateTime));
				versionTimeText.setText(String.format(getResources().getString(R.string.dialog_update_time), timeFormatStr));
			}
			// When the manager holds a patch for this version code, the patch size text is shown
			// instead of the full file size. The full size is shown only when there is no patch
			// and the size is positive.
			boolean hasPatch = SelfUpdateManager.getInstance().hasPatch(updateInfo.versionCode);
			if (hasPatch) {
				String tmpString = SelfUpdateManager.getInstance().getPatchSizeText();
				if (!TextUtils.isEmpty(tmpString)) {
					versionSizeText.setText(tmpString);
				}
			} else if (updateInfo.getFileSize() > 0) {
				versionSizeText.setText(String.format(getResources().getString(R.string.dialog_update_size), FileSizeUtils.formatSize(
						updateInfo.getFileSize())));
			}
			if (!TextUtils.isEmpty(updateInfo.newFeature)) {
				versionFeatureText.setText(String.format(getResources().getString(R.string.dialog_update_feature), updateInfo.newFeature));
			}
			finishButton.setOnClickListener(new ForceUpdateFinishListener(this));
			updateButton.setOnClickListener(new ForceUpdateStartListener(this));
			// If a forced download was already running when the screen was last shown, the
			// download area is shown again. The download runnable is then posted to the main
			// thread with a 300 ms delay.
			if (AppConfig.getInstance().getBoolean("update_force_downloading", false)) {
				downloadLayout.setVisibility(View.VISIBLE);
				new Handler(Looper.getMainLooper()).postDelayed(new ForceUpdateDownloadRunnable(this), 300);
			} else {
				downloadLayout.setVisibility(View.GONE);
			}

		} else {
			updateListener.onClose();
		}
	}

	public void setUpdateListener(SelfNormalUpdateView.UpdateListener listener) {
		updateListener = listener;
	}

	public void onPause() {

	}

	/**
	 * Call this when the screen is discarded, to undo the six dispatcher registrations made in the
	 * constructor.
	 */
	public void release() {
		unregisterListeners();
	}

	private void registerListeners() {
		app.getEventDispatcher().addUIEventListener(1030, this);
		app.getEventDispatcher().addUIEventListener(1031, this);
		app.getEventDispatcher().addUIEventListener(1033, this);
		app.getEventDispatcher().addUIEventListener(1034, this);
		app.getEventDispatcher().addUIEventListener(1032, this);
		app.getEventDispatcher().addUIEventListener(1035, this);
	}

	private void unregisterListeners() {
		app.getEventDispatcher().removeUIEventListener(1030, this);
		app.getEventDispatcher().removeUIEventListener(1031, this);
		app.getEventDispatcher().removeUIEventListener(1033, this);
		app.getEventDispatcher().removeUIEventListener(1034, this);
		app.getEventDispatcher().removeUIEventListener(1032, this);
		app.getEventDispatcher().removeUIEventListener(1035, this);
	}

	/**
	 * Switches the screen to download mode and asks the manager to start the forced update.
	 * resetProgress calls this so that a deleted download starts again by itself.
	 */
	protected void restartForceDownload() {
		showDownloading();
		startForceUpdate();
	}

	/**
	 * Hides both buttons and the bottom line, shows the download area and saves
	 * update_force_downloading as true. bindUpdateInfo reads that flag to reopen the screen in
	 * download mode.
	 */
	private void showDownloading() {
		finishButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		bottomLine.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.VISIBLE);
		AppConfig.getInstance().set("update_force_downloading", Boolean.valueOf(true));
	}

	final void startForceUpdate() {
		SelfUpdateManager.getInstance().startUpdate(SelfUpdateManager.SelfUpdateType.FORCE);
	}

	/**
	 * Ignores events until update info is bound and the manager has download info. The download
	 * area's click handler depends on the state: no handler while downloading or after deletion, a
	 * start handler after the failure and retry events, and an install handler once a file is
	 * ready.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		if (updateInfo == null)
			return;
		downloadInfo = SelfUpdateManager.getInstance().getDownloadInfo();
		if (downloadInfo == null)
			return;
		int progress;
		switch (msg.what) {
		case 1030: // 开始下载
			downloadTxt.setText(R.string.downloading);
			downloadProgressBar.setSecondaryProgress(0);
			progress = SelfUpdateManager.getInstance().getDownloadProgress();
			downloadProgressBar.setProgress(progress);
			downloadLayout.setOnClickListener(null);
			break;
		case 1031: // 下载成功
			downloadTxt.setText(R.string.install);
			downloadProgressBar.setSecondaryProgress(0);
			downloadProgressBar.setProgress(100);
			downloadLayout.setOnClickListener(new ForceUpdateInstallListener(this));
			// Installs at once unless the manager reports an install already in progress, so
			// repeated success events do not start a second install. The area still offers install
			// on tap.
			if (!SelfUpdateManager.getInstance().isInstalling()) {
				SelfUpdateManager.getInstance().install();
			}
			break;
		case 1032: // 下载失败
			downloadProgressBar.setSecondaryProgress(0);
			if (downloadInfo != null) {
				progress = SelfUpdateManager.getInstance().getDownloadProgress();
				downloadProgressBar.setProgress(progress);
			}
			downloadTxt.setText(R.string.sleftupdate_clickcontinue);
			downloadLayout.setOnClickListener(new ForceUpdateStartListener(this));
			break;
		case 1033: // 下载被删除
			downloadLayout.setOnClickListener(null);
			resetProgress();
			break;
		case 1034: // 断网
			// The flag is set again here so a reopened screen returns to the download view. A full
			// secondary bar with zero main progress marks the stalled state.
			AppConfig.getInstance().set("update_force_downloading", Boolean.valueOf(true));
			downloadTxt.setText(R.string.sleftupdate_clickretry);
			downloadProgressBar.setProgress(0);
			downloadProgressBar.setSecondaryProgress(100);
			downloadLayout.setOnClickListener(new ForceUpdateStartListener(this));
			break;
		case 1035:
			downloadTxt.setText(R.string.install);
			downloadProgressBar.setSecondaryProgress(0);
			downloadLayout.setOnClickListener(new ForceUpdateInstallListener(this));
			break;
		}
	}

	/**
	 * Clears both progress values before restarting, so the new download begins from an empty bar.
	 */
	private void resetProgress() {
		downloadProgressBar.setProgress(0);
		downloadProgressBar.setSecondaryProgress(0);
		restartForceDownload();
	}
}
