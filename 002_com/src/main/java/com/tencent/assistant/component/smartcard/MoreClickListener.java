package com.tencent.assistant.component.smartcard;

import android.view.View;

/** The "more" of a search card: a topic card opens its topic's apps, another card the link it names. */
class MoreClickListener implements View.OnClickListener {
	private final SearchSmartCardBaseItem item;

	MoreClickListener(SearchSmartCardBaseItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The card's model is read at click time, not when the listener is made.
		SmartcardMoreClickListener.open(v.getContext(), item.cardModel);
	}
}
