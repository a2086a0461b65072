package com.tencent.assistant.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.BottomTabHost;
import com.tencent.assistant.component.BottomTabWidget;

/**
 * A screen with bottom tabs: its layout holds a BottomTabHost, and the tabs' screens run inside it
 * as its children, started and driven through its LocalActivityManager.
 */
public class BottomTabActivity extends BaseActivity {
	private LocalActivityManager localActivityManager;
	private BottomTabHost bottomTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// true is single mode: only one tab's screen is resumed at a time.
		localActivityManager = new LocalActivityManager(this, true);
		// Restores the child screens' state saved under "android:states", or starts them fresh
		// when there is none.
		localActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle("android:states") : null);
		setContentView(R.layout.main_tab_host);
		bottomTabHost = (BottomTabHost) findViewById(R.id.tab_host);
		// setup needs the manager, so it comes after dispatchCreate.
		bottomTabHost.setup(localActivityManager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// Children pause before this screen does; isFinishing tells them whether they are
		// finishing with it.
		localActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		localActivityManager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	public BottomTabHost getBottomTabHost() {
		return bottomTabHost;
	}

	public BottomTabWidget getTabWidget() {
		return bottomTabHost.getTabWidget();
	}
}
