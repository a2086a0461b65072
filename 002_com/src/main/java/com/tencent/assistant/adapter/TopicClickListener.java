package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.st.StatReporter;

/** A tap on a topic row: reports the click in the row's statistics slot. */
public class TopicClickListener implements View.OnClickListener {
	private final SpecialTopicAdapter adapter;
	private final int position;

	public TopicClickListener(SpecialTopicAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		Context context = v.getContext();
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) context;
			StatReporter.getInstance().report(activity.getPageId(), activity.getPrePageId(), adapter.getStatSlot(position), 200, (byte) 1, null);
		}
	}
}
