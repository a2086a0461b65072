/*
 * Forwards the four UninstallListener events, each carrying one bean or one list, to public
 * methods of the same name on a wrapped object. Each method is resolved by reflection on every
 * call and takes exactly one Object parameter. A missing method or a null target makes the event a
 * no-op, and errors raised by the call are only logged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OnStartUninstallListenerAdapter implements UninstallListener {

	private final static String TAG = "OnStartUninstallListenerAdapter";
	/**
	 * Set once in the constructor; while it is null, every event is ignored.
	 */
	private Object mInstance = null;

	public OnStartUninstallListenerAdapter(Object instance) {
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
			// An exact match on Object.class is required, so a target method declared with
			// ListAppBean or ArrayList parameters would not be found.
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
			// An exception thrown inside the target arrives as InvocationTargetException and is
			// only logged, so it never reaches the code that raised the uninstall event.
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
	public void onStartUninstall(ListAppBean appBean) {
		// The bean is handed over as a plain Object; the target has to cast it if it needs
		// ListAppBean fields.
		methodInvokeForVoid(getMethod("onStartUninstall", Object.class),appBean);
	}

	@Override
	public void onStartSysUninstall(ListAppBean appBean) {
		methodInvokeForVoid(getMethod("onStartSysUninstall", Object.class),appBean);
	}

	@Override
	public void onStartUninstallList(ArrayList<ListAppBean> listAppBean) {
		// The list goes in as a single varargs element, not spread over several parameters of the
		// target.
		methodInvokeForVoid(getMethod("onStartUninstallList", Object.class),listAppBean);
	}

	@Override
	public void onStartSysUninstallList(ArrayList<ListAppBean> listAppBean) {
		methodInvokeForVoid(getMethod("onStartSysUninstallList", Object.class),listAppBean);
	}
	
}
