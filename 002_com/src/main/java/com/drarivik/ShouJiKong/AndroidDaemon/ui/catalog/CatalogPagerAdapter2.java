/*
 * Supplies the subcatalog pager's three CatalogFragment2 pages, using fragments the
 * FragmentManager has kept under pager tags when they exist and creating them through the activity
 * otherwise. setCurrentPosition sends the selected index to all pages, so each one decides for
 * itself whether to load or cancel its refresh.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BaseFragmentPagerAdapter;

import java.util.ArrayList;

final class CatalogPagerAdapter2 extends BaseFragmentPagerAdapter {

	final SubcatalogActivity activity;

	public CatalogPagerAdapter2(SubcatalogActivity subCatalogActivity, FragmentManager fm) {
		super(fm);
		this.activity = subCatalogActivity;
		
		// Fragments restored after recreation are found under the tag built from the pager id and
		// the position; reusing them keeps a duplicate page from being created.
		Fragment fragment1 = fm.findFragmentByTag(makeFragmentTag(activity.pager.getId(), 0));
		if (fragment1 != null) {
			fragments.add((CatalogFragment2)fragment1);
		} else {
			fragments.add(activity.createPage(0));
		}

		Fragment fragment2 = fm.findFragmentByTag(makeFragmentTag(activity.pager.getId(), 1));
		if (fragment2 != null) {
			fragments.add((CatalogFragment2)fragment2);
		} else {
			fragments.add(activity.createPage(1));
		}
		
		Fragment fragment3 = fm.findFragmentByTag(makeFragmentTag(activity.pager.getId(), 2));
		if (fragment3 != null) {
			fragments.add((CatalogFragment2)fragment3);
		} else {
			fragments.add(activity.createPage(2));
		}
	}
	
	
	private ArrayList<CatalogFragment2> fragments = new ArrayList<CatalogFragment2>();
	
	/**
	 * Every page gets the call, and CatalogFragment2.selectTab compares the index with its own
	 * type.
	 */
	public void setCurrentPosition(int pos){
		if(fragments != null){
			for(int i = 0, size = fragments.size(); i < size; i++){
				CatalogFragment2 fragment = fragments.get(i);
				if(fragment != null){
					fragment.selectTab(pos);
				}
			}
		}
	}

	@Override
	public Fragment createFragment(int position) {
		CatalogFragment2 fragment = this.fragments.get(position);
		
		if (fragment == null) {
			return null;
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the titles array.
		return SubcatalogActivity.tabTitles[position
				% SubcatalogActivity.tabTitles.length]
				.toUpperCase();
	}

	@Override
	public int getCount() {
		return SubcatalogActivity.tabTitles.length;
	}

}
