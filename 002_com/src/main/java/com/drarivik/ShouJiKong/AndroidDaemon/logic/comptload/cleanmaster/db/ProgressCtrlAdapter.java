/*
 * Implements IProgressCtrl by reflectively calling a public no-argument isStop on a wrapped object
 * of any class, so that object need not implement the interface. A missing object, a missing
 * method or a failed call all count as not stopped.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProgressCtrlAdapter implements IProgressCtrl {

	private static final String TAG = "ProgressCtrlAdapter";
	private Object 	mInstance = null;
	
	public ProgressCtrlAdapter( Object instance ){
		mInstance = instance;
	}
	
	private Method getMethod(String name, Class... parameterTypes){
		if( name == null || name.length() <= 0 || mInstance  == null ){
			return null;
		}
		
		Method method = null;
		
		Class clazz = mInstance.getClass();
		
		try {
			method = clazz.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			method = null;
		}
		
		return method;
	}
	
	/**
	 * Returns the target's result, or null when the method or instance is missing or the call
	 * throws. Callers cannot tell these cases from a genuine null return.
	 */
	private Object methodInvokeForReturn( Method method, Object... data ){
		if( method == null || mInstance  == null ){
			return null;
		}
		
		Object obj = null;
		
		try {
			obj = method.invoke(mInstance, data);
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
		
		return obj;
	}
	
	@Override
	public boolean isStop() {
		
		Method method = getMethod( "isStop" );
		Object obj = methodInvokeForReturn( method );
		
		if( obj != null ){
			// A Boolean result is unboxed. A result of any other type throws a ClassCastException
			// here, which is not caught.
			return (Boolean)obj;
		}
		
		return false;
	}


}
