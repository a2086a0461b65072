package com.tencent.assistant.activity;

import android.view.View;

/** The send button (or a tap on a feedback item) sends what is typed. */
public class FeedbackSendClickListener implements View.OnClickListener {
	private final HelperFeedbackActivity activity;

	public FeedbackSendClickListener(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Shares submitFeedback with the Enter key, so both send the same way.
		activity.submitFeedback();
	}
}
