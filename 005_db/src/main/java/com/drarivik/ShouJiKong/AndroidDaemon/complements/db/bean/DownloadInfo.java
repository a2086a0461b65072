package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

/**
 * 下载记录（marketdownloadingapplist表的一行）。字段名与宿主的下载记录相同，
 * DbEngine按字段名查询和更新；getter由宿主按名反射读取。
 */
public class DownloadInfo implements IDownloadInfo, Cloneable {

    public int appid;
    public String appname;
    public String logoUrl;
    public String downloadUrl;
    public String pkname;
    public long fileSize;
    public long allSize;
    /** -1 等待, 0 下载中, 1 暂停, 2 下载完成, 3 已安装 */
    public int downloadstate = -1;
    public int isupgrade;
    public long startPos;
    public int progress;
    public String versionName;
    public long versionCode;
    public String signatureSha1;
    public int signatureType = -1;
    public String marketName;
    public int mMarketAppId;
    public long downloadSuccessTime;
    public long reqHeadLen;
    public int isSend;
    public int isUseBackupApkPath;

    public DownloadInfo() {
    }

    /**
     * 复制宿主下载记录的各字段
     */
    public DownloadInfo(Object ins) {
        // Each field is read through the host getter of the same meaning. A getter that gives
        // nothing usable leaves the default passed to num, or null for a string, so state and
        // signature type fall back to -1, as their initializers do.
        BaseConvert c = new BaseConvert(ins);
        appid = (int) num(c, "getAppid", 0);
        appname = str(c, "getAppname");
        logoUrl = str(c, "getLogoUrl");
        // The getter name is spelled as the host spells it. Renaming it breaks the copy.
        downloadUrl = str(c, "getDownlaodurl");
        pkname = str(c, "getPkname");
        fileSize = num(c, "getFileSize", 0);
        allSize = num(c, "getAllSize", 0);
        downloadstate = (int) num(c, "getDownloadstate", -1);
        isupgrade = (int) num(c, "getIsupgrade", 0);
        startPos = num(c, "getStartPos", 0);
        progress = (int) num(c, "getProgress", 0);
        versionName = str(c, "getVersionName");
        versionCode = num(c, "getVersionCode", 0);
        signatureSha1 = str(c, "getSignatureSha1");
        signatureType = (int) num(c, "getSignatureType", -1);
        marketName = str(c, "getMarketName");
        mMarketAppId = (int) num(c, "getmMarketAppId", 0);
        downloadSuccessTime = num(c, "getDownloadSuccessTime", 0);
        reqHeadLen = num(c, "getReqHeadLen", 0);
        isSend = (int) num(c, "getIsSend", 0);
        isUseBackupApkPath = (int) num(c, "getIsUseBackupApkPath", 0);
    }

    /**
     * Anything that is not a String, null included, becomes null.
     */
    static String str(BaseConvert c, String getter) {
        Object ret = c.methodInvokeForReturn(c.getMethod(getter));
        return (ret instanceof String) ? (String) ret : null;
    }

    /**
     * Any Number is widened to long, e.g. an Integer 7 gives 7L; anything else gives def. Callers
     * cast int fields back down, which drops the high bits of larger values.
     */
    static long num(BaseConvert c, String getter, long def) {
        Object ret = c.methodInvokeForReturn(c.getMethod(getter));
        return (ret instanceof Number) ? ((Number) ret).longValue() : def;
    }

    /**
     * Shallow copy. Every field is a primitive or an immutable String, so the copy and the
     * original share nothing that can change. The exception can't arise because the class is
     * Cloneable.
     */
    @Override
    public DownloadInfo clone() {
        try {
            return (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public int getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Keeps the host's spelling, since the host reads getters by name.
     */
    public String getDownlaodurl() {
        return downloadUrl;
    }

    public String getPkname() {
        return pkname;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getAllSize() {
        return allSize;
    }

    public int getDownloadstate() {
        return downloadstate;
    }

    public int getIsupgrade() {
        return isupgrade;
    }

    public long getStartPos() {
        return startPos;
    }

    public int getProgress() {
        return progress;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getSignatureSha1() {
        return signatureSha1;
    }

    public int getSignatureType() {
        return signatureType;
    }

    public String getMarketName() {
        return marketName;
    }

    public int getmMarketAppId() {
        return mMarketAppId;
    }

    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    public long getReqHeadLen() {
        return reqHeadLen;
    }

    public int getIsSend() {
        return isSend;
    }

    public int getIsUseBackupApkPath() {
        return isUseBackupApkPath;
    }
}
