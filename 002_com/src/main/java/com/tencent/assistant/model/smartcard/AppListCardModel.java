package com.tencent.assistant.model.smartcard;

import com.tencent.assistant.model.SimpleAppModel;

import java.util.ArrayList;

/**
 * A card of apps under a title (a tag the search hit, or a list of a market tab): it shows
 * displayCount of its apps, and a "more" footer (moreText) when the server holds totalCount apps.
 */
public class AppListCardModel extends CardData {
	public ArrayList<SimpleAppModel> appList;
	/**
	 * displayCount may be less than appList's size. totalCount is the server's count, not the
	 * list's size.
	 */
	public int displayCount;
	public String description;
	public int totalCount;
	public String moreText;
}
