package com.tencent.assistant.component;

import android.view.View;

/** A tap on the forced update's failed download: it starts again. */
public class ForceUpdateContinueListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateContinueListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.restartForceDownload();
	}
}
