/*
 * Runs after the delay set in CatalogFragment2.selectTab: it clears the fragment's refreshTask
 * reference and, unless cancelled, calls notifyDataSetChanged on the fragment's adapter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

final class PageRefreshTask implements Runnable {
	
	final CatalogFragment2 fragment;
	
	public boolean cancelled;

	public PageRefreshTask(CatalogFragment2 subCatalogFragment) {
		this.fragment = subCatalogFragment;
		this.cancelled = false;
	}

	@Override
	public final void run() {
		// Cleared even when cancelled, so the fragment never keeps a reference to a task that has
		// already run.
		fragment.refreshTask = null;
		if (!this.cancelled) {
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

}
