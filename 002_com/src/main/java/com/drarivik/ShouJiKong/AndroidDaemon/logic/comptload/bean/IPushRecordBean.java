/*
 * Declares a pushed message record: id, type, title, message and notice text, icon URL,
 * visibility, count, and insert and display usage codes. It also holds a minimum and maximum
 * version, an updated flag, and several long time values (timestamp, show, end show, push and read
 * time). Every value has a getter and setter pair, and the interface fixes no time unit.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface IPushRecordBean {

    public int getVisible();

    public void setVisible(int visible);

    public long getTimestamp();

    public void setTimestamp(long timestamp);

    public int getType();

    public void setType(int type);

    public String getMessage();

    public void setMessage(String message);

    public String getTitle();

    public void setTitle(String title);

    public int getNumber();

    public void setNumber(int number);

    public int getId();

    public void setId(int id);

    public String getNotice();

    public void setNotice(String notice);

    public int getMaxVersion();

    public void setMaxVersion(int maxVersion);

    public int getMinVersion();

    public void setMinVersion(int minVersion);

    public int getInsertType();

    public void setInsertType(int insertType);

    public long getShowTime();

    public void setShowTime(long showTime);

    public String getIconUrl();

    public void setIconUrl(String iconUrl);

    public int getDisplayUsage();

    public void setDisplayUsage(int displayUsage);

    public void setEndShowTime(long time);

    public long getEndShowTime();

    public void setIsupdate(boolean updated);

    public boolean isIsupdate();

    public long getPushTime();

    public void setPushTime(long lPushTime);

    public long getIsreadTime();

    public void setIsreadTime(long isreadTime);

}
