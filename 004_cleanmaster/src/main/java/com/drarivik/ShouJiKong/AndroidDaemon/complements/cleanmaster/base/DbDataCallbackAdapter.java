/*
 * Forwards handleSQL calls to an external object by looking up a public handleSQL(String, Object,
 * short, String) on it through reflection and returning whatever that method returns.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 数据回调适配类<br>
 *              外部接入的 观察者需要继承此适配类，保证部分方法产生异常时，不会导致模块内部崩溃<br>
 *              凡是传入到模块内部的观察者均需要被适配。该适配类实现了 IDdDataCallback 接口<br>
 *              并默认处理异常事件，如果外部观察者有需要，可以重写该适配类，并对应的方法，自行处理异常<br>
 */
public class DbDataCallbackAdapter implements IDdDataCallback {

	private Object instance = null;

	
	public DbDataCallbackAdapter(Object ins) {
		this.instance = ins;
	}

	private Method getMethod(String methodName, Class... classes) {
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

	private Object methodInvokeForReturn(Method method, Object... args) {
		Object o = null;
		if (method != null) {
			try {
				o = method.invoke(this.instance, args);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			} catch (Exception e) {
			}
		}
		return o;
	}
	
	@Override
	public Object handleSQL(String action, Object SQlData, short sqlType,
			String tableName) {
		Method method = getMethod("handleSQL", String.class, Object.class, short.class, String.class);
		// No default is substituted here, so null comes back when the target lacks the method,
		// when the call throws, or when the target itself returns null. The short type code is
		// boxed for the call and must match the short.class parameter.
		return methodInvokeForReturn(method, action, SQlData, sqlType, tableName);
	}

}
