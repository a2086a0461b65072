/*
 * Mutable holder for a short app summary: numeric id, title, icon URL and summary text. Each has a
 * plain setter and getter with no checks, so null strings pass through unchanged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean;

public final class AppSummary {
    private int id;
    private String title;
    private String iconUrl;
    private String summary;


    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

}
