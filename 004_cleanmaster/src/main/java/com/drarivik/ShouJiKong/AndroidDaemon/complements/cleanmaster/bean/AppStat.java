/*
 * Plain data holder for one app's usage statistics that implements IAppStat with public fields and
 * matching accessors. Its two constructors fill different subsets of fields, leaving the rest at 0
 * or null, and clone builds a separate copy field by field.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

/**
 * 保存应用统计数据的实体类。
 */
public class AppStat implements IAppStat {
    /** 应用包名 */
    public String packageName;
    /** 运行次数 */
    public int    runTimes;
    /** 运行总时长 */
    public long   totalTime;

    /** 运行日期 */
    public long   runDate;

    /** 应用名称 */
    public String name;

    /** 开始时间 */
    public long   beginTime;

    /** 运行时长 */
    public long   runOneTime;

    /** 应用的VerCode */
    public String verCode;

    /**
     * Leaves every field at its default, which clone relies on before copying values in.
     */
    public AppStat() {
    }

    /**
     * Sets only package name, run count and total time; name, runDate, beginTime, runOneTime and
     * verCode stay at their defaults.
     */
    public AppStat(String packageName, int runTimes, long totalTime) {
        super();
        this.packageName = packageName;
        this.runTimes = runTimes;
        this.totalTime = totalTime;
    }

    /**
     * Sets only package name, name, start time and single-run duration; runTimes, totalTime,
     * runDate and verCode stay at their defaults.
     */
    public AppStat(String packageName, String name, long beginTime,
                   long runOneTime) {
        super();
        this.packageName = packageName;
        this.name = name;
        this.beginTime = beginTime;
        this.runOneTime = runOneTime;
    }

    @Override
    public String toString() {
        // Omits beginTime, runOneTime and verCode, so two objects that differ only in those print
        // the same.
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

    /**
     * Copies all eight fields through the setters into a new AppStat rather than calling
     * super.clone; the String fields are shared, which is harmless because Strings are immutable.
     */
    @Override
    public IAppStat clone() {
        IAppStat as = new AppStat();
        as.setPackageName(packageName);
        as.setRunTimes(runTimes);
        as.setTotalTime(totalTime);
        as.setName(name);
        as.setRunDate(runDate);
        as.setBeginTime(beginTime);
        as.setRunOneTime(runOneTime);
        as.setVerCode(verCode);
        return as;
    }

}
