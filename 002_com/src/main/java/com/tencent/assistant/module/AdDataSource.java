package com.tencent.assistant.module;

/**
 * Which tab's recommend page is asked for: the software tab's (the market's category -1) or the
 * game tab's (category -2), as their category pages.
 */
public class AdDataSource {
	public static final int defaultSource = 0;
	public static final int SOURCE_GAME_TAB = 1;

	private final int source;

	private AdDataSource(int source) {
		this.source = source;
	}

	public static AdDataSource create(int source) {
		return new AdDataSource(source);
	}

	public long getCategoryId() {
		// Any source but the game tab maps to -1, so an unknown source gets the software tab's
		// page.
		return source == SOURCE_GAME_TAB ? -2L : -1L;
	}
}
