package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import java.io.Serializable;

/**
 * Serializable catalog entry; the title type and app type distinguish normal apps from games.
 */
public class CatalogBean implements Serializable {

    public static enum TitleType {
        TITLE_NORMAL_APP_TYPE, TITLE_GAME_APP_TYPE;
    }

    private TitleType titleType;

    public static enum AppType {
        NORMAL_APP_TYPE, GAME_APP_TYPE;
    }

    private AppType appType;

    private String title;

    private int catalogId;

    private String name;

    public CatalogBean() {
    }

    public final void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }

    public final void setAppType(AppType appType) {
        this.appType = appType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
