/*
 * Receives a chosen SelectItem together with an integer state code.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SelectItem;

public interface OnSelectListener {
	void onItemSelected(int state, SelectItem item);
}
