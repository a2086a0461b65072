package com.tencent.assistant.module.callback;

import java.util.ArrayList;
import java.util.List;

/** Told on the main thread when a page of search results came (errorCode 0) or could not be had. */
public interface AppSearchCallback {
	void onSearchResultLoaded(int sequence, int errorCode, boolean isFirstPage, int resultCount, ArrayList appList, boolean hasNext,
			List cards, long resultId);
}
