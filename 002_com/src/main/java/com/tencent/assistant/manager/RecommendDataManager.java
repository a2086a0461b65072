package com.tencent.assistant.manager;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AdDataSource;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.BaseUpdateEngine;
import com.tencent.assistant.module.callback.RecommendDataListener;
import com.tencent.assistant.protocol.jce.GetRecommendTabPageRequest;
import com.tencent.assistant.protocol.jce.GetRecommendTabPageResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's recommended apps, with the colour cards above them, page by page from the market server
 * (GetRecommendTabPageRequest for the tab's category; the context of the last answer asks for the
 * next page); it keeps them in its data and tells its listeners each page on the main thread.
 */
public class RecommendDataManager extends BaseUpdateEngine {
	private final long categoryId;
	private final List<RecommendDataListener> listeners = new ArrayList<RecommendDataListener>();
	private final AppListContext data = new AppListContext();
	/**
	 * Null until an answer arrives. A request with null context asks for the first page, and that
	 * is how an answer is known to be a first page.
	 */
	private byte[] pageContext;
	/**
	 * True until an answer says otherwise, so the first getNextPage sends, with no context yet.
	 */
	private boolean hasNext = true;

	public RecommendDataManager(AdDataSource source) {
		this(source.getCategoryId());
	}

	protected RecommendDataManager(long categoryId) {
		this.categoryId = categoryId;
		data.setStatInfo(categoryId, "", 0);
	}

	public synchronized void register(RecommendDataListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(RecommendDataListener listener) {
		listeners.remove(listener);
	}

	public AppListContext getData() {
		return data;
	}

	/** Loads the first page. */
	public int refreshData() {
		return send(request(null));
	}

	public int getNextPage() {
		// Gives -1 without sending once the server said there are no more pages. retryGetNextPage
		// sends regardless.
		return hasNext ? retryGetNextPage() : -1;
	}

	public int retryGetNextPage() {
		return send(request(pageContext));
	}

	public boolean hasNext() {
		return hasNext;
	}

	private GetRecommendTabPageRequest request(byte[] context) {
		GetRecommendTabPageRequest request = new GetRecommendTabPageRequest();
		request.categoryId = categoryId;
		// Twenty apps per page.
		request.pageSize = 20;
		request.pageContext = context;
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetRecommendTabPageResponse r = (GetRecommendTabPageResponse) response;
		// A non-zero ret counts as a failure: the listeners get that code, and the data stays as
		// it was.
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// Read from the request, not from the stored context, since several answers may be on
		// their way.
		boolean first = ((GetRecommendTabPageRequest) request).pageContext == null;
		List<SimpleAppModel> apps = AppStateHelper.toSimpleAppModels(r.cards);
		List<CardItem> page = AppCardDataManager.toCards(apps);
		// Null colour cards become an empty list, so neither the data nor the listeners get null.
		List colors = r.colorCards == null ? new ArrayList() : r.colorCards;
		synchronized (this) {
			pageContext = r.contextData;
			// Only 1 means more pages; any other value ends paging.
			hasNext = r.hasNext == 1;
			// A first page replaces everything. Colour cards come only with a first page, while
			// later pages append apps and cards.
			if (first) {
				data.getAppList().clear();
				data.getCardItems().clear();
				data.getColorCards().clear();
				data.getColorCards().addAll(colors);
			}
			data.getAppList().addAll(apps);
			data.getCardItems().addAll(page);
		}
		tell(seq, 0, first, page, colors);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// A failure tells the listeners with a null page and null colours.
		tell(seq, errorCode, ((GetRecommendTabPageRequest) request).pageContext == null, null, null);
	}

	private void tell(final int seq, final int errorCode, final boolean first, final List page, final List colors) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				onPageLoaded(seq, errorCode, first, page, colors);
			}
		});
	}

	/** On the main thread: tells the listeners of a page. */
	protected void onPageLoaded(int seq, int errorCode, boolean first, List page, List colors) {
		List<RecommendDataListener> list;
		synchronized (this) {
			// Copied under the lock and called outside it, so a listener may unregister while
			// being told.
			list = new ArrayList<RecommendDataListener>(listeners);
		}
		for (RecommendDataListener l : list) {
			l.onDataLoaded(seq, errorCode, first, page, colors);
		}
	}
}
