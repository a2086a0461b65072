/*
 * Declares the parameters carried for an app detail: a full AppBean plus separate fields such as
 * id, name, package, catalog, download type, source, list position, sizes, version and update
 * time. It also carries flags for search-list origin and automatic download. Nothing in the
 * interface says whether the separate fields mirror the AppBean or replace it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;

public interface IAppDetailParam {

    public AppBean getAppBean();

    public int getId();

    public String getAppName();

    public String getPkName();

    public int getCatalog();

    public int getDownloadType();

    public String getFrom();

    public int getPosition();

    /**
     * @return 安装包尺寸
     */

    public String getSize();

    public String getVersion();

    public String getLastupdatetime();

    /**
     * Patch size is a String, like the install-package size, so any unit or formatting is up to
     * the implementation.
     */
    public String getPatchSize();

    public int getDownlongRankInt();

    public int getPic_type();

    public boolean isFromSearchList();

    public boolean isAutoDownload();

    public void setAppBean(AppBean bean);

    public void setId(int marketAppId);

    public void setAppName(String name);

    public void setPkName(String pkName);

    public void setCatalog(int catalog);

    public void setDownloadType(int type);

    public void setFrom(String from);

    public void setPosition(int position);

    /**
     * @param size 安装包尺寸
     */
    public void setSize(String size);

    public void setVersion(String version);

    public void setLastupdatetime(String lastupdatetime);

    public void setPatchSize(String Size);

    public void setDownlongRankInt(int downlongRank);

    public void setAutoDownload(boolean isAutoDownload);

    public void setPic_type(int pic_type);

    public void setFromSearchList(boolean isfromSearchList);

}
