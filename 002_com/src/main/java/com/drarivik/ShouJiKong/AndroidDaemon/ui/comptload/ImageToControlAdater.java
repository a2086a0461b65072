/*
 * Adapts any object to ImageCallback by reflection. Each callback looks up a public method of the
 * same name on the wrapped instance and invokes it. Nothing is cached, so every call repeats the
 * lookup. A missing method, a null instance or any failure is logged or ignored, which leaves a
 * no-op, a null tag or false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于应用主工程对动态加载的maincontrol中的图片接口实现进行反射调用
 *
 */
public class ImageToControlAdater implements ImageCallback {
	private final static String TAG = "ImageToControlAdater";
	/**
	 * May be null, in which case every call does nothing and returns null or false.
	 */
	private Object mInstance = null;

	public ImageToControlAdater(Object instance) {
		this.mInstance = instance;
	}

	/**
	 *
	 * @param methodName
	 *            方法名称
	 * @param classes
	 *            不定项参数 Class
	 */
	private Method getMethod(String methodName, Class<?>... classes) {
		// Class.getMethod finds only public methods, inherited ones included, and only with
		// exactly these parameter types. A miss returns null.
		Method m = null;
		if (methodName != null && methodName.length() > 0 && mInstance != null) {
			try {
				m = mInstance.getClass().getMethod(methodName, classes);
			} catch (NoSuchMethodException e) {

			}
		}
		return m;
	}

	/**
	 *
	 * @param m
	 *            传入获取的方法名
	 * @param objects
	 *            不定项参数 数据
	 */
	private void methodInvokeForVoid(Method m, Object... objects) {

		// Every exception is logged and swallowed, including one thrown by the target method
		// (wrapped as InvocationTargetException), so callers never see a failure.
		if (m != null && mInstance != null) {
			try {
				m.invoke(mInstance, objects);
			} catch (IllegalArgumentException e) {
				Logger.logException(TAG, e);
			} catch (IllegalAccessException e) {
				Logger.logException(TAG, e);
			} catch (InvocationTargetException e) {
				Logger.logException(TAG, e);
			} catch (SecurityException e) {
				Logger.logException(TAG, e);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}

	/**
	 * 反射调用活动控件的tag
	 */
	@Override
	public Object getTag() {
		Object tag = null;
		Method m = getMethod("getTag");
		Object objReturn = methodInvokeForReturn(m);
		tag = (objReturn == null) ? null : objReturn;
		return tag;
	}

	@Override
	public boolean isDiscardPreImageRequest() {
		boolean bAbort = false;
		Method m = getMethod("isDiscardPreImageRequest");
		Object objReturn = methodInvokeForReturn(m);
		// A missing method or a failed call gives null, which is read as false. Otherwise the
		// boxed result is unwrapped.
		bAbort = (objReturn == null) ? false : ((Boolean) objReturn).booleanValue();
		return bAbort;
	}

	/**
	 * 反射调用imageLoaded(Object)方法
	 */
	@Override
	public void imageLoaded(CachedBitmap cachedBitmap) {
		// Matches only a method declared with a single Object parameter, and the bitmap is passed
		// as that argument.
		Method m = getMethod("imageLoaded", Object.class);
		methodInvokeForVoid(m, cachedBitmap);
	}

	/**
	 *
	 * @param m
	 *            传入获取的方法名
	 * @param objects
	 *            不定项参数 数据
	 */
	private Object methodInvokeForReturn(Method m, Object... objects) {
		Object objReturn = null;
		if (mInstance != null && m != null) {
			try {
				// Primitive results come back boxed; for example, a boolean returns as a Boolean.
				objReturn = m.invoke(mInstance, objects);
			} catch (IllegalArgumentException e) {
				Logger.logException(TAG, e);
			} catch (IllegalAccessException e) {
				Logger.logException(TAG, e);
			} catch (InvocationTargetException e) {
				Logger.logException(TAG, e);
			} catch (SecurityException e) {
				Logger.logException(TAG, e);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return objReturn;
	}

}
