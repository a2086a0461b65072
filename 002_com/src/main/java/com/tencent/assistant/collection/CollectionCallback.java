package com.tencent.assistant.collection;

import com.tencent.assistant.model.SimpleAppModel;

/** Told on the main thread how taking an app out of the collection ended: 0, or an error code. */
public interface CollectionCallback {
	/**
	 * result is 0 on success; app is the one taken out.
	 */
	void onCollectionCancelled(int result, SimpleAppModel app);
}
