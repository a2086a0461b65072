package com.tencent.assistant.component.smartcard;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.st.StatReporter;

/** The button of an app picked for the user: counted, then the app is downloaded, paused, installed or opened, by its state. */
class AppButtonClickListener implements View.OnClickListener {
	private final SmartcardPersonalizedItem item;
	private final SimpleAppModel app;
	private final int position;

	AppButtonClickListener(SmartcardPersonalizedItem item, SimpleAppModel app, int position) {
		this.item = item;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Reported before the action, so the stat carries the app's state from before this click
		// changes it.
		SmartcardBaseItem.invokeReportStat(item, item.getStatCode(position), StatReporter.getInstance().getAppStateProgress(AppStateHelper.getAppState(app)));
		SmartcardPersonalizedItem.invokeAppAction(item, app, position);
	}
}
