package com.tencent.assistant.activity;

import android.view.View;

/** A tap on a reason ticks it; a tap on submit sends the report when something is given. */
public class ReportClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public ReportClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Submit and the reason views share this listener; any other view counts as a reason.
		if (v == activity.submitView) {
			// With nothing given, submit does nothing and the screen stays open.
			if (activity.hasInput()) {
				activity.reportManager.report(activity.appId, activity.apkId, activity.collectReportTypes(),
						activity.contentEdit.getText().toString());
				activity.finish();
			}
		} else {
			v.setSelected(!v.isSelected());
			activity.updateSubmitState();
		}
	}
}
