package com.tencent.assistant;

/** Run-state flags the receivers check, kept in AppConfig. */
public class Settings {
	private static final Settings instance = new Settings();

	public static Settings get() {
		return instance;
	}

	public boolean isWiseDownloadServiceStarted() {
		return AppConfig.getInstance().isWiseDownloadServiceRunning();
	}
}
