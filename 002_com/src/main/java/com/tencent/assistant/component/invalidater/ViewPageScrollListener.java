package com.tencent.assistant.component.invalidater;

import android.support.v4.view.ViewPager;

/**
 * The scroll listener of a page's list: it holds back the page's update messages while the list
 * flings and replays them when it comes to rest (the messages' own handlers apply them).
 */
public class ViewPageScrollListener extends ListViewScrollListener implements ViewPager.OnPageChangeListener {

	/** A page's pager moves: the listener of a pager of pages answers to it as well. */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Page changes neither hold back nor release messages; only the list's scroll state does that.
	 */
	public void onPageSelected(int position) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
