/*
 * Relays three notification requests to an external object by reflectively calling the same-named
 * public method on it. The requests carry either a title with a percent and type, or a title with
 * content. Missing methods and any thrown exception are swallowed, so the caller continues
 * regardless of the outcome.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description ExamPop回调接口适配器<br>
 */
public class ExamPopCallbackAdapter implements IExamPopCallback {
	private Object instance = null;

	public ExamPopCallbackAdapter(Object ins) {
		this.instance = ins;
	}

	private Method getMethod(String methodName, Class<?>... classes) {
		Method method = null;
		if (methodName != null && methodName.length() > 0 && instance != null) {
			Class<?> clss = instance.getClass();
			try {
				method = clss.getMethod(methodName, classes);
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}

	/**
	 * Protected, so a subclass can reuse it for calls that return a value. It also checks the
	 * wrapped object for null and catches every exception in one clause.
	 */
	protected Object methodInvokeForReturn(Method method, Object... args) {
		Object o = null;
		if (method != null && instance != null) {
			try {
				o = method.invoke(this.instance, args);
			} catch (Exception e) {
			}
		}
		return o;
	}

	private void methodInvokeForVoid(Method method, Object... args) {
		if (method != null) {
			try {
				method.invoke(this.instance, args);
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException | SecurityException e) {
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void sendExamNotifyOneLine(CharSequence title, int percent, int type) {
		// The target must declare the title as CharSequence. A String parameter would not match
		// exactly, and the call would be skipped.
		Method method = getMethod("sendExamNotifyOneLine", CharSequence.class,
				int.class, int.class);
		methodInvokeForVoid(method, title, percent, type);
	}

	@Override
	public void sendExamNotifyTwoLine(CharSequence title, CharSequence content) {
		Method method = getMethod("sendExamNotifyTwoLine", CharSequence.class,
				CharSequence.class);
		methodInvokeForVoid(method, title, content);
	}

	@Override
	public void sendCleanStorageNotification(CharSequence title, int percent,
			int type) {
		Method method = getMethod("sendCleanStorageNotification",
				CharSequence.class, int.class, int.class);
		methodInvokeForVoid(method, title, percent, type);
	}

}
