package com.tencent.assistant.plugin.mgr;

import android.content.Context;

import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.PluginLoaderInfo;
import com.tencent.assistant.plugin.annotation.PluginActivityAnnotaion;
import com.tencent.assistant.plugin.proxy.PluginProxyActivity;

import java.util.HashMap;

/** Loads each installed plugin once, and finds what the host needs to run its activities. */
public class PluginLoaderManager {
	/**
	 * Loaders are kept for the life of the process; none is ever removed.
	 */
	private static final HashMap<String, PluginLoaderInfo> loaded = new HashMap<String, PluginLoaderInfo>();

	/** The loaded plugin, loading it the first time; null for no plugin. */
	public static synchronized PluginLoaderInfo getPluginLoaderInfo(Context context, PluginInfo plugin) {
		if (plugin == null) {
			return null;
		}
		// Looked up and stored under one lock, so two callers never build two loaders for the same
		// key.
		PluginLoaderInfo info = loaded.get(plugin.getPluginUniqueKey());
		if (info == null) {
			info = new PluginLoaderInfo(context, plugin);
			loaded.put(plugin.getPluginUniqueKey(), info);
		}
		return info;
	}

	public static PluginActivityAnnotaion getActivityAnnotation(PluginLoaderInfo info, String activityClass) {
		try {
			return info.loadClass(activityClass).getAnnotation(PluginActivityAnnotaion.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The host screen that runs a plugin activity; plugin activities run in this process. */
	public static Class<?> getProxyActivityClass(int inProcess, PluginActivityAnnotaion annotation) {
		// Every plugin activity gets the same proxy, whatever the arguments.
		return PluginProxyActivity.class;
	}

	/** 0 when a version of the plugin is loaded, else -1. */
	public static synchronized int getLoaderState(String packageName) {
		for (String key : loaded.keySet()) {
			// Keys are package_version, as getUniqueKey builds them, so any loaded version counts.
			if (key.startsWith(packageName + "_")) {
				return 0;
			}
		}
		return -1;
	}
}
