package com.tencent.assistant.module.callback;

import java.util.List;

/**
 * Told when a page of the recommend list came (errorCode 0) or failed: its cards and the colour
 * cards above the list (those of the first page).
 */
public interface RecommendDataListener {
	void onDataLoaded(int seq, int errorCode, boolean isFirstPage, List cards, List colorCards);
}
