package com.tencent.assistant.activity;

import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.module.AppStateManager;
import com.tencent.assistant.module.callback.FeedbackDataListener;

/** After a feedback went, empties the box and shows the list again; a failure is told. */
public class FeedbackModelListener implements FeedbackDataListener {
	private final HelperFeedbackActivity activity;

	public FeedbackModelListener(HelperFeedbackActivity activity) {
		this.activity = activity;
	}

	public void onFeedbackSent(final int errorCode) {
		// All work goes through the UI thread, since it touches views and shows a message.
		activity.runOnUiThread(() -> {
			// Zero means sent: the box is emptied and the list fetched again; any other code
			// leaves the typed text.
			if (errorCode == 0) {
				activity.inputView.getInputEditText().setText("");
				AppStateManager.getInstance().refreshFeedbackList();
			} else {
				Toast.makeText(activity, R.string.feedback_send_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
