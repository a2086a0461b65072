package com.tencent.assistant.kapalaiadapter;

/** Holds the one KapalaiAdapterUtil, made when it is first asked for. */
public class Adapterolder {
	/**
	 * Made once when this class loads; class initialisation keeps it single across threads.
	 */
	static final KapalaiAdapterUtil INSTANCE = new KapalaiAdapterUtil();
}
