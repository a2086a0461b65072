package com.tencent.assistant.component;

import android.view.View;

/** The update dialog's update: the update starts. */
public class NormalUpdateConfirmListener implements View.OnClickListener {
	/**
	 * Must be non-null: each click calls its confirmUpdate with no check.
	 */
	private final SelfNormalUpdateView view;

	public NormalUpdateConfirmListener(SelfNormalUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.confirmUpdate();
	}
}
