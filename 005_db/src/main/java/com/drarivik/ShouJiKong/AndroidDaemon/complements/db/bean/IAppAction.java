/*
 * Contract for one recorded app action: package and name, an active date string and a long active
 * time, a version code, an int action code and the isSjkAction flag, plus clone for copying.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public interface IAppAction {
    String getPackageName();

    void setPackageName(String packageName);

    String getName();

    void setName(String name);

    String getActiveDate();

    void setActiveDate(String activeDate);

    long getActiveTime();

    void setActiveTime(long activiteTime);

    long getVersionCode();

    void setVersionCode(long versionCode);

    int getAction();

    void setAction(int action);

    boolean isSjkAction();

    void setSjkAction(boolean isSjkAction);

    IAppAction clone();
}
