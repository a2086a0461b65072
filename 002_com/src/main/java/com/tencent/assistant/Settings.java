package com.tencent.assistant;

/** Run-state flags the receivers check, kept in AppConfig. */
public class Settings {
	private static final Settings instance = new Settings();

	/**
	 * Holds no state; every call reads AppConfig at once.
	 */
	public static Settings get() {
		return instance;
	}

	public boolean isWiseDownloadServiceStarted() {
		return AppConfig.getInstance().isWiseDownloadServiceRunning();
	}

	public boolean isUpdateCheckEnabled() {
		return AppConfig.getInstance().getSoftwareUpdateSwitch();
	}

	public long getLong(String key, long def) {
		return AppConfig.getInstance().getLong(key, def);
	}

	/**
	 * Types as in AppConfig.set: Long, Integer and Boolean stay typed, anything else becomes text.
	 */
	public void set(String key, Object value) {
		AppConfig.getInstance().set(key, value);
	}

	public int getInt(String key, int def) {
		return AppConfig.getInstance().getInt(key, def);
	}

	/** Seconds between the timed statistics reports. */
	public int getStReportInterval() {
		// One hour when unset; stored under "st_report_interval" in AppConfig.
		return getInt("st_report_interval", 3600);
	}
}
