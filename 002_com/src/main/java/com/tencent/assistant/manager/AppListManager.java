package com.tencent.assistant.manager;

import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.module.callback.AppListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking tab's hot apps: the recommended apps of the whole market (category 0) with their
 * colour cards, page by page; its callbacks are told each page on the main thread.
 */
public class AppListManager extends RecommendDataManager {
	private final List<AppListCallback> callbacks = new ArrayList<AppListCallback>();

	public AppListManager() {
		// Category 0 is the whole market.
		super(0L);
	}

	public synchronized void addListener(AppListCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void removeListener(AppListCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	protected void onPageLoaded(int seq, int errorCode, boolean first, List page, List colors) {
		// The parent handles the page before the callbacks hear of it.
		super.onPageLoaded(seq, errorCode, first, page, colors);
		List<AppListCallback> list;
		synchronized (this) {
			// Callbacks are called on a copy, outside the lock, so one may remove itself
			// meanwhile.
			list = new ArrayList<AppListCallback>(callbacks);
		}
		for (AppListCallback c : list) {
			c.onAppListLoaded(seq, errorCode, first, page, hasNext());
		}
	}
}
