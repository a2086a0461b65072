package com.tencent.assistant.model.smartcard;

import com.tencent.assistant.model.SimpleAppModel;

import java.util.List;

/** An app picked for the user: the app, why (desc, may hold markup) and the icons of friends who have it. */
public class PersonalizedAppItem {
	public SimpleAppModel app;
	/**
	 * desc may hold markup, so it is not plain display text.
	 */
	public String desc;
	public List<UserIconData> icons;
}
