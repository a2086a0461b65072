package com.tencent.assistant.component.smartcard;

import android.view.View;

/** The close button of a smart card: the list showing it is told to take the card away. */
class SmartcardCloseClickListener implements View.OnClickListener {
	private final SmartcardBaseItem item;

	SmartcardCloseClickListener(SmartcardBaseItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Without a listener or card data the click does nothing; this listener never hides the
		// card itself.
		if (item.listener != null && item.cardModel != null) {
			item.listener.onCardClosed(item.cardModel.type, item.cardModel.subType);
		}
	}
}
