/*
 * Plain in-memory implementation of IAppStat that holds one app's usage record: package name, run
 * count, total time, name, begin time, single-run time and version code. It offers direct getters
 * and setters and a field-by-field copy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

/**
 this is a bean , represents the information of app-use time 
 */
public class AppStatCompt   implements IAppStat {

    private String packageName;
    private int runTimes;
    private long totalTime;
    private String name;
    private long beginTime;
    private long runOneTime;
    private String verCode;

    public AppStatCompt() {

    }

    /**
     * Sets only package name, run count and total time; name and verCode stay null, and beginTime
     * and runOneTime stay 0.
     */
    public AppStatCompt(String packageName, int runTimes, long totalTime) {
        this.packageName = packageName;
        this.runTimes = runTimes;
        this.totalTime = totalTime;
    }

    @Override
	public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
	public String getPackageName() {
        return this.packageName;
    }

    @Override
	public void setRunTimes(int runTimes) {
        this.runTimes = runTimes;
    }

    @Override
	public int getRunTimes() {
        return this.runTimes;
    }

    @Override
	public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
	public long getTotalTime() {
        return totalTime;
    }

    @Override
	public void setName(String name) {
        this.name = name;
    }

    @Override
	public String getName() {
        return name;
    }
    
    @Override
	public Object clone() {
    	// Builds the copy with the no-arg constructor instead of super.clone, so no
    	// CloneNotSupportedException can arise. Any field added to the class must also be copied
    	// here, or the copy keeps that field's default. String fields are shared, which cannot
    	// cause surprises because Strings are immutable.
    	AppStatCompt statCompt = new AppStatCompt();
    	statCompt.packageName = this.packageName;
    	statCompt.runTimes = this.runTimes;
    	statCompt.totalTime = this.totalTime;
    	statCompt.name = this.name;
    	statCompt.beginTime = this.beginTime;
    	statCompt.runOneTime = this.runOneTime;
    	statCompt.verCode = this.verCode;
    	return statCompt;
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

}
