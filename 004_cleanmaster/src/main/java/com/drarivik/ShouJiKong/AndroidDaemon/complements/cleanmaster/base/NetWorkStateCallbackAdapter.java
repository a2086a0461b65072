/*
 * Answers network-state queries by calling the same-named public method, taking a Context, on an
 * external object through reflection. A missing method or an exception is hidden from the caller.
 * The caller then gets false for the two availability checks and I_NETWORK_UNKNOWN for the network
 * type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetWorkStateCallbackAdapter implements INetWorkStateCallback {

	private Object instance = null;

	public NetWorkStateCallbackAdapter(Object ins) {
		this.instance = ins;
	}

	private Method getMethod(String methodName, Class... classes) {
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
		Object o = null;
		if (method != null) {
			try {
				o = method.invoke(this.instance, args);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			} catch (Exception e) {
			}
		}
		return o;
	}

	@Override
	public boolean isNetworkAvailable(Context context) {
		Method method = getMethod("isNetworkAvailable", Context.class);
		Object ret = methodInvokeForReturn(method, context);
		// False is the fallback, so a missing or failing callback reports the network as
		// unavailable.
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public boolean isWiFiActive(Context context) {
		Method method = getMethod("isWiFiActive", Context.class);
		Object ret = methodInvokeForReturn(method, context);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public int getNetworkType(Context context) {
		Method method = getMethod("getNetworkType", Context.class);
		Object ret = methodInvokeForReturn(method, context);
		// The fallback is I_NETWORK_UNKNOWN (0), so a missing callback reads as an unknown network
		// rather than as I_NETWORK_NONE (4).
		return ret != null ? (int) ret : I_NETWORK_UNKNOWN;
	}

}
