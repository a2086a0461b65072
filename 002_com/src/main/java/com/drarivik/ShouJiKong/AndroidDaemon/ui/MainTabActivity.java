/*
 * Runs the app store's main screen: four tabs, each backed by its own child activity, plus a side
 * menu, a first-use guide and upgrade popups. onCreate builds the tabs, registers listeners and
 * passes the launch intent to handleIntent, and onNewIntent does the same for later intents.
 * handleIntent first reads a store or list URI from the data string or the SerializableParam
 * extra, then acts on the "from" extra: it opens pages through ActivityNavigator and sets
 * AppManagerActivity's entry type. A self-upgrade check runs at most once per instance, started
 * from onResume or onChanged; its results come back as messages to onMessage, which shows
 * UpdateCheckPopupWindow. Back presses are intercepted to hide the guide, to confirm an exit while
 * downloads run and to require a second press before exiting.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.boardcast.AppEventListener;
import com.drarivik.IMicroService.boardcast.CAppEventReceiver;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.FlyAnimationController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.UpgradeTaskController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.UpgradeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ProgressListener2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecordStore;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.TopTenActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppGuidePlugins;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTabHost;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.RecommendPopupListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.CatalogActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.AppManagerActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.AppListChangeListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.FeaturesWidget;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationFragmentActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the callbacks of each source it subscribes to: tab changes, request results, download
 * progress, popups, the side menu, navigator messages and app-list changes. Most are registered in
 * onCreate, or passed as this to ActivityNavigator and the request manager.
 */
public class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener, TaskListener, ProgressListener2, PopupCallback,
		RecommendPopupListener, MenuCallback, MessageCallback, AppListChangeListener {

	/**
	 * Points at the most recently created instance. The delayed clean-up task in handleIntent
	 * reads it when it runs, so its message goes to whichever instance is current at that moment.
	 */
	public static MainTabActivity instance = null;
	/**
	 * Holds the last index that onOptionSelected accepted; in this class nothing else writes it.
	 */
	public static int selectedTab = 1;
	/**
	 * Set true by onResume and by onTabChanged, and cleared in this class only by onDestroy. While
	 * it is false, onOptionSelected and both popup messages in onMessage do nothing.
	 */
	public static boolean resumed = false;

	private MenuPopup					   sideMenu;
	/**
	 * Created on first use in onMessage and then reused; onProgress forwards progress to it only
	 * once it exists.
	 */
	private UpdateCheckPopupWindow notificationPopup;        // 自升级操作窗口对象
	/**
	 * Kept in a field so that onDestroy can remove the same listener object that onCreate added.
	 */
	private AppEventListener           appEventListener;
	public static int            currentTabIndex;

	CustomTabHost						   tabHost;
	private TabWidget					   tabWidget;
	
	private RelativeLayout				   recommendTabView;
	private RelativeLayout				   topTenTabView;
	private RelativeLayout				   catalogTabView;
	private RelativeLayout				   managerTabView;
	
	private ImageView 					   managerIcon;
	private ImageView					   popupAnchor;
	
	/**
	 * Shown by onCreate only when the download manager reports at least one pending task.
	 */
	ImageView					           managerBadge;

	protected boolean					   tabSwitchPending		 = false;

	/**
	 * Allows one self-upgrade check per instance: whichever of onResume or onChanged calls
	 * checkForUpdate first clears it.
	 */
	private boolean						   updateCheckPending	 = true;
	/**
	 * Starts true so that the first tab-change callback is swallowed instead of being treated as a
	 * user selection.
	 */
	public boolean						   skipNextTabChange	 = true;

	/**
	 * Time of the back press that showed the exit toast; handleBackPress measures the 2000 ms
	 * window from it.
	 */
	private long						   lastBackPressTime	 = 0L;

	private FeaturesWidget                 featuresWidget        = null;
	/**
	 * Package of the base activity of the top running task. It is captured only when the intent
	 * carries a data string, and it is reset to null on create and on destroy.
	 */
	public static String				   runningPackageName	 = null;
	
	private Toast						   exitToast			 = null;
	
	/**
	 * Created once by checkForUpdate and reused for later requests; releaseUpdateListener
	 * unregisters it and drops it.
	 */
	private UpgradeListener updateListener = null;
	/**
	 * True while onResume has a forced-upgrade popup queued, which stops onChanged from starting a
	 * second update check on top of it.
	 */
	private boolean						   hasPendingPopup		 = false;

	private AppGuidePlugins				   guidePlugins			 = null;
	
	/**
	 * Receives the outcome of the root request made at the end of onCreate. A failure is ignored,
	 * and a denial or an acceptance each show a short toast.
	 */
	private final RootListener daemonListener = new RootListener() {
		
		public void onRootFailed() {
		}
		
		public void onRootDenied() {
			String msg = getString(R.string.daemon_root_denied);
			Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.show();
		}
		
		public void onRootAccepted() {
			// Waits 200 ms on the calling thread before enabling run mode, then asks
			// ActivityNavigator for CPU status.
			SystemClock.sleep(200);
			RootHelper.enableRun(getApplicationContext());
			ActivityNavigator.getInstance().sendMessage(
					DaemonMessageType.DMT_CPU_STATUS_GET, null);

			String msg = getString(R.string.daemon_root_accepted);
			Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// Cleared here so a value left by an earlier instance does not survive; handleIntent sets
		// it again only for intents with a data string.
		runningPackageName = null;
		// Registers with the navigator; onDestroy unregisters.
		ActivityNavigator.getInstance().registerActivity(this);
		// Must run before the guide is wired below, because setGuideController receives sideMenu.
		initSideMenu();
		instance = this;
		
		recommendTabView = (RelativeLayout) (LayoutInflater.from(this)).inflate(R.layout.tab_item, null);
		TextView recommendTitle = (TextView) recommendTabView.findViewById(R.id.tab_item_tv);
		recommendTitle.setText(R.string.tab_recommdation);
		// The red dot stays until the user first selects the recommendation tab; onTabChanged then
		// stores the flag and hides the dot.
		if(!AppMarketPrefs.getBoolean("first_install_into_catalog")){
			recommendTabView.findViewById(R.id.tab_item_red_dot).setVisibility(View.VISIBLE);
		}
		
		topTenTabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView topTenTitle = (TextView) topTenTabView.findViewById(R.id.tab_item_tv);
		ImageView topTenIcon = (ImageView) topTenTabView.findViewById(R.id.tab_item_icon);
		topTenTitle.setText(R.string.tab_toptens);
		topTenIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_icon_top));
		
		catalogTabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView catalogTitle = (TextView) catalogTabView.findViewById(R.id.tab_item_tv);
		ImageView catalogIcon = (ImageView) catalogTabView.findViewById(R.id.tab_item_icon);
		catalogTitle.setText(R.string.catalog_tab);
		catalogIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_icon_catagory));
		
		managerTabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView mangerTitle = (TextView) managerTabView.findViewById(R.id.tab_item_tv);
		managerIcon = (ImageView) managerTabView.findViewById(R.id.tab_item_icon);
		
		mangerTitle.setText(R.string.app_manager_title);
		managerIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_icon_appmgr));
		managerBadge = (ImageView) managerTabView.findViewById(R.id.tab_item_badge);
		
		popupAnchor = (ImageView) findViewById(R.id.popup_anchor);
		
		// The badge reflects pending downloads only at creation time; nothing in this class
		// updates it afterwards.
		if (AppDownloadManager.getInstance().getPendingCount() > 0) {
			managerBadge.setVisibility(View.VISIBLE);
		} else {
			managerBadge.setVisibility(View.GONE);
		}

		// 显示新手指向
		guidePlugins = (AppGuidePlugins) findViewById(R.id.main_tab_arrows);
		guidePlugins.setGuideController(sideMenu);

		// 设置TabHost控件
		getIntent();
		// The layout must supply a CustomTabHost, because the cast and setInitialized depend on
		// it.
		tabHost = (CustomTabHost) getTabHost();
		tabHost.setInitialized();
		// The listener is attached before any tab is added, so the selection made when the first
		// tab is added already reaches onTabChanged; skipNextTabChange absorbs that call.
		tabHost.setOnTabChangedListener(this);
		
		// Tab order is fixed as recommendation, top ten, catalog, manager. Indexes 0 and 3 are
		// hard-coded in dispatchKeyEvent, handleIntent and onActivityResult, so reordering these
		// calls changes those behaviours.
		Intent tabSpecIntent = new Intent(this, RecommendationFragmentActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab_recommendtion").setIndicator(recommendTabView).
				setContent(tabSpecIntent.putExtra("TAB_ViewID", 11)));
		
		tabSpecIntent = new Intent(this, TopTenActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab_topten").setIndicator(topTenTabView).
				setContent(tabSpecIntent.putExtra("TAB_ViewID", 22)));
		
		tabSpecIntent = new Intent(this, CatalogActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab_catalog").setIndicator(catalogTabView).
				setContent(tabSpecIntent.putExtra("TAB_ViewID", 13)));

		tabSpecIntent = new Intent(this, AppManagerActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab_manager").setIndicator(managerTabView).
				setContent(tabSpecIntent.putExtra("TAB_ViewID", 14)));
		
		tabHost.setCurrentTab(0);

		tabWidget = getTabWidget();
		tabWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
			}
		});

		// Each indicator view gets a click handler that selects its fixed index; the four handlers
		// assume the tab order above.
		tabWidget.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
			}
		});
		tabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
			}
		});
		tabWidget.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
			}
		});
		tabWidget.getChildAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(3);
			}
		});

		// Registers for download progress (onProgress); onDestroy removes the listener.
		AppDownloadManager.getInstance().addListener(this);

		// creating is true here, so handleIntent also triggers one upgrade-data load.
		handleIntent(getIntent(), true);
		Logger.error("MainTabActivity", "MainTabActivity ceate!");
		
		ConnectionChangedReceiver.updateNetworkType(this);

		featuresWidget = new FeaturesWidget();
		featuresWidget.start(this);

		// Static registration; onDestroy clears it with clearListener.
		RecommendPopup.setListener(this);
		
		appEventListener = new AppEventListener() {
			
			@Override
			public void onAppEvent(String action, String packageName) {
				// Every app event reloads upgrade data for the manager's current tab, whatever the
				// action or package.
				AppUpgradeManager2.getInstance().loadData(AppManagerActivity.currentTab, false);				
			}
		};
		
		CAppEventReceiver.addListener(appEventListener);
		
		NotificationUtil.showDownloadNotifications();
		
		CConstant.isRunning = AppMarketPrefs.isGetRoot();
		// When the stored preference asks for root and the device is already rooted, nothing more
		// happens. Otherwise a root request is made, and its result arrives at daemonListener.
		if(CConstant.isRunning){
			if(RootHelper.isRooted())
				CConstant.isRunning = true;
			else
				RootHelper.getInstance().requestRoot(daemonListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume and set again only if a forced-upgrade popup is queued below.
		hasPendingPopup = false;
		   resumed = true;
			// For a forced upgrade, a status above 10 queues the install popup, and a forced flag
			// with a status below 10 queues the update popup. A status of exactly 10 queues
			// nothing. Both are delayed 400 ms, and onMessage drops them unless the activity is
			// still resumed.
			if (UpgradeTaskController.getInstance().isForceUpgrade()) {
			UpgradeInfo info = UpgradeTaskController.getInstance().getUpgradeInfo();

			if (info != null && info.getStatus() > 10) {
				 hasPendingPopup = true;
				 Message msg = Message.obtain();
				 msg.what = MESSAGE_INSTALL_SELF;

				 ActivityNavigator.getInstance().sendMessageDelayed(
				 msg, 400L, this);
			} else if (info != null && info.getUpForce() == 1 && info.getStatus() < 10) {
				 hasPendingPopup = true;
				 Message msg = Message.obtain();
				 msg.obj = UpgradeTaskController.getInstance().getUpgradeInfo();
				 msg.what = MESSAGE_SELF_UPDATE;
				 ActivityNavigator.getInstance().sendMessageDelayed(msg, 400L, this);
			}
		}
		 else if (AppMarketPrefs.getInt("featurestimes") > 0
				 && AppManagerActivity.getDefaultTab() != 6
					&& updateCheckPending)
			{
			   // Without a forced upgrade, the normal check runs only when the featurestimes
			   // preference is positive, the manager's default tab is not 6 and no check has yet
			   // run in this instance.
			   checkForUpdate();
			   Logger.debug("MainTabActivity", "onResume checkUpdate!");
			   updateCheckPending = false;
			}
		   
		AppMarketPrefs.setPopTime(0L);

	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the system options menu from opening; the side menu is shown in
		// its place.
		setMenuOpened(true);
		return false;
	}
	
	/**
	 * Rebuilds the side menu first if it is null, for example after onDestroy has dropped it.
	 */
	public final void setMenuOpened(boolean menuOpened) {

		if (sideMenu == null) {
			initSideMenu();
		}
		
		sideMenu.showMenu(menuOpened);
	}

	final void initSideMenu() {
		sideMenu = new MenuPopup(this);
		sideMenu.setCallback(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single empty item makes the menu key reach onMenuOpened; returning true is needed for
		// the menu to be prepared at all.
		menu.add("");
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		Logger.debug("MainTabActivity", "maintab activity ondestory!");
		ActivityNavigator.getInstance().unregisterActivity(this);
		// Unregisters the upgrade listener before the other listeners below are removed.
		releaseUpdateListener();
		
		if(null!=sideMenu)
			sideMenu = null;
		AppDownloadManager.getInstance().removeListener(this);
		RecommendPopup.clearListener();
		CAppEventReceiver.removeListener(appEventListener);
		
		runningPackageName = null;
	}

	@Override
	public final void onSecondItemSelected() {
		ActivityNavigator.getInstance().openPage(9, 1, null, null, this);
	}

	@Override
	public final void onFirstItemSelected() {
		// With a mobile connection it opens one page; otherwise it opens another and passes this
		// class's simple name as the caller.
		if (DaemonService.isMobileConnected()){
			ActivityNavigator.getInstance().openPage(4, 1, null, null, this);
		}
		else{
		    ActivityNavigator.getInstance().openPage(5, 1, MainTabActivity.class.getSimpleName(), null, this);
		}
	}

	@Override
	public final void onThirdItemSelected() {
		ActivityNavigator.getInstance().openPage(10, 1, null, null, this);
	}
	
	/**
	 * Does nothing unless the controller allows a start for type 1. Otherwise it reuses or creates
	 * the listener, registers it and starts the request; the response may queue a
	 * MESSAGE_SELF_UPDATE to onMessage.
	 */
	private void checkForUpdate() {
		UpgradeTaskController controller = UpgradeTaskController.getInstance();
		if (controller.canStart(1)) {
			// Built once; the anonymous class keeps a reference to this activity until
			// releaseUpdateListener clears it.
			if (updateListener == null) {
				updateListener = new UpgradeListener() {
					@Override
					public void onResponse(int sessionID, Response response) {
						if (response.getData() != null) {
							final UpgradeInfo info = (UpgradeInfo) response.getData();
							// For a non-forced update, a set always-show flag is consumed: it is
							// cleared and this response is ignored, so only the next response can
							// show a popup.
							if (info.getUpForce() != 1) {
								if(AppMarketPrefs.getBoolean(AppMarketPrefs.IS_SELF_COMPONENT_UPDATE_ALWAYS_SHOW)){
									AppMarketPrefs.putBoolean(AppMarketPrefs.IS_SELF_COMPONENT_UPDATE_ALWAYS_SHOW, false);
									return;
								}
							}
							
							// Forced updates never reach checkSelfUpdate here, and neither does
							// any update while a self-update is downloading or running; forced
							// updates are handled by onResume.
							if (!AppUpgradeManager2.getInstance().getAppDownloadManager().isSelfUpInTask()
									&& !AppUpgradeManager2.getInstance().isSelfUpdate() && info.getUpForce() != 1) {
								checkSelfUpdate(sessionID, info);
							} else {
								Logger.debug("MainTabActivity", "I am updating");
							}
						}
					}

					@Override
					public void onState(int sessionID, int status, Response response, long offset, long length) {
					}
					
					/**
					 * 检查自升级
					 */
					private void checkSelfUpdate(int sessionID, UpgradeInfo upgradeInfo) {
						final long lastCheckTime = AppMarketPrefs.getHomeSelfUpdateTime();
						final long currCheckTime = System.currentTimeMillis();
						
						int interval = AppMarketPrefs.getUpdateInterval();
						
						Logger.debug("TAG", "lastCheckTime:" + lastCheckTime);
						Logger.debug("TAG", "currCheckTime:" + currCheckTime);
						Logger.debug("TAG", "check interval:" + interval);
						
						// The interval is in minutes: with 60 the threshold is 60*60*1000 =
						// 3,600,000 ms, so a popup last shown 30 minutes ago is skipped and one
						// shown 2 hours ago is allowed.
						if (currCheckTime - lastCheckTime > interval * 60 * 1000) {
							Message msg = Message.obtain(null, MESSAGE_SELF_UPDATE, 0, 0, upgradeInfo);
							ActivityNavigator.getInstance().sendMessage(msg, MainTabActivity.this);
						} else {
							Logger.debug("TAG", "还没过时间");
						}
					}
				};
			}
			
			// Set before startRequest so the response cannot arrive before the listener is in
			// place.
			UpgradeTaskController.setListener(updateListener);
			controller.startRequest(updateListener.getRequestType());
		}
	}
	
	/**
	 * Codes used both for onResume's delayed messages and for checkSelfUpdate; code 3 is handled
	 * separately in onMessage.
	 */
	private final static int MESSAGE_SELF_UPDATE = 1;
	private final static int MESSAGE_INSTALL_SELF = 2;
	
	@Override
	public final void onProgress(final int progress) {
		// Posted through ActivityNavigator; if no popup has been created yet, the progress value
		// is dropped.
		ActivityNavigator.getInstance().post(new Runnable() {
			public void run() {

				if (notificationPopup != null) {
					notificationPopup.setProgress(progress);
				}
			}
		});
	}
	
	@Override
	public final void onOptionSelected(final int optionID) {
		// Ignored when optionID is -1 or the activity is not resumed; selectedTab is updated only
		// after setCurrentTab has been called.
		if ((-1 != optionID) && resumed) {
			if (tabHost == null)
				return;
			if (optionID <= tabHost.getTabCount()) {
				tabHost.setCurrentTab(optionID);
			} else {
				return;
			}
			selectedTab = optionID;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		resumed = true;
		if (skipNextTabChange) {
			skipNextTabChange = false;
		} else if(tabId != null && tabId.equals("tab_recommendtion")){
			AppMarketPrefs.putBoxedBoolean("first_install_into_catalog", true);
			recommendTabView.findViewById(R.id.tab_item_red_dot).setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of BACK is handled, so holding the key does not trigger
		// repeated exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			// 如果有新手指向，按BACK优先隐藏新手指向
			if (guidePlugins != null && guidePlugins.getPending()) {
				guidePlugins.hide();
				return true;
			}
			
			// handleIntent sets this flag when a notification jumps to the manager tab. The next
			// BACK clears it and returns to tab 0 instead of starting the exit sequence.
			if (AppManagerActivity.initialized) {
				AppManagerActivity.initialized = false;
				tabHost.setCurrentTab(0);
				return true;
			}

			AppDownloadManager dm = AppDownloadManager.getInstance();
			int count = dm.getPendingCount();

			if (count > 0) {
				// Checked only when downloads are pending; with no pending downloads the exit goes
				// straight to handleBackPress(false).
				int type = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);

				// Network types other than 1 and 2 skip the dialog but still exit through the
				// pending-download path.
				if (type != 1 && type != 2) {
					handleBackPress(true);
				} else {
					// Confirmation dialog: the checkbox decides whether downloads keep running,
					// with a notification, after exit.
					View view = View.inflate(this, R.layout.exit_confirm_dialog, null);
					Button okBtn = (Button) view.findViewById(R.id.exit_confirm_button_ok);
					Button cancelBtn = (Button) view.findViewById(R.id.exit_confirm_button_cancle);
					final CheckBox notifyCheck = (CheckBox) view.findViewById(R.id.exit_confirm_notify);
					final TextView notifyTexts = (TextView) view.findViewById(R.id.exit_confirm_notify_btn);
					((TextView) view.findViewById(R.id.exit_confirm_title)).getPaint().setFakeBoldText(true);
					// Tapping the label text toggles the checkbox, so the label acts as part of
					// it.
					notifyTexts.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyCheck.setChecked(!notifyCheck.isChecked());
						}
					});

					final Dialog dl = new Dialog(this, R.style.transparentFrameWindowStyle);
					Window window = dl.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					// A dim amount of 0.5 takes effect only together with FLAG_DIM_BEHIND, which
					// is added next.
					lp.dimAmount = 0.5f;
					dl.getWindow().setAttributes(lp);
					dl.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dl.setContentView(view);
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checked: the downloading-notification preference is saved as true
							// and notifications are shown. Unchecked: the preference is set false,
							// every notification is cancelled and all downloads are stopped.
							if (notifyCheck.isChecked()) {
								AppMarketPrefs.putBoolean(AppMarketPrefs.NOTIFICATION_DOWNLOADING, true);
								NotificationUtil.showDownloadNotifications();
							} else {
								AppMarketPrefs.putBoolean(AppMarketPrefs.NOTIFICATION_DOWNLOADING, false);
								NotificationManager mNotificationManager = (NotificationManager) DaemonApplication
										.instance.getSystemService(Context.NOTIFICATION_SERVICE);
								mNotificationManager.cancelAll();
								AppDownloadManager.getInstance().stopAll();
							}
							// The two-press rule still applies here, so the first OK only shows
							// the exit toast.
							handleBackPress(true);
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dl.dismiss();
						}
					});
					// Not shown while the activity is finishing, to avoid showing a dialog for a
					// window that is going away.
					if (!isFinishing()) {
						dl.show();
					}
				}

			} else {
				handleBackPress(false);
			}
			return true; // 拦截BACK键事件
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Implements the two-press exit. Example: a press at t shows the toast and stores t; a press
	 * at t+1500 ms exits, while one at t+2500 ms only shows the toast again. needRemoveHandler
	 * picks the pending-download toast text and, on exit, also posts the pending-update count
	 * notification.
	 */
	private void handleBackPress(boolean needRemoveHandler) {
		if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
			String str = getString(R.string.exit);
			exitToast = Toast.makeText(this, needRemoveHandler ? getString(R.string.more_safeexit_toast) : str, 2000);
			exitToast.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// Runs on the second press within 2 s: it clears the report mark and cancels the toast
			// before calling finishOthers.
			KInfocReporter.unmarkRelated();
			if (exitToast != null) {
				exitToast.cancel();
			}
			ActivityNavigator.getInstance().finishOthers(this);
			
			// 如果有下载任务在进行,则弹出通知
			if (needRemoveHandler) {
				NotificationUtil.showPendingUpdateCount();
			}
		}
	}

	@Override
	public final void onMessage(Message msg) {
		// Messages arrive through ActivityNavigator, from onResume, checkSelfUpdate and
		// handleIntent.
		switch (msg.what) {
		case 3: // GlobalMessageType.MESSAGE_LAUNCH_CLEAN_MASTER: the exam page, with the notification's intent
			ActivityNavigator.getInstance().openPage(27, 1, getIntent(), null, this);
			break;
		case MESSAGE_SELF_UPDATE:
			
			// The upgrade info travels in msg.obj for this code.
			final UpgradeInfo info = (UpgradeInfo) msg.obj;
			// Dropped if the activity is not resumed or is finishing. The display time is stored
			// only when the popup actually shows, so checkSelfUpdate's interval counts from the
			// last real display.
			if (resumed && !isFinishing()) {
				if (notificationPopup == null) {
					notificationPopup = new UpdateCheckPopupWindow(MainTabActivity.this);
				}
				notificationPopup.showUpdate(info);
				// 记录下弹出时间
				AppMarketPrefs.setHomeSelfUpdateTime(System.currentTimeMillis());
			}
			break;
		case MESSAGE_INSTALL_SELF:
			// Takes the upgrade info from the controller rather than from msg.obj, because
			// onResume sends this code without an object.
			if (resumed && !isFinishing()) {
				if (notificationPopup == null) {
					notificationPopup = new UpdateCheckPopupWindow(MainTabActivity.this);
				}
				UpgradeInfo upgradeInfo = UpgradeTaskController.getInstance().getUpgradeInfo();
				notificationPopup.showDownloading(upgradeInfo);
			}
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because handleIntent reads the SerializableParam extra through
		// getIntent().
		setIntent(intent);
		handleIntent(intent, false);
	}
	
	@Override
	public final void onFourthItemSelected() {
		// 若存在微信，则跳转微信客户端，否则跳转到详细页
		if(AppUpgradeManager2.getInstance().hasApp(UiUtils.wechatPackage)){
			UiUtils.openWeChat(getCurrentActivity());
		}
		else{
			
			// When the app named by UiUtils.wechatPackage is absent, it opens the detail page of
			// the fixed app id 10720 and records a path for the current tab.
			AppDetailParam param = new AppDetailParam();
			param.setAppId(10720);
			param.setPosition(1);
			param.setTabIndex(-2);
			param.setSourceType(50001);
			if (getCurrentActivity() != null) {
				ArrayList<Path> paths = new ArrayList<Path>();
				Path path = null;
				// Tabs 0 to 3 map to path codes 11 to 14; any other index falls back to 11.
				switch (tabHost.getCurrentTab()) {
				case 0:
					path = new Path(getString(R.string.main_tab_first_tab), 11, 4);
					paths.add(path);
					break;
				case 1:
					path = new Path(getString(R.string.main_tab_first_tab), 12, 4);
					paths.add(path);
					break;
				case 2:
					path = new Path(getString(R.string.main_tab_first_tab), 13, 4);
					paths.add(path);
					break;
				case 3:
					path = new Path(getString(R.string.main_tab_first_tab), 14, 4);
					paths.add(path);
					break;
				default:
					path = new Path(getString(R.string.main_tab_first_tab), 11, 4);
					paths.add(path);
					break;
				}
				MapPath mapPath = new MapPath();
				mapPath.setPaths(paths);
				ActivityNavigator.getInstance().openPage(1, 1, param,mapPath,
						getCurrentActivity());
			}
			// The toast is shown after the detail page is requested, whenever the app is not
			// installed.
			BasicActivity.showToast(getCurrentActivity().getResources().getString(R.string.yaodianToast), 0);
		}
	}
	
	/**
	 * Safe to call repeatedly: once the listener is null, later calls do nothing.
	 */
	final void releaseUpdateListener() {
		if (updateListener != null) {
			UpgradeTaskController.removeListener(updateListener);
			updateListener = null;
		}
	}
	
	/**
	 * Works in two phases. The first parses a store URI (a package id or a dataPath/title list)
	 * from the data string or from the SerializableParam extra. The second acts on the "from"
	 * extra, or on from set by the first phase. creating is true only from onCreate, and it adds
	 * one call to AppUpgradeManager2.loadData.
	 */
	private void handleIntent(Intent intent, boolean creating) {
		
		Boolean openFlag = false;//普通网页漫游启动标志
		Boolean openSelfFlag = false;//自有页面漫游启动标志
		String pkName = null;
		String from = null;
		
		MapPath mapPath = null;
		HashMap<String, Serializable> paramMapDynamic = null;
		
		// Intents relaunched from recent history skip parsing, so an old store link or
		// notification is not acted on again.
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			String data = null;
			mapPath = new MapPath();
			// Every page opened from here records the first tab as its origin path.
			Path path = new Path(getString(R.string.main_tab_first_tab), 11, 0);
			mapPath.addPath(path);
			
			// A raw data string counts as an ordinary web launch, and the package of the task's
			// base activity is remembered as the launcher.
			if (intent.getDataString() != null) {
				data = intent.getDataString();
				openFlag = true;//普通网页漫游启动标志
				ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
				if(null != runningTasks && !runningTasks.isEmpty()){
					ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
					if(null != taskInfo)
						runningPackageName = taskInfo.baseActivity.getPackageName();
				}
			}else if(intent.getExtras() != null){
				// A SerializableParam map can supply the same data string. When its fromOwnWebView
				// value is "true", the launch counts as coming from the app's own pages rather
				// than as an ordinary web launch.
				paramMapDynamic = (HashMap<String, Serializable>) getIntent().getExtras().get("SerializableParam");
				
				if(paramMapDynamic != null){
					data = (String) paramMapDynamic.get("dataString");
					if(!StringUtil2.isBlank(data) && (data.contains("appstore://www.appstore.example") || data.contains("market://details"))){
						if(paramMapDynamic.get("fromOwnWebView") != null && ((String)paramMapDynamic.get("fromOwnWebView")).equals("true")){
							openSelfFlag = true;//自有页面漫游启动标志
							openFlag = false;
							AppManagerActivity.setEntryType(2);
						}else{
							openFlag = true;
						}
					}
				}
			}
			
			// The same check is repeated here, so data from either source passes through one
			// parser.
			if(!StringUtil2.isBlank(data) && (data.contains("appstore://www.appstore.example") || data.contains("market://details"))) {
				
				if(!StringUtil2.isBlank(data) && data.contains("id=")){
					if(!openSelfFlag){
						openFlag = true;
					}else{
						openFlag = false;
					}
					
					// Example: "details?id=com.example.app&auto=1" gives idStart just after "id="
					// and end at the "&", so pkName is "com.example.app". Without a "&" the id
					// runs to the end of the string.
					int idStart = data.indexOf("id=");
					idStart += ("id=").length();
					int end = data.indexOf("&", idStart);
					if(end < 0){
						end = data.length();
					}
					pkName = data.substring(idStart,end);
					Logger.debug("MainTabActivity", " pkname = "+pkName);
					
					// One fixed package is not looked up; from is set instead, so the second phase
					// opens its detail page directly.
					if(data.contains("id="+"com.drarivik.kbatterydoctor")){
						from = "kbatterydoctorlaunch";
						pkName = "com.drarivik.kbatterydoctor";
					}else{
						
						// Any other package is looked up with its locally installed signature, and
						// onResult opens the detail page when the response arrives.
						if(!StringUtil2.isBlank(pkName)) {
							ListAppBean appBean = new ListAppBean();
							AppInfoUtil.fillAppBean(appBean, pkName, getApplicationContext());
							String signaturesha1 = appBean.getSignatureSha1();

							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("id", 0);
							params.put("pkname", pkName);
							params.put("signaturesha1", signaturesha1);
							AppRequestManager.getInstance().sendRequestWithParams(0, this, 1, params);
						}
					}
					// Stores whether "auto=1" appears anywhere in the data; onResult and the
					// fixed-package branch read it to open the detail page expanded.
					autoLaunchFlags.put(pkName,data.contains("auto=1"));
				}else if(!StringUtil2.isBlank(data) && (data.contains("dataPath=") && data.contains("title="))){
					
					if(!openSelfFlag){
						openFlag = true;
					}else{
						openFlag = false;
					}
					// Example: "dataPath=a|b&title=Hot%20Apps" gives dataPaths "a&b" and a decoded
					// title of "Hot Apps".
					int dataStart = data.indexOf("dataPath=");
					if(dataStart !=-1){
						dataStart += ("dataPath=").length();
					}
					int dataEnd = data.indexOf("&", dataStart);
					if(dataEnd < 0){
						dataEnd = data.length();
					}
					
					// The bounds check protects substring; a missing dataPath would leave
					// dataStart at -1 and skip the page.
					if(dataStart>=0 && dataStart<=dataEnd && dataEnd<=data.length()) {
						// 参数中的"|"代替"&"
						String dataPaths = data.substring(dataStart,dataEnd).replace("|", "&");
						
						int titleStart = data.indexOf("title=");
						if(titleStart !=-1){
							titleStart += ("title=").length();
						}
						int titleEnd = data.indexOf("&", titleStart);
						if(titleEnd <0){
							titleEnd = data.length();
						}
						
						if(titleStart>=0 && titleStart<= titleEnd && titleEnd<=data.length()){
							String title = data.substring(titleStart, titleEnd);
							try {
								// If decoding fails, the title falls back to an empty string and
								// the page still opens.
								title= URLDecoder.decode(title,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								Logger.error("MainTabActivity", e.getMessage()); 
								title = "";
							}
							
							paramMapDynamic = new HashMap<String, Serializable>();
							paramMapDynamic.put("dataPath",dataPaths);
							paramMapDynamic.put("parameters", "[\"page\",\"rows\"]");
							paramMapDynamic.put("title", title);
							ActivityNavigator.getInstance().openPage(23, 1, paramMapDynamic, mapPath, this);
						}
					}
				}
			}
		}
		
		// Only when the first phase set nothing is the "from" extra used, so the fixed-package
		// branch wins over the extra.
		if(intent!=null && StringUtil2.isBlank(from)){
			from = intent.getStringExtra("from");
		}
		// Also skipped for history launches. Any from value not listed below just falls through to
		// the manager-tab jump.
		if (from != null && intent!=null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			mapPath = new MapPath();
			Path path = new Path(getString(R.string.main_tab_first_tab), 11, 0);
			mapPath.addPath(path);
			// finished false means the notification's target is the manager tab, which is selected
			// after the chain.
			boolean finished = false;
			// 升级通知
			if (from.equals("selfUpdNotification")) {
				// Without the verData bundle nothing is shown. With it, the update popup is queued
				// 1000 ms later and the report distinguishes forced from normal upgrades.
				Bundle bundle = intent.getBundleExtra("verData");
				finished = true;
				if (bundle != null) {
					AppManagerActivity.setEntryType(6);
					UpgradeInfo upInfo = new UpgradeInfo(bundle);
					Message msg = Message.obtain();
					msg.obj = upInfo;
					msg.what = MESSAGE_SELF_UPDATE;

					ActivityNavigator.getInstance().sendMessageDelayed(msg, 1000L, this);

					if (1 == (upInfo.getUpForce())) {
						KInfocReporter.scheduleNotify(4, "");
					} else {
						KInfocReporter.scheduleNotify(2, "");
					}
				}
			} else if ("UpgradeNotification".equals(from)) {// 升级提示通知栏
				// Marks the time of the update-all click and queues the update-all action for
				// AppUpgradeFragment.
				AppUpgradeManager2.getInstance().markLastClickUpdateAll();
				AppManagerActivity.setEntryType(1);

				AppUpgradeFragment.setPendingAction(1);
				AppUpgradeFragment.autoInstallFlag = intent.getIntExtra("auto", 0);

				KInfocReporter.scheduleNotify(1, "");
				finished = false;
			} else if ("UpgradeNotificationApp".equals(from)) {// 升级单个软件
				AppManagerActivity.setEntryType(10);
				AppUpgradeFragment.setPendingAction(2);
				AppUpgradeFragment.autoUpdateFlag = intent.getIntExtra("auto", 0);
				AppUpgradeFragment.pendingPkgName = intent.getStringExtra("pkName");

				KInfocReporter.scheduleNotify(5, "");
				finished = false;
			} else if ("DownloadingNotification".equals(from)) {// 下载通知栏
				AppManagerActivity.setEntryType(4);
				KInfocReporter.scheduleNotify(9, "");
				finished = false;
			} else if ("PauseNotification".equals(from)) {// 暂停通知栏
				AppManagerActivity.setEntryType(5);
				finished = false;
			} else if ("DownloadedNotification".equals(from)) {// 下载完成通知
				AppManagerActivity.setEntryType(11);
				KInfocReporter.scheduleNotify(10, "");
				finished = false;
			} else if (from.equals("PushNotification")) {
				
				// Fields of the push record; createTime and action identify the record that is
				// deleted at the end of this branch.
				int action = intent.getIntExtra("action", -1);
				int notificationid = intent.getIntExtra("notificationid", -1);
				String crateTime = intent.getStringExtra("createTime");
				intent.getIntExtra("pushkeyid", -1);
				int setId = intent.getIntExtra("id", -1);
				int showType = intent.getIntExtra("showType", -1);
				
				Logger.debug("MainTabActivity", "push action:"+action + " notificationid:"+notificationid + " crateTime:" + crateTime);

				// The action range selects the extra that holds the target: everychoiceTemplate,
				// appdetailTemplate or webviewTemplate. 10303 and 10304 are handled as single
				// values.
				if (10000 <= action && action <= 10100) {
					AppManagerActivity.setEntryType(8);
					@SuppressWarnings("unchecked")
					HashMap<String, String> hash_topPushBean = (HashMap<String, String>) intent.getExtras().get("everychoiceTemplate");

					// The title is stored as HTML and converted to plain text before it is
					// reported and passed on.
					hash_topPushBean.put("title", Html.fromHtml(hash_topPushBean.get("title")).toString());
					KInfocReporter.scheduleNotify(8, hash_topPushBean.get("title"));
					ActivityNavigator.getInstance().openPage(19, 1, hash_topPushBean, mapPath, this);
				} else if (10201 <= action && action <= 10300) {

					if (openFlag) {
						AppManagerActivity.setEntryType(15);
					} else {
						AppManagerActivity.setEntryType(7);
					}
					// Auto-download is requested before the detail page is opened.
					AppDetailParam param = (AppDetailParam) intent.getExtras().get("appdetailTemplate");
					AppDetailActivity.requestAutoDownload();
					ActivityNavigator.getInstance().openPage(1, 1, param, mapPath, this);

					KInfocReporter.scheduleNotify(7, intent.getExtras().getString("title"));
				} else if (10101 <= action && action <= 10200) {

					AppManagerActivity.setEntryType(9);
					@SuppressWarnings("unchecked")
					HashMap<String, Serializable> paramMap = (HashMap<String, Serializable>) intent.getExtras().get("webviewTemplate");
					ActivityNavigator.getInstance().openPage(20, 1, paramMap, mapPath, this);
					KInfocReporter.scheduleNotify(6, (String) paramMap.get("title"));
				} else if (10303 == action) {
					// For 10303 only the id 10720 leads anywhere; it opens the app named by
					// UiUtils.wechatPackage, or its detail page with a toast when the app is
					// absent.
					String title ="";
					if(intent!=null){
						title = intent.getStringExtra("title");
					}
					KInfocReporter.reportTabShow("2_"
							+getResources().getString(R.string.main_tab_first_tab)+"_"
							+title);
					if(setId==10720){
						if(AppUpgradeManager2.getInstance().hasApp(UiUtils.wechatPackage)){
							UiUtils.openWeChat(MainTabActivity.this);
						}
						else{
							
							AppDetailParam param = new AppDetailParam();
							param.setAppId(10720);
							param.setPosition(1);
							param.setTabIndex(-2);
							param.setSourceType(50001);
							MapPath mapPath1 = new MapPath();
							ActivityNavigator.getInstance().openPage(1,
									1, param,mapPath1,this);
							BasicActivity.showToast(getResources().getString(R.string.yaodianToast), 0);
						}
						// The record is removed both from storage and from the in-memory list by
						// action and creation time.
						PushRecordManager.getInstance().deleteRecord(action, crateTime);
						PushRecordManager.getInstance().removeBeanFromList(action,crateTime);
						KInfocReporter.scheduleNotify(11, title);
						
					}
				} else if (10304 == action) {
					// Opens the shopping template page and dismisses any push dialog that is
					// showing.
					AppManagerActivity.setEntryType(13);
					@SuppressWarnings("unchecked")
					HashMap<String, Serializable> paramMap = (HashMap<String, Serializable>) intent.getExtras().get("ShoppingTemplate");
					ActivityNavigator.getInstance().openPage(23, 1, paramMap, mapPath, this);
					
					PushRecordManager temp = PushRecordManager.getInstance();
					temp.dismissDialog();
					
					KInfocReporter.scheduleNotify(12, (String) paramMap.get("title"));
				}
				// Runs for every push action. createTime is parsed as a long, so the extra must
				// hold digits.
				PushRecordStore.getInstance().deleteRecord(notificationid, Long.parseLong(crateTime), action);
				
				// Only records with showType 2 are marked as read.
				if( showType == 2)
					PushRecordManager.getInstance().markRecordRead(action, crateTime);
				finished = true;
			} else if ("kbatterydoctorlaunch".equals(from)) {
				// Opens the fixed app id 318217, expanded when its link carried auto=1.
				AppManagerActivity.setEntryType(12);
				AppDetailParam param = new AppDetailParam();
				param.setAppId(318217);
				param.setPosition(1);
				param.setTabIndex(-2);
				Boolean autoExpand = autoLaunchFlags.get("com.drarivik.kbatterydoctor");
				if (autoExpand != null && autoExpand) {
					param.setExpanded(true);
				}
				param.setSourceType(50002);
				ActivityNavigator.getInstance().openPage(1, 1, param, mapPath, this);
				finished = true;
			} else if ("active".equals(from)) {
				if (openFlag) {
					AppManagerActivity.setEntryType(15);
				}
				// Before the stored end time, the latest push info opens a page; after it, only a
				// timeout toast is shown.
				if(AppMarketPrefs.getSpoilEndTime()>System.currentTimeMillis()){
					PushRecordManager temp = PushRecordManager.getInstance();
					HashMap<String,String> map = temp.getLatestPushInfo();
					if(map!=null){
						PushRecordManager temp_new = PushRecordManager.getInstance();
						temp_new.dismissDialog();
						map.put("from", "activemaintab");
						ActivityNavigator.getInstance().openPage(23, 1, map, mapPath, this);
						KInfocReporter.scheduleNotify(12, map.get("title"));
					}
					finished = true;
				}else{
					Toast.makeText(this, getResources().getString(R.string.active_timeout), 0).show();
					finished = true;
				}
			} else if ("clearmaster".equals(from)) {
				// Notification type 14 or 15 picks its own entry type; any other value, including
				// a missing one (-1), uses the default type 14.
				int type = intent.getIntExtra("notify_type", -1);
				if (14 == type) {
					AppManagerActivity.setEntryType(16);
				} else if (15 == type) {
					AppManagerActivity.setEntryType(17);
				} else {
					AppManagerActivity.setEntryType(14);
				}
				finished = true;
				ActivityNavigator.getInstance().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (instance != null) {
							ActivityNavigator.getInstance().sendMessage(GlobalMessageType.MESSAGE_LAUNCH_CLEAN_MASTER, instance);
						}
					}
				}, 700L);
			} 
			// 点击通知栏后跳到管理页
			if (finished == false) {
				// The flag makes the next BACK return to tab 0; see dispatchKeyEvent.
				AppManagerActivity.initialized = true;
				tabHost.setCurrentTab(3);
			}

			// Notification launches load upgrade data with argument 1; the else branch loads it
			// with 0.
			if (creating) {
				AppUpgradeManager2.getInstance().loadData(1, false);
			}
		} else {
			// The entry type here depends on whether a package id was parsed and whether the
			// launch came from the app's own pages.
			if(pkName == null){
				String fromTag = intent.getStringExtra("inactive");
				if (!StringUtil2.isBlank(fromTag) && "inactive".equals(fromTag)) {
					AppManagerActivity.setEntryType(18);
					KInfocReporter.scheduleNotify(16, "");
				} else if (!StringUtil2.isBlank(intent.getStringExtra("search"))) {
					AppManagerActivity.setEntryType(19);
				} else {
					AppManagerActivity.setEntryType(2);
				}
			}else{
				if(!openSelfFlag){
					AppManagerActivity.setEntryType(15);
				}else{
					AppManagerActivity.setEntryType(2);
				}
			}
			if (creating) {
				AppUpgradeManager2.getInstance().loadData(0, false);
			}
			// Applied last, so an ordinary web launch always ends with entry type 15.
			if(openFlag){
				AppManagerActivity.setEntryType(15);
			}
		}
	}

	@Override
	public final void onChanged() {
		// Called when the app list changes. It starts the single update check unless one already
		// ran or onResume queued a forced popup.
		if (updateCheckPending && !hasPendingPopup) {
			checkForUpdate();
			updateCheckPending = false;
			Logger.debug("MainTabActivity", "notifyRemoveView..............");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result tagged "UpgradeHelper" switches to the manager tab.
		if (data != null && "UpgradeHelper".equals(data.getStringExtra("from"))) {
			tabHost.setCurrentTab(3);
		}
	}
	
	/**
	 * Maps a package name to whether its link contained auto=1; written by handleIntent, read by
	 * onResult and the fixed-package branch.
	 */
	private HashMap<String, Boolean> autoLaunchFlags = new HashMap<String, Boolean>();
	
	@Override
	public void onStateChange(int sessionID, int state, int dataType,
			long cursor, long total) {
	}

	@Override
	public void onResult(int sessionID, int dataType, Response response) {
		// Handles the package lookup sent by handleIntent; failed responses and responses without
		// data open nothing.
		if (response.getResponseCode() != Response.ResponseCode.Succeed) {
			return;
		}
		
		if (null != response.getData()) {
			AppBean app = (AppBean) response.getData();
			
			AppDetailParam param = new AppDetailParam();
			param.setAppBean(app);
			// A missing entry (null) counts as not expanded.
			Boolean autoExpand = autoLaunchFlags.get(app.getPkname());
			if (autoExpand != null && autoExpand) {
				param.setExpanded(true);
			}
			MapPath mapPath = new MapPath();
			Path path = new Path(getString(R.string.main_tab_first_tab), 11, 0);
			mapPath.addPath(path);
			ActivityNavigator.getInstance().openPage(1, 1, param, mapPath,
						MainTabActivity.this);
		} 
	}
	
	/**
	 * 浮动提示符号
	 */
	public final void showGuidePlugin() {
		// Shows the guide only if it is not already showing.
		if (guidePlugins != null && !guidePlugins.getPending()) {
			guidePlugins.show();
		}
	}
	
	public final boolean isGuideShowing() {
		return guidePlugins != null ? guidePlugins.getPending() : false;
	}
	
	/**
	 * Called when returning to this page: it re-shows a guide that another page hid, unless it is
	 * already showing, and then closes the side menu if the guide is visible.
	 */
	public final void refreshGuide() {
		if (guidePlugins == null) {
			return;
		}

		// 如果新手指向被隐藏了，当从其它页面返回当前页面时，看情况是否重新显示
		if (guidePlugins.hiddenByOtherPage) {
			guidePlugins.hiddenByOtherPage = false;
			if (guidePlugins.getPending()) {
				return;
			}
			guidePlugins.show();
		}
		
		// 新手指向显示过程中返回当前页面默认隐藏左边菜单
		if (guidePlugins.getPending() && sideMenu != null && sideMenu.isMenuShowing()) {
			sideMenu.hideMenu();
		}
	}


	@Override
	public void startPopupwindow(IAnimationPosParam param,AnimationEndListener listener) 
	{
		// The animation starts from popupAnchor; when either value is null nothing runs and the
		// listener is never called.
		if(param != null && popupAnchor != null){
			FlyAnimationController controller = new FlyAnimationController(popupAnchor);
			controller.startFlyAnimation(param, listener);
		}
	}

}
