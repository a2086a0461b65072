package com.tencent.assistant.manager;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.BaseUpdateEngine;
import com.tencent.assistant.module.callback.ListDataListener;
import com.tencent.assistant.protocol.jce.GetAppListRequest;
import com.tencent.assistant.protocol.jce.GetAppListResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The app cards of a category (or of one of its tags, the key of load) in a sort order, page by
 * page from the market server (GetAppListRequest; the page context of the last answer asks for the
 * next page); it keeps them in its data and tells its listeners each page on the main thread.
 */
public class AppCardDataManager extends BaseUpdateEngine {
	private final long categoryId;
	private final int sortType;
	private final List<ListDataListener> listeners = new ArrayList<ListDataListener>();
	private final AppListContext data = new AppListContext();
	private long key;
	/**
	 * Null until a page arrives. A request with a null context asks for the first page.
	 */
	private byte[] pageContext;
	/**
	 * Starts true, so the first next-page request is always sent.
	 */
	private boolean hasNext = true;

	public AppCardDataManager(int scene, long categoryId, int sortType) {
		this.categoryId = categoryId;
		this.sortType = sortType;
		data.setStatInfo(categoryId, String.valueOf(sortType), scene);
	}

	public synchronized void register(ListDataListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(ListDataListener listener) {
		listeners.remove(listener);
	}

	public AppListContext getData() {
		return data;
	}

	/** Loads the first page of the list. */
	public int requestData() {
		return send(request(null));
	}

	/** Loads the first page of a tag's list (0: the whole category's). */
	public int load(long key) {
		this.key = key;
		return requestData();
	}

	public int getNextPage() {
		// Returns -1 and sends nothing once the last answer said no more pages follow.
		return hasNext ? reloadNextPage() : -1;
	}

	public int reloadNextPage() {
		return send(request(pageContext));
	}

	public boolean hasNext() {
		return hasNext;
	}

	private GetAppListRequest request(byte[] context) {
		GetAppListRequest request = new GetAppListRequest();
		// A tag key above 0 replaces the category; 0 loads the whole category.
		request.categoryId = key > 0 ? key : categoryId;
		request.sortType = sortType;
		request.pageSize = 20;
		request.pageContext = context;
		// The number of apps already held, for example 40 after two pages of 20. It is 0 for a
		// first page.
		request.lastPosition = context == null ? 0 : data.getAppList().size();
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetAppListResponse r = (GetAppListResponse) response;
		// A non-zero ret is handled as a failure with that code.
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// The request's own context, not the current field, decides whether this answer is a first
		// page.
		boolean first = ((GetAppListRequest) request).pageContext == null;
		List<SimpleAppModel> apps = AppStateHelper.toSimpleAppModels(r.appList);
		List<CardItem> page = toCards(apps);
		// Context, hasNext and data change together under the lock. A first page replaces the
		// lists instead of adding to them.
		synchronized (this) {
			pageContext = r.pageContext;
			hasNext = r.hasNext == 1;
			if (first) {
				data.getAppList().clear();
				data.getCardItems().clear();
			}
			data.getAppList().addAll(apps);
			data.getCardItems().addAll(page);
		}
		// Listeners receive only this page, not the whole list.
		tell(0, first, page);
	}

	/** The app rows (card type 1) of a page's apps. */
	static List<CardItem> toCards(List<SimpleAppModel> apps) {
		List<CardItem> cards = new ArrayList<CardItem>();
		for (SimpleAppModel app : apps) {
			CardItem card = new CardItem();
			card.type = 1;
			card.appModel = app;
			cards.add(card);
		}
		return cards;
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// A failure passes a null page and leaves the page context as it was, so reloadNextPage
		// asks for the same page again.
		tell(errorCode, ((GetAppListRequest) request).pageContext == null, null);
	}

	private void tell(final int errorCode, final boolean first, final List page) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				List<ListDataListener> list;
				synchronized (AppCardDataManager.this) {
					// The listeners are copied under the lock and called outside it.
					list = new ArrayList<ListDataListener>(listeners);
				}
				for (ListDataListener l : list) {
					l.onDataLoaded(errorCode, first, page);
				}
			}
		});
	}
}
