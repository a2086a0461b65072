package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

/**
 * Per-package run statistics: start time, total time, run date, run count and single-run time for
 * one app.
 */
public interface IAppStat {
    /**
     * @return beginTime
     */
    public long getBeginTime() ;
    /**
     * @param beginTime beginTime
     */
    public void setBeginTime(long beginTime);
    /**
     * @return totalTime
     */
    public long getTotalTime() ;
    /**
     * @param totalTime totalTime
     */
    public void setTotalTime(long totalTime) ;
    /**
     * @return packageName
     */
    public String getPackageName() ;
    /**
     * @param pkname packageName
     */
    public void setPackageName(String pkname) ;
    /**
     * @return runDate
     */
    public long getRunDate() ;
    /**
     * @param runDate runDate
     */
    public void setRunDate(long runDate) ;
    /**
     * @return runTimes
     */
    public int getRunTimes() ;
    /**
     * @param runTimes runTimes
     */
    public void setRunTimes(int runTimes) ;
    /**
     * @return RunOneTime
     */
    public long getRunOneTime() ;
    /**
     * @param RunOneTime runOneTime
     */
    public void setRunOneTime(long RunOneTime) ;
    /**
     * @return Name
     */
    public String getName() ;
    /**
     * @param name Name
     */
    public void setName(String name) ;
    /**
     * The version code is carried as a String here, unlike the long version codes used in
     * IDownloadInfo.
     */
    public String getVerCode() ;
    public void setVerCode(String verCode) ;
}
