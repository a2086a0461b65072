package com.tencent.assistant.module.callback;

import com.tencent.assistant.model.HotWordsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Told on the main thread when a page of search results came (errorCode 0) or could not be had, when
 * the hot words came, and when the suggestions for the typed word came.
 */
public interface AppSearchCallback {
	/**
	 * On failure resultCount is 0, and appList and cards are null.
	 */
	void onSearchResultLoaded(int sequence, int errorCode, boolean isFirstPage, int resultCount, ArrayList appList, boolean hasNext,
			List cards, long resultId);

	/** The groups of hot words and the one to show now. */
	void onHotwordsLoaded(ArrayList hotwordList, HotWordsData hotWordsData, int errorCode);

	/** The suggested words (String) and the best matching apps (SimpleAppModel). */
	void onMatchResultLoaded(ArrayList wordList, ArrayList appList, int errorCode);
}
