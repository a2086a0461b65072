/*
 * A plain mutable IAppStat that keeps a package name, run counts, times and a version string in
 * public fields, which the getters and setters read and write directly. The two convenience
 * constructors fill different subsets, a totals form (package, run count, total time) and a
 * single-run form (package, name, begin time, run length). Each leaves the remaining fields at
 * null or 0. clone() copies all eight fields into a new instance.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public class AppStat implements IAppStat {
	
	public String packageName;
	public int runTimes;
	public long totalTime;
	public long runDate;
	public String name;
	public long beginTime;
	public long runOneTime;
	public String verCode;
	
	public AppStat() {
		
	}
	
	/**
	 * Leaves name, runDate, beginTime, runOneTime and verCode at null or 0.
	 */
	public AppStat(String pkgName, int times, long duration) {
		this.packageName = pkgName; this.runTimes = times;
		this.totalTime = duration;
	}
	
	/**
	 * Leaves runTimes, totalTime, runDate and verCode at 0 or null.
	 */
	public AppStat(String pkgName, String name, long beginTime, long runOneTime) {
		this.packageName = pkgName; this.name = name;
		this.beginTime = beginTime; this.runOneTime = runOneTime;
	}
	
	/**
	 * Prints only packageName, runTimes, totalTime, runDate and name, so beginTime, runOneTime and
	 * verCode never appear.
	 */
	public String toString() {
		return "AppStat [packageName=" + packageName + ", runTimes="
				+ runTimes + ", totalTime=" + totalTime + ", runDate="
				+ runDate + ", name=" + name + "]";
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int getRunTimes() {
		return runTimes;
	}

	@Override
	public void setRunTimes(int runTimes) {
		this.runTimes = runTimes;
	}

	@Override
	public long getTotalTime() {
		return totalTime;
	}

	@Override
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public long getRunDate() {
		return runDate;
	}

	@Override
	public void setRunDate(long runDate) {
		this.runDate = runDate;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getBeginTime() {
		return beginTime;
	}

	@Override
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	@Override
	public long getRunOneTime() {
		return runOneTime;
	}

	@Override
	public void setRunOneTime(long runOneTime) {
		this.runOneTime = runOneTime;
	}

	@Override
	public String getVerCode() {
		return verCode;
	}

	@Override
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	@Override
	public IAppStat clone() {
		// Fields are assigned directly rather than through setters. Strings are immutable, so
		// sharing them keeps the copy independent of this instance.
		AppStat stat = new AppStat();
		stat.packageName = packageName;
		stat.runTimes = runTimes;
		stat.totalTime = totalTime;
		stat.name = name;
		stat.runDate = runDate;
		stat.beginTime = this.beginTime;
		stat.runOneTime = this.runOneTime;
		stat.verCode = this.verCode;
		return stat;
	}
	
}
