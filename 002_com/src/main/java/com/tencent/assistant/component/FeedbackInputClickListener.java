package com.tencent.assistant.component;

import android.view.View;

/** A tap on the feedback box puts the cursor in it. */
public class FeedbackInputClickListener implements View.OnClickListener {
	private final FeedbackInputView view;

	public FeedbackInputClickListener(FeedbackInputView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// This only asks for focus; the text is left as it is.
		view.getInputEditText().requestFocus();
	}
}
