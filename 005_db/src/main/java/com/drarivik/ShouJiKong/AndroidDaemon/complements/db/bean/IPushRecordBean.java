/*
 * Contract for one stored push message. It covers id and number, title, message and icon link,
 * update and visibility flags, and a display usage code. It also holds push, show, end-show and
 * read times, a type, notice text, min and max version bounds, an insert type, and clone for
 * copying.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

public interface IPushRecordBean {

    int getId();

    void setId(int id);

    int getNumber();

    void setNumber(int number);

    String getTitle();

    void setTitle(String title);

    String getMessage();

    void setMessage(String message);

    String getIconUrl();

    void setIconUrl(String iconUrl);

    /**
     * isIsupdate is the getter paired with setIsupdate for the same boolean.
     */
    boolean isIsupdate();

    void setIsupdate(boolean isupdate);

    int getVisible();

    void setVisible(int visible);

    int getDisplayUsage();

    void setDisplayUsage(int displayUsage);

    long getPushTime();

    void setPushTime(long pushTime);

    long getTimestamp();

    void setTimestamp(long timestamp);

    int getType();

    void setType(int type);

    String getNotice();

    void setNotice(String notice);

    int getMinVersion();

    void setMinVersion(int minVersion);

    int getMaxVersion();

    void setMaxVersion(int maxVersion);

    long getShowTime();

    void setShowTime(long showTime);

    long getEndShowTime();

    void setEndShowTime(long endShowTime);

    int getInsertType();

    void setInsertType(int insertType);

    long getIsreadTime();

    void setIsreadTime(long time);

    IPushRecordBean clone();
}
