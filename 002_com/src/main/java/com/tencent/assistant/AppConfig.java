package com.tencent.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.AppService.AstApp;

/** The user's settings and the app's saved state, in the "settings" preferences. */
public class AppConfig {
	private static AppConfig instance;
	/**
	 * Read when the object is built, so getInstance needs AstApp to exist first.
	 */
	private final SharedPreferences prefs = AstApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public void setBoolean(String key, boolean value) {
		// apply writes to disk later; the new value can be read at once.
		prefs.edit().putBoolean(key, value).apply();
	}

	/** The server environment (0..7, 7 the official one). */
	public int getServerEnv() {
		return prefs.getInt("server_env", 7);
	}

	public void setWiseDownloadServiceRunning(boolean running) {
		setBoolean("wise_download_service_running", running);
	}

	public boolean isWiseDownloadServiceRunning() {
		return prefs.getBoolean("wise_download_service_running", false);
	}

	public void setEnvironment(int env) {
		// Same key as getServerEnv, so a set value replaces the default 7.
		prefs.edit().putInt("server_env", env).apply();
	}

	public String getAppVersion() {
		return prefs.getString("app_version", "");
	}

	public String getChannelId() {
		return prefs.getString("channel_id", "");
	}

	public void setChannelId(String channelId) {
		prefs.edit().putString("channel_id", channelId).apply();
	}

	public AppConst.ROOT_STATUS getRootStatus() {
		// The saved number is the enum's ordinal; one outside 0..2 throws.
		return AppConst.ROOT_STATUS.values()[prefs.getInt("root_status", 0)];
	}

	public boolean getThumbnailSwitch() {
		return prefs.getBoolean("thumbnail", true);
	}

	public boolean getSoftwareUpdateSwitch() {
		return prefs.getBoolean("software_update", true);
	}

	public boolean getWiseDownloadSwitch(AppConst.WISE_DOWNLOAD_SWITCH_TYPE type) {
		// The key carries the constant's name, e.g. "wise_download_UPDATE"; renaming a constant
		// loses its saved value.
		return prefs.getBoolean("wise_download_" + type.name(), false);
	}

	/** Saves a number, flag or text under the key. */
	public void set(String key, Object value) {
		SharedPreferences.Editor e = prefs.edit();
		if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, String.valueOf(value));
		}
		e.apply();
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	/** Whether the app may notify the user (of updates). */
	public boolean isNotifyEnabled() {
		return prefs.getBoolean("operate_push", true);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	/** Saving traffic: the lists show no pictures (the thumbnail switch is off). */
	public boolean isSaveTrafficMode() {
		// The inverse of the thumbnail switch: with that on (the default), traffic is not saved.
		return !getThumbnailSwitch();
	}

	/** Whether finished downloads install by themselves. */
	public boolean isAutoInstallEnabled() {
		return prefs.getBoolean("auto_install", true);
	}

	/** Whether installs go through root (the user allowed it). */
	public boolean isRootInstallEnabled() {
		// Off until setRootInstallEnabled turns it on.
		return prefs.getBoolean("root_install", false);
	}

	public void setRootInstallEnabled(boolean enabled) {
		setBoolean("root_install", enabled);
	}

	/** Whether the user is still to be asked once to allow root installs. */
	public boolean isRootPromptNeeded() {
		// True until markRootPromptShown has been called.
		return !prefs.getBoolean("root_prompt_shown", false);
	}

	public void markRootPromptShown() {
		setBoolean("root_prompt_shown", true);
	}

	/** Whether the home-screen shortcut of the phone manager was made (it is made once). */
	public boolean isMobileManageShortcutCreated() {
		return prefs.getBoolean("mobile_manage_shortcut", false);
	}

	public void setMobileManageShortcutCreated(boolean created) {
		setBoolean("mobile_manage_shortcut", created);
	}

	/** How many times the treasure box asked before closing (it asks twice at most). */
	public int getTreasureBoxShownTimes() {
		return prefs.getInt("treasure_box_shown_times", 0);
	}

	public void increaseTreasureBoxShownTimes() {
		// Counts on from the stored value, starting at 0 when unset.
		prefs.edit().putInt("treasure_box_shown_times", getTreasureBoxShownTimes() + 1).apply();
	}

	/** Writes the settings out (they are applied as they change). */
	public void commit() {
		prefs.edit().commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	/** Whether the lists show large cards (they do unless traffic is saved). */
	public boolean isCardSwitchOn() {
		// Follows the thumbnail switch, so it is on by default.
		return !isSaveTrafficMode();
	}

	/** Whether the tip about downloading updates by themselves on Wi-Fi was shown (it is shown once). */
	public boolean isAutoDownloadTipShown() {
		return prefs.getBoolean("auto_download_tip_shown", false);
	}

	public void setAutoDownloadTipShown(boolean shown) {
		setBoolean("auto_download_tip_shown", shown);
	}

	/** Whether the tip shown on Wi-Fi is still on (closing it turns it off for good). */
	public boolean isWifiTipsEnabled() {
		return prefs.getBoolean("wifi_tips", true);
	}

	public void setWifiTipsEnabled(boolean enabled) {
		setBoolean("wifi_tips", enabled);
	}
}
