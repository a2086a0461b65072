/*
 * Declares the result for one scanned app: ids, package, version and version code, logo and
 * download URLs, catalog, sizes, market name, update and description text, signature hashes and
 * minimum SDK. It also carries patch data read through getPathStatus, getFromMD5, getPatchSize,
 * getMaxPatchSize and getPatchLoadUrl. There are twenty-four getters, followed by one setter for
 * each in the same order.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public interface IScanAppResult {
    public int getDownloadRank();

    public int getId();

    public int getmMarketAppId();

    public String getPkname();

    public String getVersion();

    public long getVersionCode();

    public String getName();

    public String getLogoUrl();

    /**
     * Catalog and minimum SDK are shorts, so setCatalog and setMinsdkversion need an explicit cast
     * when given an int.
     */
    public short getCatalog();

    /**
     * Size, old size and patch sizes are ints here, so values above Integer.MAX_VALUE cannot be
     * represented.
     */
    public int getSize();

    public int getOldSize();

    public String getMarketName();

    public String getDownloadUrl();

    public String getLastUpdateTime();

    public String getUpdateInfo();

    public String getShortDescription();

    public String getOfficialSigSha1();

    public String getSignatureSha1();

    public short getMinsdkversion();

    public int getPathStatus();

    public String getFromMD5();

    public int getPatchSize();

    public int getMaxPatchSize();

    public String getPatchLoadUrl();

    public void setDownloadRank(int downloadRank);

    public void setId(int id);

    public void setmMarketAppId(int marketAppId);

    public void setPkname(String pkname);

    public void setVersion(String version);

    public void setVersionCode(long versionCode);

    public void setName(String name);

    public void setLogoUrl(String logoUrl);

    public void setCatalog(short catalog);

    public void setSize(int size);

    public void setOldSize(int oldSize);

    public void setMarketName(String marketName);

    public void setDownloadUrl(String downloadUrl);

    public void setLastUpdateTime(String lastUpdateTime);

    public void setUpdateInfo(String updateInfo);

    public void setShortDescription(String shortDescription);

    public void setOfficialSigSha1(String officialSigSha1);

    public void setSignatureSha1(String signatureSha1);

    public void setMinsdkversion(short minsdkversion);

    public void setPathStatus(int pathStatus);

    public void setFromMD5(String fromMD5);

    public void setPatchSize(int patchSize);

    public void setMaxPatchSize(int maxPatchSize);

    public void setPatchLoadUrl(String patchLoadUrl);
}
