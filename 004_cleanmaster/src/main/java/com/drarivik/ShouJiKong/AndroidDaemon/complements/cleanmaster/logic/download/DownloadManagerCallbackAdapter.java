/*
 * Implements the callback interface by reflection: each call looks up a public method of the same
 * name on the wrapped object and invokes it. Object parameters become Object.class, and int or
 * boolean become their primitive classes. A failed lookup or any exception thrown during
 * invocation is swallowed, so the call does nothing, and getDownloadRate returns null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DownloadManagerCallbackAdapter implements IDownloadManagerCallback {

    private Object instance = null;

    public DownloadManagerCallbackAdapter(Object ins) {
        instance = ins;

    }

    /**
     * Class.getMethod finds only public methods, inherited ones included, whose parameter types
     * match exactly. A target method declared with a narrower type, such as a bean class, will not
     * match Object.class. Returns null for a null or empty name, a null instance, or a missing
     * method.
     */
    @SuppressWarnings("rawtypes")
    private Method getMethod(String methodName, Class... classes) {
        Method method = null;
        if (null == methodName || methodName.length() <= 0 || null == instance) {
            return method;
        }
        Class<?> clss = instance.getClass();
        try {
            method = clss.getMethod(methodName, classes);
        } catch (NoSuchMethodException e) {
        }
        return method;
    }

    private Object methodInvokeForReturn(Method method, Object... args) {
        Object o = null;
        if (null == method) {
            return o;
        }
        try {
            // Any exception is swallowed and o stays null; a void target method also leaves null.
            o = method.invoke(instance, args);
        } catch (IllegalArgumentException | IllegalAccessException
                | InvocationTargetException | SecurityException e) {
        } catch (Exception e) {
        }
        return o;
    }

    private void methodInvokeForVoid(Method method, Object... args) {
        if (null == method) {
            return;
        }
        try {
            method.invoke(instance, args);
        } catch (IllegalArgumentException | IllegalAccessException
                | InvocationTargetException | SecurityException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void startDownloadTask(Object appBean, Object impl, Object animationPosParam) {
        // The lookup repeats on every call because nothing is cached.
        Method method = getMethod("startDownloadTask", Object.class, Object.class, Object.class);
        methodInvokeForVoid(method, appBean, impl, animationPosParam);
    }

    @Override
    public void setDownloadProgressListener(int id, Object pgObj) {
        Method method = getMethod("setDownloadProgressListener", int.class, Object.class);
        // The int id is autoboxed into the varargs array, and invoke unboxes it for the int.class
        // parameter.
        methodInvokeForVoid(method, id, pgObj);
    }

    @Override
    public void stopDownloadTask(Object appBean) {
        Method method = getMethod("stopDownloadTask", Object.class);
        methodInvokeForVoid(method, appBean);
    }

    @Override
    public void delDownloadTask(Object appBean) {
        Method method = getMethod("delDownloadTask", Object.class);
        methodInvokeForVoid(method, appBean);
    }

    @Override
    public void stopDownloadTaskByOnetime(Object appBeanList) {
        Method method = getMethod("stopDownloadTaskByOnetime", Object.class);
        methodInvokeForVoid(method, appBeanList);
    }

    @Override
    public void delDownloadTaskByOnetime(Object appBeanList) {
        Method method = getMethod("delDownloadTaskByOnetime", Object.class);
        methodInvokeForVoid(method, appBeanList);
    }

    @Override
    public void addAllDownloadInfoToDBAndQueue(Object appBeanList) {
        Method method = getMethod("addAllDownloadInfoToDBAndQueue", Object.class);
        methodInvokeForVoid(method, appBeanList);
    }

    @Override
    public void addAllDownloadInfoOfStopToDB(Object appBeanList) {
        Method method = getMethod("addAllDownloadInfoOfStopToDB", Object.class);
        methodInvokeForVoid(method, appBeanList);
    }

    @Override
    public void setDownloadOnMobile(boolean isMobile) {
        Method method = getMethod("setDownloadOnMobile", boolean.class);
        methodInvokeForVoid(method, isMobile);
    }

    @Override
    public String getDownloadRate() {
        // No parameter classes are given, so only a zero-argument getDownloadRate matches.
        Method method = getMethod("getDownloadRate");
        Object obj = methodInvokeForReturn(method);
        // A null or non-String result, for example an Integer, becomes null instead of causing a
        // ClassCastException.
        if (obj instanceof String) {
            obj = (String) obj;
        } else {
            obj = null;
        }
        return (String) obj;
    }

}
