/*
 * Lets the module call an external object through IViewAppCallback without depending on that
 * object's type. Each interface method looks up a public method of the same name and parameter
 * types on the wrapped object by reflection, then invokes it. Lookup failures and any exception
 * from the call are swallowed, including one thrown inside the target, so a missing or failing
 * observer never propagates into the module. Methods with results fall back to 0 or false, and
 * MapPath arguments reach the target as strings.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.app.Activity;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 视图界面回调适配类<br>
 *              外部接入的 观察者需要继承此适配类，保证部分方法产生异常时，不会导致模块内部崩溃<br>
 *              凡是传入到模块内部的观察者均需要被适配。该适配类实现了 IViewAppCallback 接口<br>
 *              并默认处理异常事件，如果外部观察者有需要，可以重写该适配类，并对应的方法，自行处理异常<br>
 */
public class ViewAppCallbackAdapter implements IViewAppCallback {

	/**
	 * The wrapped observer. When it is null, every lookup returns null and every call does
	 * nothing.
	 */
	private Object instance = null;

	public ViewAppCallbackAdapter(Object ins) {
		instance = ins;
	}

	/**
	 * Uses Class.getMethod, so only public methods, including inherited ones, match, and their
	 * parameter types must be identical. For example, a target declaring cancelImage(Integer)
	 * instead of cancelImage(int) is not found, and null is returned.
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

	/**
	 * Returns null both for a null method and for a call that throws, so the caller cannot tell
	 * these cases apart from a genuine null result.
	 */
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
	public int getSequenceView(int staticViewId) {
		Method method = getMethod("getSequenceView", int.class);
		Object ret = methodInvokeForReturn(method, staticViewId);
		// A null result becomes 0. A non-null result has to be an Integer for the unboxing cast to
		// succeed.
		return ret != null ? (int) ret : 0;
	}

	@Override
	public void cancelImage(int viewId) {
		Method method = getMethod("cancelImage", int.class);
		methodInvokeForVoid(method, viewId);
	}

	@Override
	public void notifyObserverWillDeleted(int viewId) {
		Method method = getMethod("notifyObserverWillDeleted", int.class);
		methodInvokeForVoid(method, viewId);
	}

	@Override
	public void activeMainView(int staticViewId, int animationDirection, Object param, MapPath mapPath, Activity curActivity) {
		String strMapPath = null;
		if (mapPath != null) {
			strMapPath = mapPath.toString();
		}

		// The target must declare the path parameter as String, because it receives
		// mapPath.toString(), or null when no MapPath was given.
		Method method = getMethod("activeMainView", int.class, int.class, Object.class, String.class, Activity.class);
		methodInvokeForVoid(method, staticViewId, animationDirection, param, strMapPath, curActivity);
	}

	@Override
	public void activeMainViewForResult(int staticViewId, int animationDirection, Object param, MapPath mapPath, int requestCode,
			Activity curActivity) {
		String strMapPath = null;
		if (mapPath != null) {
			strMapPath = mapPath.toString();
		}

		Method method = getMethod("activeMainViewForResult", int.class, int.class, Object.class, String.class, int.class, Activity.class);
		methodInvokeForVoid(method, staticViewId, animationDirection, param, strMapPath, requestCode, curActivity);
	}

	@Override
	public void backToMainPreView(int animType, Activity curActivity) {
		Method method = getMethod("backToMainPreView", int.class, Activity.class);
		methodInvokeForVoid(method, animType, curActivity);
	}

	@Override
	public boolean isDetailShow() {
		Method method = getMethod("isDetailShow");
		Object ret = methodInvokeForReturn(method);
		return ret != null ? (boolean) ret : false;
	}

}
