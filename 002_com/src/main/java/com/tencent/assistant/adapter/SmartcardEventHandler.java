package com.tencent.assistant.adapter;

import com.tencent.assistant.component.smartcard.SmartcardListener;

/** What the quality list does when the user closes one of its smart cards: it drops the cards of that type and sub type. */
class SmartcardEventHandler implements SmartcardListener {
	private final CompetitiveAdapter adapter;

	SmartcardEventHandler(CompetitiveAdapter adapter) {
		this.adapter = adapter;
	}

	/** The card reports its own exposure to the statistics; the list keeps it. */
	@Override
	public void onCardExposed(int type, int subType) {
	}

	@Override
	public void onCardClosed(int type, int subType) {
		adapter.removeMatchingCards(type, subType);
	}
}
