package com.tencent.assistant.adapter;

import android.widget.TextView;

/** Views of one feedback with its answer. */
public class FeedbackViewHolder {
	/**
	 * Every field is null until the row's views are assigned.
	 */
	TextView time;
	TextView answerTime;
	TextView questionAuthor;
	TextView question;
	TextView answerAuthor;
	TextView answer;
}
