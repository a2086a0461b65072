package com.tencent.assistant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The pages of a tabbed pager: one view per tab, with the tab's title. */
public class TabPagerAdapter extends PagerAdapter {
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<View> views = new ArrayList<View>();

	/**
	 * Titles and views are added in pairs, so index i of each list belongs to the same tab.
	 */
	public void addTab(String title, View view) {
		titles.add(title);
		views.add(view);
		notifyDataSetChanged();
	}

	public ArrayList getTitles() {
		return titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so pages are matched by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view is attached here and detached in destroyItem, so one view is never in two
		// containers.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
