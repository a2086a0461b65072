/*
 * Shows the installed non-system apps as a sortable list for uninstalling, with a header giving
 * their combined size, the free storage and how many apps have gone unused for over a week.
 * getData fills the shared beans list from the ExamManager's cached scan result. When there is no
 * cached result, a worker thread enumerates packages and waits on SizeObserver, which asks
 * PackageManager for each package's size through reflection, one package at a time. updateView
 * recomputes usage statistics from the app-run table and re-sorts the list with one reusable
 * UninstallComparator. It then switches between the list, loading and empty layouts. The adapter
 * is bound to the same list, and an ExamManager listener, registered in the constructor and
 * removed in onDestroy, drops removed packages from it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.UiInterface;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.Size;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.IAppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.PinYinUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.Path;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * BaseView hooks drive this screen: layout builds the views, init loads data, onResume refreshes,
 * and onDestroy releases the listener and the size observer.
 */
public class NewUninstallView extends BaseView {

    private static final String TAG = NewUninstallView.class.getSimpleName();
    private final Context mContext;
    private ResUtil mRes;
    private int mViewId;

    private SortMenu mMenu; // 排序选择菜单
    private NewUninstallLayout mNewUninstallLayout; // 布局对象

    private ListView upgradeListView = null; // 列表界面
    private TextView usedSpace = null; // 已使用空间
    private TextView installedAppNum = null; // 已安装软件数
    private View loadingLayout = null; // 加载布局
    private View noDataLayout = null; // 空数据布局
    private NewUninstallAdapter adapter = null; // 列表适配器
    /**
     * One list shared with the adapter and changed in place by getData, the exam listener and the
     * sorts; getData reloads only while this list is empty.
     */
    private ArrayList<ListAppBean> beans = new ArrayList<ListAppBean>(); // 数据存储对象
    /**
     * Starts in size order; layout switches it to usage order when the opening intent asks for
     * unused apps, and the sort menu changes it later.
     */
    private int sortType = SortMenu.MENU_CODE_SORTSIZE; // 排序方式
    private View head_layout; // 头
    private View used_text_layout; // 头
    /**
     * These three totals are rebuilt from zero on each setUsedTimeSort pass and read by
     * setHeadViewText.
     */
    private int noUsedNum = 0; // 长时未使用的软件数量
    private long noUsedSize = 0; // 长时间未使用软件的大小
    private long allSize = 0; // 软件大小加起来的大小

    private PackageManager pm; // PackageManagerAPI
    /**
     * True while the background scan runs, so updateView shows the loading view instead of the
     * empty-state view.
     */
    private boolean isLoading = false; // 是否加载中
    /**
     * Set by getInstallAppList on the worker thread; nulling it in onDestroy ends the worker's
     * wait loop and skips its UI update.
     */
    private SizeObserver installPackageOb = null; // 软件大小回调
    private ImageButton returnBtn; // 返回键
    private TextView usedText; // 长时间未使用软件的显示

    // 扫描结束之后的更新回调
    ExamManager.ExamUpdateListener examUpdateListener = new ExamManager.ExamUpdateListener() {
        @Override
        public void update(int type, String pkName) {
            // Type 1 is the only event handled: the package named by pkName has gone, so its row
            // is removed and the list redrawn.
            if (type == 1) {
                if (beans != null) {
                    for (int i = 0; i < beans.size(); i++) {
                        ListAppBean appBean = beans.get(i);
                        if (appBean == null) {
                            return;
                        }
                        // 找到相应的对象，从列表对象和对象集合中删除
                        if (appBean.getPkname().equals(pkName)) {
                            // A toast appears only for removals this app started automatically,
                            // naming the app by its label.
                            if (appBean.isAtuoUninstalling()) {
                                Toast.makeText(
                                        mContext,
                                        mRes.getString("auto_uninstall_over",
                                                appBean.getName()), 0).show();
                            }
                            // Removing by index and then breaking out keeps the loop from reading
                            // indexes that shifted after the removal.
                            beans.remove(i);
                            break;
                        }
                    }
                }
                // Runs even when no row matched, which also refreshes the header totals.
                updateView();
            }
        }
    };

    public NewUninstallView(Context context, Size size, UiInterface i,
            int viewId, MapPath mapPath) {
        super(context, size, i, viewId, mapPath);
        this.mContext = context;
        mRes = ResUtil.getInstance(mContext);
        mViewId = viewId;
        pm = context.getApplicationContext().getPackageManager();
        // Paired with the unregister call in onDestroy.
        ExamManager.getInstance().registerExamUpdateListener(examUpdateListener); 
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // This guard makes the build happen once, so repeated layout calls keep the same views,
        // adapter and listeners.
        if (mNewUninstallLayout == null) {
            // 布局
            mNewUninstallLayout = new NewUninstallLayout(mContext);
            // list view
            upgradeListView = mNewUninstallLayout.getListView();
            if (upgradeListView != null) {
                upgradeListView.setScrollingCacheEnabled(false);
                // The adapter receives the beans list itself, so in-place changes to beans appear
                // after notifyDataSetChanged.
                adapter = new NewUninstallAdapter(mContext, beans, mViewId,
                        this);
                upgradeListView.setAdapter(adapter);
                // The adapter also serves as the list's scroll listener.
                upgradeListView.setOnScrollListener(adapter);
            }
            used_text_layout = mNewUninstallLayout.getUsedTextView();
            head_layout = mNewUninstallLayout.getHeadLayout();
            usedSpace = mNewUninstallLayout.getUesedSizeTx();
            installedAppNum = mNewUninstallLayout.getInstalledSizeTx();
            usedText = mNewUninstallLayout.getUsedTextView().getUsedText();
            returnBtn = mNewUninstallLayout.getTitle()
                    .getReturnBtn();
            returnBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getUi().backToPreView();
                    ComptApplication.getInstance().log(Log.INFO, "test", "onClick() returnBtn");
                }
            });
            ComptApplication.getInstance().log(Log.INFO, "test", "NewUninstall layout() 9");
            TextView tv = mNewUninstallLayout.getTitle()
                    .getTitleTx();
            ComptApplication.getInstance().log(Log.INFO, "test", "NewUninstall layout() 10");
            tv.setText(mRes.getString("tab2_manage_uninstall"));
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getUi().backToPreView();
                    ComptApplication.getInstance().log(Log.INFO, "test", "onClick() title");
                }
            });
            // Mirrors the touch state onto the return button so that pressing the title highlights
            // it; returning false lets the click listener above still fire.
            tv.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        returnBtn.setPressed(true);
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        returnBtn.setPressed(false);
                    }
                    return false;
                }
            });
            ImageButton sortBtn = mNewUninstallLayout.getTitle()
                    .getUninstallSortBtn();
            sortBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });
            noDataLayout = mNewUninstallLayout.getRetryView();
            TextView noDateTx = mNewUninstallLayout.getRetryView()
                    .getRetryTx();
            noDateTx.setText(mRes.getString("no_thrid_app"));
            loadingLayout = mNewUninstallLayout.getLoadingView();
            // The loading view stays visible until the first updateView picks the list, loading or
            // empty state.
            loadingLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            mNewUninstallLayout.setVisibility(View.VISIBLE);
            addView(mNewUninstallLayout, params);
        }
    }

    /**
     * 显示菜单
     * 
     * @param v
     */
    private void showMenu(View v) {
        // The menu and its item listener are created once; later taps only reposition and show it.
        if (mMenu == null) {
            mMenu = new SortMenu(mContext);
            mMenu.setShowNew();
            mMenu.setClickedColor(sortType);
            Rect rect = new Rect();
            ((View) v.getParent()).getGlobalVisibleRect(rect);
            // Anchored one third of the way across the parent's visible width, at its bottom edge;
            // for example, a 720-pixel-wide bar ending at y=96 gives x=240, y=96.
            mMenu.showMenu(v, rect.width() / 3, rect.bottom);
            mMenu.setOnItemClickListener(new SortMenu.OnClickMenuItem() {

                @Override
                public void onClickMenu(int type) {
                    // An unknown code leaves sortType unchanged, so the list is simply re-sorted
                    // in the current order.
                    switch (type) {
                    case SortMenu.MENU_CODE_SORTNAME:
                        sortType = SortMenu.MENU_CODE_SORTNAME;
                        break;

                    case SortMenu.MENU_CODE_SORTSIZE:
                        sortType = SortMenu.MENU_CODE_SORTSIZE;
                        break;

                    case SortMenu.MENU_CODE_SORTUSED:
                        sortType = SortMenu.MENU_CODE_SORTUSED;
                        break;

                    case SortMenu.MENU_CODE_SORTTIME:
                        sortType = SortMenu.MENU_CODE_SORTTIME;
                        break;
                    }
                    // Sorts beans in place first, then passes the choice to the menu highlight and
                    // the adapter before the redraw.
                    setSortData(sortType);
                    mMenu.setClickedColor(sortType);
                    if (adapter != null) {
                        adapter.setSortType(sortType);
                        adapter.notifyDataSetChanged();
                    }
                    mMenu.hideMemu();
                }
            });
        } else {
            Rect rect = new Rect();
            ((View) v.getParent()).getGlobalVisibleRect(rect);
            mMenu.showMenu(v, rect.width() / 3, rect.bottom);
        }
    }

    @Override
    public void onResume() {
        updateView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back navigates up, Menu is consumed and ignored, and other keys go to BaseView.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            getUi().backToPreView();
            ComptApplication.getInstance().log(Log.INFO, "test", "onKeyDown() KEYCODE_BACK");
            break;

        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    /**
     * 设置排序
     * 
     * @param sortT
     */
    private void setSortData(int sortT) {
        // A null or empty list is left alone.
        if (beans != null && beans.size() >= 1) {
            // For code 1 the pinyin of each name is computed once and cached on the bean, because
            // compareFirstLetter reads only that cached value.
            if (sortT == 1) {
                for (int i = 0; i < beans.size(); i++) {
                    String name = beans.get(i).getName();
                    if (beans.get(i).getFirstLetter() == null) {
                        beans.get(i).setFirstLetter(
                                PinYinUtil.getPinYin(name));
                    }
                }
            }
            // Code 4 goes through setUsedTimeSort, which sorts two groups separately instead of
            // doing one plain sort.
            if (sortT == 4) {
                setUsedTimeSort(beans);
            } else {
                // The comparator is shared with setUsedTimeSort, which changes its type, so the
                // type is set again here before every sort.
                if (comparator == null) {
                    comparator = new UninstallComparator(sortT);
                } else {
                    comparator.setComparatorType(sortT);
                }
                Collections.sort(beans, comparator);
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Loads only when nothing is held yet; a non-empty list is kept and refreshed through the
        // exam listener and onResume.
        if (beans == null || beans.size() <= 0) {
            ComptApplication.getInstance().log(Log.INFO, "test", "getData() start");
            ExamManager examManager = ExamManager.getInstance();
            ExamResultBean resultBean = examManager.getExamBean();
            // Fast path: reuse the app map from the last exam scan, on the calling thread.
            if (resultBean != null && resultBean.appList != null) {
                if (beans == null) {
                    beans = new ArrayList<ListAppBean>();
                } else {
                    beans.clear();
                }
                beans.addAll(resultBean.appList.values());
                updateView();
                ComptApplication.getInstance().log(Log.INFO, "test", "getData() 1");
            } else {
                isLoading = true;
                if (resultBean != null) {
                    // Resets the scan result's recorded app count while the list is rebuilt here.
                    resultBean.appListSize = 0;
                }
                // Package enumeration and the size queries run off the UI thread; results come
                // back through the application handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        HashMap<String, ListAppBean> beanMap = getInstallAppList();
                        if (beanMap != null) {
                            // Polls every 20 ms until SizeObserver has answered for every package;
                            // onDestroy nulling the observer also ends this wait.
                            while (installPackageOb != null && !installPackageOb.isOK) {
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (installPackageOb != null) {
                                // Uses the observer's copy of the map, whose beans carry the full
                                // sizes; it holds the same bean objects as the local map.
                                beanMap = installPackageOb.getRealSizeMap();
                                if (beans == null) {
                                    beans = new ArrayList<ListAppBean>();
                                } else {
                                    beans.clear();
                                }
                                if (beanMap != null) {
                                    beans.addAll(beanMap.values());
                                }
                                // The loading flag and the views are updated in the posted
                                // runnable, not on this worker thread.
                                ComptApplication.getInstance().postRunnableToHandler(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                isLoading = false;
                                                updateView();
                                            }
                                        });
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 更新视图
     */
    private void updateView() {
        ComptApplication.getInstance().log(Log.INFO, "test", "updateView() start");
        // Recomputes allSize and the unused counters first, because setHeadViewText reads them;
        // this pass also leaves beans in usage order.
        setUsedTimeSort(beans);
        ComptApplication.getInstance().log(Log.INFO, "test", "updateView() 1");
        // Then re-sorts by the chosen order, which replaces that usage ordering; for code 4 it
        // runs setUsedTimeSort again.
        setSortData(sortType);
        ComptApplication.getInstance().log(Log.INFO, "test", "updateView() 2");
        // Three states: rows present, still loading, or loaded with nothing to show.
        if (beans != null && beans.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            upgradeListView.setVisibility(View.VISIBLE);
            head_layout.setVisibility(View.VISIBLE);
            used_text_layout.setVisibility(View.VISIBLE);
            adapter.setData(beans);
            adapter.setSortType(sortType);
            adapter.notifyDataSetChanged();
            upgradeListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            setHeadViewText();
            ComptApplication.getInstance().log(Log.INFO, "test", "updateView() 3");
        } else if (isLoading) {
            upgradeListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            head_layout.setVisibility(View.GONE);
            used_text_layout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            ComptApplication.getInstance().log(Log.INFO, "test", "updateView() 4");
        } else {
            upgradeListView.setVisibility(View.GONE);
            head_layout.setVisibility(View.GONE);
            used_text_layout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            ComptApplication.getInstance().log(Log.INFO, "test", "updateView() 5");
        }
        ComptApplication.getInstance().log(Log.INFO, "test", "updateView() end");
    }

    /**
     * 设置头部文字
     */
    private void setHeadViewText() {
        StorageInfo storageInfo = Commons.getDeviceStorageInfo();
        // Builds HTML for Html.fromHtml: each getColorStr piece closes the current font tag and
        // shows its value in green, here the summed app size and the device's free space.
        String txt = mRes.getString("clearmaster_used_space")
                + getColorStr(StringUtil.getSize2(allSize))
                + "  "
                + mRes.getString("clearmaster_noused_space")
                + getColorStr(StringUtil.getSize2(storageInfo.freeSize));
        usedSpace.setText(Html.fromHtml(txt));
        installedAppNum.setText(Html.fromHtml(mRes
                .getString("clearmaster_installed_name")
                + getColorStr(beans.size() + "")));
        // The banner shows only when at least one app counts as unused; setUsedTimeSort zeroes the
        // count during the first week after install.
        if (noUsedNum > 0) {
            // The count appears in red, followed by a resource string filled with the unused size
            // and its integer share of total storage; for example, 512 MB unused of 16,384 MB
            // gives 512*100/16384 = 3 after truncation.
            String tmp = "</font><font color='#e92727'>" + noUsedNum + "</font>" // 长时间未使用的软件个数
                    + mRes.getString(
                            "clearmaster_noused_over_week",
                            StringUtil.getSize2(noUsedSize),
                            (int) (noUsedSize * 100 / storageInfo.allSize));
            usedText.setText(Html.fromHtml(tmp));
            usedText.setVisibility(View.VISIBLE);
        } else {
            usedText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置根据未使用时间排序
     * 
     * @param beanList
     */
    private void setUsedTimeSort(ArrayList<ListAppBean> beanList) {
        if (beanList != null) {
            // Run stats come from the app-run table through handleSQL; any result other than a
            // HashMap is treated as no data.
            HashMap<String, IAppStat> appStats = null;
            Object obj = ComptApplication.getInstance().handleSQL(
                    "AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES", null,
                    (short) 5,
                    "TABLE_NAME_APPRUN");
            if (obj instanceof HashMap) {
                appStats = (HashMap<String, IAppStat>) obj;
            }
            // The totals restart on every call, so repeated refreshes never count anything twice.
            allSize = 0;
            noUsedNum = 0;
            noUsedSize = 0;
            ArrayList<ListAppBean> usedList = new ArrayList<ListAppBean>();

            // 如果数据有效 进行计算
            if (appStats != null) {
                long curTime = System.currentTimeMillis(); // 当时时间
                for (int i = 0; i < beanList.size(); i++) {
                    String tmp = beanList.get(i).getPkname();
                    if (appStats.containsKey(tmp)) {
                        long date = appStats.get(tmp).getRunDate(); // 运行时的时间
                        // A run date below 1 skips the app entirely: no used time, no unused count
                        // and no share of allSize, and it stays in the size-sorted group.
                        if (date < 1) {
                            continue;
                        }
                        // Whole days since the last run, by integer division by 86,400,000 ms; for
                        // example, a last run 10.5 days ago gives 10, which exceeds 7 and counts
                        // as unused.
                        int num = (int) Math.floor((curTime - date)
                                / (60 * 60 * 24 * 1000)); // 天数
                        beanList.get(i).setUsedTime(num);
                        if (num > 7) {
                            noUsedNum++;
                            noUsedSize += beanList.get(i).getSizeInt();
                        }
                        usedList.add(beanList.get(i));
                    } else {
                        // An app with no run record gets 10000 days, so any usage ordering puts it
                        // ahead of recorded apps, and it counts as unused.
                        beanList.get(i).setUsedTime(10000);
                        noUsedNum++;
                        noUsedSize += beanList.get(i).getSizeInt();
                    }
                    allSize += beanList.get(i).getSizeInt(); // 软件加数据的加起来的大小
                }
                // 如果数据无效 则全部视为未使用
            } else {
                // Without stats, every app gets 10000 days and counts as unused.
                for (int i = 0; i < beanList.size(); i++) {
                    beanList.get(i).setUsedTime(10000);
                    noUsedNum++;
                    noUsedSize += beanList.get(i).getSizeInt();
                    allSize += beanList.get(i).getSizeInt(); // 软件加数据的加起来的大小
                }
            }
            if (comparator == null) {
                comparator = new UninstallComparator(2);
            }
            // list中的数据进行排序
            if (usedList.size() > 0) {
                beanList.removeAll(usedList);
                comparator.setComparatorType(2);
                Collections.sort(beanList, comparator);

                comparator.setComparatorType(4);
                Collections.sort(usedList, comparator);
                beanList.addAll(usedList);
            } else {
                // With no recorded apps, one size sort covers the whole list.
                comparator.setComparatorType(2);
                Collections.sort(beanList, comparator);
            }

            long installedDay = SharePrefs
                    .getLong("fisrt_install_day");
            long diffValue = System.currentTimeMillis() - installedDay;
            // When no install day is stored, the clock is behind it, or fewer than 7 days
            // (604,800,000 ms) have passed, noUsedNum is zeroed to hide the banner; noUsedSize
            // keeps its computed value.
            if (installedDay == 0 || diffValue < 0
                    || diffValue < 60 * 60 * 24 * 7 * 1000l) {
                noUsedNum = 0;
            }
        }
    }

    /**
     * 获取颜色字符串
     * 
     * @param s
     * @return
     */
    private String getColorStr(String s) {
        return "</font><font color='#60ad1c'>" + s + "</font>";
    }

    @Override
    protected void layout(Object o) {
        // The views are built before the intent is read; an intent whose type extra is "noused"
        // starts the list in usage order.
        initLayout();
        if (o != null && o instanceof Intent) {
            String type = ((Intent) o).getStringExtra("type");
            if (type != null) {
                if (type.equals("noused")) {
                    sortType = SortMenu.MENU_CODE_SORTUSED;
                }
            }
        }
    }

    @Override
    protected void init() {
        // Adds this screen, under its title, to the navigation path.
        if (mMapPath != null) {
            mMapPath.addPath(new Path(mRes.getString("tab2_manage_uninstall"),
                    mViewId, 0));
        }
        // Created with the current sortType; both sorting methods also create one if it is still
        // missing.
        if (comparator == null) {
            comparator = new UninstallComparator(sortType);
        }
        getData();
    }

    @Override
    protected void unInit() {

    }

    @Override
    public boolean onKeyDownView(int keyCode, KeyEvent event) {
        // Only Back is handled here; every other key returns false.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            getUi().backToPreView();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUpView(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEventView(MotionEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter's data; nulling installPackageOb lets a running loader thread stop
        // waiting and skip its UI update, and unregistering ends the exam callbacks.
        if (adapter != null) {
            adapter.clear();
        }
        installPackageOb = null;
        ExamManager.getInstance().unregisterExamUpdateListener(examUpdateListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 获取软件列表 入口二
     * 
     * @return
     */
    private HashMap<String, ListAppBean> getInstallAppList() {
        List<PackageInfo> mPkgList = null;
        try {
            // Flag 0 asks for basic package info only; an exception is swallowed and leads to a
            // null return, the same as an empty list.
            mPkgList = pm.getInstalledPackages(0);// 得到手机系统安装的package
        } catch (Exception e) {

        }
        if (mPkgList == null || mPkgList.isEmpty()) {
            return null;
        }
        HashMap<String, ListAppBean> appList = new HashMap<String, ListAppBean>();
        for (PackageInfo packInfo : mPkgList) {
            if (packInfo == null) {
                continue;
            }
            // Bit 1 of applicationInfo.flags is ApplicationInfo.FLAG_SYSTEM; system apps are left
            // out, and so is this app itself.
            boolean isSystem = (1 == (packInfo.applicationInfo.flags & 1));
            if (isSystem) {
                continue;
            }
            if (packInfo.packageName != null
                    && packInfo.packageName.equals(mContext.getPackageName())) {
                continue;
            }
            ListAppBean appInfo = new ListAppBean();
            appInfo.setVersioncode(packInfo.versionCode);
            appInfo.setPkname(packInfo.packageName);
            appInfo.setVersion(packInfo.versionName);
            // Non-breaking spaces are stripped from the label, and the pinyin sort later reads
            // this cleaned name.
            appInfo.setName(packInfo.applicationInfo.loadLabel(pm).toString()
                    .replace("\u00A0", ""));
            // Below API 11 the data size comes from Commons; from API 11 on, SizeObserver adds the
            // external cache and data sizes instead.
            if (Build.VERSION.SDK_INT < 11) {
                long dataSize = Commons.getPkgAndroidDataSize(packInfo.packageName);// 得到data的大小
                appInfo.setSize(dataSize);
            }
            // 加上obb的大小
            long obbSize = Commons.getObbAndroidDataSize(packInfo.packageName);
            // The OBB size is added on top of whatever size the bean already holds.
            appInfo.setSize(appInfo.getSizeInt() + obbSize);
            File tmpFile = new File(packInfo.applicationInfo.sourceDir);
            // The APK file's modification time is used as the install time for the install-time
            // sort.
            appInfo.setDownloadTime(tmpFile.lastModified());
            appList.put(packInfo.packageName, appInfo);
        }

        try {
            // The observer's constructor already sends the first per-package size request.
            installPackageOb = new SizeObserver(appList);
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            if (getPackageSizeInfo != null) {
                getPackageSizeInfo.invoke(pm, "", installPackageOb);
            }
        } catch (Exception e) {
        }
        // The sizes in these beans keep growing from the observer's binder callbacks until the
        // observer reports isOK.
        return appList;
    }

    /**
     * 安装列表中软件的大小需要在PackageStatsObserver里面回调得到
     * 
     */
    class SizeObserver extends IPackageStatsObserver.Stub {

        /**
         * Copy of the caller's map that shares its bean objects, so size updates made here show in
         * both maps.
         */
        private volatile HashMap<String, ListAppBean> beans = null;
        /**
         * Index into pkgNames of the next package to query, which is also the count of packages
         * answered; requests go out one at a time.
         */
        private int appCount = 0;
        /**
         * Volatile because getData's worker thread polls it while binder callbacks set it.
         */
        public volatile boolean isOK = false;
        private ArrayList<String> pkgNames = null;
        Method getPackageSizeInfo = null;

        public SizeObserver(HashMap<String, ListAppBean> beans) {
            if (beans != null && !beans.isEmpty()) {
                this.beans = new HashMap<String, ListAppBean>(beans);
                pkgNames = new ArrayList<String>(beans.keySet());
                try {
                    getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo", String.class,
                            IPackageStatsObserver.class);
                } catch (Exception e) {
                }
                startGetSize();
            } else {
                isOK = true;
            }
        }

        public HashMap<String, ListAppBean> getRealSizeMap() {
            return beans;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            // A callback without a matching bean changes nothing.
            if (beans == null || pStats == null || pStats.packageName == null) {
                return;
            }
            ListAppBean appBean = beans.get(pStats.packageName);
            if (appBean == null) {
                return;
            }

            appCount++;
            // The code size counts as the APK size, or the data size when the code size is 0.
            long apkSize = pStats.codeSize;
            if (pStats.codeSize == 0) {
                apkSize = pStats.dataSize;
            }
            appBean.setSize(appBean.getSizeInt() + apkSize);

            // From API 11 the external cache and data sizes are read by reflection; if the first
            // field lookup throws, neither value is added.
            if (Build.VERSION.SDK_INT >= 11) {
                long dataSize = 0;
                try {
                    Field cacheSizeField = PackageStats.class
                            .getField("externalCacheSize");
                    dataSize += cacheSizeField.getLong(pStats);
                    Field externalDataSize = PackageStats.class
                            .getField("externalDataSize");
                    dataSize += externalDataSize.getLong(pStats);
                } catch (Exception e) {

                }
                appBean.setSize(appBean.getSizeInt() + dataSize);
            }

            // For example, with obb 0, codeSize 10 MB, no external sizes, cacheSize 1 MB and
            // dataSize 4 MB, the bean ends at 10 + 1 + 4 = 15 MB.
            appBean.setSize(appBean.getSizeInt() + pStats.cacheSize
                    + pStats.dataSize); // cachesize和datasize
            // Completion is flagged once every package has been answered; the next request then
            // goes out from inside this callback.
            if (appCount >= pkgNames.size()) {
                isOK = true;
            }
            startGetSize();
        }

        /**
         * 开始获取数据
         */
        private void startGetSize() {
            // Stops when the queue is exhausted; a failed invoke counts the package as done and
            // moves on, recursing once per failure.
            if (pkgNames == null || pkgNames.isEmpty() || appCount >= pkgNames.size()) {
                if (appCount >= pkgNames.size()) {
                    isOK = true;
                }
                return;
            }
            String packageName = pkgNames.get(appCount);
            try {
                getPackageSizeInfo.invoke(pm, packageName, this);
            } catch (Exception e) {
                appCount++;
                startGetSize();
            }
        }
    }

    /**
     * 列表排序
     * 
     *
     */
    private class UninstallComparator implements Comparator<ListAppBean> {

        private int mType = SortMenu.MENU_CODE_SORTNAME; // 1首字母 2大小 4使用时间 5安装时间

        public UninstallComparator(int type) {
            this.mType = type;
        }

        @Override
        public int compare(ListAppBean lhs, ListAppBean rhs) {
            // An unknown type compares as equal, and since Collections.sort is stable the existing
            // order is kept.
            int result = 0;
            switch (mType) {
            case SortMenu.MENU_CODE_SORTNAME:
                result = compareFirstLetter(lhs, rhs);
                break;
            case SortMenu.MENU_CODE_SORTSIZE:
                result = compareSize(lhs, rhs);
                break;
            case SortMenu.MENU_CODE_SORTUSED:
                result = compareUsedTime(lhs, rhs);
                break;
            case SortMenu.MENU_CODE_SORTTIME:
                result = compareInstallTime(lhs, rhs);
                break;
            default:
                break;
            }
            return result;
        }

        /**
         * 设置compare比较的类型
         * 
         * @param type1
         *            1首字母 2大小 4使用时间 5安装时间
         */
        public void setComparatorType(int type1) {
            this.mType = type1;
        }

        /**
         * 首字母的排序
         * 
         * @param lhs
         * @param rhs
         * @return
         */
        private int compareFirstLetter(ListAppBean lhs, ListAppBean rhs) {
            // Null beans sort before non-null ones in every comparison mode.
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else {
                String lLetter = lhs.getFirstLetter();
                String rLetter = rhs.getFirstLetter();
                // A bean without a first letter sorts before one that has it; when rhs has none,
                // the result is 1.
                int result = -1;
                if (rLetter == null) {
                    result = 1;
                } else if (lLetter != null) {
                    // Case-insensitive ascending, so "abc" comes before "Abd".
                    result = lLetter.compareToIgnoreCase(rLetter);
                }
                return result;
            }
        }

        /**
         * 大小排序
         * 
         * @param lhs
         * @param rhs
         * @return
         */
        private int compareSize(ListAppBean lhs, ListAppBean rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else {
                long lSize = lhs.getSizeInt();
                long rSize = rhs.getSizeInt();
                int result = 0;
                // Larger size first, so 300 MB comes before 50 MB.
                if (lSize > rSize) {
                    result = -1;
                } else if (lSize < rSize) {
                    result = 1;
                }
                return result;
            }
        }

        /**
         * 下载顺序
         * 
         * @param lhs
         * @param rhs
         * @return
         */
        private int compareInstallTime(ListAppBean lhs, ListAppBean rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else {
                long lSize = lhs.getDownloadTime();
                long rSize = rhs.getDownloadTime();
                int result = 0;
                // Newest APK modification time first.
                if (lSize > rSize) {
                    result = -1;
                } else if (lSize < rSize) {
                    result = 1;
                }
                return result;
            }
        }

        /**
         * 使用时间的排序
         * 
         * @param lhs
         * @param rhs
         * @return
         */
        private int compareUsedTime(ListAppBean lhs, ListAppBean rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else {
                long lSize = lhs.getUsedTime();
                long rSize = rhs.getUsedTime();
                int result = 0;
                // More idle days first, so the 10000-day apps with no run record lead.
                if (lSize > rSize) {
                    result = -1;
                } else if (lSize < rSize) {
                    result = 1;
                }
                return result;
            }
        }

    }

    /**
     * One comparator shared by setSortData and setUsedTimeSort; its type changes between calls, so
     * each caller sets the type before sorting.
     */
    private UninstallComparator comparator;
}
