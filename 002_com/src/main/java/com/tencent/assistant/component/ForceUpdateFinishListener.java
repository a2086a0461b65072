package com.tencent.assistant.component;

import android.app.Activity;
import android.view.View;

/** The forced update's quit: without the update the app can't be used, so all its screens close. */
public class ForceUpdateFinishListener implements View.OnClickListener {
	private final SelfForceUpdateView view;

	public ForceUpdateFinishListener(SelfForceUpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Only an activity can be finished, so with any other context the tap does nothing;
		// finishAffinity needs API 16.
		if (view.getContext() instanceof Activity) {
			((Activity) view.getContext()).finishAffinity();
		}
	}
}
