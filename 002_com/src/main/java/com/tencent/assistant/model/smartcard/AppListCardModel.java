package com.tencent.assistant.model.smartcard;

import java.util.ArrayList;

/** A card of apps under a title (a tag the search hit), shown in a list's page (scene). */
public class AppListCardModel {
	public String title;
	public ArrayList appList;
	public int count;
	public int scene;
}
