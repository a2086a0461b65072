package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.callback.AppListListener;
import com.tencent.assistant.protocol.jce.AppCategory;
import com.tencent.assistant.protocol.jce.GetAppCategoryRequest;
import com.tencent.assistant.protocol.jce.GetAppCategoryResponse;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The app categories of the market (GetAppCategoryRequest): it keeps the last answer (categories,
 * hot category cards of apps and of games) and tells its listeners on the main thread.
 */
public class AppListManager extends BaseUpdateEngine {
	/**
	 * Created lazily under the class lock on the first getInstance call.
	 */
	private static AppListManager instance;
	private final List<AppListListener> listeners = new ArrayList<AppListListener>();
	private ArrayList categories = new ArrayList();
	private ArrayList hotCategories = new ArrayList();
	private ArrayList gameHotCategories = new ArrayList();
	/**
	 * The last answer's revision goes out with the next request. It is 0 before any answer.
	 */
	private long revision;

	public static synchronized AppListManager getInstance() {
		if (instance == null) {
			instance = new AppListManager();
		}
		return instance;
	}

	public synchronized void register(AppListListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(AppListListener listener) {
		listeners.remove(listener);
	}

	public int sendRequest() {
		GetAppCategoryRequest request = new GetAppCategoryRequest();
		request.revision = revision;
		return send(request);
	}

	/** The categories under a parent category (all of them for a parent below 1). */
	public synchronized List getCategoryList(long parentId) {
		List list = new ArrayList();
		for (Object o : categories) {
			AppCategory c = (AppCategory) o;
			if (c.parentId == parentId) {
				list.add(c);
			}
		}
		return list;
	}

	/** The hot category cards above a parent category's list: the games' under the game parent (-2). */
	public synchronized List getHotCategories(long parentId) {
		// Returns a copy, so callers cannot change the stored list. Any parent but -2 gets the app
		// cards.
		return new ArrayList(parentId == -2 ? gameHotCategories : hotCategories);
	}

	/** The kind of categories the lists show first: the parent id of the first category, or 0. */
	public synchronized long getCategoryTags() {
		return categories.isEmpty() ? 0 : ((AppCategory) categories.get(0)).parentId;
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		GetAppCategoryResponse r = (GetAppCategoryResponse) response;
		if (r.ret != 0) {
			onRequestFailed(seq, r.ret, request, response);
			return;
		}
		synchronized (this) {
			revision = r.revision;
			// Null lists from the server become empty lists, so readers never see null.
			categories = r.appCategoryList == null ? new ArrayList() : r.appCategoryList;
			hotCategories = r.colorCards == null ? new ArrayList() : r.colorCards;
			gameHotCategories = r.gameColorCards == null ? new ArrayList() : r.gameColorCards;
		}
		tell(seq, 0, hotCategories, categories);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		// A failure hands listeners null lists, and the lists held before are kept.
		tell(seq, errorCode, null, null);
	}

	/**
	 * Listeners are copied under the lock and called outside it on the main thread, so a listener
	 * may unregister inside its own callback.
	 */
	private void tell(final int seq, final int errorCode, final List hot, final List all) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				List<AppListListener> list;
				synchronized (AppListManager.this) {
					list = new ArrayList<AppListListener>(listeners);
				}
				for (AppListListener l : list) {
					l.onCategoriesLoaded(seq, errorCode, hot, all);
				}
			}
		});
	}
}
