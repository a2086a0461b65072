package com.tencent.assistant.module.callback;

import java.util.List;

/** Told each page of an app list: firstPage means the list starts over with these apps. */
public interface AppListCallback {
	void onAppListLoaded(int seq, int errorCode, boolean firstPage, List apps, boolean hasNext);
}
