package com.tencent.assistant.plugin;

import android.content.Context;

import dalvik.system.DexClassLoader;

/** A loaded plugin: the class loader of its apk and the context its code runs in. */
public class PluginLoaderInfo {
	private final ClassLoader classLoader;
	private final PluginContext context;

	public PluginLoaderInfo(Context host, PluginInfo info) {
		// Optimized dex goes to the app's private plugin_dex folder; the host loader is the
		// parent, so classes it has load from the host first.
		classLoader = new DexClassLoader(info.getPluginApkPath(), host.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath(),
				info.getPluginLibPath(), host.getClassLoader());
		// The context shares this same loader.
		context = new PluginContext(host, 0, info, classLoader);
	}

	public PluginContext getContext() {
		return context;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Class<?> loadClass(String name) throws ClassNotFoundException {
		return classLoader.loadClass(name);
	}
}
