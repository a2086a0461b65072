package com.tencent.assistant.component.smartcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** A click on the self-update card: the update's own screen opens. */
class SelfUpdateCardClickListener implements View.OnClickListener {
	/**
	 * The card is not kept; the click only opens the screen.
	 */
	SelfUpdateCardClickListener(SmartCardSelfUpdateItem item) {
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Intent intent = new Intent();
		intent.setClassName(context, "com.tencent.assistant.activity.SelfUpdateActivity");
		// A context that is not an Activity needs a new task to start an activity, or
		// startActivity throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
