package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

import com.tencent.assistant.component.smartcard.SmartcardListener;

/** What a card list (or the quality list) does when the user closes one of its smart cards: the list drops the cards of that type and sub type. */
class SmartcardEventListener implements SmartcardListener {
	private final BaseAdapter adapter;

	SmartcardEventListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** The card reports its own exposure to the statistics; the list keeps it. */
	@Override
	public void onCardExposed(int type, int subType) {
	}

	@Override
	public void onCardClosed(int type, int subType) {
		// Only the two card lists and the quality list drop cards, each by its own method; other
		// adapters ignore the close.
		if (adapter instanceof AppCardAdapter) {
			((AppCardAdapter) adapter).removeCardsByType(type, subType);
		} else if (adapter instanceof AppTabRecommendAdapter) {
			((AppTabRecommendAdapter) adapter).removeCardsByType(type, subType);
		} else if (adapter instanceof CompetitiveAdapter) {
			((CompetitiveAdapter) adapter).removeMatchingCards(type, subType);
		}
	}
}
