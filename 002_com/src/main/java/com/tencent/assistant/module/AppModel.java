package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.AppListCallback;
import com.tencent.assistant.module.callback.ListDataObserver;
import com.tencent.assistant.protocol.jce.GetAppListRequest;
import com.tencent.assistant.protocol.jce.GetAppListResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a category's apps page by page from the market server (GetAppListRequest with the
 * category id and sort type; the page context of the last answer asks for the next page), keeps
 * them (the list of getAppList, which the lists' adapters show), and tells the registered callbacks
 * and observers on the main thread.
 */
public class AppModel extends BaseUpdateEngine {
	private final long categoryId;
	private final int sortType;
	private final short pageSize;
	private final List<AppListCallback> callbacks = new ArrayList<AppListCallback>();
	private final List<ListDataObserver> observers = new ArrayList<ListDataObserver>();
	private final AppListContext listContext = new AppListContext();
	/**
	 * The page context of the last answer; it is null until the first page arrives.
	 */
	private byte[] pageContext;
	/**
	 * True until an answer says otherwise. loadNextPage before any answer sends a null context,
	 * which this class treats as a first page.
	 */
	private boolean hasNext = true;

	public AppModel(long categoryId, int sortType) {
		// The default page size is 20 apps.
		this(categoryId, sortType, (short) 20);
	}

	public AppModel(long categoryId, int sortType, short pageSize) {
		this.categoryId = categoryId;
		this.sortType = sortType;
		this.pageSize = pageSize;
		listContext.setStatInfo(categoryId, String.valueOf(sortType), 0);
	}

	public synchronized void register(AppListCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void unregister(AppListCallback callback) {
		callbacks.remove(callback);
	}

	public synchronized void register(ListDataObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregister(ListDataObserver observer) {
		observers.remove(observer);
	}

	/** Loads the first page. */
	public int loadData() {
		return send(request(null));
	}

	public int loadNextPage() {
		return send(request(pageContext));
	}

	public boolean hasNext() {
		return hasNext;
	}

	public AppListContext getAppList() {
		return listContext;
	}

	private GetAppListRequest request(byte[] context) {
		GetAppListRequest request = new GetAppListRequest();
		request.categoryId = categoryId;
		request.sortType = sortType;
		request.pageSize = pageSize;
		request.pageContext = context;
		// lastPosition is 0 for the first page, and otherwise the number of apps already held:
		// after two pages of 20 it is 40.
		request.lastPosition = context == null ? 0 : listContext.getAppList().size();
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetAppListResponse r = (GetAppListResponse) response;
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		// A null page context in the request marks the first page, whose answer replaces the list
		// instead of appending to it.
		boolean first = ((GetAppListRequest) request).pageContext == null;
		// A null app list in the answer becomes an empty page.
		List<SimpleAppModel> page = r.appList == null ? new ArrayList<SimpleAppModel>() : AppStateHelper.toSimpleAppModels(r.appList);
		// The context, the flag and the list change together under the lock, so tell and readers
		// never see them half updated.
		synchronized (this) {
			pageContext = r.pageContext;
			// Only 1 means more pages remain.
			hasNext = r.hasNext == 1;
			if (first) {
				listContext.getAppList().clear();
			}
			listContext.getAppList().addAll(page);
		}
		tell(seq, 0, first, page);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// A failure leaves the list, pageContext and hasNext unchanged, so calling loadNextPage
		// again asks for the same page.
		tell(seq, errorCode, ((GetAppListRequest) request).pageContext == null, null);
	}

	private void tell(final int seq, final int errorCode, final boolean first, final List page) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				List<AppListCallback> list;
				List<ListDataObserver> olist;
				synchronized (AppModel.this) {
					list = new ArrayList<AppListCallback>(callbacks);
					olist = new ArrayList<ListDataObserver>(observers);
				}
				for (AppListCallback c : list) {
					c.onAppListLoaded(seq, errorCode, first, page, hasNext);
				}
				for (ListDataObserver o : olist) {
					// Observers get 1 for a first page and 2 for a next page. After that comes
					// refresh-finished for a first page, or load-finished for a next one.
					o.onDataChanged(first ? 1 : 2, errorCode, first);
					if (first) {
						o.onRefreshFinished(errorCode, true);
					} else {
						o.onLoadFinished(errorCode, false);
					}
				}
			}
		});
	}
}
