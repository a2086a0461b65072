package com.tencent.assistant.adapter;

import android.content.Intent;
import android.view.View;

/** An entry of the assistant tab opens its screen: installed apps (4), settings (1), updates (2), about (3). */
class TabClickListener implements View.OnClickListener {
	private final AssistantTabAdapterNew adapter;
	private final TabItem2 item;

	TabClickListener(AssistantTabAdapterNew adapter, TabItem2 item, TabViewHolder2 holder) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String screen;
		switch (item.iconType) {
		case 4:
			screen = "com.tencent.assistant.activity.InstalledAppManagerActivity";
			break;
		case 1:
			screen = "com.tencent.assistant.activity.SettingActivity";
			break;
		case 2:
			screen = "com.tencent.assistant.activity.UpdateListActivity";
			break;
		// Any other icon type, 3 included, opens the about screen, so a new type needs its own
		// case.
		default:
			screen = "com.tencent.assistant.activity.AboutActivity";
			break;
		}
		Intent intent = new Intent();
		// The screen is opened by class name, so renaming an activity fails only at run time.
		intent.setClassName(adapter.context, screen);
		adapter.context.startActivity(intent);
	}
}
