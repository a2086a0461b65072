package com.tencent.assistant.model.smartcard;

import java.util.ArrayList;

/**
 * A card of apps picked for the user (type 7): it shows displayCount of its apps at a time, with a
 * description, and a footer (footerText) that shows the next ones.
 */
public class CardSubType extends AccountCardData {
	public String desc;
	public ArrayList<PersonalizedAppItem> apps;
	/**
	 * displayCount is how many apps show at a time, not the size of apps.
	 */
	public int displayCount;
	public String footerText;
}
