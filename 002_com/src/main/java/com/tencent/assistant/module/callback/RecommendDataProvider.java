package com.tencent.assistant.module.callback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Told when a page of app groups has loaded: errCode 0 on success; first is true for the first
 * page; datas maps each group to its apps.
 */
public interface RecommendDataProvider {
	/**
	 * On failure datas and extraList are null and hasNext is false.
	 */
	void onDataLoaded(int reqId, int errCode, boolean first, Map datas, ArrayList extraList, boolean hasNext);
}
