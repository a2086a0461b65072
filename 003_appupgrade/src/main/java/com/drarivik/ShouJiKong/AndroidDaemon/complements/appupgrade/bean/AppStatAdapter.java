/*
 * Adapts any object to IAppStat by reflection: each getter and setter looks up a public method of
 * the same name on the wrapped instance and calls it. No lookup is cached, so every call repeats
 * Class.getMethod. Lookup and invocation failures are swallowed, after which getters return null
 * or 0 and setters do nothing, exactly as when the wrapped instance is null. Getters then cast the
 * reflected result outside any catch.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

import java.lang.reflect.Method;

/**
 * 应用使用时长，反射适配器
 *
 */
public class AppStatAdapter implements IAppStat {

    /**
     * Target of every reflective call; it is set once by the constructor and may be null, in which
     * case all accessors fall back to their defaults.
     */
    private Object instance = null;

    protected Method getMethod(String methodName, Class<?>... parameterTypes) {
        Method method = null;
        if (null != instance) {
            Class<?> cls = instance.getClass();
            try {
                // getMethod finds only public methods, inherited ones included, and needs the name
                // and exact parameter types to match; anything else leaves method null.
                method = cls.getMethod(methodName, parameterTypes);
            } catch (Exception e) {
                return method;
            }

        }

        return method;
    }

    protected Object methodInvokeForReturn(Method method, Object... parameter) {
        Object value = null;
        if (null != method && null != instance) {
            try {
                // invoke boxes a primitive return, so an int getter comes back as Integer; an
                // exception thrown inside the target ends up here as a null result.
                value = method.invoke(instance, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        return value;

    }

    /**
     * Takes exactly one argument, which is wrapped into the varargs array; a primitive such as
     * runTimes is autoboxed here and unboxed again by reflection for the primitive parameter.
     */
    protected void methodInvokeForVoid(Method method, Object parameter) {
        if (null != method && null != instance) {
            try {
                method.invoke(instance, parameter);
            } catch (Exception e) {
                return;
            }
        }
    }

    public AppStatAdapter(Object ins) {
        this.instance = ins;
    }

    @Override
    public String getPackageName() {
        String value = null;
        Method method = getMethod("getPackageName");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (String) object;
        }
        return value;
    }

    @Override
    public void setPackageName(String pkgName) {
        Method method = getMethod("setPackageName", String.class);
        methodInvokeForVoid(method, pkgName);
    }

    @Override
    public int getRunTimes() {
        int value = 0;
        Method method = getMethod("getRunTimes");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            // This unboxing cast runs outside the try, so a target whose getRunTimes returns some
            // other type throws ClassCastException to the caller.
            value = (Integer) object;
        }
        return value;
    }

    @Override
    public void setRunTimes(int runTimes) {
        // Looked up with int.class, so a target that declares setRunTimes(Integer) is not matched
        // and the call does nothing; the setters for the long fields behave the same way with
        // long.class.
        Method method = getMethod("setRunTimes", int.class);

        methodInvokeForVoid(method, runTimes);

    }

    @Override
    public long getTotalTime() {
        long value = 0l;
        Method method = getMethod("getTotalTime");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (Long) object;
        }
        return value;
    }

    @Override
    public void setTotalTime(long totalTime) {
        Method method = getMethod("setTotalTime", long.class);
        methodInvokeForVoid(method, totalTime);
    }

    @Override
    public String getName() {
        String value = null;
        Method method = getMethod("getName");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (String) object;
        }
        return value;
    }

    @Override
    public void setName(String name) {
        Method method = getMethod("setName", String.class);
        methodInvokeForVoid(method, name);
    }

    @Override
    public long getBeginTime() {
        long value = 0l;
        Method method = getMethod("getBeginTime");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (Long) object;
        }
        return value;
    }

    @Override
    public void setBeginTime(long beginTime) {
        Method method = getMethod("setBeginTime", long.class);
        methodInvokeForVoid(method, beginTime);
    }

    @Override
    public long getRunOneTime() {
        long value = 0l;
        Method method = getMethod("getRunOneTime");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (Long) object;
        }
        return value;
    }

    @Override
    public void setRunOneTime(long runOneTime) {
        Method method = getMethod("setRunOneTime", long.class);
        methodInvokeForVoid(method, runOneTime);

    }

    @Override
    public String getVerCode() {
        String value = null;
        Method method = getMethod("getVerCode");
        Object object = methodInvokeForReturn(method);
        if (null != object) {
            value = (String) object;
        }
        return value;
    }

    @Override
    public void setVerCode(String verCode) {
        Method method = getMethod("setVerCode", String.class);
        methodInvokeForVoid(method, verCode);
    }

}
