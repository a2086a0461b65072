package com.tencent.assistant.model.smartcard;

import com.tencent.assistant.protocol.jce.SmartCardLibaoItem;

import java.util.ArrayList;

/** A card of gift packs (libao) of games: the gifts shown, and a footer (footerText) when the server holds totalCount. */
public class LibaoCardData extends CardData {
	public String desc;
	public ArrayList<SmartCardLibaoItem> gifts;
	/**
	 * totalCount is the server's count and may exceed the size of gifts.
	 */
	public int totalCount;
	public String footerText;
}
