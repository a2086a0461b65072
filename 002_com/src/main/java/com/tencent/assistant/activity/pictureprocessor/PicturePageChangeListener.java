package com.tencent.assistant.activity.pictureprocessor;

import android.support.v4.view.ViewPager;

/** Moves the highlighted dot with the picture paged to. */
public class PicturePageChangeListener implements ViewPager.OnPageChangeListener {
	private final ShowPictureActivity activity;

	public PicturePageChangeListener(ShowPictureActivity activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		// There is one dot per picture URL, and the dot at the selected index is highlighted.
		activity.selectedIndex = position;
		activity.pointView.updateDots(activity.picUrls.size(), position);
	}

	/**
	 * Only the settled page matters, so drag progress is ignored.
	 */
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
