package com.tencent.assistant.activity;

import android.content.Intent;
import android.view.View;

/** The FAQ footer opens the feedback page. */
class FAQFootClickListener implements View.OnClickListener {
	private final HelperFAQActivity activity;

	FAQFootClickListener(HelperFAQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the feedback screen by its class, with no extras.
		activity.startActivity(new Intent(activity, HelperFeedbackActivity.class));
	}
}
