package com.tencent.assistant.link;

/** What the statistics call the source of a link: its id, or "unknown" without one. */
public class LinkHelper {

	public static String getSourceLabel(String sourceId) {
		// An empty id counts as none, just like null.
		return sourceId == null || sourceId.length() == 0 ? "unknown" : sourceId;
	}
}
