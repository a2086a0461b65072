package com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One install, upgrade or removal (action 1 to 3) of an app, when it happened (time and day), and
 * whether the app came from this market's downloads.
 */
public class AppActionInfo implements IAppAction {
	private String packageName;
	private String name;
	private long versionCode;
	private int action;
	private long activeTime;
	private String activeDate;
	private boolean sjkAction;

	/**
	 * Leaves every field zero or null, activeDate included.
	 */
	public AppActionInfo() {
	}

	public AppActionInfo(String packageName, String name, long versionCode, int action, long activeTime,
			boolean sjkAction) {
		this.packageName = packageName;
		this.name = name;
		this.versionCode = versionCode;
		this.action = action;
		this.activeTime = activeTime;
		// The date uses the device's default time zone. Locale.US keeps the digits ASCII.
		this.activeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(activeTime));
		this.sjkAction = sjkAction;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(long activeTime) {
		// Does not update activeDate; set both together.
		this.activeTime = activeTime;
	}

	public String getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(String activeDate) {
		this.activeDate = activeDate;
	}

	public boolean isSjkAction() {
		return sjkAction;
	}

	public void setSjkAction(boolean isSjkAction) {
		this.sjkAction = isSjkAction;
	}
}
