package com.tencent.assistant.component;

import android.view.View;

import com.tencent.assistant.manager.SelfUpdateManager;

/** A tap on the forced update's installed-but-still-running download: it installs again. */
public class ForceUpdateReinstallListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateReinstallListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		SelfUpdateManager.getInstance().install();
	}
}
