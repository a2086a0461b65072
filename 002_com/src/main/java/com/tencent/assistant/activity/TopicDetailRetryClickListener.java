package com.tencent.assistant.activity;

import android.view.View;

/** Retry on a topic's error page: shows the loading state and loads the first page again. */
public class TopicDetailRetryClickListener implements View.OnClickListener {
	private final SpecailTopicDetailActivity activity;

	public TopicDetailRetryClickListener(SpecailTopicDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The loading state shows before the request, so the error page is gone while it runs.
		activity.showLoading();
		activity.topicLoader.loadFirstPage();
	}
}
