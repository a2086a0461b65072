package com.tencent.assistant.adapter;

import com.tencent.assistant.component.smartcard.SmartcardListener;

/** What a card list does when the user closes one of its smart cards: the list drops the cards of that type and sub type. */
class SmartcardEventListener implements SmartcardListener {
	private final AppCardAdapter cardAdapter;
	private final AppTabRecommendAdapter recommendAdapter;

	SmartcardEventListener(AppCardAdapter adapter) {
		this.cardAdapter = adapter;
		this.recommendAdapter = null;
	}

	SmartcardEventListener(AppTabRecommendAdapter adapter) {
		this.cardAdapter = null;
		this.recommendAdapter = adapter;
	}

	/** The card reports its own exposure to the statistics; the list keeps it. */
	@Override
	public void onCardExposed(int type, int subType) {
	}

	@Override
	public void onCardClosed(int type, int subType) {
		if (cardAdapter != null) {
			cardAdapter.removeCardsByType(type, subType);
		} else {
			recommendAdapter.removeCardsByType(type, subType);
		}
	}
}
