package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

/**
 * 应用使用统计
 */
public interface IAppStat {

	String getPackageName();

	void setPackageName(String packageName);

	int getRunTimes();

	void setRunTimes(int runTimes);

	long getTotalTime();

	void setTotalTime(long totalTime);

	String getName();

	void setName(String name);

	long getBeginTime();

	void setBeginTime(long beginTime);

	long getRunOneTime();

	void setRunOneTime(long runOneTime);

	/**
	 * A String here, unlike the long version codes of IAppUpgradeBean.
	 */
	String getVerCode();

	void setVerCode(String verCode);
}
