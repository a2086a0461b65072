/*
 * Implements IStaticMethodCallback by forwarding each call to a wrapped object whose public
 * methods are found by name and parameter types at call time. Each interface method looks up its
 * target with getMethod, invokes it through one of the two invoke helpers, then casts or unboxes
 * the result. Reflection failures yield null, false or no effect rather than exceptions. Several
 * targets carry names other than the interface method: getSearchKey calls getSimplifiedName,
 * matchPaths calls checkCleanResult, collectSizes calls dispatchCleanResult and collectCaches
 * calls dispatchCleanEvent.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.IProgressCtrl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * 用于通过反射进行中间传递的适配器对象
 * 
 */
public class StaticMethodCallbackAdapter implements IStaticMethodCallback {

    /**
     * Target of every call; when null, getMethod returns null and all calls fall back to their
     * default results.
     */
    private Object instance = null;

    public StaticMethodCallbackAdapter(Object ins) {
        instance = ins;

    }

    private Method getMethod(String methodName, Class<?>... classes) {
        Method method = null;
        // A null or empty name, or a missing method, yields null; the lookup is repeated on every
        // call, with no caching.
        if (methodName != null && methodName.length() > 0) {

            if (instance == null) {
                return method;
            }

            Class<?> clss = instance.getClass();
            try {
                method = clss.getMethod(methodName, classes);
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
        if (method != null) {
            try {
                // Both catch clauses discard the exception, so a target that throws cannot be told
                // apart from one that is missing.
                method.invoke(instance, args);
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException | SecurityException e) {

            } catch (Exception e) {

            }
        }
    }

    /**
     * 通过method.invoke 调用指定内部对象的同名方法
     * 
     * @param method
     * @param args
     */
    private Object methodInvokeForReturn(Method method, Object... args) {
        Object result = null;
        if (method != null) {
            try {
                result = method.invoke(instance, args);
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException | SecurityException e) {

            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public String getPinYin(String name) {
        String result = null;
        Object ret = null;
        Method method = getMethod("getPinYin", String.class);
        ret = methodInvokeForReturn(method, name);
        if (ret != null) {
            // The cast sits outside the invoke try block, so a target returning a non-String would
            // throw ClassCastException here.
            result = (String) ret;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public Set<Integer> getInstallingHashSet() {
        Set<Integer> result = null;
        Object ret = null;
        Method method = getMethod("getInstallingHashSet");
        ret = methodInvokeForReturn(method);
        // The instanceof check guards only the container type; element types are not checked, so
        // the Set<Integer> cast is unchecked.
        if (ret != null && ret instanceof Set<?>) {
            result = (Set<Integer>) ret;
        }
        return result;
    }

    @Override
    public void setPosition(int position) {
        // The lookup uses int.class, so the target must declare a primitive int parameter; the
        // boxed position is unboxed by invoke.
        Method method = getMethod("setPosition", int.class);
        methodInvokeForVoid(method, position);
    }

    @Override
    public String getMainTabFilterPkName() {
        String result = null;
        Object ret = null;
        Method method = getMethod("getMainTabFilterPkName");
        ret = methodInvokeForReturn(method);
        if (ret != null) {
            result = (String) ret;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public Object getDBManagerBase(String sdanboxAppPath) {
        Object result = null;
        Object ret = null;
        Method method = getMethod("getDBManagerBase", String.class);
        ret = methodInvokeForReturn(method, sdanboxAppPath);
        // The result is passed through untyped; null covers both a missing target and a target
        // that returned null.
        result = ret;
        return result;
    }

    @Override
    public String getSearchKey(String paramValue) {
        String result = null;
        Object ret = null;
        Method method = getMethod("getSimplifiedName", String.class);
        ret = methodInvokeForReturn(method, paramValue);
        if (ret != null) {
            result = (String) ret;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public boolean matchPaths(String folder, int dt, IProgressCtrl progCtrl,
            List<String> retSubEmptyFolders,
            List<String> uncheckedSubFolderList) {
        boolean result = false;
        Object ret = null;
        // The third parameter is declared as Object.class, so the target must take Object there; a
        // target taking IProgressCtrl would not match.
        Method method = getMethod("checkCleanResult", String.class, int.class, Object.class,
                List.class, List.class);
        ret = methodInvokeForReturn(method, folder, dt, progCtrl,
                retSubEmptyFolders, uncheckedSubFolderList);
        if (ret != null) {
            // Unboxes a Boolean; a null result, including any reflection failure, reads as false.
            result = (Boolean) ret;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void collectSizes(String path, int dt, IProgressCtrl ctrl,
            long[] retSizes, List<String> findMatchList) {

        Method method = getMethod("dispatchCleanResult", String.class, int.class, Object.class,
                long[].class, List.class);

        // retSizes and findMatchList are passed by reference, so whatever the target writes into
        // them is visible to the caller after return.
        methodInvokeForVoid(method, path, dt, ctrl, retSizes, findMatchList);

    }

    @Override
    public void collectCaches(String path, int dt, IProgressCtrl ctrl,
            long[] retSizes, List<String> findMatchList) {

        // Same signature as collectSizes except for the method name.
        Method method = getMethod("dispatchCleanEvent", String.class, int.class, Object.class,
                long[].class, List.class);

        methodInvokeForVoid(method, path, dt, ctrl, retSizes, findMatchList);

    }

}
