package com.tencent.assistant.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Feedback longer than 200 characters can't be sent; the box says it is too long. */
public class FeedbackTextWatcher implements TextWatcher {
	private final HelperFeedbackActivity activity;

	public FeedbackTextWatcher(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Exactly 200 characters still sends; the check runs after each edit, so deleting back to
		// 200 enables sending again.
		if (s.length() > 200) {
			activity.inputView.disableSendWithOverflow();
		} else {
			activity.inputView.enableSendHideOverflow();
		}
	}
}
