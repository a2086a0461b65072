package com.tencent.assistant.adapter;

import com.tencent.assistant.component.smartcard.SmartcardListener;

/** What a card list does when the user closes one of its smart cards: the list drops the cards of that type and sub type. */
class SmartcardEventListener implements SmartcardListener {
	private final AppCardAdapter cardAdapter;

	SmartcardEventListener(AppCardAdapter adapter) {
		this.cardAdapter = adapter;
	}

	@Override
	public void onCardExposed(int type, int subType) {
	}

	@Override
	public void onCardClosed(int type, int subType) {
		cardAdapter.removeCardsByType(type, subType);
	}
}
