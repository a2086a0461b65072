package com.tencent.assistant.adapter;

import android.widget.TextView;

import com.tencent.assistant.component.RatingView;

/** The views of a comment row. */
public class CommentViewHolder {
	TextView nickName;
	TextView content;
	TextView deviceInfo;
	TextView publishTime;
	/**
	 * score shows the comment's rating; the other fields are text.
	 */
	RatingView score;
}
