package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Redraws the recommended groups once their held-back update comes through. */
class RecommendInvalidateHandler extends ViewInvalidateMessageHandler {
	private final RankRecommendListView view;

	RecommendInvalidateHandler(RankRecommendListView view) {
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
