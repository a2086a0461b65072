/*
 * Reacts when the catalog pager settles on one of its three pages. For the selected index it
 * cancels pending icon loads, sets the static CatalogActivity.sTabSelected flag, and tells every
 * fragment in the activity's pager adapter which tab is now selected. It then restyles the three
 * tab headers so only the selected one stands out, and reports the tab as shown. It reads the
 * activity's package-level fields directly, so they must be set before the pager can call this
 * listener. Scroll callbacks do nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.support.v4.view.ViewPager;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.common.kinfoc.KInfocReporter;

final class CatalogPageChangeListener implements ViewPager.OnPageChangeListener {

	final CatalogActivity activity;

	CatalogPageChangeListener(CatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	//选项卡被选择
	@Override
	public final void onPageSelected(int position) {
		// 取消所有的图标加载任务
		FaceImageManager.getInstance().cancelPending();
		// Only positions 0, 1 and 2 are handled. Any other index does nothing beyond the cancel
		// above.
		switch (position) {
		case 0: {
			// The flag is static on CatalogActivity, so every instance of that activity shares it.
			CatalogActivity.sTabSelected = true;
			NormalCatalogFragment childFragment;
			// Every non-null fragment is told the new tab, not only the page being shown. A null
			// list skips this step.
			if (activity.pagerAdapter.fragments != null) {
				//通知所有的fragment选项卡被改变
				final int itemCount = activity.pagerAdapter.fragments.size();
				for (int i = 0; i < itemCount; i++) {
					childFragment = activity.pagerAdapter.fragments.get(i);
					if (childFragment != null) {
						childFragment.selectTab(0);
					}
				}
			}

			// The selected tab gets one background resource and the other two share a second one.
			// All three are set each time, so the previous highlight is cleared.
			activity.tabThird.setBackgroundResource(2130837647);
			activity.tabSecond.setBackgroundResource(2130837647);
			activity.tabFirst.setBackgroundResource(2130837650);

			// Labels follow the same pattern: the selected tab uses title_tabs_fg and the others
			// use title_tabs_text_bg.
			activity.tabFirstLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_fg));
			activity.tabSecondLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));
			activity.tabThirdLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));

			// Each case builds the report from "2_", the catalog title and its own per-tab string,
			// so the three reports differ only in the last part.
			KInfocReporter.reportTabShow("2_"
					+ activity.getString(R.string.tab_title_catalog) + "_"
					+ activity.getString(2131296527));

			break;
		}
		case 1: {
			CatalogActivity.sTabSelected = true;
			NormalCatalogFragment childFragment;
			if (activity.pagerAdapter.fragments != null) {
				// 通知所有的fragment选项卡被改变
				final int itemCount = activity.pagerAdapter.fragments.size();
				for (int i = 0; i < itemCount; i++) {
					childFragment = activity.pagerAdapter.fragments.get(i);
					if (childFragment != null) {
						childFragment.selectTab(1);
					}
				}
			}

			// This is the same styling as page 0, with the second tab highlighted instead.
			activity.tabSecond.setBackgroundResource(2130837650);
			activity.tabFirst.setBackgroundResource(2130837647);
			activity.tabThird.setBackgroundResource(2130837647);

			activity.tabSecondLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_fg));
			activity.tabFirstLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));
			activity.tabThirdLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));

			KInfocReporter.reportTabShow("2_"
					+ activity.getString(R.string.tab_title_catalog) + "_"
					+ activity.getString(2131296528));

			break;
		}
		case 2: {
			CatalogActivity.sTabSelected = true;
			NormalCatalogFragment childFragment;
			if (activity.pagerAdapter.fragments != null) {
				// 通知所有的fragment选项卡被改变
				final int itemCount = activity.pagerAdapter.fragments.size();
				for (int i = 0; i < itemCount; i++) {
					childFragment = activity.pagerAdapter.fragments.get(i);
					if (childFragment != null) {
						childFragment.selectTab(2);
					}
				}
			}

			// This is the same styling as page 0, with the third tab highlighted instead.
			activity.tabThird.setBackgroundResource(2130837650);
			activity.tabSecond.setBackgroundResource(2130837647);
			activity.tabFirst.setBackgroundResource(2130837647);

			activity.tabThirdLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_fg));
			activity.tabFirstLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));
			activity.tabSecondLabel.setTextColor(activity.getResources()
					.getColor(R.color.title_tabs_text_bg));

			KInfocReporter.reportTabShow("2_"
					+ activity.getString(R.string.tab_title_catalog) + "_"
					+ activity.getString(2131296529));

			break;
		}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
