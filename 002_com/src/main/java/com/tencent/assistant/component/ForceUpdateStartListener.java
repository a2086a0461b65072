package com.tencent.assistant.component;

import android.view.View;

/** The forced update's update button, or a tap on its failed or cut-off download: the download starts (again) and its progress shows. */
public class ForceUpdateStartListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateStartListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The first start and every retry take one path, so both show progress the same way.
		view.restartForceDownload();
	}
}
