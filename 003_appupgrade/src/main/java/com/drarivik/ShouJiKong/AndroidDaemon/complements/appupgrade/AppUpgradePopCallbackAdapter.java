/*
 * Forwards IAppUpgradePopCallback calls to any object by reflection. Each call looks up a public
 * method with the same name and exact parameter types on the wrapped object's class and then
 * invokes it. A missing method, a null target or any exception from lookup or invocation is
 * silently dropped, so callers never see a failure.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射把升级提示回调转发给任意对象的适配器
 * 
 */
public class AppUpgradePopCallbackAdapter implements IAppUpgradePopCallback {
	/**
	 * May be null; getMethod then returns null and every callback becomes a no-op.
	 */
	private Object instance = null;

	public AppUpgradePopCallbackAdapter(Object ins) {
		instance = ins;
	}

	//通过方法名称 和 参数 获取 一个方法
	private Method getMethod(String methodName, Class<?>... params) 
	{
		Method method = null;

		if ((null == methodName) || (methodName.length() <= 0) || (null == instance)) {
			return method;
		}

		Class<?> clss = instance.getClass();

		try {
			// Class.getMethod finds only public methods, inherited ones included, and primitive
			// parameter types must match exactly, so a target taking Boolean instead of boolean is
			// not found.
			method = clss.getMethod(methodName, params);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	//调用反射 执行方法
	private void methodInvokeForVoid(Method method, Object... args) 
	{
		if (null != method) {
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
	public void upgradeAppNotification(String title, String content, String pkgName) {
		String methodName = "upgradeAppNotification";
		Method method = getMethod(methodName, String.class, String.class, String.class);
		methodInvokeForVoid(method, title, content, pkgName);
	}

	@Override
	public void sendUpgradeNumNotification(CharSequence contentTitle, CharSequence contentText, boolean notify) {
		String methodName = "sendUpgradeNumNotification";
		Method method = getMethod(methodName, CharSequence.class, CharSequence.class, boolean.class);
		methodInvokeForVoid(method, contentTitle, contentText, notify);
	}
	
    @Override
    public void sendUpgradeNumNotification(CharSequence contentTitle, CharSequence contentText, int num) {
        String methodName = "sendUpgradeNumNotification";
        Method method = getMethod(methodName, CharSequence.class, CharSequence.class, int.class);
        // Example: for a target with only the boolean overload, num 3 is passed on as true and num
        // 0 as false.
        if(null == method){
            // 目标没有int版本时退回到boolean版本
            boolean hasRedPoint = true;
            if (num <= 0) hasRedPoint = false;
            sendUpgradeNumNotification( contentTitle, contentText, hasRedPoint);
        }else{
            methodInvokeForVoid(method, contentTitle, contentText, num);
        }
        
    }
}
