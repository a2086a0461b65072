/*
 * Forwards PopupCallback calls to an object of any class by looking up a same-named public method
 * with Java reflection and invoking it. A missing target or a missing method makes the call do
 * nothing. Exceptions from the invoke step are logged, not rethrown.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PopupWindowImplAdapter implements PopupCallback {

	private static final String TAG = "PopupWindowImplAdapter";
	
	private Object mInstance = null;
	
	public PopupWindowImplAdapter(Object instance) {
		mInstance = instance;
	}
	
	/**
	 * Class.getMethod finds public methods, including inherited ones, whose parameter types match
	 * exactly. A miss yields null, which methodInvokeForVoid treats as a no-op.
	 */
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
	public void startPopupwindow(IAnimationPosParam data,
			AnimationEndListener listener) {

		if( data == null ){
			return;
		}
		
		Object realData = data.realObj();
		
		if( realData == null ){
			return;
		}
		
		// The runtime class of the unwrapped object is used as the exact parameter type, so the
		// target must declare that class and not a supertype. Only the unwrapped object is passed
		// on; the listener is not forwarded.
		Method method = getMethod("startPopupwindow", realData.getClass());
		methodInvokeForVoid(method, realData);
	}
}
