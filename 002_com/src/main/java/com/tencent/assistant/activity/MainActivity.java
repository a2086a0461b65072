/*
 * Hosts the five bottom tabs and routes intents, UI events and refresh work to them. onCreate
 * starts background setup, registers the exit receiver and the DataManager callback, and builds
 * the tabs. It then applies the launch intent to pick a tab and stores the extras, which a tab
 * page takes once. Between onResume and onPause it listens to UI events that either refresh the
 * tab badge or open the forbidden dialog, and the first resume starts refresh tasks. A launch
 * marked not_from_action passes the local app list to TabNavigationHelper, immediately or after
 * localResListener is registered.
 */
package com.tencent.assistant.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.component.BottomTabHost;
import com.tencent.assistant.component.TabView;
import com.tencent.assistant.data.DataListener;
import com.tencent.assistant.data.DataManager;
import com.tencent.assistant.data.TabDataLoader;
import com.tencent.assistant.db.table.DownloadRecordStore;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.callback.LocalResListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.module.AccountManager;
import com.tencent.assistant.module.LoginHelper;
import com.tencent.assistant.module.callback.ModuleEventListener;
import com.tencent.assistant.st.PushStatReporter;
import com.tencent.assistant.utils.BackKeyHelper;
import com.tencent.assistant.utils.DialogUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.TabNavigationHelper;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BottomTabActivity
  implements View.OnClickListener, UIEventListener
{
  /** The tabs, in the order of their indices. */
  public enum TabType
  {
    COMPETITIVE, HOT, APP, GAME, ASSISTANT
  }

  private BottomTabHost bottomTabHost;
  private TabDataLoader tabDataLoader;
  private LocalResManager localApkManager;
  /**
   * Indexed by TabType ordinal, in the order initTabs adds the tabs.
   */
  TabView[] tabViews = new TabView[5];
  /**
   * Index into tabViews and the tab host; set from saved state, from the intent or by a tab click.
   */
  private int currentTabIndex = 0;
  /**
   * True until the first onResume starts the refresh work; public, so other code can set it again.
   */
  public boolean needRefresh = true;
  private long lastExitTime = 0L;
  /**
   * Extras gathered by handleIntent until a tab page calls takePendingArguments.
   */
  private Bundle pendingArguments = new Bundle();
  /**
   * Created lazily by getLoginHelper.
   */
  private DataManager tabPageCache = null;
  private BroadcastReceiver exitReceiver = new ExitAppReceiver(this);
  private LocalResListener localResListener = new LocalResChangeListener2(this);
  ArrayList cachedList = null;
  private DownloadRecordStore downloadRecordStore = null;
  private ModuleEventListener moduleListener = new ModuleListener(this);
  com.tencent.assistant.thumbnailCache.ThumbnailCallback thumbnailCallback = new MainThumbnailCallback(this);
  protected DataListener tabUpdateCallback = new TabUpdateCallback(this);

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The same startup work that KingSoftSplashActivity runs in its onCreate.
    TemporaryThreadManager.get().start(new SplashInitTask(this));
    AstApp.getInstance().onAppLaunch();
    PushStatReporter.report((byte) 1);
    if (LoginHelper.getInstance().needUpdate())
      LoginHelper.getInstance().update();
    AccountManager.getInstance().init();
    IntentFilter localIntentFilter = new IntentFilter("com.tencent.qrom.tms.appstore.action.EXIT_APP");
    localIntentFilter.addCategory("android.intent.category.DEFAULT");
    registerReceiver(this.exitReceiver, localIntentFilter);
    getLoginHelper().registerListener(this.tabUpdateCallback);
    // The saved index is read before the tabs exist; handleIntent below selects it unless the
    // intent names a tab.
    if (paramBundle != null)
      this.currentTabIndex = paramBundle.getInt("CURRENT_INDEX_STATE");
    this.bottomTabHost = getBottomTabHost();
    initTabs();
    this.bottomTabHost.setOnTabChangeListener(new TabChangeListener(this));
    Intent localIntent = getIntent();
    handleIntent(localIntent);
    // Only launches with not_from_action set touch the local app list: it is shown now if already
    // scanned, and otherwise localResListener is registered.
    if (localIntent.getBooleanExtra("not_from_action", false))
    {
      this.localApkManager = LocalResManager.getInstance();
      List localList = this.localApkManager.getLocalApkList();
      if ((localList != null) && (localList.size() > 0))
        showAppList(localList);
      else
        this.localApkManager.addListener(this.localResListener);
    }
    // Previous-page id, 2000 when absent, handed to the current tab's activity before onPageShown.
    int i = localIntent.getIntExtra("preActivityTagName", 2000);
    Activity localActivity = getLocalActivityManager().getActivity(currentTabTag());
    if ((localActivity != null) && (localActivity instanceof BaseActivity))
    {
      ((BaseActivity)localActivity).setPrePageId(i);
      ((BaseActivity)localActivity).onPageShown();
    }
  }

  private String tabTagToStat(String paramString)
  {
    // The code follows the tag's digit, not the tab index, so "tab5" (HOT, index 1) gives 00_005;
    // unknown tags fall back to 00_001.
    String str;
    if (paramString.equals("tab1"))
      str = "00_001";
    else if (paramString.equals("tab2"))
      str = "00_002";
    else if (paramString.equals("tab3"))
      str = "00_003";
    else if (paramString.equals("tab4"))
      str = "00_004";
    else if (paramString.equals("tab5"))
      str = "00_005";
    else
      str = "00_001";
    return str;
  }

  final String currentTabTag()
  {
    // Returns "tab1" before bottomTabHost is assigned.
    return this.bottomTabHost != null ? this.bottomTabHost.getCurrentTabTag() : "tab1";
  }

  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    // Clearing first stops extras from an older intent from reaching tab pages along with the new
    // ones.
    this.pendingArguments.clear();
    handleIntent(paramIntent);
  }

  private void handleIntent(Intent paramIntent)
  {
    // A missing or negative value keeps the current index.
    int i = paramIntent.getIntExtra("com.tencent.assistant.TAB_TYPE", -1);
    if (i >= 0)
      this.currentTabIndex = i;
    selectTab(this.currentTabIndex);
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle != null)
      this.pendingArguments.putAll(localBundle);
  }

  public Bundle takePendingArguments()
  {
    // Returns a copy and empties the store, so each extra is handed out once and a second call
    // gets an empty bundle.
    Bundle localBundle = new Bundle(this.pendingArguments);
    this.pendingArguments.clear();
    return localBundle;
  }

  private void initTabs()
  {
    // Tags do not follow indices: index 0 is tab1, 1 is tab5, 2 is tab2, 3 is tab3 and 4 is tab4,
    // and onClick maps the view ids the same way. tab_icons and tab_titles need at least five
    // entries.
    TypedArray localTypedArray = getResources().obtainTypedArray(R.array.tab_icons);
    String[] arrayOfString = getResources().getStringArray(R.array.tab_titles);
    Resources localResources = getResources();
    BottomTabHost.TabSpec localTabSpec = this.bottomTabHost.newTabSpec("tab1");
    localTabSpec.setIndicator(arrayOfString[0], localResources.getDrawable(localTypedArray.getResourceId(0, 0)), localResources.getDrawable(R.drawable.tab_item_bg_selector));
    localTabSpec.setContent(new Intent(this, CompetitiveTabActivity.class));
    this.tabViews[0] = ((TabView)this.bottomTabHost.addTabIndicator(localTabSpec, R.id.main_tab1));
    localTabSpec = this.bottomTabHost.newTabSpec("tab5");
    localTabSpec.setIndicator(arrayOfString[1], localResources.getDrawable(localTypedArray.getResourceId(1, 0)), localResources.getDrawable(R.drawable.tab_item_bg_selector));
    localTabSpec.setContent(new Intent(this, RankTabActivity.class));
    this.tabViews[1] = ((TabView)this.bottomTabHost.addTabIndicator(localTabSpec, R.id.main_tab5));
    localTabSpec = this.bottomTabHost.newTabSpec("tab2");
    localTabSpec.setIndicator(arrayOfString[2], localResources.getDrawable(localTypedArray.getResourceId(2, 0)), localResources.getDrawable(R.drawable.tab_item_bg_selector));
    localTabSpec.setContent(new Intent(this, SoftwareTabActivity.class));
    this.tabViews[2] = ((TabView)this.bottomTabHost.addTabIndicator(localTabSpec, R.id.main_tab2));
    localTabSpec = this.bottomTabHost.newTabSpec("tab3");
    localTabSpec.setIndicator(arrayOfString[3], localResources.getDrawable(localTypedArray.getResourceId(3, 0)), localResources.getDrawable(R.drawable.tab_item_bg_selector));
    localTabSpec.setContent(new Intent(this, GameTabActivity.class));
    this.tabViews[3] = ((TabView)this.bottomTabHost.addTabIndicator(localTabSpec, R.id.main_tab3));
    localTabSpec = this.bottomTabHost.newTabSpec("tab4");
    localTabSpec.setIndicator(arrayOfString[4], localResources.getDrawable(localTypedArray.getResourceId(4, 0)), localResources.getDrawable(R.drawable.tab_item_bg_selector));
    localTabSpec.setContent(new Intent(this, AssistantTabActivity.class));
    this.tabViews[4] = ((TabView)this.bottomTabHost.addTabIndicator(localTabSpec, R.id.main_tab4));
    // Recycled once all five icon ids have been read.
    localTypedArray.recycle();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    AstApp.setCurrentActivity(this);
    if (LoginManager.getInstance().isLogin())
      getLoginHelper().refresh();
    refreshRedDot();
    // The ten codes added here are removed in onPause, so events are only received while resumed.
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1017, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1018, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1019, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1020, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1015, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1021, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1042, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1095, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1012, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1011, this);
    AstApp.getInstance().onUiResumed();
    if (this.needRefresh)
    {
      this.needRefresh = false;
      TemporaryThreadManager.get().start(new StartupRefreshTask(this));
      // The loader is created once and reused on later loads.
      if (this.tabDataLoader == null)
        this.tabDataLoader = new TabDataLoader();
      this.tabDataLoader.load();
      // DelayedRefreshRunnable runs one second later on the main handler.
      MainHandler.getHandler().postDelayed(new DelayedRefreshRunnable(this), 1000L);
    }
  }

  @Override
  protected void onPause()
  {
    // localApkManager is non-null only after a not_from_action launch; the first pause stops
    // listening and nulls both fields, so this block runs once.
    if (this.localApkManager != null)
    {
      this.localApkManager.removeListener(this.localResListener);
      this.localApkManager = null;
      this.localResListener = null;
    }
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1017, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1018, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1019, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1020, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1015, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1021, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1042, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1095, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1012, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1011, this);
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    // Undoes the receiver and callback registrations made in onCreate.
    unregisterReceiver(this.exitReceiver);
    getLoginHelper().unregisterListener(this.tabUpdateCallback);
    super.onDestroy();
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.main_tab1:
      selectTab(MainActivity.TabType.COMPETITIVE.ordinal());
      break;
    case R.id.main_tab2:
      selectTab(MainActivity.TabType.APP.ordinal());
      break;
    case R.id.main_tab3:
      selectTab(MainActivity.TabType.GAME.ordinal());
      break;
    case R.id.main_tab4:
      selectTab(MainActivity.TabType.ASSISTANT.ordinal());
      break;
    case R.id.main_tab5:
      selectTab(MainActivity.TabType.HOT.ordinal());
      break;
    default:
      break;
    }
  }

  /**
   * Stores paramInt as currentTabIndex and shows that tab.
   */
  private void selectTab(int paramInt)
  {
    this.currentTabIndex = paramInt;
    this.bottomTabHost.setCurrentTab(this.currentTabIndex);
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putInt("CURRENT_INDEX_STATE", this.currentTabIndex);
  }

  @Override
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
    this.currentTabIndex = paramBundle.getInt("CURRENT_INDEX_STATE");
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // BackKeyHelper runs on Back, but the event is still passed to super, which decides the return
    // value.
    if (paramInt == KeyEvent.KEYCODE_BACK)
      BackKeyHelper.onBackKey(this);
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public void handleUIEvent(Message paramMessage)
  {
    // Code 1042 opens the forbidden dialog, every other registered code refreshes the badge, and
    // unknown codes are ignored.
    switch (paramMessage.what)
    {
    case 1011:
    case 1012:
    case 1015:
    case 1017:
    case 1018:
    case 1019:
    case 1020:
    case 1021:
    case 1095:
      refreshRedDot();
      break;
    case 1042:
      showForbiddenDialog();
      break;
    default:
      break;
    }
  }

  public void refreshRedDot()
  {
    // While tab4 (ASSISTANT, tabViews[4]) is current, its badge is set to 0; on any other tab a
    // new RedDotLoadTask is executed.
    if ("tab4".equals(currentTabTag()))
      this.tabViews[4].setBadgeCount(0);
    else
      new RedDotLoadTask(this).execute(new Void[0]);
  }

  private void showForbiddenDialog()
  {
    Intent localIntent = new Intent(this, ForbiddenDialogActivity.class);
    // With CLEAR_TOP, an instance already in the task is brought forward and the activities above
    // it are closed.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(localIntent);
  }

  final void showLowVersionTips()
  {
    // Fills title, content and button text from string resources into a LowVersionTipParams and
    // shows it.
    DialogInfo localDialogInfo = new LowVersionTipParams(this);
    localDialogInfo.title = getString(R.string.ver_low_tips_title);
    localDialogInfo.content = getString(R.string.ver_low_tips_content);
    String str = getString(R.string.ver_low_tips_ok);
    localDialogInfo.buttonText = str;
    DialogUtils.showDialog(localDialogInfo);
  }

  final void startLoadTask()
  {
    // AppListLoadTask runs on a TemporaryThreadManager thread.
    TemporaryThreadManager.get().start(new AppListLoadTask(this));
  }

  void showAppList(List paramList)
  {
    // The foreground handler is used only when isMainTabTop holds; otherwise the background
    // handler is called with -1L and 3.
    if (isMainTabTop())
      TabNavigationHelper.handleLoadedApps(this, true, getCurrentTabType(), paramList);
    else
      TabNavigationHelper.handleLoadedAppsInBackground(getCurrentTabType(), -1L, 3);
  }

  private int getCurrentTabType()
  {
    Activity localActivity = getLocalActivityManager().getActivity(currentTabTag());
    // Page id of the current tab's activity, or 2000 when that activity is missing or not a
    // BaseActivity.
    return (localActivity != null) && ((localActivity instanceof BaseActivity)) ? ((BaseActivity)localActivity).getPageId() : 2000;
  }

  private boolean isMainTabTop()
  {
    // True only if GET_TASKS is granted, the top activity of the first running task is this class,
    // and tab widget child 0 is selected. A missing task list or any exception gives false.
    boolean bool = false;
    try
    {
      ActivityManager localActivityManager = (ActivityManager)getSystemService("activity");
      // 0 is PackageManager.PERMISSION_GRANTED.
      if (AstApp.getInstance().checkCallingOrSelfPermission("android.permission.GET_TASKS") == 0)
      {
        List localList = localActivityManager.getRunningTasks(1);
        if (localList != null)
        {
          int i = localList.size();
          if (i > 0)
          {
            ActivityManager.RunningTaskInfo localRunningTaskInfo = (ActivityManager.RunningTaskInfo)localList.get(0);
            if (localRunningTaskInfo != null)
            {
              String str = localRunningTaskInfo.topActivity.getClassName();
              if (str.equals(getClass().getName()))
              {
                View localView = getTabWidget().getChildAt(0);
                if (localView.isSelected())
                  bool = true;
              }
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bool;
  }

  final void createShortcut(Bitmap paramBitmap, String paramString, Intent paramIntent)
  {
    PackageUtils.addShortcut(this, paramBitmap, paramString, paramIntent);
  }

  private DataManager getLoginHelper()
  {
    // Lazily creates one DataManager, so registerListener in onCreate and unregisterListener in
    // onDestroy act on the same instance.
    if (this.tabPageCache == null)
      this.tabPageCache = new DataManager();
    return this.tabPageCache;
  }
}
