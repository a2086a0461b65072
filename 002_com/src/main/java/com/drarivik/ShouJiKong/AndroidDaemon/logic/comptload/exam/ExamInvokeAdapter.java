/*
 * Forwards each IExamInvoke call by reflection to an untyped wrapped object. Every method first
 * resolves a public method by name and exact parameter types through getMethod, then calls it
 * through methodInvokeForVoid or methodInvokeForReturn. Lookup and invocation failures, including
 * exceptions thrown by the target itself, are swallowed without logging. Void calls then do
 * nothing, and value calls return a fallback: 0 for getVersion and getExamLevel, Integer.MAX_VALUE
 * for supportedMinCallbackVersion, false for the booleans and null for objects. Callback setters
 * look up a parameter of type Object even when the interface argument is typed, so the target must
 * declare them with Object parameters.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.AppTaskCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IDownloadManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IJarManagerCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IRootCallbaack;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IStaticMethodCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IImageLoaderCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExamInvokeAdapter implements IExamInvoke{
	@SuppressWarnings("unused")
	private final static String tag = "ExamInvokeAdapter";
	
	/**
	 * May be null, in which case getMethod returns null and every call takes its fallback.
	 */
	private Object instance = null;
	
	public ExamInvokeAdapter(Object instance) {
		this.instance = instance;
	}
	
	/**
	 * Returns null for a null or empty name, a null instance, or no public method with exactly
	 * these parameter types. A null classList is treated by Class.getMethod as an empty array, so
	 * it finds the no-argument overload.
	 */
	private Method getMethod(String methodName, Class<?> ...classList) {
		Method method = null;
		if (null != methodName && methodName.length() > 0 && null != instance) {
			Class<?> clzz = instance.getClass();
			try {
				method = clzz.getMethod(methodName, classList);
			} catch (NoSuchMethodException e) {
			}
		}

		return method;
	}
	
	/**
	 * Null here means either that the target returned null or that the call failed, so callers
	 * cannot tell the two apart.
	 */
	protected Object methodInvokeForReturn(Method m, Object...obj) {
		Object objRet = null;
		if (null != m && null != instance) {
			try {
				objRet = m.invoke(instance, obj);

			} catch (Exception e) {
			}
		}

		return objRet;
	}
	
	/**
	 * Needs no instance check of its own, because getMethod never yields a method while instance
	 * is null.
	 */
	private void methodInvokeForVoid(Method m, Object...obj) {
		if (null != m) {
			try {
				m.invoke(instance, obj);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (SecurityException e) {
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public int getVersion() {
		int version = 0;
		Method method = getMethod("getVersion");
		Object objRet = methodInvokeForReturn(method);
		// Assumes the target returns an Integer; the cast unboxes it.
		if (null != objRet)
			version = (int) objRet;
		return version;
	}

	@Override
	public int supportedMinCallbackVersion() {
		// Integer.MAX_VALUE, not 0, is reported when the component cannot answer.
		int version = Integer.MAX_VALUE;
		Method method = getMethod("supportedMinCallbackVersion");
		Object objRet = methodInvokeForReturn(method);
		if (null != objRet)
			version = (int) objRet;
		return version;
	}

	@Override
	public boolean init() {
		boolean isOk = false;
		Method method = getMethod("init");
		Object objRet = methodInvokeForReturn(method);
		// If init is missing or throws, the result is false, the same as a reported failure.
		if (null != objRet)
			isOk = (boolean) objRet;
		return isOk;
	}

	@Override
	public void unInit() {
		Method method = getMethod("unInit");
		methodInvokeForVoid(method);
	}

	@Override
	public void setCallbackVersion(Object callbackVersion) {
		// The lookup is for a parameter declared exactly as Object. A target method declared with
		// a narrower type is not found, and the call silently does nothing.
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setCallbackVersion", paraType);
		methodInvokeForVoid(method, callbackVersion);
	}

	@Override
	public void setLogIter(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setLogIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setContext(Context context) {
		Class<?> paraType[] = new Class<?>[] { Context.class };
		
		Method method = getMethod("setContext", paraType);
		methodInvokeForVoid(method, context);
	}

	@Override
	public void setDbDataIter(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };
		
		Method method = getMethod("setDbDataIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setNetWorkStateIter(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setNetWorkStateIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setUiHandleCallback(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };
		
		Method method = getMethod("setUiHandleCallback", paraType);
		methodInvokeForVoid(method, iter);
	}
	
	@Override
	public void setExamPopCallback(Object cb){
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = this.getMethod("setExamPopCallback", paraType);
		this.methodInvokeForVoid(method, cb);
	}
	
	@Override
	public Object getActivationGuide() {
		Object resultObj = null;
		// Null parameter types act as an empty array, so this matches getActivationGuide().
		Class<?> paraType[] = null;
		
		Method method = this.getMethod("getActivationGuide", paraType);
		resultObj = this.methodInvokeForReturn(method);
		return resultObj;
	}
	
	@Override
	public void setPopShow(boolean bShow) {
		// The primitive boolean.class must match the target's declaration; the boxed bShow is
		// unboxed by invoke.
		Class<?> paraType[] = new Class<?>[] { boolean.class };
		
		Method method = this.getMethod("setPopShow", paraType);
		this.methodInvokeForVoid(method, bShow);
	}
	
	@Override
	public boolean getPopShow(){
		boolean bIsPopShow = false;
		
		Class<?> paraType[] = null;
		
		Method method = this.getMethod("getPopShow", paraType);
		Object result = this.methodInvokeForReturn(method);
		if (null != result){
			// A non-Boolean result would fail this cast outside the swallowed reflection call.
			bIsPopShow = ((Boolean)result).booleanValue();
		}
		
		return bIsPopShow;
	}
	
	@Override
	public Object getExamTipView(Context context){
		Object result = null;
		
		Class<?> paraType[] = new Class<?>[] { Context.class };
		
		Method method = this.getMethod("getExamTipView", paraType);
		result = this.methodInvokeForReturn(method, context);
		
		return result;
	}
	
	@Override
	public void onExit(){
		Class<?> paraType[] = null;
		
		Method method = this.getMethod("onExit", paraType);
		this.methodInvokeForVoid(method);
	}
	
	@Override
	public void setJarManagerIter(IJarManagerCallback iter) {
		// The argument has a typed callback interface, but the lookup still uses Object, as with
		// the untyped setters.
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setJarManagerIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setRootIter(IRootCallbaack iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setRootIter", paraType);
		methodInvokeForVoid(method, iter);
	}
	
	@Override
	public void asyncUpdateDataVerAndFilterVer() {
		// An empty array and null parameter types both select the no-argument method.
		Class<?> paraType[] = new Class<?>[] {  };

		Method method = getMethod("asyncUpdateDataVerAndFilterVer", paraType);
		methodInvokeForVoid(method);
	}
	
	@Override
	public void onResult(int nActionId, int nErrorCode, boolean bsucce, Object objExt) {
		// Primitive types are used for lookup. For example, onResult(3, 0, true, null) finds
		// onResult(int, int, boolean, Object), and invoke unboxes the three boxed values.
		Class<?> paraType[] = new Class<?>[] { int.class, int.class, boolean.class, Object.class };

		Method method = getMethod("onResult", paraType);
		methodInvokeForVoid(method, nActionId, nErrorCode, bsucce, objExt);
		
	}
	
	@Override
	public void onStateChange(int nActionId, int nErrorCode, int state, long current, long max) {
		// The last two arguments must be declared long on the target; an int-declared overload
		// would not match.
		Class<?> paraType[] = new Class<?>[] { int.class, int.class, int.class, long.class, long.class };

		Method method = getMethod("onStateChange", paraType);
		methodInvokeForVoid(method, nActionId, nErrorCode, state, current, max);
	}

	@Override
	public void setAppMessageIter(IAppMessageCallback iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setAppMessageIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setImageLoaderCallback(IImageLoaderCallback iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setImageLoaderCallback", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void notifyNetworkChange(int type) {
		Class<?> paraType[] = new Class<?>[] { int.class };

		Method method = getMethod("notifyNetworkChange", paraType);
		methodInvokeForVoid(method, type);
	}

	@Override
	public void notifyAppEvent(String packageName, String event) {
		Class<?> paraType[] = new Class<?>[] { String.class, String.class };

		Method method = getMethod("notifyAppEvent", paraType);
		methodInvokeForVoid(method, packageName, event);
	}

	@Override
	public void setDownloadManagerCallback(IDownloadManagerCallback iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setDownloadManagerCallback", paraType);
		methodInvokeForVoid(method,iter);
	}

	@Override
	public void setKinfocCallback(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };

		Method method = getMethod("setKinfocCallback", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void notifyDownloadStatusChange(int total, String totalSpeed, int downloading, int queued) {
		// The order int, String, int, int must match the target's signature exactly.
		Class<?> paraType[] = new Class<?>[] { int.class, String.class, int.class, int.class };
		
		Method method = getMethod("notifyDownloadStatusChange", paraType);
		methodInvokeForVoid(method, total, totalSpeed, downloading, queued);
	}

	@Override
	public void setAppTaskIter(AppTaskCallback iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };
		
		Method method = getMethod("setAppTaskIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void notifyUpdate() {
		Class<?> paraType[] = new Class<?>[] {};

		Method method = getMethod("notifyUpdate", paraType);
		methodInvokeForVoid(method);
	}

	@Override
	public void notifyUpgradeFinish() {
		Class<?> paraType[] = new Class<?>[] {};
		
		Method method = getMethod("notifyUpgradeFinish", paraType);
		methodInvokeForVoid(method);
	}

	@Override
	public void setStaticMethodIter(IStaticMethodCallback iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };
		
		Method method = getMethod("setStaticMethodIter", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public void setUpgradeManagerCallback(Object iter) {
		Class<?> paraType[] = new Class<?>[] { Object.class };
		
		Method method = getMethod("setUpgradeManagerCallback", paraType);
		methodInvokeForVoid(method, iter);
	}

	@Override
	public int getExamLevel() {
		Class<?> paraType[] = new Class<?>[] {};
		
		// The result is unboxed as an Integer, as in getVersion.
		Method method = getMethod("getExamLevel", paraType);
		Object objRet = methodInvokeForReturn(method);
		if (null != objRet)
			return (int) objRet;
		// 0 when the call fails.
		return 0;
	}
}
