/*
 * Implements IUiHandleCallback by forwarding its two calls, by reflection, to methods of the same
 * name on a wrapped object, swallowing every lookup and invocation failure.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.app.Activity;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于通过反射进行中间传递的适配器对象
 * 
 */
public class UiHandleCallbackAdapter implements IUiHandleCallback {

    private Object instance = null;

    public UiHandleCallbackAdapter(Object ins) {
        instance = ins;

    }

    private Method getMethod(String methodName, Class... classes) {
        Method method = null;
        if (methodName != null && methodName.length() > 0) {

            if (instance == null) {
                return method;
            }

            Class<?> clss = instance.getClass();
            try {
                // getDeclaredMethod finds only methods declared on the wrapped object's own
                // runtime class, not inherited ones, so the target must declare them itself with
                // exactly these parameter types.
                method = clss.getDeclaredMethod(methodName, classes);
            } catch (NoSuchMethodException e) {

            }

        }
        return method;
    }

    /**
     * 通过method.invoke 调用指定内部对象的同名方法
     * 
     * @param method
     * @param args
     */
    private void methodInvokeForVoid(Method method, Object... args) {
        // A null method, from a failed lookup, makes the call a silent no-op.
        if (method != null) {
            try {
                method.invoke(instance, args);
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException | SecurityException e) {

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void postRunnableDelayedToHandler(Runnable r, long delayMillis) {
        // Parameter types are Runnable and primitive long; the boxed delayMillis is unboxed by
        // invoke.
        Method method = getMethod("postRunnableDelayedToHandler",
                Runnable.class, long.class);
        methodInvokeForVoid(method, r, delayMillis);
    }

    @Override
    public void activeMainView(int currentScreenCode, int box,
            Object returnData, MapPath mapPath, Activity curActivity) {
        // MapPath is flattened with toString so the target needs only a String parameter; a null
        // mapPath passes null through.
        String strMapPath = null;
        if (mapPath != null) {
            strMapPath = mapPath.toString();
        }
        Method method = getMethod("activeMainView", int.class, int.class,
                Object.class, String.class, Activity.class);
        methodInvokeForVoid(method, currentScreenCode, box, returnData,
                strMapPath, curActivity);
    }

}
