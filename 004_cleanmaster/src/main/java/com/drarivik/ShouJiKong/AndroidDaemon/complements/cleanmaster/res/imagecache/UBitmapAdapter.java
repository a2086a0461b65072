/*
 * Bridges a backend bitmap object to IUBitmap by calling its setBitmap and isRecycled methods
 * reflectively, with the same lookup-then-invoke helpers as the loader adapter. getUBitmap hands
 * back the wrapped object unchanged for caching.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * 模块名称：图片加载器 <BR>
 * 模块描述：UBitmap的代理类
 */
public class UBitmapAdapter implements IUBitmap {

    private Object instance = null;

    public UBitmapAdapter(Object ins) {
        instance = ins;
    }

    private Method getMethod(String methodName, Class<?>... classes) {
        Method method = null;
        if (methodName != null && methodName.length() > 0 && instance != null) {
            Class<?> clss = instance.getClass();
            try {
                method = clss.getMethod(methodName, classes);
            } catch (NoSuchMethodException e) {
            }
        }
        return method;
    }

    private Object methodInvokeForReturn(Method method, Object... args) {
        Object result = null;
        if (method != null) {
            try {
                result = method.invoke(instance, args);
            } catch (SecurityException ex) {
            } catch (IllegalArgumentException ex) {
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            } catch (Exception ex) {
            }
        }
        return result;
    }

    private void methodInvokeForVoid(Method method, Object... args) {
        if (method != null) {
            try {
                method.invoke(instance, args);
            } catch (SecurityException ex) {
            } catch (IllegalArgumentException ex) {
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void setBitmap(ImageView imageView, int viewId) {
        // The int argument is passed straight through as the second parameter of the backend's
        // setBitmap(ImageView, int). If that method is missing, this call is a no-op.
        Method mothed = getMethod("setBitmap", new Class<?>[] { ImageView.class, int.class });
        methodInvokeForVoid(mothed, new Object[] { imageView, viewId });
    }

    @Override
    public Object getUBitmap() {
        // ImageLoader.cacheBitmap relies on this to pass the backend's own object back to the
        // backend.
        return instance;
    }

    @Override
    public boolean isRecycled() {
        // A null result, from a missing method or a swallowed exception, is reported as not
        // recycled.
        Method method = getMethod("isRecycled");
        Object ret = methodInvokeForReturn(method, new Object[] {});
        return (ret != null ? ((Boolean) ret).booleanValue() : false);
    }

}
