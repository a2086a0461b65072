/*
 * Declares per-app run statistics: run count, total and single-run durations, start time and run
 * date as longs, plus name, package name and a version code held as a String.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface IAppStat {

    public int getRunTimes();// 运行次数

    public long getTotalTime();// 所需时间

    public long getRunOneTime();

    public long getBeginTime();

    public long getRunDate();

    public String getName();// 名称

    public String getPackageName();// 包名

    public String getVerCode();// 版本号

    public void setRunTimes(int runTimes);

    public void setTotalTime(long totalTime);

    public void setRunOneTime(long runOneTime);

    public void setBeginTime(long beginTime);

    public void setRunDate(long runDate);

    public void setName(String name);

    public void setPackageName(String packageName);

    public void setVerCode(String verCode);

}
