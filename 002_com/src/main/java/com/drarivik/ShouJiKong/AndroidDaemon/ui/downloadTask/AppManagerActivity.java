/*
 * Runs the app-management screen as a three-page ViewPager: page 0 is the upgrade list, page 1 the
 * installed list and page 2 the uninstall list, each switched by a custom tab button. Static
 * fields carry state across instances and static callers: setEntryType sets pendingTab and
 * resetToFirstTab arms a flag, and onResume applies and clears both. Each resume queries for
 * upgradable apps, reports which page is shown, then records currentTab and clears the
 * notifications tied to that page. The activity registers as the upgrade callback in onCreate and
 * unregisters in onDestroy; onStateChanged keeps the upgrade badge in step.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActionListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActionPopup;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BaseFragmentPagerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTitileLayout;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.UninstallFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeCallback;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

import java.util.ArrayList;

public class AppManagerActivity extends BasicActivity implements OnClickListener,
                                                UpgradeCallback
{
    /**
     * contentOffset and viewBottom are measured once by the layout listener in onCreate; being
     * static, the values are shared by later instances, and a viewBottom of 0 means not yet
     * measured.
     */
    public static int contentOffset;
    public static int viewBottom;
    /**
     * Filled in onCreate with one padded label per page, in page order.
     */
    static final String[] tabTitles = new String[3];
    public static Boolean initialized = false;
    static final String TAG = AppManagerActivity.class.getSimpleName();
    /**
     * Page index recorded at the end of each onResume; reportCurrentTab reads it.
     */
    public static int currentTab = 0;
    /**
     * Last entry type given to setEntryType; getDefaultTab returns it unless the reporter is in
     * the foreground.
     */
    static private int entryType = 2;
    /**
     * One-shot flag: onResume applies it after its reports and then clears it.
     */
    public static boolean resetToFirstTab = false;
    /**
     * 0 means no request, 1 asks for page 0 and 2 asks for page 1; onResume applies it once and
     * resets it to 0.
     */
    public static int pendingTab = 0;
    private View secondTabButton;
    private View firstTabButton;
    private View thirdTabButton;
    TextView secondTabTitle;
    TextView firstTabTitle;
    TextView thirdTabTitle;
    TextView thirdTabCount;
    TextView secondTabCount;
    /**
     * The bottom edge of this label sets the vertical position of the sort popup.
     */
    TextView thirdTabAnchor;
    View layoutAnchor;
    private TextView badgeView;
    CustomTitileLayout titleLayout;
    DownloadPagerAdapter pagerAdapter = null;
    ViewPager viewPager = null;
    /**
     * Built on the first tap of the third tab while that page is already shown, then reused.
     */
    ActionPopup popupMenu = null;
    ImageView arrowImage = null;
    /**
     * Result of the upgrade query run on each resume; the code only checks it for null.
     */
    Object upgradeAppQuery = null; //升级更新信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_manager_activity);
        Intent myIntent = getIntent();
        if (myIntent != null) {
            // A missing extra gives -1, which still passes through getSequestView.
            viewId = myIntent.getIntExtra("TAB_ViewID", -1);
            viewId = getSequestView(viewId);
        }
        // The path holds a single entry labelled with the screen name; the title bar's detail and
        // search actions receive it.
        mMapPath = new MapPath();
        ArrayList<Path> paths = new ArrayList<Path>();
        paths.add(new Path(getString(R.string.app_mgr), 14, 5));
        mMapPath.setPaths(paths);

        layoutAnchor = findViewById(R.id.download_managelayout_gridlayout_release);
        // The listener stays registered and fires on every layout pass, so the viewBottom check is
        // what limits the measurement to one run.
        layoutAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (0 == viewBottom) {
                    //Only do once;
                    long start = System.currentTimeMillis();
                    Rect rect = new Rect();
                    layoutAnchor.getGlobalVisibleRect(rect);
                    viewBottom = rect.bottom;
                    // Distance from the anchor's visible bottom to the bottom of the display; for
                    // example a 1920 px screen with the anchor ending at 1800 gives 120.
                    contentOffset = getResources().getDisplayMetrics().heightPixels - viewBottom;
                    long end = System.currentTimeMillis();
                    Logger.debug(TAG, "++++++++time : " + (end - start));
                }
            }
        });

        firstTabButton = findViewById(R.id.download_managelayout_tab_tablayout_tab1_layout);
        secondTabButton = findViewById(R.id.download_managelayout_tab_tablayout_tab2_layout);
        thirdTabButton = findViewById(R.id.download_managelayout_tab_tablayout_tab3_layout);
        thirdTabCount = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab3_count);
        secondTabCount = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab2_count);
        thirdTabAnchor = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab3_name_anchor);
        badgeView = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab2_upgradecount);

        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);

        firstTabTitle = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab1_label);
        secondTabTitle = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab2_label);
        thirdTabTitle = (TextView) findViewById(R.id.download_managelayout_tab_tablayout_tab3_label);

        titleLayout = (CustomTitileLayout)findViewById(R.id.titleLayout);
        titleLayout.findViews();
        titleLayout.setSubtitle(getString(R.string.app_mgr));
        titleLayout.setTitleClickListener(this);
        titleLayout.setLeftClickListener(this);

        // The detail screen and the search screen are opened through the parent activity, because
        // this one runs inside a tab host.
        titleLayout.setRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleLayout.gotoAppDetail(mMapPath, getParent());
            }
        });

        titleLayout.setTitleClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                gotoSearchActivity(mMapPath, getParent());
            }
        });

        titleLayout.setLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the hosting MainTabActivity that its menu is closed; with any other parent
                // the click does nothing.
                Activity parent = AppManagerActivity.this.getParent();
                if (parent != null && parent instanceof MainTabActivity) {
                    ((MainTabActivity) parent).setMenuOpened(false);
                }
            }
        });

        arrowImage = (ImageView) findViewById(R.id.download_managelayout_tab_tablayout_tab3_triangle);
        viewPager = (ViewPager) findViewById(R.id.download_managelayout_downloadpager);
        // Each title gets two leading spaces and one trailing space.
        tabTitles[0] = "  " + getString(2131296323) + " ";
        tabTitles[1] = "  " + getString(2131296325) + " ";
        tabTitles[2] = "  " + getString(R.string.app_uninstall) + " ";

        pagerAdapter = new DownloadPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page's fragment alive, so pages that are not
        // visible can still be reached by tag or through getFragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // The callback is held statically, so onDestroy must clear it to drop this instance.
        AppUpgradeHelper.setCallback(this);
        Logger.debug(TAG, "TopTenActivity oncreate!");
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Tells the parent its menu is open; returning false keeps this activity's own options
        // menu from opening.
        Activity parent = AppManagerActivity.this.getParent();
        if (parent != null && parent instanceof MainTabActivity) {
            ((MainTabActivity) parent).setMenuOpened(true);
        }
        return false;
    }

    @Override
    protected void onResume(){
        super.onResume();

        //检查是否有新app升级
        upgradeAppQuery = DbComptManager.getInstance().executeSql("AppDbAdapter.QUERY_ALL_UPGRADE_APP",
                null, SQLType.QUERY, "TABLE_NAME_MARKETAPPLIST");

        // Example: setEntryType(4) sets pendingTab to 2, which selects page 1 here; the reset
        // below keeps the jump from repeating on later resumes.
        if(pendingTab==1) {
            //升级更新
            viewPager.setCurrentItem(0);
        } else if(pendingTab==2){
            //已安装管理
            viewPager.setCurrentItem(1);
        }
        pendingTab = 0;
        KInfocReporter.reportTabShow("1_" + getString(R.string.app_mgr));
        // The more button stays hidden once the firstDisplaySettingNew preference is true.
        if(AppMarketPrefs.getBoolean("firstDisplaySettingNew")) {
            titleLayout.setMoreVisibility(View.GONE);
        } else {
            titleLayout.setMoreVisibility(View.VISIBLE);
        }
        // When the current list is empty, an extra "(nodata)" event is reported before the plain
        // event, so an empty page produces two reports.
        switch (viewPager.getCurrentItem()) {
        case 0:
            if(upgradeAppQuery!=null) {
                KInfocReporter.reportOneKeyUpdate(AppManagerActivity.getDefaultTab(), 1);
            }
            if(AppUpgradeFragment.getInstance()!=null&&
                    AppUpgradeFragment.getInstance().isListEmpty()) {
                KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                        + getString(R.string.app_upgrade) + "(" + getString(R.string.nodata) + ")");
            }
            KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                    + getString(R.string.app_upgrade));
            break;
        case 1:
            if(DownloadingFragment.getInstance()!=null&&
                    DownloadingFragment.getInstance().isEmpty()) {
                KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                        + getString(R.string.app_installed) + "(" + getString(R.string.nodata) + ")");
            }
            KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                    + getString(R.string.app_installed));
            break;
        case 2:
            if(UninstallFragment.getInstance()!=null&&
                    UninstallFragment.getInstance().isEmpty()) {
                KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                        + getString(R.string.app_uninstall) + "(" + getString(R.string.nodata) + ")");
            }
            KInfocReporter.reportTabShow("2_" + getString(R.string.app_mgr) + "_"
                    + getString(R.string.app_uninstall));
            break;
        }

        // Applied after the reports, so on this resume they describe the page shown before the
        // reset.
        if(resetToFirstTab) {
            viewPager.setCurrentItem(0);
            resetToFirstTab = false;
        }
        // currentTab must be set before reportCurrentTab, which reads it to choose which
        // notifications to clear.
        currentTab = viewPager.getCurrentItem();
        reportCurrentTab();
        if(titleLayout!=null) {
            titleLayout.startTips(this);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();

        // Pending image loads are cancelled whenever the screen leaves the foreground.
        FaceImageManager.getInstance().cancelPending();
        if(titleLayout!=null) {
            titleLayout.stopTips();
        }
    }

    /**
     * Page 0 clears notifications 21 and 22, page 1 clears 252, and page 2 clears none.
     */
    static void reportCurrentTab() {
        if(currentTab == 0) {
            NotificationUtil.cancelNotification(21);
            NotificationUtil.cancelNotification(22);
        } else if(currentTab == 1) {
            NotificationUtil.cancelNotification(252);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpgradeHelper.clearCallback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_managelayout_tab_tablayout_tab1_layout:
            // Only the third page shows the sort arrow, so the other two tabs hide it.
            arrowImage.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
            break;
        case R.id.download_managelayout_tab_tablayout_tab2_layout:
            arrowImage.setVisibility(View.GONE);
            viewPager.setCurrentItem(1);
            break;
        case R.id.download_managelayout_tab_tablayout_tab3_layout:
            // The first tap reloads the uninstall list before switching to it; a tap while that
            // page is already shown opens the sort popup instead.
            if(viewPager.getCurrentItem()!=2){
                refreshUninstallFragment();
                viewPager.setCurrentItem(2);
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                if (null==popupMenu) {
                    popupMenu = new ActionPopup(this);
                    popupMenu.setListener(new ActionListener() {
                        @Override
                        public final void onActionSelected(int actionType) {
                            // The uninstall fragment is looked up by the pager's tag for position
                            // 2. Action 1 selects sort mode 1 and action 2 selects sort mode 2;
                            // any other action sorts nothing but still closes the popup. If the
                            // fragment is not found, the popup stays open and the arrow stays
                            // pressed.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                                    BaseFragmentPagerAdapter.makeFragmentTag(viewPager.getId(), 2));
                            if (fragment != null) {
                                UninstallFragment iFragment = (UninstallFragment) fragment;
                                switch (actionType) {
                                case 1:
                                    iFragment.setSortMode(0x01);
                                    break;
                                case 2:
                                    iFragment.setSortMode(0x02);
                                    break;
                                default:
                                    break;
                                }
                                popupMenu.hide();
                                arrowImage.setImageResource(R.drawable.download_list_header_down);
                            }
                        }
                    });
                }
                // The arrow shows its pressed image while the popup is open, and a chosen action
                // sets it back to normal.
                arrowImage.setImageResource(R.drawable.download_list_header_down_press);
                Rect rect = new Rect();
                thirdTabAnchor.getGlobalVisibleRect(rect);
                // The popup is attached to the parent's tab host, so this branch needs a hosting
                // parent activity.
                View parentLayout = getParent().findViewById(android.R.id.tabhost);
                // The x offset is the tab width plus 4 dp; at density 2, a 240 px tab gives 248.
                // The y offset is the anchor's bottom in screen coordinates.
                int paddingLeft = thirdTabButton.getWidth() + UiUtils.dipToPx(this,4.0F);
                popupMenu.show(parentLayout, paddingLeft,rect.bottom);
            }
            break;
        }
    }

    /**
     * Does nothing until the adapter has created page 2 and that page holds an UninstallFragment.
     */
    final void refreshUninstallFragment() {
        if (pagerAdapter!=null) {
            TabFragment fragment = pagerAdapter.getFragment(2);
            if (fragment!=null && fragment instanceof UninstallFragment) {
                ((UninstallFragment) fragment).loadApps();
            }
        }
    }

    /** Arms the one-shot flag: the next resume shows the first tab again. */
    final void resetToFirstTab() {
        resetToFirstTab = true;
    }

    /**
     * Returns 3 while the reporter is in the foreground; otherwise it returns the last entry type,
     * which is 2 by default.
     */
    public static int getDefaultTab() {
        return KInfocReporter.isForeground()?3: entryType;
    }

    /**
     * Types 1 and 10 ask for page 0, types 4, 5 and 11 ask for page 1, and any other type clears
     * the request. Being static, it can be called before the activity resumes.
     */
    public static void setEntryType(int _entryType) {
        entryType = _entryType;
        if(_entryType==1
                || _entryType==10){
            pendingTab = 1;
        } else if(_entryType==4
                || _entryType==5
                || _entryType==11){
            pendingTab = 2;
        } else {
            pendingTab = 0;
        }
    }

    /**
     * A count of zero or less hides the badge with INVISIBLE, which keeps its layout space; a
     * count of 3 shows "3".
     */
    @Override
    public final void onStateChanged(int count) {
        if (badgeView!=null) {
            if (count<=0) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.setText(count + "");
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only request code 1 with RESULT_OK and non-null data is handled: the returned "appbean" goes
     * to the upgrade fragment on page 0, if that page has been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && data!=null) {
            switch (requestCode) {
            case 1:
                ListAppBean abs = (ListAppBean) data.getExtras().getSerializable("appbean");
                if (abs != null && pagerAdapter!=null) {
                    TabFragment fragment = pagerAdapter.getFragment(0);
                    if (fragment != null && fragment instanceof AppUpgradeFragment) {
                        AppUpgradeFragment iFragment = (AppUpgradeFragment) fragment;
                        iFragment.onAppChanged(abs);
                    }
                }
                break;
            }
        }
    }
}
