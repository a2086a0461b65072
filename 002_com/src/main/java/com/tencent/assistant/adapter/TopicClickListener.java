package com.tencent.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.st.StatReporter;

/** A tap on a topic row: reports the click in the row's statistics slot and opens the topic's detail. */
public class TopicClickListener implements View.OnClickListener {
	private final SpecialTopicAdapter adapter;
	private final int position;

	public TopicClickListener(SpecialTopicAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		Context context = v.getContext();
		// Only a BaseActivity has page ids to report; in any other context the topic still opens,
		// unreported.
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) context;
			StatReporter.getInstance().report(activity.getPageId(), activity.getPrePageId(), adapter.getStatSlot(position), 200, (byte) 1, null);
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.tencent.assistant.activity.SpecailTopicDetailActivity");
		// The topic is read from the view's tag under group_info; a row without that tag passes
		// null.
		intent.putExtra("com.tencent.assistant.APP_GROUP_INFO", (AppGroupInfo) v.getTag(R.id.group_info));
		context.startActivity(intent);
	}
}
