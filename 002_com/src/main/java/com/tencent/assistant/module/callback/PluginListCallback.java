package com.tencent.assistant.module.callback;

import java.util.List;

/** Told how a load of the plugin entries went. */
public interface PluginListCallback {
	void onLoadStart();

	void onLoadSuccess(List entries);

	void onLoadFail(int errorCode);
}
