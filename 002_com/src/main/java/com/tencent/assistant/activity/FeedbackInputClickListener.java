package com.tencent.assistant.activity;

import android.view.View;

/** The send button sends what is typed. */
public class FeedbackInputClickListener implements View.OnClickListener {
	private final HelperFeedbackActivity activity;

	public FeedbackInputClickListener(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitFeedback();
	}
}
