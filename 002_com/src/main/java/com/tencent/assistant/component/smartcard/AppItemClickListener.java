package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A click on an app of a smart card: the click is counted under the app's place and the app's detail page opens. */
class AppItemClickListener implements View.OnClickListener {
	private final View card;
	private final SimpleAppModel app;
	private final int position;

	AppItemClickListener(View card, SimpleAppModel app, int position) {
		this.card = card;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Each card kind reports under its own position code. Any other card view opens the page
		// with nothing reported.
		if (card instanceof SearchSmartCardAppListItem) {
			((SearchSmartCardAppListItem) card).reportStat(((SearchSmartCardAppListItem) card).getPositionId(position), 200);
		} else if (card instanceof SmartcardPersonalizedItem) {
			SmartcardBaseItem.invokeReportStat((SmartcardBaseItem) card, ((SmartcardPersonalizedItem) card).getStatCode(position), 200);
		} else if (card instanceof SmartcardAppListItem) {
			SmartcardBaseItem.invokeReportStat((SmartcardBaseItem) card, ((SmartcardAppListItem) card).getPositionCode(position), 200);
		}
		Context context = v.getContext();
		Intent intent = new Intent();
		// The activity is named by a string, so renaming it breaks this at run time, not at
		// compile time.
		intent.setClassName(context, "com.tencent.assistant.activity.AppDetailActivity");
		intent.putExtra("simpleModeInfo", app);
		// A context that is not an Activity needs a new task to start an activity, or
		// startActivity throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
