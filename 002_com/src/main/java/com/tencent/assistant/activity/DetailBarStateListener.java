package com.tencent.assistant.activity;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.appdetail.bar.BarStateListener;

/** The state the download bar's controller reports goes to the bar on the screen. */
public class DetailBarStateListener implements BarStateListener {
	private final AppDetailActivity activity;

	public DetailBarStateListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void onStateChanged(AppConst.AppState state, int percent) {
		// State that comes while the bar does not exist is dropped.
		if (activity.barState != null) {
			activity.barState.onStateChanged(state, percent);
		}
	}
}
