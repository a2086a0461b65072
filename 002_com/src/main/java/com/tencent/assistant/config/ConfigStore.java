package com.tencent.assistant.config;

import com.tencent.assistant.AppConfig;

/** The app's stored settings, loaded once by init before a screen builds on them. */
public class ConfigStore {
	private static final ConfigStore instance = new ConfigStore();
	private AppConfig config;

	public static ConfigStore getInstance() {
		return instance;
	}

	/**
	 * Synchronized with a null check: later calls keep the first AppConfig obtained.
	 */
	public synchronized void init() {
		if (config == null) {
			config = AppConfig.getInstance();
		}
	}
}
