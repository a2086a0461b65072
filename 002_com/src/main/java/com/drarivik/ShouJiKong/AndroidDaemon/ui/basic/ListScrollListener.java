/*
 * Scroll callbacks an adapter receives: scroll-state changes and the first visible item after
 * scrolling.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.widget.AbsListView;

/**
 *用来监听滑动状态改变接口
 */
public interface ListScrollListener {

    public void onScrollStateChanged(AbsListView view, int scrollState);

    public void onScrollOver(AbsListView view, int firstVisibleItem);
}
