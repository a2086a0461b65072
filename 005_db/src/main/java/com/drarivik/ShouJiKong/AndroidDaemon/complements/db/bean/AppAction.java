package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

/**
 * 应用行为记录（app_action表的一行）
 */
public class AppAction implements IAppAction {

    private String packageName;
    private String name;
    private long versionCode;
    private int action;
    private long activeTime;
    private String activeDate;
    private boolean isSjkAction;

    public AppAction() {
    }

    public AppAction(String packageName, String name, long versionCode, int action,
            long activeTime, boolean isSjkAction) {
        this.packageName = packageName;
        this.name = name;
        this.versionCode = versionCode;
        this.action = action;
        this.activeTime = activeTime;
        this.isSjkAction = isSjkAction;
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
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getActiveDate() {
        return activeDate;
    }

    @Override
    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    @Override
    public long getActiveTime() {
        return activeTime;
    }

    @Override
    public void setActiveTime(long activiteTime) {
        this.activeTime = activiteTime;
    }

    @Override
    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public boolean isSjkAction() {
        return isSjkAction;
    }

    @Override
    public void setSjkAction(boolean isSjkAction) {
        this.isSjkAction = isSjkAction;
    }

    @Override
    public IAppAction clone() {
        AppAction data = new AppAction(packageName, name, versionCode, action, activeTime,
                isSjkAction);
        data.activeDate = activeDate;
        return data;
    }
}
