package com.tencent.assistant.module.callback;

/** Told how sending a feedback went: 0 sent. */
public interface FeedbackDataListener {
	/**
	 * FeedbackModel always passes 0 once the feedback is stored.
	 */
	void onFeedbackSent(int errorCode);
}
