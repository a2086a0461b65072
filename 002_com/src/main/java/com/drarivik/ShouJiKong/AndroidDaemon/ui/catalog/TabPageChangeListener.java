/*
 * Reacts to pager page changes by cancelling pending face-image requests and telling every
 * fragment which tab is now active. It restyles the three bottom tabs so only the selected one is
 * highlighted and reports a tab-show event. The reported path is a copy of the activity's mMapPath
 * with the tab's entry added, using codes 264, 265 and 266 as CatalogFragment2 does. The
 * activity's currentTab records the last selected position.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.Path;

public final class TabPageChangeListener
		implements OnPageChangeListener {

	final SubcatalogActivity activity;

	public TabPageChangeListener(SubcatalogActivity subCatalogActivity) {
		this.activity = subCatalogActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
	}

	@Override
	public final void onPageScrolled(int position, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int position) {
		
		// Runs on every page change, before the same-tab check.
		FaceImageManager.getInstance().cancelPending();
		
		switch (position) {
		case 0:
			// Re-selecting the current tab skips the restyling and the report.
			if (activity.currentTab != 0) {
				activity. pagerAdapter.setCurrentPosition(0);
				activity. countOne.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom_select));
				activity. countTwo.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity. countThree.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity. tabOne
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_select);
				activity. tabTwo
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				activity. tabThree
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				
				
				// Copies mMapPath so the added tab entry does not build up on the activity's own
				// path.
				MapPath path = new MapPath();
				path.copyFrom(activity.mMapPath);
				path.addPath(new Path(activity.getString(R.string.KINFOC_TABINDEX1), 
						264 , 0));
				
				KInfocReporter.reportTabShow(path.toNameString());
			}
			// Updated on every selection, so the next change can be compared against it.
			activity. currentTab = 0;
			break;
		case 1:
			if (activity.currentTab != 1) {
				activity. pagerAdapter.setCurrentPosition(1);
				activity. countTwo.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom_select));
				activity.countOne.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity. countThree.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity. tabTwo
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_select);
				activity. tabOne
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				activity. tabThree
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				
				MapPath path = new MapPath();
				path.copyFrom(activity.mMapPath);
				path.addPath(new Path(activity.getString(R.string.KINFOC_TABINDEX2), 
						265 , 0));
				
				KInfocReporter.reportTabShow(path.toNameString());
			}
			activity. currentTab = 1;
			break;
		case 2:
			if (activity.currentTab != 3) {
				// Highlights the third count and tab and resets the other two.
				activity. pagerAdapter.setCurrentPosition(2);
				activity. countThree.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom_select));
				activity. countOne.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity.countTwo.setTextColor(activity.getResources()
						.getColor(R.color.am_catalog_bottom));
				activity. tabThree
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_select);
				activity. tabOne
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				activity. tabTwo
						.setBackgroundResource(R.drawable.am_catalog_bottom_bg_unselect);
				
				MapPath path = new MapPath();
				path.copyFrom(activity.mMapPath);
				path.addPath(new Path(activity.getString(R.string.KINFOC_TABINDEX3), 
						266 , 0));
				
				KInfocReporter.reportTabShow(path.toNameString());
			}
			activity. currentTab = 2;
			break;
		}
	}
}
