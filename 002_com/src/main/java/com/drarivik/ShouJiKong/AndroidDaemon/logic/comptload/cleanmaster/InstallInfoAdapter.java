/*
 * Implements IInstallInfo by forwarding each getter and setter to a public method of the same name
 * on a wrapped object, found by reflection. Return values are cast to the interface's types. A
 * null result, whether from a missing method, a null target or a call that threw, becomes 0, null
 * or false. Exceptions from the invocation are logged, not rethrown.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InstallInfoAdapter implements IInstallInfo  {

	private final static String TAG = "AppMsgAdapter";
	private Object mInstance = null;
	private static final long serialVersionUID = -780479290869858527L;

	public InstallInfoAdapter(Object instance) {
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
			// Parameter types must match exactly; setDiffSigUpgrade looks for a primitive boolean
			// parameter, so a target method declared with Boolean would not be found.
			method =  mInstance.getClass().getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			method = null;
		}
		
		return method;
	}
	
	
	/**
	 * Returns the target's result, or null when the method or target is missing or the call
	 * throws, so callers cannot tell a real null from a failure.
	 */
	private  Object methodInvokeForReturn(Method method, Object... args) {
		Object obj = null;
		if (null == mInstance
				|| null == method) {
			return obj;
		}

		try {
			obj = method.invoke(mInstance, args);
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
		
		return obj;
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
	public int getAppId(){
		Object obj = methodInvokeForReturn(getMethod("getAppId"));
		
		// A null result maps to 0; a non-null result is cast to Integer here, outside the try
		// block.
		return null == obj ? 0 : (Integer) obj;
	}
	
	@Override
	public String getDownloadPath(){
		Object obj = methodInvokeForReturn(getMethod("getDownloadPath"));
		
		return null == obj ? null : (String) obj;
	}
	
	@Override
	public String getPkgName(){
		Object obj = methodInvokeForReturn(getMethod("getPkgName"));
		
		return null == obj ? null : (String) obj;
	}
	
	
	@Override
	public boolean isDiffSigUpgrade(){
		Object obj = methodInvokeForReturn(getMethod("isDiffSigUpgrade"));
		
		return null == obj ? false : (Boolean) obj;
	}
	
	@Override
	public void setDiffSigUpgrade(boolean dSigUpgrade){
		// The boolean is boxed into the varargs array, and Method.invoke unboxes it for the
		// primitive parameter.
		methodInvokeForVoid(getMethod("setDiffSigUpgrade", Boolean.TYPE), dSigUpgrade);
	}
}
