package com.tencent.assistant.component;

import android.view.View;

import com.tencent.assistant.manager.SelfUpdateManager;

/** A tap on the forced update's finished (or installed-but-still-running) download: it installs. */
public class ForceUpdateInstallListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateInstallListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The install goes through the self update manager; nothing on the view changes here.
		SelfUpdateManager.getInstance().install();
	}
}
