/*
 * Bridges a JarCallback to an object of unknown type by calling that object's public methods
 * through reflection. onResult reduces the HTTP response to a success flag and forwards it
 * together with the file name, while state changes are ignored. Any reflection failure is logged
 * and swallowed, so a target that lacks the method simply receives nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HttpJarDataListenerAdapter implements JarCallback  {
	
	private final static String TAG = "HttpJarDataListenerAdapter";
	/**
	 * This is the object whose methods are invoked; while it is null, method lookup returns null
	 * and every call becomes a no-op.
	 */
	private Object mInstance = null;

	public HttpJarDataListenerAdapter(Object instance) {
		this.mInstance = instance;
	}


	/**
	 * @param methodName   方法名
	 * @param parameterTypes 参数类型
	 * @return  Method 对象
	 */
	private Method getMethod(String methodName, Class... parameterTypes) {
		Method method = null;
		
		if (null == methodName
				|| methodName.length() <= 0
				|| null == mInstance) {
			return method;
		}

		try {
			// Class.getMethod matches only public methods, inherited ones included, and requires
			// exact parameter types; a missing method leaves the result null instead of throwing.
			method =  mInstance.getClass().getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			method = null;
		}
		
		return method;
	}

	private  void methodInvokeForVoid(Method method, Object... args) {
		if (null == method
				|| null == mInstance) {
			return;
		}

		try {
			method.invoke(mInstance, args);
		} catch (IllegalArgumentException e) {
			Logger.logException(TAG,e);
		} catch (IllegalAccessException e) {
			Logger.logException(TAG,e);
		} catch (InvocationTargetException e) {
			Logger.logException(TAG,e);
		} catch (SecurityException e) {
			Logger.logException(TAG,e);
		} catch (Exception e) {
			Logger.logException(TAG,e);
		}
	}

	@Override
	public void onResult(String fileName, Response httpResponse) {
		// Success is true only when the response data is a Boolean true; a null response, null
		// data or data of any other type all count as failure.
		boolean isSucc = false;
		
		if (null != httpResponse
				&& null != httpResponse.getData()) {
			Object oj = httpResponse.getData();
			if (oj instanceof Boolean) {
				isSucc = (Boolean) oj;
			}
		}
		
		// The target must declare a public onResult(String, boolean, Object), with boolean as the
		// primitive type; the third argument passed is null.
		methodInvokeForVoid(getMethod("onResult",String.class, Boolean.TYPE, Object.class), 
				fileName, isSucc, null);
	}


	@Override
	public void onStateChange(int status, String fileName, long totalRead,
			long contentLength) {
	}

}
