/*
 * Relays onProgress to a wrapped object of any class that has a public onProgress(int, int, int).
 * The method is found and invoked by reflection on each call. Lookup misses are ignored, and
 * invoke failures are logged rather than passed to the caller.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProgressListenerAdapter implements ProgressListener {

	private static final String TAG = "ProgressListenerAdapter";
	private Object 	mInstance = null;
	
	public ProgressListenerAdapter( Object instance ){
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
	 * InvocationTargetException wraps whatever the target itself threw, and it is logged the same
	 * way as argument and access errors. With a null method or instance nothing is invoked.
	 */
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
	public void onProgress(int value1, int value2, int value3) {
		
		// The three ints are boxed to Integer for invoke, which unboxes them again to match the
		// int parameters the lookup asked for.
		Method method = getMethod("onProgress", int.class,
				int.class, int.class );
		methodInvokeForVoid( method, value1, value2, value3 );
	} 
	
}
