package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Redraws the tab's recommended apps once their held-back update comes through. */
class RecommendInvalidateHandler2 extends ViewInvalidateMessageHandler {
	private final AppRecommendListView view;

	RecommendInvalidateHandler2(AppRecommendListView view) {
		this.view = view;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// With no adapter yet the redraw is skipped and nothing is kept for later; the message's
		// contents are not read.
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
	}
}
