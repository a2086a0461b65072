/*
 * Shows the device's apps in an expandable list split into groups, and keeps that list current as
 * entries are added or removed. onCreate loads the layout. initData then subscribes
 * appChangeListener and queues any already-scanned APK list to uiHandler, and initViews builds the
 * views and ends in refreshGroups. appModelList is the shared model: updateAppList adds or drops
 * entries by package, and refreshGroups regroups a copy of it into the adapter. Removal counts
 * gathered in updateAppList are reported in onDestroy, which also drops listeners and pending
 * handler messages.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.adapter.InstalledAppAdapter;
import com.tencent.assistant.component.MemoryStorageInfo;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.InstalledAppSorter;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.manager.PackageChangeListener;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatisticsRecord;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.TimeUtil;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledAppManagerActivity extends BaseActivity implements UIEventListener
{
    private AstApp astApp;
    private AppChangeListener appChangeListener;
    InstalledAppAdapter appAdapter;
    TXExpandableListView appListView;
    /**
     * Models of the listed apps; wrapped with Collections.synchronizedList in the constructor and
     * copied before each regrouping.
     */
    List appModelList;
    Context context = this;
    /**
     * -1 until set; getScrollOffset compares the group of the row under savedScrollPosition with
     * this index.
     */
    int expandedGroupIndex;
    int groupCount;
    TextView groupTitleView;
    Handler uiHandler;
    private LocalResManager localApkManager;
    private ListViewScrollListener scrollListener;
    /**
     * A y coordinate inside the list view that getScrollOffset uses both as the probe point and as
     * its default result.
     */
    int savedScrollPosition;
    private SecondNavigationTitleView titleView;
    private StatisticsRecord statisticsRecord;
    private String titleViewName;
    /**
     * Counts removed apps that isRecentlyUsed accepted, while appNewCount counts the other
     * removals; both are short and reported once from onDestroy.
     */
    private short usedLessCount;
    private PackageChangeListener pkgChangeListener;
    MemoryStorageInfo storageInfoView;
    private short appNewCount;
    private final int refreshDelay = 2000;
    private ProgressBar loadingView;
    private NormalErrorPage errorPage;

    public InstalledAppManagerActivity()
    {
        appModelList = Collections.synchronizedList(new ArrayList());
        expandedGroupIndex = -1;
        groupCount = 0;
        usedLessCount = 0;
        appNewCount = 0;
        statisticsRecord = null;
        // Each listener, the handler and the package listener receive this activity.
        scrollListener = new ScrollListenerImpl(this);
        appChangeListener = new AppChangeListener(this);
        uiHandler = new UpdateHandler(this);
        pkgChangeListener = new PackageStatusListener(this);
        localApkManager = LocalResManager.getInstance();
    }

    @Override
    public int getPageId()
    {
        return STConst.ST_PAGE_SOFTWARE_UNINSTALL;
    }

    private void initTitleView()
    {
        titleView = (SecondNavigationTitleView)findViewById(R.id.title_view);
        String s = getResources().getString(R.string.soft_admin);
        titleView.setTitle(s);
        titleView.setActivity(this);
        titleView.setTitle(titleViewName);
        titleView.hideRightLayout();
    }

    private void initStorageInfo()
    {
        storageInfoView = (MemoryStorageInfo)findViewById(R.id.storage_info_view);
    }

    private void initListView()
    {
        appListView = (TXExpandableListView)findViewById(R.id.group_list);
        groupTitleView = (TextView)findViewById(R.id.group_title);
        appListView.setGroupIndicator(null);
        appListView.setDivider((Drawable) null);
        appListView.setSelector(R.drawable.transparent_selector);
        // The same scrollListener is handed to both the list view and the adapter.
        appListView.setExternalScrollListener(scrollListener);
        appListView.setOnGroupClickListener(new GroupExpandListener(this));
        // The adapter starts without data; refreshGroups fills it through setGroupData.
        appAdapter = new InstalledAppAdapter(context, null, appListView);
        appAdapter.setScrollListener(scrollListener);
        appListView.setAdapter(appAdapter);
        groupTitleView.setOnClickListener(new TitleClickListener(this));
    }

    private void initErrorPage()
    {
        errorPage = (NormalErrorPage)findViewById(R.id.error_page);
        errorPage.setErrorType(1);
        loadingView = (ProgressBar)findViewById(R.id.loading_view);
        // Hides the spinner when models already exist by the time the views are built.
        if (appModelList.size() > 0)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Must run before initViews, because it reads the title extra that initTitleView uses and
     * creates statisticsRecord, which onDestroy dereferences; astApp set here is used in onResume.
     */
    public void initData()
    {
        statisticsRecord = new StatisticsRecord();
        titleViewName = getIntent().getStringExtra("activityTitleName");
        localApkManager.addListener(appChangeListener);
        List localList = LocalResManager.getInstance().getLocalApkList();
        // When the scan list is null or empty, nothing is queued and the model list is left as it
        // is.
        if ((localList != null) && (localList.size() > 0))
        {
            Message localMessage = uiHandler.obtainMessage();
            localMessage.obj = localList;
            localMessage.what = 1;
            // Drops any earlier what=1 message so that only the newest list is delivered.
            uiHandler.removeMessages(1);
            uiHandler.sendMessage(localMessage);
        }
        astApp = AstApp.getInstance();
    }

    /**
     * The order matters: refreshGroups touches loadingView, errorPage, appAdapter, groupTitleView
     * and storageInfoView, which the calls before it look up.
     */
    public void initViews()
    {
        initTitleView();
        initStorageInfo();
        initListView();
        initErrorPage();
        refreshGroups();
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.installed_app_manager_layout);
        initData();
        initViews();
    }

    /**
     * Returns savedScrollPosition, unless the row at that y offset belongs to a group other than
     * expandedGroupIndex; in that case it returns that row's top, or 100 if its view is not
     * attached. A -1 position keeps the default. Example: savedScrollPosition 40 hits flat
     * position 7 in group 2 while expandedGroupIndex is 1 and the first visible position is 5, so
     * child 2 is read and its top, say 12, is returned.
     */
    final int getScrollOffset()
    {
        int i = savedScrollPosition;
        int j = appListView.pointToPosition(0, savedScrollPosition);
        if ((j != -1) && (ExpandableListView.getPackedPositionGroup(appListView.getExpandableListPosition(j)) != expandedGroupIndex))
        {
            View localView = appListView.getChildAtIndex(j - appListView.getFirstVisiblePosition());
            i = localView != null ? localView.getTop() : 100;
        }
        return i;
    }

    /**
     * paramInt 1 appends a model for the APK. paramInt 2 drops every model with the same
     * packageName and rebuilds the list through clear and addAll instead of removing while
     * iterating. Any other value changes nothing.
     */
    void updateAppList(LocalApkInfo paramLocalApkInfo, int paramInt)
    {
        if (paramInt == 1)
        {
            appModelList.add(new SimpleAppModel(paramLocalApkInfo));
        }
        else if (paramInt == 2)
        {
            ArrayList localArrayList = new ArrayList();
            Iterator localIterator = appModelList.iterator();
            while (localIterator.hasNext())
            {
                SimpleAppModel localSimpleAppModel = (SimpleAppModel)localIterator.next();
                if (paramLocalApkInfo.packageName.equals(localSimpleAppModel.packageName))
                {
                    if (isRecentlyUsed(localSimpleAppModel))
                    {
                        // Removed models that isRecentlyUsed accepts add to usedLessCount and the
                        // rest to appNewCount; the short cast wraps after 32767.
                        short s2 = (short)(1 + this.usedLessCount);
                        this.usedLessCount = s2;
                        continue;
                    }
                    short s1 = (short)(1 + this.appNewCount);
                    this.appNewCount = s1;
                    continue;
                }
                localArrayList.add(localSimpleAppModel);
            }
            this.appModelList.clear();
            this.appModelList.addAll(localArrayList);
        }
    }

    /**
     * Works on a copy, because groupAppModels rewrites the list it is given; this keeps grouping
     * from altering appModelList. Every group is then expanded, the floating title shows group 0's
     * title, and groupCount caches the adapter's group count.
     */
    final void refreshGroups()
    {
        // Loading and error views are hidden only when models exist; an empty list leaves both as
        // they were.
        if (appModelList.size() > 0)
        {
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
        }
        ArrayList localArrayList = new ArrayList();
        localArrayList.addAll(appModelList);
        this.appAdapter.setGroupData(groupAppModels(localArrayList));
        for (int i = 0; i < appAdapter.getGroupCount(); i++)
        {
            appListView.expandGroup(i);
        }
        groupTitleView.setText(appAdapter.getGroupTitle(0));
        groupCount = appAdapter.getGroupCount();
        this.storageInfoView.refresh();
    }

    // Splits the apps into the "used_less", "recent_installed" and "installed" groups.
    private Map groupAppModels(List paramList)
    {
        Map localMap;
        // A null list yields null and an empty list yields an empty map. Keys are put only for
        // non-empty groups, so the map holds zero to three entries, and only recent_installed and
        // installed are sorted. Example: A passes isRecentlyUsed, B passes isRecentlyInstalled,
        // and C passes neither, giving used_less=[A], recent_installed=[B] and installed=[C].
        if (paramList == null)
        {
            localMap = null;
        }
        else
        {
            localMap = new HashMap();
            if (paramList.size() != 0)
            {
                ArrayList localArrayList1 = new ArrayList();
                ArrayList localArrayList2 = new ArrayList();
                for (int i = 0; i < paramList.size(); i++)
                {
                    SimpleAppModel localSimpleAppModel = (SimpleAppModel)paramList.get(i);
                    if (isRecentlyUsed(localSimpleAppModel))
                        localArrayList1.add(localSimpleAppModel);
                    else
                        localArrayList2.add(localSimpleAppModel);
                }
                // The caller's list ends up holding only the models not placed in used_less.
                paramList.clear();
                paramList.addAll(localArrayList2);
                ArrayList localArrayList3 = new ArrayList();
                ArrayList localArrayList4 = new ArrayList();
                for (int j = 0; j < paramList.size(); j++)
                {
                    SimpleAppModel localSimpleAppModel2 = (SimpleAppModel)paramList.get(j);
                    if (isRecentlyInstalled(localSimpleAppModel2))
                        localArrayList3.add(localSimpleAppModel2);
                    else
                        localArrayList4.add(localSimpleAppModel2);
                }
                if (localArrayList1.size() > 0)
                    localMap.put("used_less", localArrayList1);
                if (localArrayList3.size() > 0)
                {
                    InstalledAppSorter.sort(localArrayList3);
                    localMap.put("recent_installed", localArrayList3);
                }
                if (localArrayList4.size() > 0)
                {
                    InstalledAppSorter.sort(localArrayList4);
                    localMap.put("installed", localArrayList4);
                }
            }
        }
        return localMap;
    }

    /**
     * True only for a non-null model with a positive localCheckTime that TimeUtil.isLongAgo
     * accepts; a zero or negative time gives false.
     */
    private boolean isRecentlyUsed(SimpleAppModel paramSimpleAppModel)
    {
        boolean bool = false;
        if ((paramSimpleAppModel != null) && (paramSimpleAppModel.localCheckTime > 0L) && (TimeUtil.isLongAgo(paramSimpleAppModel.localCheckTime)))
            bool = true;
        return bool;
    }

    private boolean isRecentlyInstalled(SimpleAppModel paramSimpleAppModel)
    {
        // null gives false; otherwise TimeUtil.isRecent decides on localModifiedTime.
        return paramSimpleAppModel == null ? false : TimeUtil.isRecent(paramSimpleAppModel.localModifiedTime);
    }

    /**
     * refreshGroups hides both views again once models exist.
     */
    final void showEmptyState()
    {
        errorPage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // Reports the two removal counters a single time.
        this.statisticsRecord.reportUninstallCount(appNewCount, usedLessCount);
        LocalResManager.getInstance().removeListener(appChangeListener);
        // Clears pending handler messages 1 to 4 so that they are not handled after destruction.
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(4);
        // Removes the three event registrations added in onResume; unlike pkgChangeListener, they
        // stay active while paused.
        this.astApp.getEventDispatcher().removeUIEventListener(1025, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1027, this);
        this.astApp.getEventDispatcher().removeUIEventListener(1026, this);
        // ClearCacheTask runs on a TemporaryThreadManager thread, not on the UI thread.
        TemporaryThreadManager.get().start(new ClearCacheTask(this));
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        // pkgChangeListener is registered with ActivityStateManager only between onResume and
        // onPause.
        ActivityStateManager.getInstance().unregisterListener(this.pkgChangeListener);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        ActivityStateManager.getInstance().registerListener(this.pkgChangeListener);
        this.storageInfoView.refresh();
        this.appAdapter.notifyDataSetChanged();
        this.astApp.getEventDispatcher().addUIEventListener(1025, this);
        this.astApp.getEventDispatcher().addUIEventListener(1027, this);
        this.astApp.getEventDispatcher().addUIEventListener(1026, this);
        super.onResume();
    }

    /**
     * Replaces paramList2's content with models for the paramList1 entries that pass the filter
     * below; if either list is null, neither is touched. The method is synchronized on the
     * activity, so concurrent calls cannot interleave their clear and add steps.
     */
    synchronized void filterAppList(List paramList1, List paramList2)
    {
        if ((paramList1 != null) && (paramList2 != null))
        {
            paramList2.clear();
            if (paramList1 != null)
            {
                Iterator localIterator = paramList1.iterator();
                while (localIterator.hasNext())
                {
                    LocalApkInfo localLocalApkInfo = (LocalApkInfo)localIterator.next();
                    // Skip system apps that were never updated, the store itself and this app.
                    if (((localLocalApkInfo.appFlags & 0x1) == 0) || ((localLocalApkInfo.appFlags & 0x80) != 0))
                        if (!"com.tencent.qrom.tms.store".equals(localLocalApkInfo.packageName))
                            if (!localLocalApkInfo.packageName.equals("com.drarivik.ShouJiKong.AndroidDaemon"))
                                paramList2.add(new SimpleAppModel(localLocalApkInfo));
                }
            }
        }
    }

    @Override
    public void handleUIEvent(Message paramMessage)
    {
        // Event 1025 with a TaskBean payload marks that package as pending in the adapter, and
        // 1026 or 1027 clear the pending package. Other codes, or a payload that is not a
        // TaskBean, are ignored.
        switch (paramMessage.what)
        {
        case 1025:
            if ((paramMessage.obj != null) && (paramMessage.obj instanceof InstallUninstallHelper.TaskBean))
            {
                InstallUninstallHelper.TaskBean localTaskBean1 = (InstallUninstallHelper.TaskBean)paramMessage.obj;
                if (this.appAdapter != null)
                {
                    String str = localTaskBean1.packageName;
                    this.appAdapter.setPendingPackage(str);
                }
            }
            break;
        case 1026:
        case 1027:
            if ((paramMessage.obj != null) && (paramMessage.obj instanceof InstallUninstallHelper.TaskBean))
            {
                InstallUninstallHelper.TaskBean localTaskBean2 = (InstallUninstallHelper.TaskBean)paramMessage.obj;
                if (this.appAdapter != null)
                    this.appAdapter.setPendingPackage(null);
            }
            break;
        default:
            break;
        }
    }
}
