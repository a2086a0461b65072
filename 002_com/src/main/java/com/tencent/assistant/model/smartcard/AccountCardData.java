package com.tencent.assistant.model.smartcard;

/** A card made for one signed-in user (uin): a list drops it when another user signs in. */
public class AccountCardData extends CardData {
	/**
	 * The uin stays 0 until whoever makes the card sets it.
	 */
	public long uin;
}
