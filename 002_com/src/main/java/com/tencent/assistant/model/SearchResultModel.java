package com.tencent.assistant.model;

/** One row of the search results: an app (type 1) or a card (type 2: a tag's apps or a topic). */
public class SearchResultModel {
	public int type;
	public SimpleAppModel appModel;
	public Object cardModel;
}
