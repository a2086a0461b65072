/*
 * Adapts an externally supplied object to IAppMessageCallback by reflection. Each call resolves a
 * same-named public method on that object, forwards the arguments, and swallows lookup and
 * invocation errors so the caller never sees them. IAppMsg arguments are looked up with parameter
 * type Object, so the target must declare them as Object. When the method is missing or returns
 * nothing, the two query calls yield false and the rest simply do nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.IAppMsg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 数据通信模块回调适配类<br>
 *              外部接入的 观察者需要继承此适配类，保证部分方法产生异常时，不会导致模块内部崩溃<br>
 *              凡是传入到模块内部的观察者均需要被适配。该适配类实现了 IAppMessageCallback 接口<br>
 *              并默认处理异常事件，如果外部观察者有需要，可以重写该适配类，并对应的方法，自行处理异常<br>
 */
public class AppMessageCallbackAdapter implements IAppMessageCallback {

	private Object instance = null;

	public AppMessageCallbackAdapter(Object ins) {
		this.instance = ins;
	}

	/**
	 * Returns null when the name is empty, the wrapped object is null, or no public method with
	 * exactly these parameter types exists.
	 */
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

	private void methodInvokeForVoid(Method method, Object... args) {
		if (method != null) {
			try {
				method.invoke(this.instance, args);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException e) {
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void send(IAppMsg appReqMsg) {
		Method method = getMethod("send", Object.class);
		methodInvokeForVoid(method, appReqMsg);
	}

	@Override
	public Object sendSyn(IAppMsg appReqMsg) {
		Method method = getMethod("sendSyn", Object.class);
		Object ret = methodInvokeForReturn(method, appReqMsg);
		// When the target is missing, fails or returns null, Boolean false is returned instead, so
		// the caller always receives a non-null object.
		if(ret == null) {
			ret = false;
		}
		return ret;
	}

	@Override
	public void pause() {
		Method method = getMethod("pause");
		methodInvokeForVoid(method);
	}

	@Override
	public void resume() {
		Method method = getMethod("resume");
		methodInvokeForVoid(method);
	}

	@Override
	public boolean getAppDataCache(IAppMsg appReqMsg) {
		Method method = getMethod("getAppDataCache", Object.class);
		Object ret = methodInvokeForReturn(method, appReqMsg);
		return ret != null ? (boolean) ret : false;
	}

	@Override
	public void clear(int viewId) {
		Method method = getMethod("clear", int.class);
		methodInvokeForVoid(method, viewId);
	}

	@Override
	public void clear(int viewId, int actionId) {
		// The two clear overloads are told apart only by parameter list, (int) versus (int, int),
		// on the target.
		Method method = getMethod("clear", int.class, int.class);
		methodInvokeForVoid(method, viewId, actionId);
	}

}
