package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class HomeThemeBean {

    private String title = null;
	private String subtitle = null;
	private String imageUrl = null;
    private String linkUrl = null;
    private HomeBeanType beanType;// 1-app,2-tag,3-url
	/**
	 * A value of -1 means no theme id has been set.
	 */
	private int themeId = -1;
	private String packageName = null;
	private int position;
	private int sortOrder = 0;
	private String tagName = null;
	private String tagValue = null;
	private int priority = -1;
	private String extra;

	public HomeThemeBean() {
	}

    public static enum HomeBeanType {
        app,tag,url;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Maps server codes 1, 2 and 3 to app, tag and url; any other code falls back to app.
     */
    public final void setBeanType(int beanType) {
        switch (beanType) {
        case 1:
            this.beanType = HomeBeanType.app;
            break;
        case 2:
            this.beanType = HomeBeanType.tag;
            break;
        case 3:
            this.beanType = HomeBeanType.url;
            break;
        default:
            this.beanType = HomeBeanType.app;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    private String mediumPics;

    public void setMediumPics(String mediumPics) {
        this.mediumPics = mediumPics;
    }

    private String bigPics;

    public void setBigPics(String bigPics) {
        this.bigPics = bigPics;
    }

    private int picType;

    public void setPicType(int picType) {
        this.picType = picType;
    }

    private String smallPics;

    public void setSmallPics(String smallPics) {
        this.smallPics = smallPics;
    }

    private int catalog;

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    private int versionCode;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    private String noPicName;

    public void setNoPicName(String noPicName) {
        this.noPicName = noPicName;
    }
}
