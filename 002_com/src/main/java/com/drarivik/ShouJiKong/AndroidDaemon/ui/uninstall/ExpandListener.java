/*
 * Callback for a row whose detail panel grew, given the expand area view and the height gain in
 * pixels.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

import android.view.View;

/**
 * 控制展开后移动到底部的监听器.
 */
public interface ExpandListener {
	void onExpand(View view, int diff);
}
