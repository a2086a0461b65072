/*
 * Adapts the host's InstallListener callbacks onto an object of unknown type by calling its public
 * methods through reflection. Typed host arguments such as ListAppBean and PopupCallback are
 * passed as plain objects, so the target only needs methods whose parameters are declared as
 * Object. A missing method or target turns the callback into a no-op, and exceptions from the call
 * are logged and swallowed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OnStartInstallListenerAdapter implements InstallListener {

	private final static String TAG = "OnStartInstallListenerAdapter";
	private Object mInstance = null;

	public OnStartInstallListenerAdapter(Object instance) {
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
			// getMethod matches declared parameter types exactly, which is why the callers ask for
			// Object.class; a target method declared with a ListAppBean parameter would not be
			// found.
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

	
	/**
	 * No Method is cached, so each callback repeats the reflective lookup before invoking.
	 */
	@Override
	public void onStartDownload(ListAppBean appBean,
			PopupCallback popupCallback,
			IAnimationPosParam animationPosParam,
			AnimationEndListener animationEndListener) {
		// The target takes three Object parameters; the end listener stays on the host side.
		methodInvokeForVoid(getMethod("onStartDownload", Object.class,Object.class,Object.class), 
				appBean,popupCallback,animationPosParam);
	}

	@Override
	public void onStartDownloadList(ArrayList<ListAppBean> listAppBean) {
		// The whole ArrayList is passed as one argument, so the target's single Object parameter
		// receives the list itself.
		methodInvokeForVoid(getMethod("onStartDownloadList", Object.class), 
				listAppBean);
	}
}
