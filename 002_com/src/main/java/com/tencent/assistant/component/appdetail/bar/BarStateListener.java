package com.tencent.assistant.component.appdetail.bar;

import com.tencent.assistant.AppConst;

/** Told the state of the detail page's app after the download bar acted on it, and how far its download got (0 to 100). */
public interface BarStateListener {
	/**
	 * percent is 0 when the app has no download task.
	 */
	void onStateChanged(AppConst.AppState state, int percent);
}
