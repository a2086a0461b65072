package com.tencent.assistant.model.smartcard;

/**
 * A smart card of a list: its type (the card view the factory makes for it; 2001 and up are cards
 * of the search results), its sub type (the card's key in the statistics), its title, whether the
 * user may close it, and the link its "more" opens.
 */
public class CardData {
	/**
	 * type and subType are independent: type picks the view, while subType only keys the
	 * statistics.
	 */
	public int type;
	public int subType;
	public String title;
	public boolean showClose;
	public String actionUrl;
	/** The id of what the card shows (a tag or topic of the search), for the statistics. */
	public long contentId;
}
