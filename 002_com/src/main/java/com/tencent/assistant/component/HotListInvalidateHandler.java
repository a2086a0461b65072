package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Redraws the hot ranking once its held-back update comes through. */
class HotListInvalidateHandler extends ViewInvalidateMessageHandler {
	private final RankHotListView view;

	HotListInvalidateHandler(RankHotListView view) {
		this.view = view;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// The whole list redraws; the message is not read, and with no adapter yet nothing
		// happens.
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
	}
}
