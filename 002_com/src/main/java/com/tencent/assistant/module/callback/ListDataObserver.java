package com.tencent.assistant.module.callback;

/**
 * Told when a list's data came (errorCode 0) or failed. The loader calls onDataChanged (type 1 the
 * first page, 2 a later one) and then onRefreshFinished for a first page or onLoadFinished for a
 * later one (their flag says whether it was the first page); an observer answers under the names
 * it needs.
 */
public interface ListDataObserver {
	/**
	 * Every method here does nothing by default, so an observer overrides only the ones it needs.
	 */
	default void onDataChanged(int type, int errorCode, boolean isFirstPage) {
	}

	default void onRefreshFinished(int errorCode, boolean isFirstPage) {
	}

	default void onLoadFinished(int errorCode, boolean isFirstPage) {
	}

	/** A later page is being asked for. */
	default void onLoadMore(int errorCode) {
	}
}
