package com.tencent.assistant.component;

import android.view.View;

/** A tap on the forced update's download cut off by the network: it starts again. */
public class ForceUpdateRetryListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateRetryListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.restartForceDownload();
	}
}
