package com.tencent.assistant.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Enables submit while the report has a reason or text. */
public class ReportContentWatcher implements TextWatcher {
	private final ReportActivity activity;

	public ReportContentWatcher(ReportActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Checked after every edit, so clearing the text disables submit again unless a reason is
		// ticked.
		activity.submitView.setEnabled(activity.hasInput());
	}
}
