/*
 * Holds the mutable state of one app download as plain fields behind the IDownloadInfo accessors:
 * app identity, URL, downloaded and total sizes, resume offset, progress, state, version and
 * signature data, and an attached progress listener. Each accessor reads or writes its field
 * directly, with no validation or synchronization. fileSize, appid, versionCode, versionName,
 * signatureSha1, signatureType, marketName and reqHeadLen are also public, so code can change them
 * without going through the setters. clone produces a field-by-field copy that starts with no
 * listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadProgressListener;

/**
 * 下载类。
 */
public class DownloadInfo implements IDownloadInfo{
    
    /**下载的大小，分段下载需求使用*/
    public long   fileSize = 0;
    /**下载文件的总size，判断下载时使用*/
    private long   allSize  = 0;
    /**下载进度*/
    private int    progress = 0;
    /**下载的URL*/
    private String downlaodurl;
    /**开始下载的点，用于断点续传*/
    private long    startPos = 0;
    /**APPID*/
    public int appid;
    /**app名称*/
    private String appname;
    /**是否升级*/
    private int    isupgrade = 0;
    /**app的logo 地址*/
    private String logoUrl = null;
    /**pkname*/
    private String pkname = null;
    /**下载状态*/
    private int downloadstate = -1;
    /**versionCode*/
    public long versionCode;
    /**versionName*/
    public String versionName;
    /**signatureSha1 签名的 Sha1 值*/
    public String signatureSha1;
    /**signatureType 签名的类别*/
    public int signatureType = -1;
    /**marketName 渠道名字*/
    public String marketName;
    /**downloadSuccessTime 下载成功时间*/
    private long downloadSuccessTime;
    /**mMarketAppId 市场应用 id*/
    private int mMarketAppId;
    /**reqHead的长度*/
    public long reqHeadLen;
    /**下载进度监听*/
    private DownloadProgressListener dp;
    /**
     * Builds a one-line dump of all nineteen data fields; the listener dp is left out, so its own
     * toString is never called here.
     */
    @Override
    public String toString() {
        return "DownloadInfo [fileSize=" + fileSize + ", allSize=" + allSize + ", progress=" + progress + ", downlaodurl=" + downlaodurl + ", startPos=" + startPos
                + ", appid=" + appid + ", appname=" + appname + ", isupgrade=" + isupgrade + ", logoUrl=" + logoUrl + ", pkname=" + pkname + ", downloadstate="
                + downloadstate + ", versionCode=" + versionCode + ", versionName=" + versionName + ", signatureSha1=" + signatureSha1 + ", signatureType="
                + signatureType + ", marketName=" + marketName + ", downloadSuccessTime=" + downloadSuccessTime + ", mMarketAppId=" + mMarketAppId + ", reqHeadLen="
                + reqHeadLen + "]";
    }
    
    /**
     * Copies the same nineteen data fields into an instance built by the no-arg constructor
     * instead of calling Object.clone, so no Cloneable check applies and
     * CloneNotSupportedException cannot arise. String fields are shared by reference. The listener
     * dp is not copied and stays null in the copy, so a caller that needs progress callbacks on
     * the copy must set the listener again.
     */
    @Override
    public DownloadInfo clone(){
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.fileSize = fileSize;
        downloadInfo.allSize = allSize;
        downloadInfo.progress = progress;
        downloadInfo.downlaodurl = downlaodurl;
        downloadInfo.startPos = startPos;
        downloadInfo.appid = appid;
        downloadInfo.appname = appname;
        downloadInfo.isupgrade = isupgrade;
        downloadInfo.logoUrl = logoUrl;
        downloadInfo.pkname = pkname;
        downloadInfo.downloadstate = downloadstate;
        downloadInfo.versionCode = versionCode;
        downloadInfo.versionName = versionName;
        downloadInfo.signatureSha1 = signatureSha1;
        downloadInfo.signatureType = signatureType;
        downloadInfo.marketName = marketName;
        downloadInfo.downloadSuccessTime = downloadSuccessTime;
        downloadInfo.mMarketAppId = mMarketAppId;
        downloadInfo.reqHeadLen = reqHeadLen;
        return downloadInfo;
    }
    
    @Override
    public long getVersionCode() {
        // versionCode is a public field, so the value returned may have been written directly
        // rather than through setVersionCode.
        return versionCode;
    }
    @Override
    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }
    @Override
    public String getVersionName() {
        return versionName;
    }
    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    @Override
    public String getSignatureSha1() {
        return signatureSha1;
    }
    @Override
    public void setSignatureSha1(String signatureSha1) {
        this.signatureSha1 = signatureSha1;
    }
    @Override
    public int getSignatureType() {
        // Returns -1 until a type is set, the field's initial value; DownloadInfoAdapter uses the
        // same -1 when the wrapped object yields no Integer.
        return signatureType;
    }
    @Override
    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }
    @Override
    public String getMarketName() {
        return marketName;
    }
    @Override
    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }
    @Override
    public long getReqHeadLen() {
        return reqHeadLen;
    }
    @Override
    public void setReqHeadLen(long reqHeadLen) {
        this.reqHeadLen = reqHeadLen;
    }
    
    /**
     * @category 获取 pkName
     */
    @Override
    public String getPkname() {
        return pkname;
    }
    /**
     * @category 设置 pkName
     */
    @Override
    public void setPkname(String pkname) {
        this.pkname = pkname;
    }
    /**
     * @category 获取 logo 地址
     */
    @Override
    public String getLogoUrl() {
        return logoUrl;
    }
    @Override
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    /**
     * 是否升级
     * @category 获取 isupgrade
     */
    @Override
    public int getIsupgrade() {
        return isupgrade;
    }
    /**
     * 是否升级
     * @category 设置 isupgrade
     */
    @Override
    public void setIsupgrade(int isupgrade) {
        this.isupgrade = isupgrade;
    }
    /**
     * @category 获取当前文件的大小，默认为0
     */
    @Override
    public long getFileSize() {
        return fileSize;
    }
    /**
     * 设置当前下载的数量
     * @param fileSize
     */
    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    /**
     * @category 获取文件总size
     */
    @Override
    public long getAllSize() {
        return allSize;
    }
    /**
     * @param fileSize 文件总size
     */
    @Override
    public void setAllSize(long fileSize) {
        // Writes allSize despite the parameter being named fileSize; the downloaded amount held in
        // fileSize is left unchanged.
        this.allSize = fileSize;
    }
    
    /**
     * @category 获取下载进度
     */
    @Override
    public int getProgress() {
        return progress;
    }
    @Override
    public void setProgress(int progress) {
        // Stores the value as given; nothing here clamps it to a range or ties it to fileSize and
        // allSize, so callers keep the three consistent themselves.
        this.progress = progress;
    }
    /**
     * @category 获取下载链接
     */
    @Override
    public String getDownlaodurl() {
        return downlaodurl;
    }
    @Override
    public void setDownlaodurl(String downlaodurl) {
        this.downlaodurl = downlaodurl;
    }
    /**
     * @category 获取初始下载点
     */
    @Override
    public long getStartPos() {
        return startPos;
    }
    @Override
    public void setStartPos(long startPos) {
        // No range check is made, so a negative offset or one beyond allSize is stored as given.
        this.startPos = startPos;
    }
    /**
     * @category 获取AppID
     */
    @Override
    public int getAppid() {
        return appid;
    }
    @Override
    public void setAppid(int appid) {
        this.appid = appid;
    }
    /**
     * @category 获取app的名字
     */
    @Override
    public String getAppname() {
        return appname;
    }
    @Override
    public void setAppname(String appname) {
        this.appname = appname;
    }
    /**
     * @category 获取下载状态
     */
    @Override
    public int getDownloadstate() {
        // Returns -1 until a state is set, the field's initial value, which the adapter's
        // getDownloadstate also uses as its fallback.
        return downloadstate;
    }
    @Override
    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }
    /**
     * @category 获取下载成功时间
     */
    @Override
    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }
    /**
     * @category 设置下载成功时间
     * @param downloadSuccessTime
     */
    @Override
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }
    
    /**
     * @category getter
     * @return mMarketAppId
     */
    @Override
    public int getmMarketAppId() {
        return mMarketAppId;
    }
    /**
     * @category setter
     */
    @Override
    public void setmMarketAppId(int mMarketAppId) {
        this.mMarketAppId = mMarketAppId;
    }
    
    @Override
    public void setDownloadProgressListener(DownloadProgressListener dp) {
        // Keeps the listener reference only on this instance, because toString and clone both skip
        // it.
        this.dp = dp;
    }
    
    @Override
    public DownloadProgressListener getDownloadProgressListener() {
        return dp;
    }
}
