package com.tencent.assistant.component.smartcard;

/** What the list showing smart cards is told: a card (by type and sub type) was shown, or closed by the user. */
public interface SmartcardListener {
	/**
	 * Type and subType come from the card's model, as the close button passes them.
	 */
	void onCardExposed(int type, int subType);

	void onCardClosed(int type, int subType);
}
