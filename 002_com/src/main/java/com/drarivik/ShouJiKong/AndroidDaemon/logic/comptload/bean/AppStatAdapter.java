/*
 * Exposes an object of some other class as IAppStat by calling its getters and setters by name,
 * through the BeanBaseAdapter helpers. Getters turn a null result into 0, 0L or null. Setters
 * forward their argument using the primitive or String parameter type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public class AppStatAdapter extends BeanBaseAdapter implements IAppStat {

    public AppStatAdapter(Object target) {
        super(target);
    }

    @Override
    public String getPackageName() {
        Object returnV = methodInvokeForReturn(getMethod("getPackageName"));
        // Only null is checked before the cast. A non-null result of another type throws
        // ClassCastException here instead of falling back to null, as AppDetailParamAdapter does.
        return (returnV != null) ? (String) returnV : null;
    }

    @Override
    public void setPackageName(String pkg) {
        methodInvokeForVoid(getMethod("setPackageName", String.class), pkg);
    }

    @Override
    public int getRunTimes() {
        Object returnV = methodInvokeForReturn(getMethod("getRunTimes"));
        // A null result gives 0. Otherwise the value is cast to Integer and unboxed.
        return (returnV != null) ? (Integer) returnV : 0;
    }

    @Override
    public void setRunTimes(int runTimes) {
        methodInvokeForVoid(getMethod("setRunTimes", int.class), runTimes);
    }

    @Override
    public long getTotalTime() {
        Object returnV = methodInvokeForReturn(getMethod("getTotalTime"));
        // The cast needs a Long. An Integer result is not widened to long and throws
        // ClassCastException. A null result gives 0L.
        return (returnV != null) ? (Long) returnV : 0l;
    }

    @Override
    public void setTotalTime(long totalTime) {
        // The lookup uses long.class, so the target must declare setTotalTime(long). The other
        // long setters need the same exact signature.
        methodInvokeForVoid(getMethod("setTotalTime", long.class), totalTime);
    }

    @Override
    public String getName() {
        Object returnV = methodInvokeForReturn(getMethod("getName"));
        return (returnV != null) ? (String) returnV : null;
    }

    @Override
    public void setName(String name) {
        methodInvokeForVoid(getMethod("setName", String.class), name);
    }

    @Override
    public long getBeginTime() {
        Object returnV = methodInvokeForReturn(getMethod("getBeginTime"));
        return (returnV != null) ? (Long) returnV : 0l;
    }

    @Override
    public void setBeginTime(long beginTime) {
        methodInvokeForVoid(getMethod("setBeginTime", long.class), beginTime);
    }

    @Override
    public long getRunOneTime() {
        Object returnV = methodInvokeForReturn(getMethod("getRunOneTime"));
        return (returnV != null) ? (Long) returnV : 0l;
    }

    @Override
    public void setRunOneTime(long runOneTime) {
        methodInvokeForVoid(getMethod("setRunOneTime", long.class), runOneTime);
    }

    @Override
    public String getVerCode() {
        Object returnV = methodInvokeForReturn(getMethod("getVerCode"));
        // verCode is handled as a String here, so the target's getVerCode must return a String or
        // null for the cast to pass.
        return (returnV != null) ? (String) returnV : null;
    }

    @Override
    public void setVerCode(String verCode) {
        methodInvokeForVoid(getMethod("setVerCode", String.class), verCode);
    }

    @Override
    public long getRunDate() {
        Object returnV = methodInvokeForReturn(getMethod("getRunDate"));
        return (returnV != null) ? (Long) returnV : 0l;
    }

    @Override
    public void setRunDate(long runDate) {
        methodInvokeForVoid(getMethod("setRunDate", long.class), runDate);
    }

}
