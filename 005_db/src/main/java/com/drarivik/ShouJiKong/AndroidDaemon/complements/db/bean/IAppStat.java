/*
 * Contract for per-app usage statistics: package and name, a version code held as a string,
 * single-run and total time, a run count, a run date and a begin time, plus clone for copying.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public interface IAppStat {
    String getPackageName();

    void setPackageName(String packageName);

    String getName();

    void setName(String name);

    long getRunOneTime();

    void setRunOneTime(long runOneTime);

    String getVerCode();

    void setVerCode(String verCode);

    long getTotalTime();

    void setTotalTime(long totalTime);

    int getRunTimes();

    void setRunTimes(int runTimes);

    long getRunDate();

    void setRunDate(long runDate);

    long getBeginTime();

    void setBeginTime(long beginTime);

    IAppStat clone();
}
