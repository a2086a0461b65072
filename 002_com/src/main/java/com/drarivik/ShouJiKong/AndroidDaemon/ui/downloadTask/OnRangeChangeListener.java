/*
 * Callback that receives a changed range as a start index and an item count.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

public interface OnRangeChangeListener {
	public void onRangeChanged(int start, int count);
}
