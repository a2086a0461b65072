/*
 * Implements IKinfocCallback by forwarding each call through reflection to an arbitrary host
 * object, looking up a public method with the same name and parameter types on every call. A
 * missing method, a null host or any exception during the call is swallowed, and the getters then
 * return 0, an empty string or false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KinfocCallbackAdapter implements IKinfocCallback {

	private Object instance = null;

	public KinfocCallbackAdapter(Object ins) {
		this.instance = ins;
	}

	/**
	 * getMethod finds public methods only, inherited ones included. A null or empty name or a null
	 * instance yields null, which both invoke helpers treat as a no-op.
	 */
	private Method getMethod(String methodName, Class... classes) {
		Method method = null;
		if (methodName != null && methodName.length() > 0 && this.instance != null) {
			Class<?> clss = this.instance.getClass();
			try {
				method = clss.getMethod(methodName, classes);
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}

	/**
	 * Every exception from the reflection call or from the invoked method is swallowed and null is
	 * returned, so a caller cannot tell a failure apart from a genuine null result.
	 */
	private Object methodInvokeForReturn(Method method, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(this.instance, args);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (SecurityException e) {
			} catch (Exception e) {
			}
		}
		return result;
	}

	private void methodInvokeForVoid(Method method, Object... args) {
		if (method != null) {
			try {
				method.invoke(instance, args);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (SecurityException e) {
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void submitData(String tableName, String dataString, boolean isForce) {
		// boolean.class matches only a primitive boolean parameter on the host, not a Boolean one.
		Method method = getMethod("submitData", String.class, String.class, boolean.class);
		methodInvokeForVoid(method, tableName, dataString, isForce);
	}

	@Override
	public int getFromPath() {
		Method method = getMethod("getFromPath");
		Object ret = methodInvokeForReturn(method);
		// A missing or failing method gives null here, which becomes 0.
		return ret != null ? (Integer) ret : 0;
	}

	@Override
	public String getIsConnectPC() {
		Method method = getMethod("getIsConnectPC");
		Object ret = methodInvokeForReturn(method);
		ret = ret != null ? (String) ret : "";
		return (String) ret;
	}

	@Override
	public void setSourceFromCleanMaster() {
		Method method = getMethod("setSourceFromCleanMaster");
		methodInvokeForVoid(method);
	}

	@Override
	public boolean isGetRoot() {
		Method method = getMethod("isGetRoot");
		Object ret = methodInvokeForReturn(method);
		return ret != null ? (Boolean) ret : false;
	}
}
