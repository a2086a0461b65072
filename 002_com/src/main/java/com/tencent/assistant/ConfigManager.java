package com.tencent.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.AppService.AstApp;

/**
 * Settings given to a build (the "config" preferences): dev mode, server environment, version and
 * channel; unset values ask the next source (AppConfig, the channel.ini asset).
 */
public class ConfigManager {
	private static ConfigManager instance;
	private final SharedPreferences prefs = AstApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public boolean isDevMode() {
		// Off unless the build set it.
		return prefs.getBoolean("dev_mode", false);
	}

	public int getServerEnv() {
		// -1 when unset, unlike AppConfig's 7, so callers can tell unset from a real 0..7.
		return prefs.getInt("server_env", -1);
	}

	/**
	 * Empty text when unset, here and for the channel.
	 */
	public String getAppVersion() {
		return prefs.getString("app_version", "");
	}

	public String getChannelId() {
		return prefs.getString("channel_id", "");
	}
}
