package com.tencent.assistant.component.smartcard;

import android.view.View;

import com.tencent.assistant.model.smartcard.CardSubType;

/** The footer of a card of apps picked for the user: the card shows its next apps. */
class PersonalizedMoreListener implements View.OnClickListener {
	private final SmartcardPersonalizedItem item;
	private final CardSubType card;

	PersonalizedMoreListener(SmartcardPersonalizedItem item, CardSubType card) {
		this.item = item;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		// Moves on by one screen of apps and wraps around. For example, with 7 apps and 3 shown,
		// offset 3 becomes 6, then 9 % 7 = 2. An empty apps list makes the modulo throw.
		item.offset = (item.offset + card.displayCount) % card.apps.size();
		item.refresh();
	}
}
