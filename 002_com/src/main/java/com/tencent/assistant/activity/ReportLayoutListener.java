package com.tencent.assistant.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/** Keeps the report's bottom (text and submit) in sight when the keyboard narrows the page. */
public class ReportLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final ReportActivity activity;

	public ReportLayoutListener(ReportActivity activity) {
		this.activity = activity;
	}

	public void onGlobalLayout() {
		// Runs on every layout pass, but scrolls only while the text box has focus.
		if (activity.contentEdit != null && activity.contentEdit.hasFocus()) {
			activity.scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
}
