package com.tencent.assistant.collection;

/** What UI events 1096 (collect) and 1097 (cancel a collection) carry: the app, and whether the server refused. */
public class CollectionEvent {
	public long appId;
	/**
	 * appId names the app acted on; failed is true when the server refused.
	 */
	public boolean failed;
}
