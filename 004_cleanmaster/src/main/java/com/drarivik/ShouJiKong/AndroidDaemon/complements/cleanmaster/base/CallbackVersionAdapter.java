/*
 * Reads an external observer's version number by calling its public no-argument version() method
 * through reflection. Any failure or null result becomes 0.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 版本回调适配类<br>
 *              外部接入的 观察者需要继承此适配类，保证部分方法产生异常时，不会导致模块内部崩溃<br>
 *              凡是传入到模块内部的观察者均需要被适配。该适配类实现了 ICallbackVersion 接口<br>
 *              并默认处理异常事件，如果外部观察者有需要，可以重写该适配类，并对应的方法，自行处理异常<br>
 */
public class CallbackVersionAdapter implements ICallbackVersion{

	private Object instance = null;

	public CallbackVersionAdapter(Object ins) {
		this.instance = ins;
	}

	private Object methodInvokeForReturn(String methodName, Object... args) {
		Object o = null;
		if (methodName != null && methodName.length() > 0 && instance != null) {
			Class<?> clss = instance.getClass();
			try {
				// The lookup passes no parameter types, so only a no-argument method is found.
				// Passing args to such a method would make invoke throw, and the result would be
				// null.
				Method method = clss.getMethod(methodName);
				o = method.invoke(this.instance, args);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException | NoSuchMethodException e) {
			} catch (Exception e) {
			}
		}
		return o;
	}
	
	@Override
	public int version() {
		Object ret = methodInvokeForReturn("version");
		return ret != null ? (int) ret : 0;
	}

}
