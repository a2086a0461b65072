package com.tencent.assistant.component.smartcard;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.st.StatReporter;

/** The button of an app of a search card: counted, then the app is downloaded, paused, installed or opened, by its state. */
class AppItemButtonClickListener implements View.OnClickListener {
	private final SearchSmartCardAppListItem item;
	private final SimpleAppModel app;
	private final int position;

	AppItemButtonClickListener(SearchSmartCardAppListItem item, SimpleAppModel app, int position) {
		this.item = item;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Reported before the action, so the stat carries the app's state from before this click
		// changes it.
		item.reportStat(item.getPositionId(position), StatReporter.getInstance().getAppStateProgress(AppStateHelper.getAppState(app)));
		SearchSmartCardAppListItem.invokeAppAction(item, app);
	}
}
