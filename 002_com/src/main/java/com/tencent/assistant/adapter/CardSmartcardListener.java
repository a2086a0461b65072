package com.tencent.assistant.adapter;

import com.tencent.assistant.component.smartcard.SmartcardListener;

/** The smart card listener of the hot ranking: its rows are apps only (it makes no card view), so nothing is exposed or closed there. */
class CardSmartcardListener implements SmartcardListener {
	/**
	 * The adapter is not kept, and both callbacks return without acting on the card.
	 */
	CardSmartcardListener(RankHotListAdapter adapter) {
	}

	@Override
	public void onCardExposed(int type, int subType) {
	}

	@Override
	public void onCardClosed(int type, int subType) {
	}
}
