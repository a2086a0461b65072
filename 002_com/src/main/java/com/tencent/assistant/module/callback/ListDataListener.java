package com.tencent.assistant.module.callback;

/** Told when a page of a card list came (errorCode 0) or failed; obj is the page's cards. */
public interface ListDataListener {
	void onDataLoaded(int errorCode, boolean isFirstPage, Object obj);
}
