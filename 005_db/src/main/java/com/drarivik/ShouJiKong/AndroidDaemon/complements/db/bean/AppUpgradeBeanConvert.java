package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

/**
 * 把宿主的应用对象（按同名getter反射读取）转换成组件的IAppUpgradeBean
 */
public class AppUpgradeBeanConvert extends AppUgradeBean {

    public AppUpgradeBeanConvert(Object ins) {
        BaseConvert c = new BaseConvert(ins);
        setId((int) DownloadInfo.num(c, "getId", 0));
        setName(DownloadInfo.str(c, "getName"));
        setPkname(DownloadInfo.str(c, "getPkname"));
        setVersion(DownloadInfo.str(c, "getVersion"));
        setVersioncode(DownloadInfo.num(c, "getVersioncode", 0));
        setNewversion(DownloadInfo.str(c, "getNewversion"));
        setNewversioncode(DownloadInfo.num(c, "getNewversioncode", 0));
        setSize(DownloadInfo.num(c, "getSizeInt", 0));
        setOldSize(DownloadInfo.num(c, "getOldSize", 0));
        setPatchSize(DownloadInfo.num(c, "getPatchSize", 0));
        setPatchLoadUrl(DownloadInfo.str(c, "getPatchLoadUrl"));
        setSignatureSha1(DownloadInfo.str(c, "getSignatureSha1"));
        setOfficialSigSha1(DownloadInfo.str(c, "getOfficialSigSha1"));
        setSignatureType((int) DownloadInfo.num(c, "getSignatureType", -1));
        setLastUpdateTime(DownloadInfo.str(c, "getLastUpdateTime"));
        setDownloadUrl(DownloadInfo.str(c, "getDownloadUrl"));
        setLogoUrl(DownloadInfo.str(c, "getLogoUrl"));
        setDownLoadType((int) DownloadInfo.num(c, "getDownLoadType", -2));
        setCatalog((int) DownloadInfo.num(c, "getCatalog", -1));
        setMarketname(DownloadInfo.str(c, "getMarketname"));
        setmMarketAppId((int) DownloadInfo.num(c, "getmMarketAppId", 0));
        setAction((int) DownloadInfo.num(c, "getAction", -1));
        setUnion((int) DownloadInfo.num(c, "getUnion", 0));
        setDownloadRankInt((int) DownloadInfo.num(c, "getDownloadRankInt", 0));
        setTab1(DownloadInfo.str(c, "getTab1"));
        setPath(DownloadInfo.str(c, "getPath"));
        setDownloadTime(DownloadInfo.num(c, "getDownloadTime", 0));
        setDownloadSuccessTime(DownloadInfo.num(c, "getDownloadSuccessTime", 0));
        setUpdateInfo(DownloadInfo.str(c, "getUpdateInfo"));
        setPosition((int) DownloadInfo.num(c, "getPosition", -1));
        setMD5(DownloadInfo.str(c, "getMD5"));
        setDescription(DownloadInfo.str(c, "getDescription"));
        setAppUsedRank((int) DownloadInfo.num(c, "getAppUsedRank", 0));
        setUpgradeListbean(Boolean.TRUE.equals(c.methodInvokeForReturn(c.getMethod("isUpgradeListbean"))));
        setIsSysApp(Boolean.TRUE.equals(c.methodInvokeForReturn(c.getMethod("getIsSysApp"))));
    }
}
