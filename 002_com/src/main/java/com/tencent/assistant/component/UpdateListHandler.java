package com.tencent.assistant.component;

import android.os.Handler;
import android.os.Message;

/** The update list's refreshes: 1 after an app's list was loaded, 2 the updates changed (the list is loaded again); the groups, footer and bottom bar follow. */
public class UpdateListHandler extends Handler {
	private final UpdateListView view;

	public UpdateListHandler(UpdateListView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 2 reloads the data first, so the group count and expanding below read the new
		// list; any other message but 1 changes nothing.
		if (msg.what == 2) {
			view.adapter.refreshApp(null);
		} else if (msg.what != 1) {
			return;
		}
		view.groupCount = view.adapter.getGroupCount();
		view.expandAllGroups();
		view.updateFooter();
		view.updateBottomBar();
	}
}
