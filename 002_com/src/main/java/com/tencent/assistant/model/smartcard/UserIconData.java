package com.tencent.assistant.model.smartcard;

/** A user's face icon on a card. */
public class UserIconData {
	/**
	 * Holds only the icon's url, null until set.
	 */
	public String iconUrl;
}
