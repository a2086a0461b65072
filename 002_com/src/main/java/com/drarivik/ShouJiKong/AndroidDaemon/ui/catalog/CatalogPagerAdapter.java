/*
 * Supplies the catalog pager with three NormalCatalogFragment pages, one for each tab type from 0
 * to 2. The constructor first looks up each page in the fragment manager by the tag the base
 * adapter builds from the pager id and the position. Fragments the manager already holds are
 * reused, and only the missing ones are created. The page change listener reads the fragments list
 * directly.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BaseFragmentPagerAdapter;

import java.util.ArrayList;

final class CatalogPagerAdapter extends BaseFragmentPagerAdapter {

	final CatalogActivity activity;

	/**
	 * The index in this list is the page position. The page change listener walks this list to
	 * broadcast tab changes.
	 */
	ArrayList<NormalCatalogFragment> fragments = new ArrayList<NormalCatalogFragment>();

	@Override
	public final Fragment createFragment(int position) {
		Logger.debug("CatalogActivity", position + " getItem()size = "
				+ fragments.get(position).toString());
		return fragments.get(position);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	public CatalogPagerAdapter(CatalogActivity activity,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;

		// 初始化各选项卡的fragment，优先复用已存在的fragment
		Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentTag(
				activity.viewPager.getId(), 0));
		if (fragment != null)
			this.fragments.add((NormalCatalogFragment) fragment);
		else
			this.fragments.add(newTabFragment(0));

		fragment = fragmentManager.findFragmentByTag(makeFragmentTag(
				activity.viewPager.getId(), 1));
		if (fragment != null)
			this.fragments.add((NormalCatalogFragment) fragment);
		else
			this.fragments.add(newTabFragment(1));

		fragment = fragmentManager.findFragmentByTag(makeFragmentTag(
				activity.viewPager.getId(), 2));
		if (fragment != null)
			this.fragments.add((NormalCatalogFragment) fragment);
		else
			this.fragments.add(newTabFragment(2));

		Logger.info("CatalogActivity", "TopTenActivity getFragment init!");
	}

	/**
	 * The type set here equals the page position, so page n shows tab type n.
	 */
	private static NormalCatalogFragment newTabFragment(final int id) {
		final NormalCatalogFragment fragment = new NormalCatalogFragment();
		fragment.setType(id);
		Logger.debug("CatalogActivity", id + " getInstance()----"
				+ fragment.toString());
		return fragment;
	}
}
