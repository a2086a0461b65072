/*
 * Hosts three catalog pages in a ViewPager under a custom title bar and a row of three tab views
 * that switch pages on click. onCreate builds the views, the pager adapter and the title-bar
 * actions; onResume refreshes the adapter, toggles the title bar's more button and reports which
 * tab and page are shown; onPause stops the title tips and cancels pending image loads. The title
 * bar's left button and onMenuOpened keep the parent MainTabActivity's menu flag in step.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.CustomTitileLayout;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

/**
 * catalog activity, 页面内用 ViewPager 显示三个子页面
 */
public class CatalogActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance and outlives the activity; each tab click
     * sets it to true.
     */
    public static Boolean sTabSelected = true;

    /**
     * When set, the next onResume adds "(empty)" to the tab-show report once and then clears it.
     */
    private static boolean sEmptyReported = false;

    // 标题栏
    CustomTitileLayout titleLayout;

    ViewPager viewPager;
    View tabFirst;
    View tabSecond;
    View tabThird;
    TextView tabFirstLabel;
    TextView tabSecondLabel;
    TextView tabThirdLabel;

    CatalogPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catalog);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which still passes through getSequestView before being
            // stored as viewId.
            viewId = intent.getIntExtra("TAB_ViewID", -1);

            viewId = this.getSequestView(viewId);
        }

        mMapPath = new MapPath();
        mMapPath.addPath(new Path(this
                .getString(R.string.title_catalog_new), 13, 0));

        titleLayout = (CustomTitileLayout) findViewById(R.id.custom_title);
        titleLayout.findViews();
        titleLayout.setSubtitle(getString(R.string.CATALOG_hint_search));
        titleLayout.setRightClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                titleLayout.gotoAppDetail(mMapPath, CatalogActivity.this.getParent());
            }
        });

        titleLayout.setTitleClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gotoSearchActivity(mMapPath, CatalogActivity.this.getParent());
            }
        });

        titleLayout.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the parent's menu-open flag, pairing with onMenuOpened, which sets it.
                Activity parentActivity = CatalogActivity.this.getParent();
                if (null != parentActivity
                        && parentActivity instanceof MainTabActivity) {
                    ((MainTabActivity) parentActivity).setMenuOpened(false);
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The second, first and third tab views map to pages 1, 0 and 2 in onClick.
        tabSecond = findViewById(R.id.catalog_tab_rank);
        tabSecond.setOnClickListener(this);
        tabFirst = findViewById(R.id.catalog_tab_top);
        tabFirst.setOnClickListener(this);
        tabThird = findViewById(R.id.catalog_tab_speciatopic);
        tabThird.setOnClickListener(this);

        tabSecondLabel = (TextView) findViewById(R.id.catalog_tab_rank_textview);
        tabFirstLabel = (TextView) findViewById(R.id.catalog_tab_top_textview);
        tabThirdLabel = (TextView) findViewById(R.id.catalog_tab_speciatopic_textview);

        pagerAdapter = new CatalogPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both non-visible pages of the three alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new CatalogPageChangeListener(this));

        Logger.info("CatalogActivity", "CatalogActivity onCreate()");
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Activity parentActivity = CatalogActivity.this.getParent();
        if (null != parentActivity && parentActivity instanceof MainTabActivity) {
            ((MainTabActivity) parentActivity).setMenuOpened(true);
        }
        // Returning false keeps this activity's own options menu from opening after the parent has
        // been told the menu is open.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pagerAdapter != null) {
            // Asks the adapter to refresh its pages each time the activity returns to the
            // foreground.
            pagerAdapter.notifyDataSetChanged();
        }

        // The more button is hidden while the preference firstDisplaySettingNew is true.
        if(AppMarketPrefs.getBoolean("firstDisplaySettingNew"))
        {
            titleLayout.setMoreVisibility(View.GONE);
        }
        else
            titleLayout.setMoreVisibility(View.VISIBLE);
        // The tab-level report uses the "1_" prefix; the page-level report below uses "2_" plus
        // both titles.
        if (sEmptyReported) {
            KInfocReporter.reportTabShow("1_"
                    + getString(R.string.title_catalog_new) + "(empty)");
            sEmptyReported = false;
        } else {
            KInfocReporter.reportTabShow("1_"
                    + getString(R.string.title_catalog_new));
        }

        // Uses the same index order as onClick: 0 is TITLE_top_new, 1 is TITLE_rank, 2 is
        // TITLE_speciatopic.
        switch (viewPager.getCurrentItem()) {
        case 0:
            KInfocReporter.reportTabShow("2_"
                    + getString(R.string.title_catalog_new) + "_"
                    + getString(R.string.TITLE_top_new));
            break;
        case 1:
            KInfocReporter.reportTabShow("2_"
                    + getString(R.string.title_catalog_new) + "_"
                    + getString(R.string.TITLE_rank));
            break;
        case 2:
            KInfocReporter.reportTabShow("2_"
                    + getString(R.string.title_catalog_new) + "_"
                    + getString(R.string.TITLE_speciatopic));
            break;
        }

        if (titleLayout != null) {
            titleLayout.startTips(this);
        }

        Logger.info("CatalogActivity", "CatalogActivity onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending FaceImageManager requests when the activity leaves the foreground.
        FaceImageManager.getInstance().cancelPending();

        if (titleLayout != null) {
            // Pairs with startTips in onResume so tips run only while the activity is resumed.
            titleLayout.stopTips();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.info("CatalogActivity", "CatalogActivity onDestroy()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.catalog_tab_top:
            sTabSelected = true;
            viewPager.setCurrentItem(0);
            break;
        case R.id.catalog_tab_rank:
            sTabSelected = true;
            viewPager.setCurrentItem(1);
            break;
        case R.id.catalog_tab_speciatopic:
            sTabSelected = true;
            viewPager.setCurrentItem(2);
            break;
        }
    }



}
