package com.tencent.assistant.activity;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the feedback box sends it. */
public class FeedbackKeyListener implements View.OnKeyListener {
	private final HelperFeedbackActivity activity;

	public FeedbackKeyListener(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event sends, so one Enter press sends once; the up event is not consumed.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.submitFeedback();
			return true;
		}
		return false;
	}
}
