package com.tencent.assistant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.AppGroupInfo;

/** The views of one topic row, and the topic it was made for. */
public class TopicViewHolder {
	TXImageView topicPic;
	TextView topicTitle;
	ImageView flagImage;
	/**
	 * The topic this row was last bound to, kept together with its views.
	 */
	AppGroupInfo topic;
}
