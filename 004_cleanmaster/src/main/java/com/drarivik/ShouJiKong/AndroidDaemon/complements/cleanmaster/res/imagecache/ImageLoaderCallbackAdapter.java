/*
 * Implements the loader callback by reflectively calling public methods of the same names on an
 * arbitrary backend object. Each call first looks up the method by name and exact parameter types,
 * then invokes it on the stored instance. Any lookup failure or exception leaves the result null,
 * so callers see null or nothing happen rather than an error. Non-null results are wrapped in
 * UBitmapAdapter, which bridges the returned bitmap object in the same way.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 图片加载器的Adapter类
 * 
 * 实现IImageLoaderCallback，处理强扭的瓜
 */
public class ImageLoaderCallbackAdapter implements IImageLoaderCallback {

    private Object instance = null;

    public ImageLoaderCallbackAdapter(Object ins) {
        instance = ins;
    }

    /**
     * Returns null for an empty name or a null instance. It also returns null when getMethod finds
     * no public method, inherited ones included, with exactly these parameter types.
     */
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

    /**
     * Primitives are boxed through varargs. Any exception from reflection or from the invoked
     * method itself is swallowed, and the result stays null.
     */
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
    public IUBitmap loadImage(int viewID, String faceUrl, int id, int picType, IImageToControl callback, boolean isScrollOver) {
        // The callback is declared as Object here, so the backend's loadImage must take Object in
        // that position, not IImageToControl, for the lookup to match.
        Method method = getMethod("loadImage", new Class<?>[] { int.class, String.class, int.class, int.class, Object.class, boolean.class });
        Object ret = methodInvokeForReturn(method, new Object[] { viewID, faceUrl, id, picType, callback, isScrollOver });
        return (ret != null ? new UBitmapAdapter(ret) : null);
    }

    @Override
    public IUBitmap loadBitmap(int tag, String key) {
        Method method = getMethod("loadBitmap", new Class<?>[] { int.class, String.class });
        Object ret = methodInvokeForReturn(method, new Object[] { tag, key });
        return (ret != null ? new UBitmapAdapter(ret) : null);
    }

    @Override
    public IUBitmap newUBitmap(Bitmap bitmap, int viewId, String cacheKey, int picType) {
        Method method = getMethod("newUBitmap", new Class<?>[] { Bitmap.class, int.class, String.class, int.class });
        Object ret = methodInvokeForReturn(method, new Object[] { bitmap, viewId, cacheKey, picType });
        return (ret != null ? new UBitmapAdapter(ret) : null);
    }

    @Override
    public void cacheBitmap(int tag, String key, Object bmpRef) {
        // bmpRef is the backend's own object, already unwrapped by ImageLoader, and is matched as
        // an Object parameter.
        Method method = getMethod("cacheBitmap", new Class<?>[] { int.class, String.class, Object.class });
        methodInvokeForVoid(method, new Object[] { tag, key, bmpRef });
    }

    @Override
    public void pauseImageRequest() {
        // No parameter types are given, so only a no-argument pauseImageRequest matches.
        Method method = getMethod("pauseImageRequest");
        methodInvokeForVoid(method, new Object[] {});
    }

    @Override
    public void resumeImageRequest() {
        Method method = getMethod("resumeImageRequest");
        methodInvokeForVoid(method, new Object[] {});
    }

    @Override
    public void clearImageRequest() {
        Method method = getMethod("clearImageRequest");
        methodInvokeForVoid(method, new Object[] {});
    }
}
