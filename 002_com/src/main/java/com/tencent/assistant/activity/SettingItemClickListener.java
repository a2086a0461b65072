package com.tencent.assistant.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.adapter.SettingItem;

/** Hands a clicked settings row to the settings screen. */
public class SettingItemClickListener implements AdapterView.OnItemClickListener {
	private final SettingActivity activity;

	public SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position the adapter has no item for is ignored.
		SettingItem item = activity.adapter.getItemAt(position);
		if (item != null) {
			activity.handleSettingClick(item);
		}
	}
}
