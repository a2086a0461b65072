package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

/**
 * An app action record of the database component, as the host reads it.
 */
public interface IAppAction {

	String getPackageName();

	void setPackageName(String packageName);

	String getName();

	void setName(String name);

	/**
	 * Kept as a long, so an int version code widens without loss.
	 */
	long getVersionCode();

	void setVersionCode(long versionCode);

	int getAction();

	void setAction(int action);

	long getActiveTime();

	void setActiveTime(long activeTime);

	String getActiveDate();

	void setActiveDate(String activeDate);

	boolean isSjkAction();

	void setSjkAction(boolean isSjkAction);
}
