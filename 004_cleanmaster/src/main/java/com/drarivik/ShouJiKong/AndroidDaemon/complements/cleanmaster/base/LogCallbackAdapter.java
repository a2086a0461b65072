/*
 * Forwards log lines to an external object by reflectively calling its public log(int, String,
 * String). The line is dropped silently when that object is null, lacks the method, or throws.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description ILog回调适配类<br>
 */
public class LogCallbackAdapter implements ILogCallback {
    private Object instance = null;

    public LogCallbackAdapter(final Object ins) {
        this.instance = ins;
    }

    private Method getMethod(final String methodName, final Class... classes) {
        Method method = null;
        if (null != methodName && methodName.length() > 0 && null != instance) {
            final Class<?> clss = instance.getClass();
            try {
                method = clss.getMethod(methodName, classes);
            } catch (final NoSuchMethodException e) {
            }
        }
        return method;
    }

    private void methodInvokeForVoid(final Method method, final Object... args) {
        if (null != method) {
            try {
                method.invoke(this.instance, args);
            } catch (final IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException | SecurityException e) {
            } catch (final Exception e) {
            }
        }
    }

    @Override
    public void log(final int level, final String tag, final String msg) {
        // Checked here as well as in getMethod, so when there is no target the method lookup is
        // not attempted at all.
        if (null != this.instance) {
            // No Method is cached, so this reflective lookup runs again on every log call.
            final Method method = this.getMethod("log", int.class, String.class, String.class);
            this.methodInvokeForVoid(method, level, tag, msg);
        }
    }

}
