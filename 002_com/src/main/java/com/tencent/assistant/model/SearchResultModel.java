package com.tencent.assistant.model;

/** One row of the search results: an app (type 1) or a card (type 2: a tag's apps or a topic), as the card list shows it. */
public class SearchResultModel extends CardItem {
}
