/*
 * Carries the adapter, a count listener and a starting count into upgrade dialogs; the count is
 * stored unchanged from the status argument.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

public final class DownloadCounterHandler {
    final RecommendationAdapter adapter;
    public int count;
    public CountListener listener;

    public DownloadCounterHandler(RecommendationAdapter recommendationAdapter, CountListener countListener, int status) {
        this.adapter = recommendationAdapter;
        this.count = status;
        this.listener = countListener;
    }
}
