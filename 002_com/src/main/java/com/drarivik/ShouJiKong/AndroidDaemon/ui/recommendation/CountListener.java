/*
 * Callback that receives an updated count, such as the adapter's pending-download total.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

public interface CountListener {
    void onCountChanged(int count);
}
