package com.tencent.assistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.st.StatReporter;

/** A tap on a card of the old assistant tab opens its screen and records the card's slot. */
class OldItemClickListener implements AdapterView.OnItemClickListener {
	private final AssistantTabActivityOld activity;
	private final int pageId;

	OldItemClickListener(AssistantTabActivityOld activity, int pageId) {
		this.activity = activity;
		this.pageId = pageId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing or non-String tag opens the entry with a null action.
		Object tag = view.getTag(R.id.plugin_list_action_tag);
		activity.adapter.openEntry(pageId, tag instanceof String ? (String) tag : null);
		// Records the tapped card's slot against this page and the page before; 200 and 0 are
		// always passed as they stand.
		StatReporter.getInstance().report(pageId, activity.getPrePageId(), activity.adapter.getSlotTag(position), 200, (byte) 0, null);
	}
}
