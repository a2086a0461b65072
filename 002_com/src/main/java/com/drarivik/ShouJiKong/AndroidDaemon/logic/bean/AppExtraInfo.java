/*
 * Mutable holder for one app's display extras: a numeric level and flag set, a label, an icon
 * name, a timestamp and three free-text strings. Each field is reached only through its own
 * accessors, which store and return the value with no checks or conversion, so objects start at
 * zero or null and read back exactly what was set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class AppExtraInfo {
    private int level;
    private int flags;
    private String label;
    private String iconName;
    /**
     * Stored as a raw long; the class applies no unit or range check to it.
     */
    private long timestamp;
    
    private String packageHint;
    private String summary;
    private String detail;
    
    public final int getLevel() {
        return level;
    }
    public final void setLevel(int level) {
        this.level = level;
    }
    public final int getFlags() {
        return flags;
    }
    public final void setFlags(int flags) {
        this.flags = flags;
    }
    public final String getLabel() {
        return label;
    }
    public final void setLabel(String label) {
        this.label = label;
    }
    public final String getIconName() {
        return iconName;
    }
    public final void setIconName(String iconName) {
        this.iconName = iconName;
    }
    public final long getTimestamp() {
        return timestamp;
    }
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public final void setPackageHint(String packageHint) {
        this.packageHint = packageHint;
    }
    public final String getSummary() {
        return summary;
    }
    public final void setSummary(String summary) {
        this.summary = summary;
    }
    public final String getDetail() {
        return detail;
    }
    public final void setDetail(String detail) {
        this.detail = detail;
    }
}
