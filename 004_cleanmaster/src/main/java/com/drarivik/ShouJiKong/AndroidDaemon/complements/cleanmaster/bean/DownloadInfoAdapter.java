/*
 * Presents any object as an IDownloadInfo by forwarding each accessor, through Java reflection, to
 * the public method with the same name and parameter type on the wrapped object's runtime class.
 * Each call looks the method up again with getMethod, then runs it through methodInvokeForReturn
 * for getters or methodInvokeForVoid for setters; nothing is cached. A missing method, a null
 * wrapped object or an exception during lookup or invocation is caught and dropped. Setters then
 * do nothing and getters fall back to defaults: 0 for numbers, -1 for getSignatureType and
 * getDownloadstate, null for strings and the listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadProgressListener;

import java.lang.reflect.Method;

public class DownloadInfoAdapter implements IDownloadInfo {
    /**
     * The wrapped target; when it is null every lookup yields null and no call is ever made.
     */
    private Object instance;
    
    /**
     * Stores the object with no type check, so an object lacking the expected methods shows up
     * only later as default getter results.
     */
    public DownloadInfoAdapter(Object ins){
        this.instance = ins;
    }
    
    /**
     * Resolves a public method, inherited ones included, by exact name and parameter types with
     * Class.getMethod; any exception leaves null. For example, a target that declares
     * setVersionCode(Long) does not match the long.class lookup, so setVersionCode silently does
     * nothing.
     */
    protected Method getMethod(String methodName, Class<?>... args){
        Method method = null;
        if(instance != null){
            Class<?> clss = instance.getClass();
            try {
                method = clss.getMethod(methodName, args);
            } catch (Exception e) {}
        }
        return method;
    } 
    
    /**
     * Returns the target's boxed result, or null when the method or target is null or invoke
     * throws, including an exception raised inside the target method, which invoke reports wrapped
     * in InvocationTargetException.
     */
    protected Object methodInvokeForReturn(Method method, Object... args){
        Object o = null;
        if(method != null && instance != null){
            try {
                o = method.invoke(instance, args);
            } catch (Exception e) {}
        }
        return o;
    }
    
    /**
     * The single parameter is typed Object, so passing it to invoke's varargs wraps it in a
     * one-element array; even a null String reaches the setter as one null argument rather than an
     * empty argument list. Primitive values arrive boxed and reflection unboxes them for
     * long.class or int.class parameters.
     */
    protected void methodInvokeForVoid(Method method, Object args){
     
        if(method != null && instance != null){
            try {
                method.invoke(instance, args);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public long getVersionCode() {
        Object ret = methodInvokeForReturn(getMethod("getVersionCode"));
        // invoke boxes a primitive long result as Long, so a target getter returning long passes
        // the check; one returning int yields an Integer, fails the check and gives 0.
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setVersionCode(long versionCode) {
        // The long is autoboxed to Long on its way into methodInvokeForVoid.
        methodInvokeForVoid(getMethod("setVersionCode" , long.class), versionCode);
    }

    @Override
    public String getVersionName() {
        Object ret = methodInvokeForReturn(getMethod("getVersionName"));
        // A result of any other type becomes null here, so the cast on return cannot throw.
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setVersionName(String versionName) {
       methodInvokeForVoid(getMethod("setVersionName" , String.class) ,versionName);
    }

    @Override
    public String getSignatureSha1() {
        Object ret = methodInvokeForReturn(getMethod("getSignatureSha1"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setSignatureSha1(String signatureSha1) {
        methodInvokeForVoid(getMethod("setSignatureSha1", String.class), signatureSha1);
    }

    @Override
    public int getSignatureType() {
        Object ret = methodInvokeForReturn(getMethod("getSignatureType"));
        // The fallback is -1 rather than 0, the same initial value DownloadInfo gives
        // signatureType.
        return (ret instanceof Integer) ? (Integer)ret : -1;
    }

    @Override
    public void setSignatureType(int signatureType) {
        methodInvokeForVoid(getMethod("setSignatureType" , int.class), signatureType);
    }

    @Override
    public String getMarketName() {
        Object ret = methodInvokeForReturn(getMethod("getMarketName"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setMarketName(String marketName) {
        methodInvokeForVoid(getMethod("setMarketName" , String.class), marketName);
    }

    @Override
    public long getReqHeadLen() {
        Object ret = methodInvokeForReturn(getMethod("getReqHeadLen"));
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setReqHeadLen(long reqHeadLen) {
        methodInvokeForVoid(getMethod("setReqHeadLen" ,long.class), reqHeadLen);
    }

    @Override
    public String getPkname() {
        Object ret = methodInvokeForReturn(getMethod("getPkname"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setPkname(String pkname) {
        methodInvokeForVoid(getMethod("setPkname", String.class), pkname);
    }

    @Override
    public String getLogoUrl() {
        Object ret = methodInvokeForReturn(getMethod("getLogoUrl"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        methodInvokeForVoid(getMethod("setLogoUrl", String.class), logoUrl);
    }

    @Override
    public int getIsupgrade() {
        Object ret = methodInvokeForReturn(getMethod("getIsupgrade"));
        return (ret instanceof Integer) ? (Integer)ret : 0;
    }

    @Override
    public void setIsupgrade(int isupgrade) {
        methodInvokeForVoid(getMethod("setIsupgrade" , int.class), isupgrade);
    }

    @Override
    public long getFileSize() {
        Object ret = methodInvokeForReturn(getMethod("getFileSize"));
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setFileSize(long fileSize) {
        methodInvokeForVoid(getMethod("setFileSize" , long.class), fileSize);
    }

    @Override
    public long getAllSize() {
        Object ret = methodInvokeForReturn(getMethod("getAllSize"));
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setAllSize(long fileSize) {
        methodInvokeForVoid(getMethod("setAllSize" , long.class), fileSize);
    }

    @Override
    public int getProgress() {
        Object ret = methodInvokeForReturn(getMethod("getProgress"));
        return (ret instanceof Integer) ? (Integer)ret : 0;
    }

    @Override
    public void setProgress(int progress) {
        methodInvokeForVoid(getMethod("setProgress" ,int.class) , progress);
    }

    @Override
    public String getDownlaodurl() {
        Object ret = methodInvokeForReturn(getMethod("getDownlaodurl"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setDownlaodurl(String downlaodurl) {
        methodInvokeForVoid(getMethod("setDownlaodurl" , String.class) ,downlaodurl);
    }

    @Override
    public long getStartPos() {
        Object ret = methodInvokeForReturn(getMethod("getStartPos"));
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setStartPos(long startPos) {
        methodInvokeForVoid(getMethod("setStartPos" ,long.class), startPos);
    }

    @Override
    public int getAppid() {
        Object ret = methodInvokeForReturn(getMethod("getAppid"));
        return (ret instanceof Integer) ? (Integer)ret : 0;
    }

    @Override
    public void setAppid(int appid) {
        methodInvokeForVoid(getMethod("setAppid" , int.class) ,appid);
    }

    @Override
    public String getAppname() {
        Object ret = methodInvokeForReturn(getMethod("getAppname"));
        ret = (ret instanceof String) ? (String) ret : null;
        return (String)ret;
    }

    @Override
    public void setAppname(String appname) {
        methodInvokeForVoid(getMethod("setAppname" , String.class) , appname);
    }

    @Override
    public int getDownloadstate() {
        Object ret = methodInvokeForReturn(getMethod("getDownloadstate"));
        // The fallback is -1, matching DownloadInfo's initial downloadstate, so an unreadable
        // target looks like an object whose state was never set.
        return (ret instanceof Integer) ? (Integer)ret : -1;
    }

    @Override
    public void setDownloadstate(int downloadstate) {
        methodInvokeForVoid(getMethod("setDownloadstate" ,int.class), downloadstate);
    }

    @Override
    public long getDownloadSuccessTime() {
        Object ret = methodInvokeForReturn(getMethod("getDownloadSuccessTime"));
        return (ret instanceof Long) ? (Long)ret : 0;
    }

    @Override
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        methodInvokeForVoid(getMethod("setDownloadSuccessTime" , long.class), downloadSuccessTime);
    }

    @Override
    public int getmMarketAppId() {
        Object ret = methodInvokeForReturn(getMethod("getmMarketAppId"));
        return (ret instanceof Integer) ? (Integer)ret : 0;
    }

    @Override
    public void setmMarketAppId(int mMarketAppId) {
        methodInvokeForVoid(getMethod("setmMarketAppId" ,int.class), mMarketAppId);
    }

    @Override
    public void setDownloadProgressListener(DownloadProgressListener dp) {
        methodInvokeForVoid(getMethod("setDownloadProgressListener" , DownloadProgressListener.class) , dp);
    }

    @Override
    public DownloadProgressListener getDownloadProgressListener() {
        Object ret = methodInvokeForReturn(getMethod("getDownloadProgressListener"));
        // Same mapping as the String getters: a result of another type becomes null, so the cast
        // cannot fail.
        ret = (ret instanceof DownloadProgressListener) ? (DownloadProgressListener) ret : null;
        return (DownloadProgressListener)ret;
    }
      
}
