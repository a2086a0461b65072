package com.tencent.assistant.adapter;

/** The kind of an app list: plain, or a ranking that shows each app's place. */
public enum ListType {
	/**
	 * LISTTYPEGAMESORT is the ranking kind, which shows each app's place.
	 */
	LISTTYPENORMAL, LISTTYPEGAMESORT
}
