package com.tencent.assistant.link;

/** What a link opened from a push carries at its end: the mark that it came from a push. */
public class LinkConstants {
	/**
	 * For a link that has no query yet; NEXT_PARAM_SUFFIX is for one that already has one.
	 */
	public static final String FIRST_PARAM_SUFFIX = "?from_push=1";
	public static final String NEXT_PARAM_SUFFIX = "&from_push=1";
}
