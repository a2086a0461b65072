/*
 * Wraps an arbitrary object and lets subclasses call its public methods by name through
 * reflection. getMethod resolves a Method against the wrapped object's runtime class, and the two
 * invoke helpers run it on that same object. Every reflective failure is swallowed, so callers see
 * null or no effect instead of an exception.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import java.lang.reflect.Method;

/**
 * 通过反射，完成从ReflectionAdapter到内置对象同名方法的调用。<br/>
 */
public class ReflectionAdapter {

    /**
     * 日志参数
     */
    private static final String TAG = "ReflectionAdapter";

    /**
     * 内置对象，来自应用逻辑。
     */
    private Object mInstance = null;

    /**
     * The instance may be null; every helper then returns null or does nothing.
     */
    public ReflectionAdapter(Object instance) {
        mInstance = instance;
    }

    /**
     * 获取内置的对象
     * 
     * @return
     */
    public Object getInnerObject() {

        return mInstance;
    }

    /**
     * 获取对应的接口或对象中的方法。 getInterface
     * 
     * @param methodName
     * @param classes
     * @return可能出现null结果
     */
    protected Method getMethod(String methodName, Class<?>... classes) {
        Method method = null;
        if (mInstance != null) {

            Class<?> clss = mInstance.getClass();
            try {
                // Class.getMethod finds public methods, inherited ones included, whose parameter
                // types match exactly; on any failure method stays null.
                method = clss.getMethod(methodName, classes);
            } catch (Exception e) {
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
     * 通过method.invoke 调用指定内部对象的同名方法
     * 
     * @param method
     * @param args
     */
    protected void methodInvokeForVoid(Method method, Object args) {
        if ((method != null) && (mInstance != null)) {
            try {
                // Exactly one argument is passed, so only one-parameter targets can succeed.
                method.invoke(mInstance, args);
            } catch (Exception e) {
            }
        }
    }

}
