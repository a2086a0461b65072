package com.tencent.assistant.component.smartcard;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.st.StatReporter;

/** The button of an app of an app list card: counted, then the app is downloaded, paused, installed or opened, by its state. */
class AppListButtonClickListener implements View.OnClickListener {
	private final SmartcardAppListItem item;
	private final SimpleAppModel app;
	private final int position;

	AppListButtonClickListener(SmartcardAppListItem item, SimpleAppModel app, int position) {
		this.item = item;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Reported before the action, so the stat carries the app's state from before this click
		// changes it.
		SmartcardBaseItem.invokeReportStat(item, item.getPositionCode(position), StatReporter.getInstance().getAppStateProgress(AppStateHelper.getAppState(app)));
		SmartcardAppListItem.invokeAppAction(item, app);
	}
}
