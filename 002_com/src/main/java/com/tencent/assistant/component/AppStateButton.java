/*
 * A button that shows the download or install state of one app: a Button for the background, a
 * ProgressBar, and a floating TextView for the label, all inflated from one layout. The app is
 * identified either by a SimpleAppModel (its display version) or by a DownloadTask2 (its download
 * ticket), and the model wins when both are set. Setting either one computes the state at once and
 * registers with AppStateManager2 under that id. Changes reported through onAppStateChange for the
 * same id are posted as a runnable to the main handler. updateStateBtn applies text colour, label,
 * background and visibility from one state.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.component.appdetail.helper.AppDetailChecker;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.AppStateChangeListener;
import com.tencent.assistant.manager.AppStateManager2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.XLog;

public class AppStateButton extends RelativeLayout implements AppStateChangeListener{
	
	private DownloadTask2 downloadInfo;
	private SimpleAppModel appModel;
	private Button stateButton;
	private ProgressBar progressBar;
	private TextView floatingText;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * highlight and beta only affect states computed from a download task, so they need to be set
	 * before setDownloadInfo to count for its first update.
	 */
	private boolean highlight = false;
	private boolean beta = false;
	/**
	 * Decides whether a running download without a DownloadTask2 shows the progress bar instead of
	 * the button.
	 */
	private boolean showProgress = true;
	
	public AppStateButton(Context context) {
		this(context, null);
	}
	
	public AppStateButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}
	private void initViews() {
		inflater.inflate(com.drarivik.ShouJiKong.AndroidDaemon.R.layout.component_appbutton, this);
		stateButton = (Button) findViewById(com.drarivik.ShouJiKong.AndroidDaemon.R.id.state_btn);
		progressBar = (ProgressBar) findViewById(com.drarivik.ShouJiKong.AndroidDaemon.R.id.appdownload_progress_bar);
		floatingText = (TextView) findViewById(com.drarivik.ShouJiKong.AndroidDaemon.R.id.app_floating_txt);
	}
	
	public void setButtonHeight(int height) {
		// Width -1 is MATCH_PARENT, and all three layers get the same size so that they overlap
		// exactly.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,height);
		stateButton.setLayoutParams(params);
		progressBar.setLayoutParams(params);
		floatingText.setLayoutParams(params);
	}
	
	/**
	 * Most later state updates replace this text, because updateStateText rewrites the label.
	 */
	public void setText(String str) {	
		floatingText.setText(str);
		
	}
	
	public void setTextSize(int size) {
		floatingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	/**
	 * The state is computed before registering, so the button is correct even before the first
	 * change callback.
	 */
	public void setAppModel(SimpleAppModel model)
	{
		appModel = model;
		updateState();
		AppStateManager2.getInstance().registerListener(appModel.getDisplayVersion(), this);
	}
	
	public void setDownloadInfo(DownloadTask2 info) {
		downloadInfo = info;
		updateState();
		
		AppStateManager2.getInstance().registerListener(downloadInfo.downloadTicket, this);
	}
	
	/**
	 * The model path ignores highlight and beta, while the download-task path passes them to the
	 * helper.
	 */
	private void updateState() {
		AppState appState = null;
		if (appModel != null) {
			appState = AppStateHelper.getAppState(appModel);
		} else {
			appState = AppStateHelper.getDownloadTaskState(downloadInfo, highlight, beta);
		}
		updateStateBtn(getAppId(), appState);
	}
	
	@Override
	public void onAppStateChange(String appId, AppState state) {
		if (!TextUtils.isEmpty(appId)) {
			String currAppId = getAppId();
			if (currAppId != null && currAppId.equals(appId)) {
				StateUpdateRunnable mStateUpdateRunnable = new StateUpdateRunnable(this, appId, state);
				MainHandler.getHandler().post(mStateUpdateRunnable);
			}
		}
	}
	
	private void setProgressVisibility(int visibility) {
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}
	
	private void setButtonVisibility(int visibility) {
		if (stateButton != null) {
			stateButton.setVisibility(visibility);
		}
	}
	
	/**
	 * True only while downloading, or while paused or failed after bytes were received, and only
	 * when the response's progress is larger than getPercent. Example: DOWNLOADING with progress
	 * 40 and getPercent 35 shows 40; with progress 30 it shows 35. In those states the bar
	 * therefore shows the larger value.
	 */
	private boolean shouldShowProgress(DownloadTask2 info, AppState appState) {
		if (appState == AppState.DOWNLOADING
				|| (info.response.receivedLength > 0 && (appState == AppState.PAUSED || appState == AppState.FAIL))) {
			if (info.response.progress > SimpleDownloadInfo.getPercent(info)) 
				return true;
		}
		return false;                                                                                                     
	}
	
	/**
	 * Callers pass 0 as the secondary progress, so only the primary bar is drawn.
	 */
	private void setProgress(int progress, int second)
	{
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(second);
			this.invalidate();
		}
	}
	
	/**
	 * A null or ILLEGAL state is recomputed from the model or task; here highlight is passed as
	 * false, unlike in updateState.
	 */
	final void updateStateBtn(String appId, AppState appState) {
		XLog.i("AppStateButton", "[updateStateBtn]  appState = "
				+ (appState != null ? appState.name() + " ordinal = " + appState.ordinal() : "null"));
		
		if (appState == null || appState == AppState.ILLEGAL ) {
			if (appModel != null) 
				appState = AppStateHelper.getAppState(appModel); 
			else 
				appState = AppStateHelper.getDownloadTaskState(downloadInfo, false, beta);
		} 
		
		updateTextColor(appState);
		updateStateText(appId, appState);
		updateBackground(appState);
		updateVisibility(appState);
	}

	/**
	 * A joined beta or first release overrides the state colours; otherwise INSTALLED is blue and
	 * every other state is white.
	 */
	private void updateTextColor(AppState appState) {
		if (AppDetailChecker.isJoinBeta(appModel) || AppDetailChecker.isJoinFirstRelease(appModel)) {
			floatingText.setTextColor(context.getResources().getColor(com.drarivik.ShouJiKong.AndroidDaemon.R.color.list_vie_number_txt_color));
		} else if(appState == AppState.INSTALLED) {
			floatingText.setTextColor(context.getResources().getColor(com.drarivik.ShouJiKong.AndroidDaemon.R.color.blue_color_down));
		} else {
			floatingText.setTextColor(context.getResources().getColor(android.R.color.white));
		}
	}
	
	/**
	 * The progress bar is updated from the DownloadManager2 task with the same id, even when the
	 * bar is hidden, so it is current when it becomes visible. For DOWNLOADING, a button bound to
	 * a DownloadTask2 shows the pause label; otherwise it shows the percent, e.g. "40%". For
	 * DOWNLOAD, a certified model shows the first-release text and a restricted model shows the
	 * beta text. ILLEGAL leaves the label unchanged.
	 */
	private void updateStateText(String appId, AppState appState) {
		if (appState != null) {
			if (AppDetailChecker.isJoinBeta(appModel)) {
				floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.jionbeta);
			} else if (AppDetailChecker.isJoinFirstRelease(appModel)) {
				floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.jionfirstrelease);
			} else {
				int progress = 0;
				DownloadTask2 info = DownloadManager2.getInstance().getTask(appId);
				if (info != null && info.response != null) {
					if (shouldShowProgress(info, appState)) {
						progress = info.response.progress;
					} else {
						progress = SimpleDownloadInfo.getPercent(info);
					}

					setProgress(progress, 0);
				}

				switch (appState) {
				case DOWNLOAD:
					if(appModel != null && appModel.isCertified()) {
						floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.jionfirstrelease);	
					} else if(appModel != null && appModel.isRestricted()){
						floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.jionbeta);	
					} else {
						floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_download);
					}
					break;
				case UPDATE:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_update);
					break;
				case DOWNLOADING:
					String textStr = "";
					if(downloadInfo != null) {
						textStr = context.getResources().getString(com.drarivik.ShouJiKong.AndroidDaemon.R.string.downloading_display_pause);
					} else {
						textStr = progress + "%";
					}
					floatingText.setText(textStr);
					break;
				case QUEUING:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.queuing);
					break;
				case PAUSED:
				case FAIL:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_continuing);
					break;
				case DOWNLOADED:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_install);
					break;
				case INSTALLED:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_open);
					break;
				case SDKUNSUPORT:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.not_support);
					break;
				case UNINSTALLING:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.uninstalling);
					break;
				case INSTALLING:
					floatingText.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.installing);
					break;
				case ILLEGAL:
					break;
				default:
					floatingText
							.setText(com.drarivik.ShouJiKong.AndroidDaemon.R.string.appbutton_unknown);
					break;
				}
			}
		}
	}
	
	/**
	 * Joined beta or first release gives a transparent background with no padding. ILLEGAL and
	 * UNINSTALLING keep whatever background was set before.
	 */
	private void updateBackground(AppState appState) {
		if (appState != null) {
			if (!(AppDetailChecker.isJoinBeta(appModel) || AppDetailChecker.isJoinFirstRelease(appModel))) {
				switch (appState) {
				case DOWNLOAD:
				case UPDATE:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_green_selector);
					break;
				case DOWNLOADING:
				case QUEUING:
				case PAUSED:
				case FAIL:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_blue_selector);
					break;
				case DOWNLOADED:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_green_selector);
					break;
				case INSTALLED:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_gray_selector);
					break;
				case INSTALLING:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_blue_selector);
					break;
				case ILLEGAL:
				case UNINSTALLING:
					break;
				default:
					stateButton.setBackgroundResource(com.drarivik.ShouJiKong.AndroidDaemon.R.drawable.btn_green_selector);
					break;
				}
			} else {
				stateButton.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				stateButton.setPadding(0, 0, 0, 0);
			}
		}
		
	}
	
	/**
	 * The bar replaces the button only for DOWNLOADING, PAUSED and FAIL, and only when no
	 * DownloadTask2 is bound and showProgress is true. Every other state shows the button and
	 * hides the bar.
	 */
	private void updateVisibility(AppState appState) {
		switch (appState) {
		case DOWNLOADING:
		case PAUSED:
		case FAIL:
			if (downloadInfo == null && showProgress) {
				setProgressVisibility(View.VISIBLE);
				setButtonVisibility(View.GONE);
			} else {
				setProgressVisibility(View.GONE);
				setButtonVisibility(View.VISIBLE);
			}
			
			break;
		case DOWNLOAD:
		case QUEUING:
		case UPDATE:
		case DOWNLOADED:
		case INSTALLED:
		case SDKUNSUPORT:
		case UNINSTALLING:
		case INSTALLING:
		default:
			setProgressVisibility(View.GONE);
			setButtonVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public int getListenerId() {
		return 1001;
	}

	/**
	 * Returns null when neither a model nor a task is set, and onAppStateChange then ignores every
	 * callback.
	 */
	final String getAppId() {
		if (appModel != null) {
			return appModel.getDisplayVersion();
		} else if (downloadInfo != null) {
			return downloadInfo.downloadTicket;
		}
		return null;
	}
	
	/** Without the progress bar, a running download shows its percent on the button. */
	public void setShowProgress(boolean show) {
		showProgress = show;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
	
	public void setBeta(boolean beta) {
		this.beta = beta;
	}



	/**
	 * Same as setAppModel, including registering with the state manager.
	 */
	public void setSimpleAppModel(SimpleAppModel model) {
		setAppModel(model);
	}
}
