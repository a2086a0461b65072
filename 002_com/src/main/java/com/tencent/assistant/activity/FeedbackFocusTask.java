package com.tencent.assistant.activity;

import java.util.TimerTask;

/** With no feedback yet, puts the cursor in the feedback box once the screen is up. */
public class FeedbackFocusTask extends TimerTask {
	private final HelperFeedbackActivity activity;

	public FeedbackFocusTask(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// A TimerTask runs on a timer thread, so focus is requested through the UI thread.
		activity.runOnUiThread(() -> activity.inputView.getInputEditText().requestFocus());
	}
}
