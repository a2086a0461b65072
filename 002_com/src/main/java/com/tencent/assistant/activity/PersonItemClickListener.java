package com.tencent.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.adapter.AssistantPersonAdapter;

/** A click on one of the user's entries opens its screen, telling it the page it came from. */
class PersonItemClickListener implements AdapterView.OnItemClickListener {
	private final AssistantTabActivity activity;
	private final int pageId;

	PersonItemClickListener(AssistantTabActivity activity, int pageId) {
		this.activity = activity;
		this.pageId = pageId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The row's position indexes SCREENS, so the rows must stay in that array's order.
		intent.setClassName(activity, AssistantPersonAdapter.SCREENS[position]);
		intent.putExtra("preActivityTagName", pageId);
		// A screen that cannot be started is ignored, and the click then does nothing.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
