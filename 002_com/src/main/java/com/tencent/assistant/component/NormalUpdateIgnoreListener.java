package com.tencent.assistant.component;

import android.view.View;

/** The update dialog's ignore: this version is set aside. */
public class NormalUpdateIgnoreListener implements View.OnClickListener {
	/**
	 * Must be non-null: each click calls its ignoreVersion with no check.
	 */
	private final SelfNormalUpdateView view;

	public NormalUpdateIgnoreListener(SelfNormalUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.ignoreVersion();
	}
}
