package com.tencent.assistant.localres;

import java.util.ArrayList;

/** Told on the main thread what a local resource loader found: its items, or that it found none. */
public interface ResultListener {
	void onDataLoaded(LocalResLoader loader, ArrayList items, boolean needRefresh);

	/**
	 * Called instead of onDataLoaded when the loader found no items.
	 */
	void onDataEmpty();
}
