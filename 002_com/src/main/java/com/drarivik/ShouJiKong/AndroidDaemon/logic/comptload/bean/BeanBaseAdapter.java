/*
 * Base for reflection adapters: it holds the wrapped object and turns name-based method lookups
 * and calls on it into plain results, logging any reflection failure and returning null or doing
 * nothing instead of throwing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.Method;

/**
 * bean的adapter的基类
 *
 */
public abstract class BeanBaseAdapter {

	private static final String TAG = "BeanBaseAdapter";

	protected Object instance;

	protected BeanBaseAdapter(Object bean) {
		this.instance = bean;
	}

	public Object getInstance() {
		return instance;
	}

	protected Method getMethod(String methodName, Class<?>... paramTypes) {
		Method method = null;
		if (instance != null) {
			Class<?> c = instance.getClass();
			try {
				method = c.getMethod(methodName, paramTypes);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return method;
	}

	protected Object methodInvokeForReturn(Method method, Object... values) {
		Object object = null;
		if (method != null && instance != null) {
			try {
				object = method.invoke(instance, values);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return object;
	}

	/**
	 * Takes exactly one argument, passed as a single Object so that an array value is not spread
	 * into varargs.
	 */
	protected void methodInvokeForVoid(Method method, Object value) {
		if (method != null && instance != null) {
			try {
				method.invoke(instance, value);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}
}
