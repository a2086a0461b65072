/*
 * Reacts to ViewPager page changes on the recommendation screen by restyling its four tabs and
 * reporting which tab was shown. Each selection first cancels pending face-image loads, then, for
 * positions 0 to 3, sets the shared static tabSelected flag on RecommendationFragmentActivity and
 * broadcasts the index through RecommendationPagerAdapter.notifyTabSelected. The listener reads
 * and writes the activity's tab views, labels, pagerAdapter and catalogHint directly, so those
 * fields must be set before any page is selected. Position 3 is the catalog tab and differs from
 * the rest in its report key and in the first-visit hint.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.CatalogFragment;
import com.drarivik.common.kinfoc.KInfocReporter;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final RecommendationFragmentActivity activity;

    PageChangeListener(RecommendationFragmentActivity recommendationFragmentActivity) {
        activity = recommendationFragmentActivity;
    }

    /**
     * Scroll state and offsets are ignored; only the final page selection triggers work.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Positions 0 to 3 map to firstTab to fourthTab. The selected tab gets the pressed drawable
     * and pressed label color, and the other three are reset to the normal ones, so no earlier
     * highlight survives a switch.
     */
    @Override
    public final void onPageSelected(int arg0) {
        FaceImageManager faceImageManager = FaceImageManager.getInstance();
        // Pending face-image loads are cancelled on every selection, including positions outside 0
        // to 3, before any tab state changes.
        faceImageManager.cancelPending();
        switch (arg0) {
            case 0:
                RecommendationFragmentActivity.tabSelected = true;
                RecommendationPagerAdapter.notifyTabSelected(activity.pagerAdapter, 0);
                activity.secondTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.firstTab.setBackgroundResource(R.drawable.nav_hot_status_pressed);
                activity.thirdTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.fourthTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.thirdTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.firstTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_pressed));
                activity.secondTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.fourthTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                // Example: the report key is "2_" followed by the recommendation title, an
                // underscore and the tab-specific label string; tabs 1 and 2 differ only in that
                // last string.
                KInfocReporter.reportTabShow("2_" + activity.getString(R.string.recommendation_title) + "_" + activity.getString(R.string.recommendation_tab_recommendation));
                // Tabs 0 to 2 hide the catalog popup; the catalog tab's own branch does not call
                // this.
                CatalogFragment.hidePopup();
                return;
            case 1:
                RecommendationFragmentActivity.tabSelected = true;
                RecommendationPagerAdapter.notifyTabSelected(activity.pagerAdapter, 1);
                activity.firstTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.thirdTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.secondTab.setBackgroundResource(R.drawable.nav_hot_status_pressed);
                activity.fourthTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.firstTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.thirdTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.secondTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_pressed));
                activity.fourthTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                KInfocReporter.reportTabShow("2_" + activity.getString(R.string.recommendation_title) + "_" + activity.getString(R.string.recommendation_tab_new));
                CatalogFragment.hidePopup();
                return;
            case 2:
                RecommendationFragmentActivity.tabSelected = true;
                RecommendationPagerAdapter.notifyTabSelected(activity.pagerAdapter, 2);
                activity.secondTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.firstTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.thirdTab.setBackgroundResource(R.drawable.nav_hot_status_pressed);
                activity.fourthTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.secondTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.thirdTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_pressed));
                activity.firstTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.fourthTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                KInfocReporter.reportTabShow("2_" + activity.getString(R.string.recommendation_title) + "_" + activity.getString(R.string.recommendation_tab_game));
                CatalogFragment.hidePopup();
                return;
            case 3:
                RecommendationFragmentActivity.tabSelected = true;
                RecommendationPagerAdapter.notifyTabSelected(activity.pagerAdapter, 3);
                activity.firstTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.thirdTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.secondTab.setBackgroundResource(R.drawable.nav_catalog_status_normal);
                activity.fourthTab.setBackgroundResource(R.drawable.nav_hot_status_pressed);
                activity.secondTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.firstTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.thirdTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_normal));
                activity.fourthTabLabel.setTextColor(activity.getResources().getColor(R.color.recommendation_color_pressed));
                // The catalog tab reports with prefix "3" and two catalog strings instead of a tab
                // label, so its key has four underscore-separated parts.
                KInfocReporter.reportTabShow("3" + "_" + activity.getString(R.string.recommendation_title) + "_" + activity.getString(R.string.title_catalog) + "_" + activity.getString(R.string.title_catalog_all));
                // the catalog hint is shown only on the first visit
                if (!AppMarketPrefs.getBoolean("first_install_into_catalog")) {
                    // The flag is written before the hint is shown, so the next selection of this
                    // tab takes the GONE branch.
                    AppMarketPrefs.putBoxedBoolean("first_install_into_catalog", true);
                    activity.catalogHint.setVisibility(View.VISIBLE);
                    return;
                }
                activity.catalogHint.setVisibility(View.GONE);
                return;
            // Any other position has only the image-load cancellation above.
            default:
        }
    }
}
