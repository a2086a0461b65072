package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Redraws the card list once its held-back update comes through. */
class ViewInvalidateListener extends ViewInvalidateMessageHandler {
	private final AppCardListView view;

	ViewInvalidateListener(AppCardListView view) {
		this.view = view;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// An update that comes before the adapter is set is dropped, since there is nothing to
		// redraw.
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
	}
}
