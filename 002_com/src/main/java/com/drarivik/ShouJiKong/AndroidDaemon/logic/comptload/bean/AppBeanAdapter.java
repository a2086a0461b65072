/*
 * Presents an arbitrary object as an IAppBean, an app record with package, version, URL, image,
 * publisher, ad and virus fields, by forwarding each call to the object's accessor of the same
 * name. Getters fetch the method through getMethod, run it with methodInvokeForReturn and return
 * the value only when it is a String, String[], boxed Integer, Double or Boolean as expected.
 * Otherwise they fall back to null, 0 or false. Setters fetch the method by name plus parameter
 * type and hand the argument to methodInvokeForVoid. No fields are declared here, so nothing is
 * cached between calls and each call repeats the lookup.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import android.content.Context;

public class AppBeanAdapter extends BeanBaseAdapter implements IAppBean {

    /**
     * The wrapped object goes to BeanBaseAdapter as is; since the parameter is Object, its class
     * need not implement IAppBean, and matching happens only by method name when each adapter
     * method runs.
     */
    public AppBeanAdapter(Object bean) {
        super(bean);
    }

    //------------------------适配器方法

    @Override
    public String getmSubCatalogName() {
        // A null result from the bean and a result of any non-String type both come back as null,
        // so the two cases look the same to callers.
        Object value = methodInvokeForReturn(getMethod("getmSubCatalogName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setmSubCatalogName(String param) {
        // Passing String.class with the name selects the accessor by both name and parameter type
        // rather than by name alone.
        methodInvokeForVoid(getMethod("setmSubCatalogName", String.class), param);
    }

    @Override
    public String getmAppKindId() {
        Object value = methodInvokeForReturn(getMethod("getmAppKindId"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setmAppKindId(String param) {
        methodInvokeForVoid(getMethod("setmAppKindId", String.class), param);
    }

    @Override
    public String getPkname() {
        Object value = methodInvokeForReturn(getMethod("getPkname"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setPkname(String param) {
        methodInvokeForVoid(getMethod("setPkname", String.class), param);
    }

    @Override
    public String getVersion() {
        // The version here is text, separate from the numeric getVersionCode further down; each
        // reads its own accessor on the bean.
        Object value = methodInvokeForReturn(getMethod("getVersion"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setVersion(String param) {
        methodInvokeForVoid(getMethod("setVersion", String.class), param);
    }

    /**
     * This setter sits apart from its getter, getMarketName, further down, which reads the value
     * back only as a String.
     */
    @Override
    public void setMarketName(String param) {
        methodInvokeForVoid(getMethod("setMarketName", String.class), param);
    }

    @Override
    public String getDownloadUrl() {
        Object value = methodInvokeForReturn(getMethod("getDownloadUrl"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setDownloadUrl(String param) {
        methodInvokeForVoid(getMethod("setDownloadUrl", String.class), param);
    }

    @Override
    public String getLogoUrl() {
        Object value = methodInvokeForReturn(getMethod("getLogoUrl"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setLogoUrl(String param) {
        methodInvokeForVoid(getMethod("setLogoUrl", String.class), param);
    }

    @Override
    public String getUpdateInfo() {
        Object value = methodInvokeForReturn(getMethod("getUpdateInfo"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setUpdateInfo(String param) {
        methodInvokeForVoid(getMethod("setUpdateInfo", String.class), param);
    }

    @Override
    public String getPublisherShortName() {
        Object value = methodInvokeForReturn(getMethod("getPublisherShortName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setPublisherShortName(String param) {
        methodInvokeForVoid(getMethod("setPublisherShortName", String.class), param);
    }

    @Override
    public int getMinsdkversion() {
        // Only a boxed Integer passes the check: if the bean's accessor produced a Long such as
        // 21L, the cast is skipped and 0 is returned, which callers cannot tell from a stored 0.
        Object value = methodInvokeForReturn(getMethod("getMinsdkversion"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setMinsdkversion(int param) {
        methodInvokeForVoid(getMethod("setMinsdkversion", int.class), param);
    }

    @Override
    public String getOsversion() {
        Object value = methodInvokeForReturn(getMethod("getOsversion"));
        // The OS version is a String while the minimum SDK version above is an int, so their
        // fallbacks differ: null here, 0 there.
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setOsversion(String param) {
        methodInvokeForVoid(getMethod("setOsversion", String.class), param);
    }

    @Override
    public String getLastUpdateTime() {
        // The time is carried as text: a Long timestamp from the bean would fail the String check
        // and come back as null.
        Object value = methodInvokeForReturn(getMethod("getLastUpdateTime"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setLastUpdateTime(String param) {
        methodInvokeForVoid(getMethod("setLastUpdateTime", String.class), param);
    }

    @Override
    public String getDetailUrl() {
        Object value = methodInvokeForReturn(getMethod("getDetailUrl"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setDetailUrl(String param) {
        methodInvokeForVoid(getMethod("setDetailUrl", String.class), param);
    }

    @Override
    public void setDownloadRankInt(int param) {
        // The matching getter follows directly below and treats any non-Integer result as 0.
        methodInvokeForVoid(getMethod("setDownloadRankInt", int.class), param);
    }

    @Override
    public int getDownloadRankInt() {
        Object value = methodInvokeForReturn(getMethod("getDownloadRankInt"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public String[] getStrImageUrls() {
        // Only a real String[] passes the check; an Object[] or a List of strings from the bean
        // comes back as null.
        Object value = methodInvokeForReturn(getMethod("getStrImageUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public void setStrImageUrls(String[] param) {
        methodInvokeForVoid(getMethod("setStrImageUrls", String[].class), (Object[]) param);
    }

    @Override
    public String getPageUrl() {
        Object value = methodInvokeForReturn(getMethod("getPageUrl"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setPageUrl(String param) {
        methodInvokeForVoid(getMethod("setPageUrl", String.class), param);
    }

    @Override
    public String getShortDesc() {
        Object value = methodInvokeForReturn(getMethod("getShortDesc"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setShortDesc(String param) {
        methodInvokeForVoid(getMethod("setShortDesc", String.class), param);
    }

    @Override
    public String getOfficeHomepage() {
        Object value = methodInvokeForReturn(getMethod("getOfficeHomepage"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setOfficeHomepage(String param) {
        methodInvokeForVoid(getMethod("setOfficeHomepage", String.class), param);
    }

    /**
     * The digest text is returned exactly as the bean produced it; this method does not check its
     * format or length.
     */
    @Override
    public String getSignatureSha1() {
        Object value = methodInvokeForReturn(getMethod("getSignatureSha1"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setSignatureSha1(String param) {
        methodInvokeForVoid(getMethod("setSignatureSha1", String.class), param);
    }

    @Override
    public String getOfficialSigSha1() {
        Object value = methodInvokeForReturn(getMethod("getOfficialSigSha1"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setOfficialSigSha1(String param) {
        methodInvokeForVoid(getMethod("setOfficialSigSha1", String.class), param);
    }

    @Override
    public String getAdActionTypes() {
        // Ad action and popup types each travel as a single String, not an array; any splitting or
        // parsing of that text is left to the caller.
        Object value = methodInvokeForReturn(getMethod("getAdActionTypes"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setAdActionTypes(String param) {
        methodInvokeForVoid(getMethod("setAdActionTypes", String.class), param);
    }

    @Override
    public String getAdPopupTypes() {
        Object value = methodInvokeForReturn(getMethod("getAdPopupTypes"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setAdPopupTypes(String param) {
        methodInvokeForVoid(getMethod("setAdPopupTypes", String.class), param);
    }

    @Override
    public int getAdRisk() {
        // A null or non-Integer result becomes 0, so a risk value of 0 and a read that produced
        // the wrong type look the same.
        Object value = methodInvokeForReturn(getMethod("getAdRisk"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setAdRisk(int param) {
        methodInvokeForVoid(getMethod("setAdRisk", int.class), param);
    }

    @Override
    public int getVirusKind() {
        Object value = methodInvokeForReturn(getMethod("getVirusKind"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setVirusKind(int param) {
        methodInvokeForVoid(getMethod("setVirusKind", int.class), param);
    }

    @Override
    public int getVirusBehaviors() {
        Object value = methodInvokeForReturn(getMethod("getVirusBehaviors"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setVirusBehaviors(int param) {
        methodInvokeForVoid(getMethod("setVirusBehaviors", int.class), param);
    }

    @Override
    public int getAppId() {
        Object value = methodInvokeForReturn(getMethod("getAppId"));
        // Kept apart from getmMarketAppId further down; each reads its own bean accessor, and both
        // fall back to 0.
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setAppId(int param) {
        methodInvokeForVoid(getMethod("setAppId", int.class), param);
    }

    @Override
    public String getLogo1url() {
        Object value = methodInvokeForReturn(getMethod("getLogo1url"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setLogo1url(String param) {
        methodInvokeForVoid(getMethod("setLogo1url", String.class), param);
    }

    @Override
    public String getName() {
        Object value = methodInvokeForReturn(getMethod("getName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setName(String param) {
        methodInvokeForVoid(getMethod("setName", String.class), param);
    }

    @Override
    public String getDescription() {
        Object value = methodInvokeForReturn(getMethod("getDescription"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setDescription(String param) {
        methodInvokeForVoid(getMethod("setDescription", String.class), param);
    }

    @Override
    public double getSize() {
        // This getter expects a Double, even though setSize below takes an int. A bean whose
        // getSize produced a boxed Integer 2048 would give 0.0 here. The int-typed read goes
        // through getsizeInt, which accepts only an Integer.
        Object value = methodInvokeForReturn(getMethod("getSize"));
        if (value instanceof Double)
            return (double) value;
        return 0;
    }

    @Override
    public int getsizeInt() {
        // The lowercase name is passed to getMethod exactly as written, so the bean's accessor
        // must carry that same spelling.
        Object value = methodInvokeForReturn(getMethod("getsizeInt"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setSize(int param) {
        // This adapter has no double-typed size setter; the lookup asks only for the int form.
        methodInvokeForVoid(getMethod("setSize", int.class), param);
    }

    @Override
    public String[] getSmallImgUrls() {
        Object value = methodInvokeForReturn(getMethod("getSmallImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public void setSmallImgUrls(String[] param) {
        methodInvokeForVoid(getMethod("setSmallImgUrls", String[].class), (Object[]) param);
    }

    @Override
    public void setMiddleImgUrls(String[] param) {
        methodInvokeForVoid(getMethod("setMiddleImgUrls", String[].class), (Object[]) param);
    }

    @Override
    public void setBigImgUrls(String[] param) {
        methodInvokeForVoid(getMethod("setBigImgUrls", String[].class), (Object[]) param);
    }

    @Override
    public String[] getMiddleImgUrls() {
        Object value = methodInvokeForReturn(getMethod("getMiddleImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public String[] getBigImgUrls() {
        Object value = methodInvokeForReturn(getMethod("getBigImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public String[] getSmallThumbImgUrls() {
        // None of the three thumbnail lists has a setter in this adapter, so through it they can
        // only be read; each falls back to null on a non-array result.
        Object value = methodInvokeForReturn(getMethod("getSmallThumbImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public String[] getMiddleThumbImgUrls() {
        Object value = methodInvokeForReturn(getMethod("getMiddleThumbImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public String[] getBigThumbImgUrls() {
        Object value = methodInvokeForReturn(getMethod("getBigThumbImgUrls"));
        if (value instanceof String[])
            return (String[]) value;
        return null;
    }

    @Override
    public boolean isSecurity() {
        // Read-only here, as isOfficial is. A null or non-Boolean result counts as false, so a
        // failed read is treated the same as a false flag.
        Object value = methodInvokeForReturn(getMethod("isSecurity"));
        if (value instanceof Boolean)
            return (boolean) value;
        return false;
    }

    @Override
    public String getMarketName() {
        Object value = methodInvokeForReturn(getMethod("getMarketName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public String getMarkNameByStr() {
        // This is a separate bean accessor from getMarketName; the two share no logic in this
        // class, and each returns null on a non-String result.
        Object value = methodInvokeForReturn(getMethod("getMarkNameByStr"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public String getAdType(Context ctx) {
        // This is the only getter with a parameter. The lookup includes Context.class, and ctx is
        // handed to the bean's method as its argument without any check here.
        Object value = methodInvokeForReturn(getMethod("getAdType", Context.class), ctx);
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public boolean isOfficial() {
        Object value = methodInvokeForReturn(getMethod("isOfficial"));
        if (value instanceof Boolean)
            return (boolean) value;
        return false;
    }

    @Override
    public int getSubCatalog() {
        // The catalog is an int code here, separate from the String read by getmSubCatalogName
        // near the top.
        Object value = methodInvokeForReturn(getMethod("getSubCatalog"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setSubCatalog(int param) {
        methodInvokeForVoid(getMethod("setSubCatalog", int.class), param);
    }

    @Override
    public int getVersionCode() {
        // This getter expects a boxed Integer, whereas AppActionAdapter's version code expects a
        // Long. A Long result from the bean gives 0 here.
        Object value = methodInvokeForReturn(getMethod("getVersionCode"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setVersionCode(int param) {
        methodInvokeForVoid(getMethod("setVersionCode", int.class), param);
    }

    @Override
    public String getLogoThUrls() {
        Object value = methodInvokeForReturn(getMethod("getLogoThUrls"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setLogoThUrls(String param) {
        methodInvokeForVoid(getMethod("setLogoThUrls", String.class), param);
    }

    @Override
    public int getmMarketAppId() {
        Object value = methodInvokeForReturn(getMethod("getmMarketAppId"));
        // Same Integer-or-0 rule as the other int getters; read from its own accessor, independent
        // of getAppId.
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setmMarketAppId(int param) {
        methodInvokeForVoid(getMethod("setmMarketAppId", int.class), param);
    }
}
