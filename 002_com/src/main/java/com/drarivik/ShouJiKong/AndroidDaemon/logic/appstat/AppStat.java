package com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppStat;

/**
 * How an app was run: how often, for how long in all, when its last run began and how long it
 * lasted, on which day.
 */
public class AppStat implements IAppStat {
	/**
	 * Fields are public, and the setters add nothing to a direct write.
	 */
	public String packageName;
	public String name;
	/**
	 * A String here, unlike the long version code of AppActionInfo.
	 */
	public String versionCode;
	public int runTimes;
	public long totalTime;
	public long beginTime;
	public long runTime;
	public long runDate;

	public int getRunTimes() {
		return runTimes;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * getRunOneTime and setRunOneTime read and write runTime.
	 */
	public long getRunOneTime() {
		return runTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getRunDate() {
		return runDate;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVerCode() {
		return versionCode;
	}

	public void setRunTimes(int runTimes) {
		this.runTimes = runTimes;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setRunOneTime(long runOneTime) {
		this.runTime = runOneTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setRunDate(long runDate) {
		this.runDate = runDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVerCode(String verCode) {
		this.versionCode = verCode;
	}
}
