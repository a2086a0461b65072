/*
 * Wraps an object of some other class and exposes it as IAppDetailParam by calling that object's
 * getters and setters by name, through getMethod and the methodInvoke helpers inherited from
 * BeanBaseAdapter. Each getter turns a result of the wrong type, or none, into 0, null or false.
 * Setters forward the value unchanged. getAppBean copies the target's nested bean into a local
 * AppBean through AppBeanAdapter. createAppDetailParam then gathers every getter's value into a
 * plain AppDetailParam.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam;

public class AppDetailParamAdapter extends BeanBaseAdapter implements IAppDetailParam {

    /**
     * The target goes to BeanBaseAdapter, and every accessor below calls that one object, so each
     * adapter serves exactly one target.
     */
    public AppDetailParamAdapter(Object target) {
        super(target);
    }
    
    @Override
    public int getId() {
        // A missing result, or one that is not an Integer, gives 0, so a caller cannot tell an
        // unreadable value from a real 0. Every int getter in this class follows the same rule.
        Object returnV = methodInvokeForReturn(getMethod("getId"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }

    @Override
    public void setId(int id) {
        // The method is looked up with the primitive int.class, so the target must declare
        // setId(int) and not setId(Integer). The other setters match on int, String or boolean in
        // the same way.
        methodInvokeForVoid(getMethod("setId", int.class), id);
    }

    @Override
    public void setDownloadType(int downloadType) {
        methodInvokeForVoid(getMethod("setDownloadType", int.class), downloadType);
    }

    @Override
    public int getDownloadType() {
        Object returnV = methodInvokeForReturn(getMethod("getDownloadType"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }

    @Override
    public int getCatalog() {
        Object returnV = methodInvokeForReturn(getMethod("getCatalog"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }
    
    @Override
    public void setCatalog(int catalog) {
        methodInvokeForVoid(getMethod("setCatalog", int.class), catalog);
    }

    
    @Override
    public int getPosition() {
        Object returnV = methodInvokeForReturn(getMethod("getPosition"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }

    
    @Override
    public void setPosition(int position) {
        methodInvokeForVoid(getMethod("setPosition", int.class), position);
    }
    
    
    @Override
    public int getPic_type() {
        Object returnV = methodInvokeForReturn(getMethod("getPic_type"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }

    @Override
    public void setPic_type(int picType) {
        methodInvokeForVoid(getMethod("setPic_type", int.class), picType);
    }
    
    
    @Override
    public String getAppName() {
        Object returnV = methodInvokeForReturn(getMethod("getAppName"));
        // A result that is not a String gives null, the same value an absent result gives. The
        // other String getters follow this rule.
        return (returnV instanceof String) ? (String)returnV : null;
    }
    
    @Override
    public void setAppName(String appName) {
        methodInvokeForVoid(getMethod("setAppName", String.class), appName);
    }

    @Override
    public String getVersion() {
        Object returnV = methodInvokeForReturn(getMethod("getVersion"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setVersion(String version) {
        methodInvokeForVoid(getMethod("setVersion", String.class), version);
    }

    @Override
    public String getLastupdatetime() {
        Object returnV = methodInvokeForReturn(getMethod("getLastupdatetime"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setLastupdatetime(String lastupdatetime) {
        methodInvokeForVoid(getMethod("setLastupdatetime", String.class), lastupdatetime);
    }

    @Override
    public int getDownlongRankInt() {
        Object returnV = methodInvokeForReturn(getMethod("getDownlongRankInt"));
        return (returnV instanceof Integer) ? (Integer)returnV : 0;
    }

    @Override
    public void setDownlongRankInt(int downlongRankInt) {
        methodInvokeForVoid(getMethod("setDownlongRankInt", int.class), downlongRankInt);
    }

    @Override
    public String getFrom() {
        Object returnV = methodInvokeForReturn(getMethod("getFrom"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setFrom(String from) {
        methodInvokeForVoid(getMethod("setFrom", String.class), from);
    }

    @Override
    public String getPkName() {
        Object returnV = methodInvokeForReturn(getMethod("getPkName"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setPkName(String pkName) {
        methodInvokeForVoid(getMethod("setPkName", String.class), pkName);
    }

    @Override
    public String getSize() {
        Object returnV = methodInvokeForReturn(getMethod("getSize"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setSize(String size) {
        methodInvokeForVoid(getMethod("setSize", String.class), size);
    }

    @Override
    public String getPatchSize() {
        Object returnV = methodInvokeForReturn(getMethod("getPatchSize"));
        return (returnV instanceof String) ? (String)returnV : null;
    }

    @Override
    public void setPatchSize(String patchSize) {
        methodInvokeForVoid(getMethod("setPatchSize", String.class), patchSize);
    }

    @Override
    public AppBean getAppBean() {
        // The target's bean is of the target's own class and cannot be returned as an AppBean, so
        // it is copied field by field. A null result stays null and no copy is made.
        Object returnV = methodInvokeForReturn(getMethod("getAppBean"));
        if (returnV != null) {
            return createAppBean(returnV);
        }
        return null;
    }
    
    private AppBean createAppBean(Object appBean) {
        // Values are read through an AppBeanAdapter that wraps the foreign bean and are set on a
        // new AppBean. A field added to AppBean is not carried over unless a line for it is added
        // here.
        IAppBean iAppBean = new AppBeanAdapter(appBean);
        AppBean bean = new AppBean();
        bean.setAdActionTypes(iAppBean.getAdActionTypes());
        bean.setAdPopupTypes(iAppBean.getAdPopupTypes());
        bean.setAdRisk(iAppBean.getAdRisk());
        bean.setAppId(iAppBean.getAppId());
        bean.setBigImgUrls(iAppBean.getBigImgUrls());
        bean.setDescription(iAppBean.getDescription());
        bean.setDetailUrl(iAppBean.getDetailUrl());
        bean.setDownloadRankInt(iAppBean.getDownloadRankInt());
        bean.setDownloadUrl(iAppBean.getDownloadUrl());
        bean.setLastUpdateTime(iAppBean.getLastUpdateTime());
        bean.setLogo1url(iAppBean.getLogo1url());
        bean.setLogoThUrls(iAppBean.getLogoThUrls());
        bean.setLogoUrl(iAppBean.getLogoUrl());
        bean.setmAppKindId(iAppBean.getmAppKindId());
        bean.setMarketName(iAppBean.getMarketName());
        bean.setMiddleImgUrls(iAppBean.getMiddleImgUrls());
        bean.setMinsdkversion(iAppBean.getMinsdkversion());
        bean.setmMarketAppId(iAppBean.getmMarketAppId());
        bean.setmSubCatalogName(iAppBean.getmSubCatalogName());
        bean.setName(iAppBean.getName());
        bean.setOfficeHomepage(iAppBean.getOfficeHomepage());
        bean.setOfficialSigSha1(iAppBean.getOfficialSigSha1());
        bean.setOsversion(iAppBean.getOsversion());
        bean.setPageUrl(iAppBean.getPageUrl());
        bean.setPkname(iAppBean.getPkname());
        bean.setPublisherShortName(iAppBean.getPublisherShortName());
        bean.setShortDesc(iAppBean.getShortDesc());
        bean.setSignatureSha1(iAppBean.getSignatureSha1());
        // Two getter names differ from the setters they feed: size comes from getsizeInt and the
        // small image URLs from getSmallThumbImgUrls.
        bean.setSize(iAppBean.getsizeInt());
        bean.setSmallImgUrls(iAppBean.getSmallThumbImgUrls());
        bean.setStrImageUrls(iAppBean.getStrImageUrls());
        bean.setSubCatalog(iAppBean.getSubCatalog());
        bean.setUpdateInfo(iAppBean.getUpdateInfo());
        bean.setVersion(iAppBean.getVersion());
        bean.setVersionCode(iAppBean.getVersionCode());
        bean.setVirusBehaviors(iAppBean.getVirusBehaviors());
        bean.setVirusKind(iAppBean.getVirusKind());
        
        return bean;
    }

    @Override
    public void setAppBean(AppBean bean) {
        // no operate. 普通java的bean由createAppDetailParam()返回。
    }
    
    @Override
    public boolean isFromSearchList() {
        Object returnV = methodInvokeForReturn(getMethod("isFromSearchList"));
        // A result that is not a Boolean, including null, gives false. isAutoDownload below
        // follows the same rule.
        return (returnV instanceof Boolean) ? (Boolean)returnV : false;
    }
    
    @Override
    public void setFromSearchList(boolean fromSearchList) {
        methodInvokeForVoid(getMethod("setFromSearchList", boolean.class), fromSearchList);
    }
    

    @Override
    public boolean isAutoDownload() {
        Object returnV = methodInvokeForReturn(getMethod("isAutoDownload"));
        return (returnV instanceof Boolean) ? (Boolean)returnV : false;
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
        methodInvokeForVoid(getMethod("setAutoDownload", boolean.class), autoDownload);
    }
    
    
    /**
     * Builds a standalone AppDetailParam from the target's current values. It returns null when
     * the inherited instance is null, so callers must check the result. Every value passes through
     * the getters above, so an unreadable field arrives as 0, null or false rather than throwing.
     */
    public AppDetailParam createAppDetailParam() {
        AppDetailParam bean = null;
        if (instance != null) {
            bean = new AppDetailParam();
            // getAppBean makes a new AppBean on every call, so the AppDetailParam gets its own
            // bean object and not the target's.
            bean.setAppBean(getAppBean());
            // Only these lines decide which getter feeds which AppDetailParam setter. Each line
            // makes its own call to the target, and nothing is cached between calls.
            bean.setPackageName(getAppName());
            bean.setExpanded(isAutoDownload());
            bean.setPosition(getCatalog());
            bean.setTabIndex(getDownloadType());
            bean.setVersionCode(getDownlongRankInt());
            bean.setVersionName(getFrom());
            bean.setEnabled(isFromSearchList());
            bean.setAppId(getId());
            bean.setIconUrl(getLastupdatetime());
            bean.setSummary(getPatchSize());
            bean.setFromType(getPic_type());
            bean.setDownloadUrl(getPkName());
            bean.setSourceType(getPosition());
            bean.setTitle(getSize());
            bean.setAppName(getVersion());
            
        }
        return bean;
    }
}
