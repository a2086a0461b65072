/*
 * Implements IAppStat over any object that exposes public methods with the same names, forwarding
 * each getter and setter by reflection. Each call looks up its Method afresh with getMethod and
 * runs it through methodInvokeForReturn or methodInvokeForVoid, both of which swallow every
 * exception. As a result a missing or failing target makes getters return null or 0 and setters do
 * nothing, so no lookup or invocation failure reaches the caller.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import java.lang.reflect.Method;

public class AppStatAdapter implements IAppStat {

    /**
     * May be null; every lookup then returns null and every call falls back to its default.
     */
    private Object instance;

    public AppStatAdapter(Object ins) {
        instance = ins;
    }

    protected Method getMethod(String methodName, Class<?>... args) {
        Method method = null;
        if (instance != null) {

            Class<?> clss = instance.getClass();
            try {
                // Class.getMethod matches only public methods, inherited ones included, whose
                // parameter types equal the given list exactly.
                method = clss.getMethod(methodName, args);
            } catch (Exception e) {
            }

        }
        return method;

    }

    protected Object methodInvokeForReturn(Method method, Object... args) {
        Object result = null;
        if ((method != null) && (instance != null)) {
            try {
                result = method.invoke(instance, args);
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Takes a single Object rather than varargs, so invoke always receives a one-element argument
     * array; it fits only one-parameter setters, and a null argument is passed through as null.
     */
    protected void methodInvokeForVoid(Method method, Object args) {
        if ((method != null) && (instance != null)) {
            try {
                method.invoke(instance, args);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getPackageName() {
        String result = null;
        // A null result may mean a missing method, a failed call, or a target that returned null;
        // these cannot be told apart.
        Object ret = methodInvokeForReturn(getMethod("getPackageName"));
        if (ret != null) {
            result = (String) ret;
        }
        return result;
    }

    @Override
    public void setPackageName(String packageName) {
        methodInvokeForVoid(getMethod("setPackageName", String.class),
                packageName);
    }

    @Override
    public int getRunTimes() {
        int result = 0;
        Object ret = methodInvokeForReturn(getMethod("getRunTimes"));
        if (ret != null) {
            // The unboxing cast is outside the try, so the target's getRunTimes must return int or
            // Integer, otherwise ClassCastException reaches the caller; the long getters below
            // likewise require long.
            result = (Integer) ret;
        }
        return result;
    }

    @Override
    public void setRunTimes(int runTimes) {
        // Looked up with int.class, so the target's setter must take a primitive int; a
        // setRunTimes(Integer) would not be found and the call would do nothing.
        methodInvokeForVoid(getMethod("setRunTimes", int.class), runTimes);
    }

    @Override
    public long getTotalTime() {
        long result = 0;
        Object ret = methodInvokeForReturn(getMethod("getTotalTime"));
        if (ret != null) {
            result = (Long) ret;
        }
        return result;
    }

    @Override
    public void setTotalTime(long totalTime) {
        methodInvokeForVoid(getMethod("setTotalTime", long.class), totalTime);
    }

    @Override
    public String getName() {
        String result = null;
        Object ret = methodInvokeForReturn(getMethod("getName"));
        if (ret != null) {
            result = (String) ret;
        }
        return result;
    }

    @Override
    public void setName(String name) {
        methodInvokeForVoid(getMethod("setName", String.class), name);
    }

    @Override
    public long getBeginTime() {
        long result = 0;
        Object ret = methodInvokeForReturn(getMethod("getBeginTime"));
        if (ret != null) {
            result = (Long) ret;
        }
        return result;
    }

    @Override
    public void setBeginTime(long beginTime) {
        methodInvokeForVoid(getMethod("setBeginTime", long.class), beginTime);
    }

    @Override
    public long getRunOneTime() {
        long result = 0;
        Object ret = methodInvokeForReturn(getMethod("getRunOneTime"));
        if (ret != null) {
            result = (Long) ret;
        }
        return result;
    }

    @Override
    public void setRunOneTime(long runOneTime) {
        methodInvokeForVoid(getMethod("setRunOneTime", long.class), runOneTime);
    }

    @Override
    public String getVerCode() {
        String result = null;
        Object ret = methodInvokeForReturn(getMethod("getVerCode"));
        if (ret != null) {
            result = (String) ret;
        }
        return result;
    }

    @Override
    public void setVerCode(String verCode) {
        methodInvokeForVoid(getMethod("setVerCode", String.class), verCode);
    }

    @Override
    public long getRunDate() {
        long result = 0;
        Object ret = methodInvokeForReturn(getMethod("getRunDate"));
        if (ret != null) {
            result = (Long) ret;
        }
        return result;
    }

    @Override
    public void setRunDate(long runDate) {
        methodInvokeForVoid(getMethod("setRunDate", long.class), runDate);
    }

}
