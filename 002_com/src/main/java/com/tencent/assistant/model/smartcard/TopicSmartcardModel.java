package com.tencent.assistant.model.smartcard;

/** A card for a topic (a topic the search hit, or one of a market tab): its id, picture and number of apps; its title is the topic's. */
public class TopicSmartcardModel extends CardData {
	public int topicId;
	public String picUrl;
	/**
	 * count is the topic's number of apps, not the rows shown.
	 */
	public int count;
}
