package com.tencent.assistant.activity;

import com.tencent.assistant.protocol.jce.Feedback;
import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;

/** The feedback list changed: the FAQ footer shows the new count. */
class FAQAppChangeListener implements AppChangeListener {
	private final HelperFAQActivity activity;

	FAQAppChangeListener(HelperFAQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFeedbackListChanged(final ArrayList<Feedback> list) {
		// The footer is touched only on the main handler's thread; a null list counts as zero.
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				if (activity.footView != null) {
					activity.footView.setFeedbackCount(list == null ? 0 : list.size());
				}
			}
		});
	}
}
