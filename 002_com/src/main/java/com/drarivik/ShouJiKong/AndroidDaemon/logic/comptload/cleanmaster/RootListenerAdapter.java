/*
 * Relays onRootListener(int) to a wrapped object through reflection, so that object does not need
 * to implement RootListener. With no object or no matching public method the call does nothing,
 * and invoke errors are only logged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RootListenerAdapter implements RootListener {

	private static final String TAG = "RootListenerAdapter";
	private Object 	mInstance = null;
	
	/**
	 * A null instance is accepted and makes every later call a no-op.
	 */
	public RootListenerAdapter( Object instance ){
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
	
	private void methodInvokeForVoid( Method method, Object... data ){
		if( method == null || mInstance  == null ){
			return;
		}
		
		try {
			method.invoke(mInstance, data);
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
	
	@Override
	public void onRootListener(int nRootResult) {
		
		// The lookup repeats on each event, because no Method is cached. The int result is boxed
		// for invoke and unboxed to match the int parameter.
		Method method = getMethod("onRootListener", int.class);
		methodInvokeForVoid( method, nRootResult );
		
	}

}
