/*
 * List-row form of a push record, filled by PushRecordBean.toListBean. On top of the app entry it
 * extends, it adds push fields such as rank, priority, show, start and end times, title, notice
 * and message. Title and notice are stored as plain text after HTML conversion; all other values
 * are stored unchanged. The stamp is kept in two places that setStamp updates together.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import android.text.Html;

public class PushRecordListBean extends ListAppBean {

    private int rank;

    private int priority;

    private long startTime = 0;

    private long endTime = 0;

    private String title = null;

    private int displayUsage = -1;

    /**
     * Starts at 1, while the other int fields here start at 0 or -1.
     */
    private int number = 1;

    private String message = null;

    private int insertType = -1;
    private int minVersion = -1;

    private long showTime = -1;

    /**
     * Separate copy of the stamp that getStamp reads; the public stamp field in the parent holds
     * the same value after setStamp.
     */
    private long stamp2 = -1;

    private String notice = null;

    private int visible = -1;

    public final int getVisible() {
        return visible;
    }

    public final void setVisible(int visible) {
        this.visible = visible;
    }

    public final String getNotice() {
        return notice;
    }

    /**
     * A null argument is ignored, so notice stays null until a non-null string arrives; markup is
     * removed by Html.fromHtml.
     */
    public final void setNotice(String notice) {
        if (null != notice) {
            this.notice = Html.fromHtml(notice).toString();
        }
    }

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final long getStamp() {
        return stamp2;
    }

    /**
     * Writes both copies so getStamp and direct reads of the inherited public field agree.
     * Assigning that field directly would update only the parent copy and leave getStamp returning
     * the old value.
     */
    @Override
    public final void setStamp(long stamp) {
        this.stamp2 = stamp;
        super.stamp = stamp;
    }

    public final long getShowTime() {
        return showTime;
    }

    public final void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public final int getDisplayUsage() {
        return displayUsage;
    }

    public final void setDisplayUsage(int displayUsage) {
        this.displayUsage = displayUsage;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    public final void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final int getInsertType() {
        return insertType;
    }

    public final void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Same null handling and HTML conversion as setNotice.
     */
    public final void setTitle(String title) {
        if (null != title) {
            this.title = Html.fromHtml(title).toString();
        }
    }
}
