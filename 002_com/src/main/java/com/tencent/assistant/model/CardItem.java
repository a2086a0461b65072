package com.tencent.assistant.model;

import com.tencent.assistant.model.smartcard.CardData;

/** A row of a card list: an app (type 1, its appModel) or a smart card (type 2, its cardData). */
public class CardItem {
	/**
	 * Readers pick the field by type, so type and the filled field must agree.
	 */
	public int type;
	public SimpleAppModel appModel;
	public CardData cardData;

	public CardData getCardData() {
		return cardData;
	}

	public SimpleAppModel getAppModel() {
		return appModel;
	}
}
