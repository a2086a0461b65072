package com.tencent.assistant.module;

import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.module.callback.PluginListCallback;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin entries the assistant tab offers (market plugins with the screen each starts), the
 * installed plugins it may show, and the listeners of the entries' loads.
 */
public class PluginEntryManager {
	private static final PluginEntryManager instance = new PluginEntryManager();
	/**
	 * Guarded by this instance's lock; callers only ever get copies.
	 */
	private final List<AppItem> entries = new ArrayList<AppItem>();
	private final List<PluginListCallback> callbacks = new ArrayList<PluginListCallback>();

	public static PluginEntryManager getInstance() {
		return instance;
	}

	public synchronized List<AppItem> getEntryList() {
		// A copy, so the caller can walk it while the entries change.
		return new ArrayList<AppItem>(entries);
	}

	/** An installed plugin is shown when this app is as new as the plugin needs. */
	public boolean isPluginAllowed(String packageName) {
		PluginInfo plugin = PluginInfoManager.getInstance().getPlugin(packageName);
		// An unknown plugin is never allowed. A minimum equal to the version code passes: min 5000
		// at code 5000 is shown, min 5001 is not.
		return plugin != null && plugin.getMinBaoVersion() <= DeviceUtil.getVersionCode();
	}

	public synchronized void register(PluginListCallback callback) {
		// Registering twice keeps one entry, so the callback is told once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void unregister(PluginListCallback callback) {
		callbacks.remove(callback);
	}
}
