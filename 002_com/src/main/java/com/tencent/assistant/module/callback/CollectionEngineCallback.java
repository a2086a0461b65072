package com.tencent.assistant.module.callback;

import java.util.List;

/** Told on the main thread when a page of the collection came: result 0 and the apps, or an error code; isPageTurning marks the first page. */
public interface CollectionEngineCallback {
	void onDataLoaded(int flag, int result, boolean isPageTurning, List list);
}
