package com.tencent.assistant.plugin;

import android.app.Service;

/** A plugin's service, run inside a host service that it is attached to first. */
public interface IPluginService {
	/**
	 * Called before the plugin service's onCreate, so it has its host from the start.
	 */
	void attachBaseService(Service service);
}
