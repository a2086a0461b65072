package com.tencent.assistant.module.callback;

import java.util.List;

/** Told when the categories came (errorCode 0): the hot category cards and the categories. */
public interface AppListListener {
	void onCategoriesLoaded(int seq, int errorCode, List hotCategories, List categories);
}
