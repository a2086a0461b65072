package com.tencent.assistant.module.callback;

/** Told when a list's data came (type 1 the first page, 2 a later one) or failed (errorCode not 0). */
public interface ListDataObserver {
	void onDataChanged(int type, int errorCode, boolean isFirstPage);
}
