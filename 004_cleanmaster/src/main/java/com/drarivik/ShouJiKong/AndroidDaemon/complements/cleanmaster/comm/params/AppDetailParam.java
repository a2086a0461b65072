/*
 * Holds the details of one app entry: name, version, package, sizes, rank, catalog and list
 * position, plus an AppBean and a download type and an auto-download flag. It is a Serializable
 * bean whose getters and setters store and return values as given, with no checks. Serializing an
 * instance also needs AppBean to be serializable when that field is set; otherwise writing fails
 * with NotSerializableException.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.params;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppBean;

import java.io.Serializable;

public class AppDetailParam implements Serializable{
    /**
     * A fixed serialVersionUID keeps the serialized form readable after compatible field changes.
     * Changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1816140323975381717L;
    private String appName;
    private String version;
    /**
     * Stored as text; nothing here parses it as a date.
     */
    private String lastupdatetime;
    private int downlongRankInt;
    private String from;
    private String pkName;
    /**
     * Both sizes are kept as strings exactly as supplied, with no numeric parsing.
     */
    private String size;
    private String patchSize;
    private AppBean appBean;

    private int catalog;
    private int position;
    private int pic_type;
    private boolean isFromSearchList;

    /**
     * Stays -2 until setDownloadType is called, so it never reads as 0 unless a caller sets 0.
     */
    private int mDownloadType = -2;

    private int id;
    
    /**
     * Starts as false, so auto-download only happens when a caller sets it.
     */
    private boolean isAutoDownload = false;

    public int getId() {
    	return id;
    }
    
    public void setId(int id) {
    	this.id = id;
    }
    
    public void setDownloadType(int downloadType) {
        mDownloadType = downloadType;
    }

    public int getDownloadType() {
        return mDownloadType;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPic_type() {
        return pic_type;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public int getDownlongRankInt() {
        return downlongRankInt;
    }

    public void setDownlongRankInt(int downlongRankInt) {
        this.downlongRankInt = downlongRankInt;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(String patchSize) {
        this.patchSize = patchSize;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(AppBean appBean) {
        this.appBean = appBean;
    }

    public boolean isFromSearchList() {
        return isFromSearchList;
    }

    /**
     * The setter name drops the "is" prefix, so the bean property is named fromSearchList.
     */
    public void setFromSearchList(boolean isFromSearchList) {
        this.isFromSearchList = isFromSearchList;
    }
    
    public boolean isAutoDownload() {
        return isAutoDownload;
    }
    
    public void setAutoDownload(boolean isAutoDownload) {
        this.isAutoDownload = isAutoDownload;
    }
}
