package com.tencent.assistant.component;

/**
 * Callbacks through which AppListView switches its host page between content, error and toast.
 */
public interface AppListView$ApplistRefreshListener {
	abstract void showError(int type);

	abstract void showContent();

	abstract void showLoadFailToast();
}
