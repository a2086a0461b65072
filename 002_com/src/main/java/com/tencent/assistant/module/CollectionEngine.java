package com.tencent.assistant.module;

import android.os.Message;

import com.qq.AppService.AstApp;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.collection.CollectionCallback;
import com.tencent.assistant.collection.CollectionEvent;
import com.tencent.assistant.login.utils.LoginInfoUtils;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.CollectionEngineCallback;
import com.tencent.assistant.protocol.jce.DelCollectionRequest;
import com.tencent.assistant.protocol.jce.DelCollectionResponse;
import com.tencent.assistant.protocol.jce.GetCollectionListRequest;
import com.tencent.assistant.protocol.jce.GetCollectionListResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's collected apps, loaded page by page from the market server
 * (GetCollectionListRequest), kept for the next visit, and taken out of the collection
 * (DelCollectionRequest, UI event 1097 with a CollectionEvent).
 */
public class CollectionEngine extends BaseUpdateEngine {
	private static final CollectionEngine instance = new CollectionEngine();
	private final List<CollectionEngineCallback> callbacks = new CopyOnWriteArrayList<CollectionEngineCallback>();
	private final List<SimpleAppModel> cachedList = new ArrayList<SimpleAppModel>();
	/**
	 * Maps a pending cancel's sequence number to {app, callback}.
	 */
	private final Map<Integer, Object[]> cancels = new HashMap<Integer, Object[]>();
	private byte[] pageContext;
	private boolean hasNext;
	private String loadedUser;

	public static CollectionEngine getInstance() {
		return instance;
	}

	public void registerCallback(CollectionEngineCallback callback) {
		callbacks.add(callback);
	}

	public void unregisterCallback(CollectionEngineCallback callback) {
		callbacks.remove(callback);
	}

	/** The apps of the last load, for a screen to show before its own load ends. */
	public synchronized List<SimpleAppModel> getCachedList() {
		return new ArrayList<SimpleAppModel>(cachedList);
	}

	public synchronized byte[] getPageContext() {
		return pageContext;
	}

	public synchronized boolean hasNextPage() {
		return hasNext;
	}

	/** The list was loaded for another user than the one signed in now. */
	public synchronized boolean needReload() {
		// A null loadedUser means no load was asked, so no reload is needed.
		return loadedUser != null && !loadedUser.equals(LoginInfoUtils.getUserId());
	}

	/** Loads the first page again. */
	public int refresh() {
		synchronized (this) {
			// The user is recorded when the request is sent, not when its answer arrives.
			loadedUser = LoginInfoUtils.getUserId();
		}
		return send(request(null));
	}

	/** Loads the page after the given context; -1 when there is none, so nothing was asked. */
	public int loadNextPage(byte[] context) {
		// -1 can never be a sequence number, since those start at 1.
		if (!hasNextPage() || context == null) {
			return -1;
		}
		return send(request(context));
	}

	public synchronized void release() {
		cachedList.clear();
		pageContext = null;
		hasNext = false;
	}

	/** Takes the app out of the collection; the callback is told on the main thread how it went. */
	public int cancelCollection(SimpleAppModel app, CollectionCallback callback) {
		DelCollectionRequest request = new DelCollectionRequest();
		request.appId = app.appId;
		request.packageName = app.packageName == null ? "" : app.packageName;
		// send runs under the same lock that cancelled takes. The entry is therefore in the map
		// before a fast answer looks it up; otherwise that answer would find nothing and be
		// dropped.
		synchronized (cancels) {
			int seq = send(request);
			cancels.put(seq, new Object[] {app, callback});
			return seq;
		}
	}

	private static GetCollectionListRequest request(byte[] context) {
		GetCollectionListRequest request = new GetCollectionListRequest();
		request.pageContext = context;
		// Every page asks for 20 apps.
		request.pageSize = 20;
		return request;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		if (response instanceof DelCollectionResponse) {
			cancelled(seq, ((DelCollectionResponse) response).ret);
			return;
		}
		GetCollectionListResponse r = (GetCollectionListResponse) response;
		// A request with no page context is the first page, which replaces the cache. Later pages
		// are appended.
		boolean first = ((GetCollectionListRequest) request).pageContext == null;
		if (r.ret != 0) {
			tell(r.ret, first, null);
			return;
		}
		List<SimpleAppModel> apps = AppStateHelper.toSimpleAppModels(r.appList);
		synchronized (this) {
			if (first) {
				cachedList.clear();
			}
			cachedList.addAll(apps);
			pageContext = r.pageContext;
			// Only 1 means there are more pages.
			hasNext = r.hasNext == 1;
		}
		tell(0, first, apps);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		if (request instanceof DelCollectionRequest) {
			cancelled(seq, errorCode);
			return;
		}
		tell(errorCode, ((GetCollectionListRequest) request).pageContext == null, null);
	}

	private void cancelled(int seq, final int result) {
		final Object[] c;
		synchronized (cancels) {
			c = cancels.remove(seq);
		}
		// A sequence number with no pending cancel is ignored.
		if (c == null) {
			return;
		}
		final SimpleAppModel app = (SimpleAppModel) c[0];
		if (result == 0) {
			synchronized (this) {
				// The app leaves the cache only on success, matched by equals, and only the first
				// match is removed.
				cachedList.remove(app);
			}
		}
		CollectionEvent event = new CollectionEvent();
		event.appId = app.appId;
		event.failed = result != 0;
		// Event 1097 goes out on success and on failure alike; its failed flag tells them apart.
		Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1097, event);
		AstApp.getInstance().getEventHandler().sendMessage(msg);
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				((CollectionCallback) c[1]).onCollectionCancelled(result, app);
			}
		});
	}

	private void tell(final int result, final boolean first, final List list) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (CollectionEngineCallback c : callbacks) {
					// Callbacks run on the main thread, and the first argument is always 0.
					c.onDataLoaded(0, result, first, list);
				}
			}
		});
	}
}
