package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.AppSearchCallback;

/** Tells a search listener a page of results could not be had. */
public class SearchFailureCallback implements RequestEngine.ListenerCaller {
	private final AppSearchResultEngine engine;
	private final int seq;
	private final int errorCode;
	private final boolean isFirstPage;

	public SearchFailureCallback(AppSearchResultEngine engine, int seq, int errorCode, boolean isFirstPage) {
		this.engine = engine;
		this.seq = seq;
		this.errorCode = errorCode;
		this.isFirstPage = isFirstPage;
	}

	/**
	 * No count, apps or cards. hasMore is read from the engine when the call runs, not when the
	 * failure came.
	 */
	public void call(Object listener) {
		if (listener instanceof AppSearchCallback) {
			((AppSearchCallback) listener).onSearchResultLoaded(seq, errorCode, isFirstPage, 0, null, engine.hasMore, null, 0);
		}
	}
}
