package com.tencent.assistant.activity;

import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.protocol.jce.Feedback;

import java.util.ArrayList;

/** Shows the feedback list when it changes. */
public class FeedbackAppStateListener implements AppChangeListener {
	private final HelperFeedbackActivity activity;

	public FeedbackAppStateListener(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void onFeedbackListChanged(final ArrayList<Feedback> list) {
		// The adapter is changed only on the UI thread; the list is passed as it came, null
		// included.
		activity.runOnUiThread(() -> activity.feedbackAdapter.setFeedbackList(list));
	}
}
