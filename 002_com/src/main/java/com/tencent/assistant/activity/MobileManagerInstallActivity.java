/*
 * Shows the install page for the target package and switches between a download button, an
 * installed button, a loading view and an error page. Each resume checks whether the package is on
 * the device; if it is, the page binds the optimize service, and results are posted as codes to
 * the handler, which picks the visible views. UI events from the dispatcher for the same package
 * swap the download button for the installed one, and a root silent install (1023) also starts a
 * bind. The listeners registered in onCreate are removed in onDestroy, and the service is unbound
 * there only once a binder was received.
 */
package com.tencent.assistant.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.LoadingView;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppInfoHelper;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.XLog;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;
import com.tencent.tmsecurelite.commom.ServiceManager;
import com.tencent.tmsecurelite.optimize.ISystemOptimize;

// 功能：手机管家安装页面
public class MobileManagerInstallActivity extends BaseActivity implements UIEventListener, AppInfoCallback {

	/**
	 * Application singleton whose event dispatcher delivers the install events; kept so onDestroy
	 * can unregister the same listener.
	 */
	private AstApp astApp;

	Context context;

	/**
	 * Handler message codes; they are constant variables, which is what lets the handler switch
	 * use them as case labels. failCode equals the initial pendingState of -1, so the first resume
	 * with the package present posts -1 and simply reveals the main layout.
	 */
	private final int failCode = -1;
	private final int deadCode = -2;
	private final int bindSuccessCode = 10;
	private final int appInfoFailCode = -10;
	private final int appInfoReadyCode = 20;
	private final int appInfoNotReadyCode = 21;

	/**
	 * 优化服务对象
	 */
	ISystemOptimize systemOptimize;
	
	/**
	 * Channel id stored on the locally built model.
	 */
	private final String appId = "000116083137393932323936";
	SimpleAppModel appModel;
	AppInfoHelper appInfoHelper = new AppInfoHelper();
	/**
	 * Last app-info state recorded by the handler (appInfoFailCode or appInfoNotReadyCode);
	 * refreshInstallState replays it as a message when the package is installed.
	 */
	int pendingState = -1;
	/**
	 * Set once an install event for the target package has switched the buttons.
	 */
	boolean installed = false;
	
	private LinearLayout layoutMain;
	AppStateButton downloadButton;
	private Button installedButton;
	private NormalErrorPage errorPage;
	private LoadingView loadingView;
	private SecondNavigationTitleView titleView;

	@Override
	public int getPageId() {
		return STConst.ST_PAGE_GARBAGE_UNINSTALL_STEWARD;
	}

	/**
	 * Views must be initialized before the listeners are registered, because handleUIEvent writes
	 * to the buttons; context is assigned first since initViews uses it for dip conversion and
	 * showIntentToast uses it for the toast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_manager_install);
		this.context = MobileManagerInstallActivity.this;
		this.initViews();
		
		this.showIntentToast();
		
		astApp = AstApp.getInstance();
		astApp.getEventDispatcher().addUIEventListener(1012, this);
		// 1023：root静默安装成功
		astApp.getEventDispatcher().addUIEventListener(1023, this);
	}

	/**
	 * Shows the optional toast_message extra; a missing bundle or a null or empty string shows
	 * nothing, so the empty message sent by MobileRubbishClearActivity stays silent.
	 */
	private void showIntentToast() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String toast = bundle.getString("toast_message");
			if (!TextUtils.isEmpty(toast)) {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Takes the package name from either a plain String payload or an install TaskBean; any other
	 * payload leaves it empty and the event is dropped below.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		
		XLog.d("million", "msg.what="+msg.what+",EventDispatcherEnum.UI_EVENT_ROOT_SILENT_INSTALL_SUCC=1023");

		String packageName = "";
		if (msg.obj instanceof String) {
			packageName = (String) msg.obj;
		} else if (msg.obj instanceof InstallUninstallHelper.TaskBean) {
			InstallUninstallHelper.TaskBean task = (InstallUninstallHelper.TaskBean) msg.obj;
			packageName = task.packageName;
		}
		// Only events for this page's target app switch the button; an empty package name or any
		// other package is ignored. The match is against the model's packageName.
		if (TextUtils.isEmpty(packageName) || !packageName.equals(appModel.packageName)) {
			return;
		}
		
		// 切换到"已安装"按钮
		downloadButton.setVisibility(View.GONE);
		installedButton.setVisibility(View.VISIBLE);
		this.installed = true;
		// Only the root silent install event binds the optimize service; event 1012 only switches
		// the buttons.
		if (msg.what == 1023) {
			this.bindOptimizeService();
		}
	}

	/**
	 * Re-checks on every resume, so an install finished while the page was in the background is
	 * picked up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		this.refreshInstallState();
	}

	/**
	 * 功能：刷新安装状态
	 * 列表项：判断是否安装手机管家；绑定优化服务；
	 */
	final void refreshInstallState() {
		
		// 准备应用模型
		if (appModel == null) {
			// The model is created only when absent, so a model that onGetAppInfoSuccess has
			// already replaced is kept.
			appModel = new SimpleAppModel();
			appModel.packageName = "com.tencent.qqpimsecure";
			appModel.channelId = appId;
		}
		this.downloadButton.setAppModel(appModel);
		
		// No local APK info means the package is not installed, and failCode shows the main layout
		// with the download button. Otherwise the page binds and replays pendingState; with the
		// initial -1 this equals failCode, so the same view results until the binding posts
		// bindSuccessCode.
		if (LocalResManager.getInstance().getLocalApkInfo("com.tencent.qqpimsecure") == null) {
			/**
			 *  没有安装手机管家
			 */
			if (appModel == null) {
				appModel = new SimpleAppModel();
				appModel.packageName = "com.tencent.qqpimsecure";
				appModel.channelId = appId;
			}
			this.handler.sendEmptyMessage(this.failCode);
		} else {
			/**
			 * 已经安装手机管家，绑定优化服务
			 */
			this.bindOptimizeService();
			this.handler.sendEmptyMessage(this.pendingState);
		}
	}

	/**
	 * Hides the loading view in both cases and shows exactly one of the main layout (showError
	 * false) or the error page (showError true); each view is null-checked.
	 */
	private void updateLoadingVisibility(boolean showError) {

		if (layoutMain != null) {
			layoutMain.setVisibility(showError ? View.GONE : View.VISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (errorPage != null) {
			errorPage.setVisibility(showError ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Uses the update string with the formatted update size when the model needs an update,
	 * otherwise the download string with the full file size.
	 */
	private String buildButtonText(SimpleAppModel model) {
		
		String result = "";
		
		if (model.needsUpdate()) {
			String size = FileSizeUtils.formatSize(model.updateSize);
			result = String.format(context.getResources().getString(R.string.mobile_rubbish_clear_btn_update), size);
		} else {
			String size = FileSizeUtils.formatSize(model.fileSize);
			result = String.format(context.getResources().getString(R.string.mobile_rubbish_clear_btn_download), size);
		}
		
		return result;
	}

	/**
	 * Builds a cancelable confirm dialog tied to the given download task, with the title, content
	 * and both button labels taken from resources.
	 */
	private ConfirmDialogInfo buildDownloadDialog(DownloadTask2 task) {
		ConfirmDialogInfo dialogInfo = new DownloadConfirmDialogInfo(this, task);
		dialogInfo.cancelable = true;
		dialogInfo.title = context.getResources().getString(R.string.down_page_dialog_title);
		dialogInfo.content = context.getResources().getString(R.string.down_page_dialog_content);
		dialogInfo.leftBtnText = context.getResources().getString(R.string.down_page_dialog_left_del);
		dialogInfo.rightBtnText = context.getResources().getString(R.string.down_page_dialog_right_down);
		return dialogInfo;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity; every view change driven by bind and app-info results goes through
	 * it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case failCode: {
				MobileManagerInstallActivity.this.updateLoadingVisibility(false);
			}
				break;

			case deadCode: {
				MobileManagerInstallActivity.this.updateLoadingVisibility(true);
			}
				break;
				
			// Rebinds the button to the current model, which onGetAppInfoSuccess may have
			// replaced, then shows the main layout.
			case bindSuccessCode: {
				MobileManagerInstallActivity.this.downloadButton.setAppModel(appModel);
				MobileManagerInstallActivity.this.updateLoadingVisibility(false);
			}
				break;
				
			// Drops any queued not-ready message so a late one cannot bring the loading view back
			// after the failure is shown, and records the failure for the next refresh.
			case appInfoFailCode: {
				this.removeMessages(appInfoNotReadyCode);
				
				pendingState = appInfoFailCode;
				MobileManagerInstallActivity.this.updateLoadingVisibility(false);
			}
			break;
			
			case appInfoReadyCode: {
				MobileManagerInstallActivity.this.updateLoadingVisibility(false);
			}
				break;

			// Recorded so the next refreshInstallState replays it and shows the loading state
			// again.
			case appInfoNotReadyCode: {
				pendingState = appInfoNotReadyCode;
				MobileManagerInstallActivity.this.showLoadingState();
			}
				break;
			}
		}
	};

	/**
	 * A false return or an exception posts deadCode, which shows the error page; a successful bind
	 * reports later through serviceConnection.
	 */
	private void bindOptimizeService() {
		try {
			// 绑定后会执行ServiceConnection的onServiceConnected方法
			boolean bindSuccess = bindService(ServiceManager.getIntent(0),
					serviceConnection, Context.BIND_AUTO_CREATE);

			if (!bindSuccess) {
				this.handler.sendEmptyMessage(deadCode);
			}
		} catch (Exception e) {
			this.handler.sendEmptyMessage(deadCode);
			e.printStackTrace();
		}
	}
	
	private void unbindOptimizeService() {
		try {
			unbindService(this.serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务连接对象，连接手机优化服务
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// 在绑定服务的时候会回调
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 尝试连接服务对象
			try {
				// A non-null interface posts bindSuccessCode; systemOptimize being non-null is
				// also what makes onDestroy unbind.
				systemOptimize = ISystemOptimize.Stub.asInterface(service);
				if (null != systemOptimize) {
					MobileManagerInstallActivity.this.handler.sendEmptyMessage(bindSuccessCode);
				}
			} catch (Exception ex) {
				MobileManagerInstallActivity.this.handler.sendEmptyMessage(deadCode);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Wires the views and ends in the loading state; the error page's retry runs
	 * refreshInstallState again.
	 */
	private void initViews() {

		titleView = (SecondNavigationTitleView)findViewById(R.id.title_view);
		titleView.setActivity(this);
		titleView.setTitle(getString(R.string.mobile_rubbish_clear_title));
		titleView.updateTitle();
		
		layoutMain = (LinearLayout) this.findViewById(R.id.layout_main);

		downloadButton = (AppStateButton) this.findViewById(R.id.btn_download);
		downloadButton.setButtonHeight(DensityUtils.dip2px(context, 40f));
		downloadButton.setTextSize(16);
		
		installedButton = (Button) this.findViewById(R.id.btn_installed);
		
		errorPage = (NormalErrorPage) this.findViewById(R.id.error_stub);
		errorPage.setErrorType(3);
		errorPage.setRetryListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshInstallState();
			}
		});
		loadingView = (LoadingView) this.findViewById(R.id.loading);
		this.showLoadingState();
	}

	/**
	 * Loading layout: main layout and download button shown, installed button and error page
	 * hidden, loading view visible.
	 */
	final void showLoadingState() {
		if (layoutMain != null) {
			layoutMain.setVisibility(View.VISIBLE);
		}
		if (downloadButton != null) {
			downloadButton.setVisibility(View.VISIBLE);
		}
		if(installedButton!=null){
			installedButton.setVisibility(View.GONE);
		}
		if (errorPage != null) {
			errorPage.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGetAppInfoSuccess(int requestCode, int seq, AppSimpleDetail appDetail) {
		// A null detail is handled like a failure; otherwise the model is rebuilt from the detail
		// and bindSuccessCode rebinds the button to it.
		if (appDetail == null) {
			handler.sendEmptyMessage(appInfoFailCode);
			return;
		}
		
		appModel = AppStateHelper.toSimpleAppModel(appDetail);
		handler.sendEmptyMessage(bindSuccessCode);
	}

	@Override
	public void onGetAppInfoFail(int requestCode, int errorCode) {
		handler.sendEmptyMessage(appInfoFailCode);
	}
	
	@Override
	protected void onDestroy() {
		// systemOptimize is set only in onServiceConnected, so the page unbinds only after a
		// binder actually arrived.
		if (systemOptimize != null) {
			this.unbindOptimizeService();
		}
		astApp.getEventDispatcher().removeUIEventListener(1012, this);
		astApp.getEventDispatcher().removeUIEventListener(1023, this);
		super.onDestroy();
	}

}
