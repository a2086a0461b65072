package com.tencent.assistant.component;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Redraws the category list once its held-back update comes through. */
class CategoryInvalidateHandler extends ViewInvalidateMessageHandler {
	private final CategoryListView view;

	CategoryInvalidateHandler(CategoryListView view) {
		this.view = view;
	}

	@Override
	public void handleInvalidate(ViewInvalidateMessage message) {
		// Before the adapter is made there is nothing to redraw; the message's contents are not
		// read.
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
	}
}
