/*
 * Contract a list adapter implements so a pinned-header list can query and configure its floating
 * header for each position.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.view.View;

public interface PinnedHeaderAdapter {
	 //获取某个位置的pinned标题状态
	 int getPinnedHeaderState(int position);  
	 //利用当前位置，配置标题
	 void configurePinnedHeader(View header,int position);
}
