package com.tencent.assistant.module.callback;

import com.tencent.assistant.model.AppGroupInfo;

import java.util.List;

/** Told each page of a topic's apps: firstPage means the list starts over with these apps. */
public interface TopicAppListCallback {
	/**
	 * On failure apps and groupInfo are null; groupInfo is also null when the answer had no group.
	 */
	void onDataLoaded(int seq, int errorCode, boolean firstPage, List apps, AppGroupInfo groupInfo);
}
