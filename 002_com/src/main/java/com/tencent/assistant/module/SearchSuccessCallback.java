package com.tencent.assistant.module;

import com.tencent.assistant.model.SearchResultModel;
import com.tencent.assistant.module.callback.AppSearchCallback;
import com.tencent.assistant.protocol.jce.SearchResponse;

import java.util.ArrayList;

/** Tells a search listener a page of results came: the cards, and the apps among them. */
public class SearchSuccessCallback implements RequestEngine.ListenerCaller {
	private final AppSearchResultEngine engine;
	private final boolean isFirstPage;
	private final ArrayList cards;
	private final int seq;
	private final SearchResponse response;
	private final boolean hasNext;

	public SearchSuccessCallback(AppSearchResultEngine engine, boolean isFirstPage, ArrayList cards, int seq, SearchResponse response,
			boolean hasNext) {
		this.engine = engine;
		this.isFirstPage = isFirstPage;
		this.cards = cards;
		this.seq = seq;
		this.response = response;
		this.hasNext = hasNext;
	}

	public void call(Object listener) {
		if (!(listener instanceof AppSearchCallback)) {
			return;
		}
		// Cards without an app model stay in cards but are left out of apps.
		ArrayList apps = new ArrayList();
		for (Object c : cards) {
			if (((SearchResultModel) c).appModel != null) {
				apps.add(((SearchResultModel) c).appModel);
			}
		}
		// A first page replaces the engine's result list; a later page is added after it.
		if (isFirstPage) {
			engine.resultList.clear();
		}
		engine.resultList.addAll(apps);
		((AppSearchCallback) listener).onSearchResultLoaded(seq, 0, isFirstPage, response.totalCount, apps, hasNext, cards,
				response.searchId);
	}
}
