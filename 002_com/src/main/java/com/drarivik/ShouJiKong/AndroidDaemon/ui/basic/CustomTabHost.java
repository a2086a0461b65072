/*
 * TabHost that counts the tabs passed to addTab and keeps an initialized flag that setInitialized
 * sets.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CustomTabHost extends TabHost {
	private boolean initialized = false;
	private int tabCount;

	public CustomTabHost(Context context) {
		super(context);
		initialized = false;
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialized = false;
	}

	public final void setInitialized() {
		initialized = true;
	}

	public final int getTabCount() {
		return tabCount;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		// Counted before the add, so the count rises even if TabHost throws on the spec.
		tabCount++;
		super.addTab(tabSpec);
	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
	}
}
