/*
 * Delayed runnable that redraws a NormalCatalogFragment's list unless cancelled; it clears the
 * fragment's pending-task reference before checking the flag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

final class RefreshTask implements Runnable {

    final NormalCatalogFragment fragment;

    public boolean cancelled;

    public RefreshTask(NormalCatalogFragment fragment) {
        this.fragment = fragment;
        cancelled = false;
    }

    @Override
    public final void run() {
        fragment.refreshTask = null;
        if (cancelled) {
            return;
        }

        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
