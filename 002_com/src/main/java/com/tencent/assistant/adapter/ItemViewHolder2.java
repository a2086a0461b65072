package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a card of the assistant tab. */
class ItemViewHolder2 {
	View root;
	TXImageView icon;
	TextView title;
	ImageView promptView;
	TextView number;
	ImageView arrow;
	TextView connectionTip;
	View itemLine;

	/**
	 * The adapter is not kept, and every view field starts null until assigned.
	 */
	ItemViewHolder2(AssistantTabAdapter adapter) {
	}
}
