package com.tencent.assistant.activity;

import android.view.View;

/** Retry on the topic list's error page: shows the loading state and loads the first page again. */
public class TopicRetryClickListener implements View.OnClickListener {
	private final SpecailTopicActivity activity;

	public TopicRetryClickListener(SpecailTopicActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The loading state goes up before the request, so the error page does not stay.
		activity.showLoading();
		activity.topicLoader.load(3);
	}
}
