/*
 * Handles pager page changes on the app manager screen. It restyles the three tab titles, toggles
 * the count badges and the anchor, sends usage reports, and passes the selected tab to every page
 * fragment. Each case gives its own title the selected color and dims the other two. After the
 * switch it stores the position in the activity's static currentTab, shows the arrow image only on
 * page 2, and reports the current tab. Positions outside 0 to 2 skip the switch but still update
 * currentTab, the arrow and the report.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.UninstallFragment;
import com.drarivik.common.kinfoc.KInfocReporter;

public final class TabPageChangeListener implements
        ViewPager.OnPageChangeListener
{
    final AppManagerActivity activity;

    public TabPageChangeListener(final AppManagerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Scroll progress is ignored.
     */
    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public final void onPageSelected(final int position)
    {
        // Called on every page change, before any tab-specific work.
        FaceImageManager.getInstance().cancelPending();
        switch (position)
        {
        case 0:
            activity.firstTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected));
            activity.secondTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            activity.thirdTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            // Page 0 shows the second tab's count and hides the third's. Page 1 reverses this, and
            // page 2 hides both counts and shows the anchor.
            activity.secondTabCount.setVisibility(View.VISIBLE);
            activity.thirdTabCount.setVisibility(View.GONE);
            activity.thirdTabAnchor.setVisibility(View.GONE);

            KInfocReporter.reportTabShow("2_"
                    + activity.getString(R.string.activity_title)
                    + "_"
                    + activity.getString(R.string.tab_upgrade));

            if (activity.pagerAdapter != null)
            {
                // Skipped when the activity has no pager adapter yet.
                activity.pagerAdapter
                        .broadcastToFragments(0);
            }

            // The extra empty-state report is sent only when the upgrade fragment exists and its
            // list is empty.
            if (AppUpgradeFragment.getInstance() != null
                    && AppUpgradeFragment.getInstance().isListEmpty())
            {
                KInfocReporter.reportTabShow("2_"
                        + activity.getString(R.string.activity_title)
                        + "_"
                        + activity.getString(R.string.tab_upgrade)
                        + "("
                        + activity.getString(R.string.tab_upgrade_empty)
                        + ")");
            }

            // The menu report is sent only when the activity holds an upgrade query.
            if (activity.upgradeAppQuery != null)
            {
                KInfocReporter.reportMenu(AppManagerActivity.getDefaultTab(),
                        1);
            }

            break;
        case 1:
            activity.firstTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            activity.secondTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected));
            activity.thirdTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            activity.secondTabCount.setVisibility(View.GONE);
            activity.thirdTabCount.setVisibility(View.VISIBLE);
            activity.thirdTabAnchor.setVisibility(View.GONE);

            // DownloadingFragment.getInstance returns null after the fragment is destroyed, so the
            // null check comes before isEmpty.
            if (DownloadingFragment.getInstance() != null
                    && DownloadingFragment.getInstance().isEmpty())
            {
                KInfocReporter.reportTabShow("2_"
                        + activity.getString(R.string.activity_title)
                        + "_"
                        + activity.getString(R.string.tab_download)
                        + "("
                        + activity.getString(R.string.tab_upgrade_empty)
                        + ")");
            }

            KInfocReporter.reportTabShow("2_"
                    + activity.getString(R.string.activity_title) + "_"
                    + activity.getString(R.string.tab_download));

            if (activity.pagerAdapter != null)
            {
                // Index 1 makes DownloadingFragment post its delayed reload.
                activity.pagerAdapter
                        .broadcastToFragments(1);
            }

            break;
        case 2:
            activity.resetToFirstTab();
            activity.firstTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            activity.secondTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected_down));
            activity.thirdTabTitle.setTextColor(activity.getResources()
                    .getColor(R.color.topbar_tx_selected));
            activity.secondTabCount.setVisibility(View.GONE);
            activity.thirdTabCount.setVisibility(View.GONE);
            activity.thirdTabAnchor.setVisibility(View.VISIBLE);

            // The empty-state report needs the fragment to exist, its list to be empty and
            // isUninstallDone to return true.
            if (UninstallFragment.getInstance() != null
                    && UninstallFragment.getInstance().isEmpty()
                    && UninstallFragment.getInstance().isUninstallDone())
            {
                KInfocReporter.reportTabShow("2_"
                        + activity.getString(R.string.activity_title)
                        + "_"
                        + activity.getString(R.string.tab_uninstall)
                        + "("
                        + activity.getString(R.string.tab_upgrade_empty)
                        + ")");
            }

            KInfocReporter.reportTabShow("2_"
                    + activity.getString(R.string.activity_title) + "_"
                    + activity.getString(R.string.tab_uninstall));

            if (activity.pagerAdapter != null)
            {
                activity.pagerAdapter
                        .broadcastToFragments(2);
            }

            break;
        }
        // Stored after the switch, right before reportCurrentTab is called.
        AppManagerActivity.currentTab = position;

        if (position == 2)
        {
            activity.arrowImage.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.arrowImage.setVisibility(View.GONE);
        }

        AppManagerActivity.reportCurrentTab();
    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public final void onPageScrollStateChanged(int arg0)
    {

    }
}
