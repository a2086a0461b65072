/*
 * Moves the activity's pager to the fixed page index given when the listener was created.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {

	final SubcatalogActivity activity;
	
	private int pageIndex = 0;

	public TabClickListener(SubcatalogActivity subCatalogActivity, int i) {
		this.activity = subCatalogActivity;
		this.pageIndex = i;
	}

	@Override
	public final void onClick(View view) {
		activity. pager.setCurrentItem(pageIndex);
	}

}
