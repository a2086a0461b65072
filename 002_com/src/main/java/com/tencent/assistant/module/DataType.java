package com.tencent.assistant.module;

/** The kinds of search card, by their number in SearchCard.type. */
public enum DataType {
	/**
	 * The ordinals follow this order: APP_MODEL 0, HIT_TAG 1, TOPIC 2.
	 */
	APP_MODEL, HIT_TAG, TOPIC
}
