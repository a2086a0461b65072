package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean;

import java.lang.reflect.Method;

/**
 * 通过反射，完成从转换类到内置对象（来自宿主）同名方法的调用。
 */
public class BaseConvert {

    /**
     * 内置对象，来自宿主。
     */
    private Object mInstance = null;

    public BaseConvert(Object instance) {
        mInstance = instance;
    }

    /**
     * 获取内置对象中的公有方法，找不到时返回null
     */
    protected Method getMethod(String methodName, Class<?>... classes) {
        Method method = null;
        if (mInstance != null) {
            try {
                method = mInstance.getClass().getMethod(methodName, classes);
            } catch (Exception e) {
            }
        }
        return method;
    }

    /**
     * 调用内置对象的方法并返回结果，失败时返回null
     */
    protected Object methodInvokeForReturn(Method method, Object... args) {
        Object result = null;
        if ((method != null) && (mInstance != null)) {
            try {
                result = method.invoke(mInstance, args);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 调用内置对象的单参数方法
     */
    protected void methodInvokeForVoid(Method method, Object args) {
        if ((method != null) && (mInstance != null)) {
            try {
                method.invoke(mInstance, args);
            } catch (Exception e) {
            }
        }
    }
}
