/*
 * Refreshes a RecommendationFragment's lists when run.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

final class RefreshRunnable implements Runnable {
    public boolean cancelled;
    final RecommendationFragment owner;

    public RefreshRunnable(RecommendationFragment fragment) {
        this.owner = fragment;
        this.cancelled = false;
    }

    @Override
    public final void run() {
        RecommendationFragment fragment = this.owner;
        fragment.bindExposedItems();
        // bindExposedItems runs even when cancelled; the flag only suppresses notifying the two
        // adapters, each of which is skipped if null.
        if (this.cancelled) {
            return;
        }
        if (fragment.appAdapter != null) {
            fragment.appAdapter.notifyDataSetChanged();
        }
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
