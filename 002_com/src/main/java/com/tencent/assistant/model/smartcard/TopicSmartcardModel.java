package com.tencent.assistant.model.smartcard;

/** A card for a topic (a topic the search hit): its id, title, icon and number of apps, shown in a list's page (scene). */
public class TopicSmartcardModel {
	public int topicId;
	public String topicTitle;
	public String topicIconUrl;
	public int count;
	public int scene;
}
