/*
 * Shows the download queue as an expandable list of groups and, when launched with app details in
 * its intent, turns those details into a download task. parseIntent fills appModel, the stat
 * fields and the action filter. refreshDownloadList runs once the download manager is initialized.
 * prepareDownloadTask either reuses or creates a task directly, or resolves local apk info and
 * asks the server for app details, with requestId matching the reply. The reply either adds a
 * paused task or reuses an existing one, and handleTaskCreated then applies the filter to start it
 * at most once. On scroll, a pinned bar (popBar) is updated with the title of the group at the
 * top.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.adapter.DownloadInfoMultiAdapter;
import com.tencent.assistant.component.AppInfoPopupWindow;
import com.tencent.assistant.component.AppInfoPopupWindowBuilder;
import com.tencent.assistant.component.DownloadListFooterView;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.constants.ExtraKeys;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.StatInfo;
import com.tencent.assistant.module.AppInfoHelper;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.ApkDownUrl;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.InstalledAppItem;
import com.tencent.assistant.st.ExposureReporter;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.NumberFormatUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;

import java.util.HashMap;

/**
 * 下载管理页
 */
public class DownloadActivity extends BaseActivity implements UIEventListener, AppInfoCallback {
	
	/**
	 * Any value above zero turns on the group-title updates in updateGroupHeader; zero hides the
	 * pinned bar.
	 */
	private static int sGroupMode = 2;
	
	Context context;
	TXExpandableListView listView;
	DownloadInfoMultiAdapter adapter;
	AppInfoPopupWindow popupWindow;
	View popBar;
	private TextView groupTitle;
	private TextView groupTitleNum;
	private Button groupAction;
	private int headerHeight;
	String statVia;
	String statUin;
	String statHostVersionCode;
	private String statCfr;
	private String statSource;
	private SecondNavigationTitleView titleView;
	private RelativeLayout containerLayout;
	private NormalErrorPage errorPage;
	
	/** 上下文含有的app信息 */
	SimpleAppModel appModel;
	/** 是否从外部启动 */
	private boolean fromIntent = false;
	/** 是否从其他管理页导航过来 */ 
	private boolean hasSource;
	/** 是否跳转至某一组 */
	private boolean scrollToGroup = false;
	/** 用于跳转至某一组 */
	private int groupIndex = 0;
	/**
	 * Copied onto a newly created task's model when the page was opened from an intent, and passed
	 * to reportInstalledApps.
	 */
	private String extraTag = "";
	/** 自动过滤规则，用于根据网络状态自动开始任务 */
	private String actionFilter;
	private final int initialMode = 1;
	
	private AppInfoHelper appInfoHelper = new AppInfoHelper();
	/**
	 * Sequence number of the latest app-info request; callbacks with another seq are not treated
	 * as this page's failure.
	 */
	long requestId = 0;
	/**
	 * Set on each touch-down: true when that touch dismissed a showing popup, false otherwise.
	 */
	boolean popupTouched = false;
	// 当前正被查看的任务位于的 group index
	int groupPosition = -1;
	/**
	 * 下载队列是否已加载
	 */
	private boolean hasLoaded = false;
	/**
	 * 是否已处理过创建的任务
	 */
	private boolean hasRequested = false;
	
	private volatile boolean ready = false;
	
	/**
	 * Guards requestAppInfo so that only the first call sends a request; it is not reset anywhere
	 * in this class.
	 */
	volatile boolean isResolvingLocalApk = false;
	
	@Override
	public int getPageId() {
		return STConst.ST_PAGE_DOWNLOAD;
	}

	@Override
	public String getStatCfr() {
		return statCfr;
	}
	
	@Override
	public boolean isFloatingMode(){
		return false;
	}

	/**
	 * Adds only the non-empty stat values, so absent extras are left out of the map rather than
	 * sent as empty strings.
	 */
	public void reportStat(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(getStatCfr()))
			map.put("tma_st_cfr", getStatCfr());
		if (!TextUtils.isEmpty(statVia))
			map.put("tma_st_via", statVia);
		if (!TextUtils.isEmpty(statUin))
			map.put("tma_st_uin", statUin);
		if (!TextUtils.isEmpty(statHostVersionCode))
			map.put("tma_st_host_versioncode", statHostVersionCode);
		StatReporter.getInstance().report(getPageId(), getPrePageId(), "-1", 100, (byte) 1, map);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		context = this;

		appInfoHelper.addCallback(this);

		// Must run before initViews, because isStandaloneMode reads fromIntent, hasSource and
		// scrollToGroup when the views are built.
		parseIntent();
		
		initViews();

		// Paired with adapter.onPause in onDestroy.
		adapter.onResume();

		// If the queue is not yet initialized, this does nothing here; event 1040 in handleUIEvent
		// retries until hasLoaded is set.
		refreshDownloadList();
		
		scrollToGroupIfNeeded();
		
		AstApp.getInstance().getEventHandler().sendEmptyMessage(1123);

		reportStat();
	}

	/**
	 * With no extras, everything keeps its default and no appModel is built. The app id is read
	 * only when no package name is given.
	 */
	private void parseIntent() {
		Bundle data = getIntent().getExtras();
		if (null == data)
			return;
		
		String pkgName = data.getString(ExtraKeys.PACKAGE_NAME);
		long appId = 0;
		
		if(TextUtils.isEmpty(pkgName)){
			appId = NumberFormatUtils.parseLong(data.getString(ExtraKeys.APP_ID));
		}
		long versionCode = NumberFormatUtils.parseLong(data.getString(ExtraKeys.APP_VERSION_CODE));
		
		actionFilter = data.getString(ExtraKeys.ACTION_FILTER);
		
		int vCode = NumberFormatUtils.parseInt(data.getString(ExtraKeys.VERSION_CODE));
		String appName = data.getString(ExtraKeys.APP_NAME);
		String developerName = data.getString(ExtraKeys.DEVELOPER_NAME);
		fromIntent = data.getBoolean(ExtraKeys.FROM_INTENT);
		hasSource = !TextUtils.isEmpty(data.getString(ExtraKeys.HAS_SOURCE));
		statVia = data.getString(ExtraKeys.VIA);
		statUin = data.getString(ExtraKeys.UIN);
		statHostVersionCode = data.getString(ExtraKeys.HOST_VERSION_CODE);
		pageTag = data.getString(ExtraKeys.TAG);
		groupIndex = NumberFormatUtils.parseInt(data.getString(ExtraKeys.GROUP_INDEX));
		if (1 == NumberFormatUtils.parseInt(data.getString(ExtraKeys.SCROLL_TO_GROUP))) {
			scrollToGroup = true;
		}
		extraTag = data.getString(ExtraKeys.EXTRA_TAG);

		// Without a package name and with a version code of zero or less, there is nothing to
		// build a task from, so appModel stays null.
		if (TextUtils.isEmpty(pkgName) && versionCode <= 0)
			return;

		appModel = new SimpleAppModel();
		appModel.appId = appId;
		appModel.packageName = pkgName;
		appModel.appName = appName;
		// The APP_VERSION_CODE extra is stored in apkId, while the VERSION_CODE extra goes into
		// versionCode.
		appModel.apkId = versionCode;
		appModel.developerName = developerName;
		appModel.versionCode = vCode;
		
		statSource = data.getString(ExtraKeys.SOURCE_TYPE);
		
		appModel.sourceType = 
				(byte)NumberFormatUtils.parseInt(statSource, 0);
		// Extra flags are read only for source type 1; other types keep the model's default.
		if(appModel.sourceType == 1){
			appModel.extraFlags = NumberFormatUtils.parseInt(data.getString(ExtraKeys.EXTRA_FLAGS));
		}
		
		if(fromIntent) {
			statCfr = data.getString(ExtraKeys.STAT_CFR);
			String pkgname = appModel.packageName;
			int vcode = appModel.versionCode;
			String developer = appModel.developerName;
			// For example, package "a.b", version 5 and developer "dev" give the slot "a.b|5|dev";
			// a null developer becomes "null".
			String slotId = pkgname + "|" + String.valueOf(vcode) + "|" + developer;
			ExposureReporter.getInstance().reportExposure(data.getString(ExtraKeys.VIA), data.getString(ExtraKeys.UIN), statCfr, "3", slotId);

			if (!TextUtils.isEmpty(statCfr)) {
				// Integer.valueOf throws for non-numeric text; the error is printed and the cfr is
				// simply not applied.
				try{
					int cfr = Integer.valueOf(statCfr);
					updateStatCfr(cfr);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// The listeners added here are removed in onPause, so events reach this page only while it
		// is in the foreground.
		super.onResume();
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1021, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1014, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1010, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1040, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1002, this);
		adapter.registerAppListener();
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1021, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1014, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1010, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1040, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1002, this);
		adapter.unregisterAppListener();
		// Dismissed so the popup does not outlive the visible page.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.onPause();
		}
		if (appInfoHelper != null)
			appInfoHelper.removeCallback(this);
	}

	/**
	 * Only a loaded queue gives valid data, so the whole refresh is skipped until the manager
	 * reports initialized.
	 */
	private void refreshDownloadList() {
		// 只有队列加载ok后才数据有效
		if (DownloadManager2.getInstance().isInitialized()) {
			// 自动开始下载
			prepareDownloadTask();
			// Set before reload so that a later 1040 event does not load the list a second time.
			hasLoaded = true;
			adapter.reload();
			InstalledAppItem item = null;
			if (appModel != null) {
				item = new InstalledAppItem();
				item.appId = appModel.appId;
				item.packageName = appModel.packageName;
				item.versionCode = appModel.versionCode;
			}
			// item stays null when no app came with the intent.
			adapter.reportInstalledApps(extraTag, item);
			// Every group is expanded after each reload, so a newly added group is not left
			// collapsed.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			updateEmptyView();
		}
	}
	
	/**
	 * The empty page is shown only when nothing is listed and no task is being created, so a page
	 * waiting on a server reply keeps the list visible.
	 */
	private void updateEmptyView() {
		if (adapter.getDisplayCount() == 0 && adapter.getCreatingStatus() == DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE) {
			containerLayout.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
		} else {
			errorPage.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * First tries the task manager by download ticket, then by creating a task. Either way the app
	 * model is cleared, so no server request follows. Only when both give null is local apk info
	 * resolved and app info requested, with the list marked CREATING until the reply arrives.
	 */
	final void prepareDownloadTask() {
		boolean skipLocalCheck = false;
		if (appModel != null) {
			DownloadTask2 downloadTask = DownloadManager2.getInstance().getTask(appModel.getDownloadTicket());
			if (downloadTask == null) {
				downloadTask = DownloadManager2.getInstance().createTask(appModel.packageName, appModel.versionCode, appModel.extraFlags);
			}
			if (downloadTask != null) {
				skipLocalCheck = true;
				appModel = null;
				applyExtras(downloadTask);
				handleTaskCreated(downloadTask, false);
			}
		}

		if (appModel != null && !skipLocalCheck) {
			// 扫描本地apk是个耗时操作
			adapter.setCreatingStatus(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.CREATING);
			// If local resources are not ready, the check moves to a background task rather than
			// the calling thread.
			if (LocalResManager.getInstance().isReady()) {
				Log.i("icerao", "local apk is ready.");
				requestAppInfo(null);
			} else {
				TemporaryThreadManager.get().start(new LocalApkCheckTask(this));
				
			}
		} else {
			adapter.setCreatingStatus(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE);
		}
	}

	/**
	 * The package name is preferred for the local lookup; the app id is used only when the name is
	 * empty and the id is above zero. manifestMd5 and localVersionCode are copied only when a
	 * non-empty manifest digest was found. appModel must be non-null here.
	 */
	synchronized void requestAppInfo(LocalApkInfo localApk) {
		if (isResolvingLocalApk) {
			return;
		}
		isResolvingLocalApk = true;
		if (localApk ==null) {
			if(!TextUtils.isEmpty(appModel.packageName))
				localApk = LocalResManager.getInstance().getLocalApkInfo(appModel.packageName);
			else if(appModel.appId > 0 ){
				localApk = LocalResManager.getInstance().getLocalApkById(appModel.appId);
			}
		}
		if (localApk != null && !TextUtils.isEmpty(localApk.manifestMd5)) {
			appModel.manifestMd5 = localApk.manifestMd5;
			appModel.localVersionCode = localApk.versionCode;
		}
		
		requestId = appInfoHelper.requestAppInfo(appModel);
		Log.i("icerao", "apk pkgname:" + appModel.packageName + ",manifestMD5:" + appModel.manifestMd5 + ",requestid:" + requestId);
	}

	private void applyExtras(final DownloadTask2 task) {
		Bundle data = getIntent().getExtras();
		if (null != data && null != task)
			task.setExtras(data);
	}

	/**
	 * For example, child 2 of a group of type 0 gives "03_" followed by formatIndex(3); any other
	 * group type uses "04_". Returns "" before the adapter exists.
	 */
	private String buildStatSlot(int gp, int cp) {
		if (adapter != null) {
			return adapter.getGroupType(gp) == 0 ? "03_" + NumberFormatUtils.formatIndex(cp + 1) : "04_" + NumberFormatUtils.formatIndex(cp + 1);
		}
		return "";
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down anywhere on the page closes a showing popup before the event reaches the
		// views.
		if (popupWindow != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (popupWindow.isShowing()) {
					popupTouched = true;
					popupWindow.dismiss();
				} else {
					popupTouched = false;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void initViews() {
		titleView = (SecondNavigationTitleView)findViewById(R.id.title_view);
		// Standalone mode uses the home-style title, compact list items, no external scroll
		// listener and a hidden pinned bar.
		if(isStandaloneMode()){
			titleView.showHomeMode();
		}
		titleView.setTitle(getString(R.string.down_page_title));
		titleView.setActivity(this);
		titleView.hideRightLayout();
		containerLayout = (RelativeLayout)findViewById(R.id.container_layout);
		listView = (TXExpandableListView) findViewById(R.id.list_view);
		popBar = findViewById(R.id.pop_bar);
		groupTitle = (TextView) findViewById(R.id.group_title);
		groupTitleNum = (TextView) findViewById(R.id.group_title_num);
		groupAction = (Button) findViewById(R.id.group_action);
		adapter = new DownloadInfoMultiAdapter(context, listView, new AdapterActionListener(this));
		adapter.setCompactMode(isStandaloneMode());
		listView.setDivider((Drawable) null);
		DownloadListFooterView listFooterView = new DownloadListFooterView(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL, TXScrollViewBase.ScrollMode.NONE);
		listFooterView.getRecommendView().setVisibility(View.GONE);
		listView.setLoadingLayout(listFooterView);
		adapter.setFooterView(listFooterView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		if(isStandaloneMode()){
			listView.setExternalScrollListener((AbsListView.OnScrollListener)null);
			popBar.setVisibility(View.GONE);
		}else{
			listView.setExternalScrollListener(scrollListener);
			popBar.setVisibility(View.VISIBLE);
		}
		// The same scroll listener serves as the adapter's invalidater, whatever branch ran above.
		adapter.setInvalidater(scrollListener);
		listView.setSelector(R.drawable.transparent_selector);
		listView.setExternalScrollListener(new ListScrollStateListener(this));
		popupWindow = new AppInfoPopupWindowBuilder(this, 190, 60)
				.addButton(context.getResources().getString(R.string.down_popup_del), new PopupDeleteListener(this)).build();
		listView.setOnGroupClickListener(new GroupClickListener(this));

		errorPage = (NormalErrorPage) findViewById(R.id.error_page);
		errorPage.setErrorType(4);	
		errorPage.setTexts(getString(R.string.down_page_empty_text), "");
		// Hidden at start; updateEmptyView decides visibility once data is known.
		errorPage.setVisibility(View.GONE);
	}

	@Override
	public void onGetAppInfoSuccess(int seq, int type, AppSimpleDetail app) {
		Log.e("icerao", "get appinfo succ.seq:" + seq + ",errorCode:" + type + ",is appmodel null?" + (app == null));
		if(app == null){
			if (seq == requestId) {
				MainHandler.getHandler().post(new AppInfoFailTask(this));
			}
		}else{
			StringBuilder sb = new StringBuilder();
			if(app != null && app.apkDownUrls != null){
				for(ApkDownUrl url : app.apkDownUrls){
					sb.append("type:");
					sb.append(url.type);
					sb.append(",urls:");
					sb.append(url.urls);
					sb.append(";");
				}
				XLog.d("icerao", "onGetAppInfoSuccess,packagename:" + app.packageName + ",apkdownurl:" + sb + ",requestid:" + requestId + ",response appmodel:" + XLog.getJceString(app));
			}
			SimpleAppModel model = AppStateHelper.toSimpleAppModel(app);
			boolean needAutoStart = true;
			DownloadTask2 downloadTask = DownloadManager2.getInstance().getDownloadTask(model);
			MainHandler.getHandler().post(new AppInfoSuccessTask(this, seq));
			if (downloadTask == null) {
				StatInfo statInfo = new StatInfo(model.apkId, STConst.ST_PAGE_DOWNLOAD, 0L, null, 0L);
				if (!TextUtils.isEmpty(statVia)) {
					statInfo.via = statVia;
				}
				if (!TextUtils.isEmpty(statUin)) {
					statInfo.uin = statUin;
				}
				if(!TextUtils.isEmpty(statHostVersionCode)){
					statInfo.hostVersionCode = statHostVersionCode;
				}
				if (fromIntent) {
					model.extraTag = extraTag;
				}
				downloadTask = DownloadTask2.create(model, statInfo);
				downloadTask.updateStatInfo(STConst.ST_PAGE_DOWNLOAD, statInfo);
				downloadTask.downloadState = SimpleDownloadInfo.DownloadState.PAUSED;
				downloadTask.autoStart = hasFilter("2") ? false : true;
				applyExtras(downloadTask);
				DownloadManager2.getInstance().addTask(downloadTask);
				AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1014, downloadTask));
			} else {
				// For a reused task, the start flag is true only when its state is SUCC and it is
				// not finished; a new task always passes true.
				needAutoStart = downloadTask.downloadState == SimpleDownloadInfo.DownloadState.SUCC && !downloadTask.isFinished() ? true : false;
				applyExtras(downloadTask);
				MainHandler.getHandler().post(new ListRefreshTask(this));
			}
			handleTaskCreated(downloadTask, needAutoStart);
			if (seq == requestId) {
				appModel = null;
			}
		}
		
		
	}
	
	/**
	 * Runs at most once per page through hasRequested, so later replies or refreshes never restart
	 * a task. For example, with the filter "13" on Wi-Fi, autoStart stays true and TaskStartTask
	 * is started; with "2" alone, autoStart becomes false and nothing is started.
	 */
	private void handleTaskCreated(DownloadTask2 task, boolean autoStart){
		if (!hasRequested) {
			hasRequested = true;
			task.autoStart = hasFilter("2") ? false : true;
			if ((hasFilter("3") && NetworkUtils.isWifi()) || hasFilter("1")) {
				TemporaryThreadManager.get().start(new TaskStartTask(this, autoStart, task));
			}
		}
	}
	
	/**
	 * A null filter is turned into "" on first use. "0" matches an empty filter or one containing
	 * "0"; any other flag is a plain substring test, so "12" matches both "1" and "2".
	 */
	private boolean hasFilter(String f) {
		if (actionFilter == null)
			actionFilter = "";
		if ("0".equals(f)) {
			return actionFilter.length() == 0 || actionFilter.contains("0");
		}
		return actionFilter.contains(f);
	}

	@Override
	public void onGetAppInfoFail(int seq, int errorCode) {
		if (seq == requestId) {
			MainHandler.getHandler().post(new AppInfoFailTask(this));
		}
		
		Log.e("icerao", "get appinfo fail.seq:" + seq + ",errorCode:" + errorCode);
	}

	/**
	 * Finds the group at the top of the list, copies its titles to the pinned bar, and shows the
	 * clear button only for group 1. The bar is then slid by a negative top margin: with
	 * headerHeight 100 and a header top of 60, the margin is -(100-60)-5 = -45.
	 */
	final void updateGroupHeader() {
		int offsetPosition = getHeaderTop() - 10;
		int packedPosition = -1;
		long expendPos = 0;
		int gp = 0;
		int headerTop = listView.pointToPosition(0, offsetPosition);
		int f = listView.pointToPosition(0, 0);
		if (f != -1) {
			expendPos = listView.getExpandableListPosition(f);
			gp = ExpandableListView.getPackedPositionChild(expendPos);
			packedPosition = ExpandableListView.getPackedPositionGroup(expendPos);
			if (gp == -1) {
				View view = listView.getChildAtIndex(f - listView.getFirstVisiblePosition());
				if (view == null) {
					// Falls back to 100 when the header row is not laid out.
					headerHeight = 100;
				} else {
					headerHeight = view.getHeight(); // 记录组高度作为偏移
				}
			}
			if (sGroupMode > 0) {
				groupPosition = packedPosition;
				String[] titles = adapter.getGroupTitles(packedPosition);
				if (titles != null) {
					groupTitle.setText(titles[0]);
					groupTitleNum.setText(titles[1]);
				}
				if (packedPosition == 1) {
					groupAction.setText(context.getResources().getString(R.string.down_page_group_clear_text));
					groupAction.setVisibility(View.VISIBLE);
					groupAction.setOnClickListener(adapter.clearClickListener);
				} else {
					groupAction.setVisibility(View.GONE);
				}
				if (groupPosition == packedPosition && listView.isGroupExpanded(packedPosition)) {
					popBar.setVisibility(View.VISIBLE);
				} else {
					popBar.setVisibility(View.GONE);
				}
			}
			if (sGroupMode == 0)
				popBar.setVisibility(View.GONE);
		}
		if (groupPosition != -1) {
			// 当 groupHead 消失后不显示 currentPopGroup
			if ((expendPos == 0 && headerTop == 0)) {
				popBar.setVisibility(View.GONE);
			} else {
				int top = getHeaderTop();
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) popBar.getLayoutParams();
				mlp.topMargin = -(headerHeight - top) - 5;
				popBar.setLayoutParams(mlp);
			}
		}
	}

	/**
	 * Returns headerHeight unless the row under that y belongs to a different group than
	 * groupPosition; then that row's top is returned, so the next header can push the pinned bar
	 * up.
	 */
	private int getHeaderTop() {
		int y = headerHeight;
		int f = listView.pointToPosition(0, headerHeight);
		if (f != -1) {
			long expendPos = listView.getExpandableListPosition(f);
			int packedPosition = ExpandableListView.getPackedPositionGroup(expendPos);
			if (packedPosition != groupPosition) {
				View view = listView.getChildAtIndex(f - listView.getFirstVisiblePosition());
				y = view != null ? view.getTop() : 100;
			}
		}
		return y;
	}
	private ListViewScrollListener scrollListener = new DownloadScrollListener(this);

	private Handler handler = new DownloadMessageHandler(this);

	/**
	 * Only 1002, 1008 and 1040 act; other registered events fall to default.
	 */
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1002:
			updateEmptyView();
			break;
		case 1008:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			updateEmptyView();
			break;
		case 1040:
			if (!hasLoaded) {
				refreshDownloadList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True only for an external launch with no source page and no group jump.
	 */
	private boolean isStandaloneMode(){
		return fromIntent && !hasSource && !scrollToGroup;
	}
	
	/**
	 * For example, groupIndex 2 with groups of 3 and 4 children gives sum 7 and selects position
	 * 6. A message with what 1 then goes to the handler after 100 ms. Group 0 and out-of-range
	 * indexes do nothing.
	 */
	private void scrollToGroupIfNeeded(){
		if(fromIntent && groupIndex!=0 && listView!=null && adapter!=null){
			if (scrollToGroup && groupIndex<adapter.getGroupCount()) {
				int sum = 0;
				for(int i=0; i<groupIndex; i++){
					sum += adapter.getChildrenCount(i);
				}

				
				listView.setSelection(sum-1);
				handler.sendEmptyMessageDelayed(1, 100);
			}
		}
	}
	
}
