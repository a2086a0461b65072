/*
 * Drives an object of unknown type as an ICleanMasterInvoke by calling its same-named public
 * methods through reflection. It forwards version queries, init and unInit, callback and context
 * setters, UI start and stop, Activity lifecycle, key, touch and result events. Each call resolves
 * its Method with getMethod and runs it through methodInvokeForReturn or methodInvokeForVoid
 * against the one wrapped instance. A missing method or a thrown exception is logged and replaced
 * by a default rather than reaching the caller. Nothing here enforces an order of calls such as
 * init before startUI; any such rule is left to the wrapped object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.IViewAppCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CleanMasterInvokeAdapter implements ICleanMasterInvoke
{

	private static final String TAG = "AppTopTenInvokeAdapter";

	public CleanMasterInvokeAdapter(Object instance)
	{
		mInstance = instance;
	}

	@SuppressWarnings("unchecked")
	private Method getMethod(String methodName, Class... parameterTypes)
	{
		Method ret = null;

		if((methodName == null) || (methodName.length() <= 0))
		{
			return ret;
		}

		if(mInstance != null)
		{
			try
			{
				ret = mInstance.getClass().getMethod(methodName, parameterTypes);
			}
			catch (NoSuchMethodException e)
			{
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * Logs any exception under TAG and returns null. Null also comes back for a void target, a
	 * null instance or a missing method, and the typed wrappers below map it to their defaults.
	 */
	private Object methodInvokeForReturn(Method method, Object... params)
	{
		Object ret = null;

		if((mInstance == null) || (method == null))
		{
			return ret;
		}

		try
		{
			ret = method.invoke(mInstance, params);
		}
		catch (IllegalArgumentException e)
		{
			Logger.logException(TAG, e);

		}
		catch (IllegalAccessException e)
		{
			Logger.logException(TAG, e);

		}
		catch (InvocationTargetException e)
		{
			Logger.logException(TAG, e);

		}
		catch (SecurityException e)
		{
			Logger.logException(TAG, e);

		}
		catch (Exception e)
		{
			Logger.logException(TAG, e);

		}

		return ret;
	}

	/**
	 * Same guards and logging as methodInvokeForReturn. Every void forward goes through here, so a
	 * failed lifecycle call such as onPause leaves nothing but a log entry.
	 */
	private void methodInvokeForVoid(Method method, Object... params)
	{
		if((method == null) || (mInstance == null))
		{
			return;
		}

		try
		{
			method.invoke(mInstance, params);
		}
		catch (IllegalArgumentException e)
		{
			Logger.logException(TAG, e);

		}
		catch (IllegalAccessException e)
		{
			Logger.logException(TAG, e);

		}
		catch (InvocationTargetException e)
		{
			Logger.logException(TAG, e);

		}
		catch (SecurityException e)
		{
			Logger.logException(TAG, e);

		}
		catch (Exception e)
		{
			Logger.logException(TAG, e);

		}

		return;
	}

	@Override
	public int getVersion()
	{
		int ret = 0;
		Method method = getMethod("getVersion");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public int supportedMinCallbackVersion()
	{
		// Falls back to Integer.MAX_VALUE, not 0, when the method is missing or fails. A failure
		// therefore reports the largest possible minimum, whereas getVersion falls back to 0.
		int ret = Integer.MAX_VALUE;
		Method method = getMethod("supportedMinCallbackVersion");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public boolean init()
	{
		// False covers a missing method, a thrown exception and a null result as well as a real
		// false from the target.
		boolean ret = false;
		Method method = getMethod("init");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Boolean)tmpRet).booleanValue();
		}
		return ret;
	}

	@Override
	public void unInit()
	{
		Method method = getMethod("unInit");
		methodInvokeForVoid(method);
	}

	@Override
	public void setCallbackVersion(ICallbackVersion callbackVersion)
	{
		// The interface-typed argument is passed through as a plain Object to match the
		// Object.class lookup.
		Method method = getMethod("setCallbackVersion", Object.class);
		methodInvokeForVoid(method, callbackVersion);
	}

	@Override
	public void setLogIter(ILogCallback logIter)
	{
		Method method = getMethod("setLogIter", Object.class);
		methodInvokeForVoid(method, logIter);
	}

	@Override
	public void setContext(Context context)
	{
		Method method = getMethod("setContext", Context.class);
		methodInvokeForVoid(method, context);
	}

	@Override
	public void setDbDataIter(IDdDataCallback dbDataIter)
	{
		Method method = getMethod("setDbDataIter", Object.class);
		methodInvokeForVoid(method, dbDataIter);
	}

	@Override
	public void setNetWorkStateIter(INetWorkStateCallback netWorkStateIter)
	{
		Method method = getMethod("setNetWorkStateIter", Object.class);
		methodInvokeForVoid(method, netWorkStateIter);
	}

	@Override
	public void setUiHandleCallback(IUiHandleCallback object)
	{
		Method method = getMethod("setUiHandleCallback", Object.class);
		methodInvokeForVoid(method, object);
	}

	@Override
	public void startUI(int showType, Object obj)
	{
		// showType is boxed into the varargs array and unboxed by reflection to fit the int.class
		// parameter.
		Method method = getMethod("startUI", int.class,  Object.class);
		methodInvokeForVoid(method, showType, obj);
	}

	@Override
	public void stopUi() 
	{
		Method method = getMethod("stopUi");
		methodInvokeForVoid(method);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Method method = getMethod("onSaveInstanceState", Bundle.class);
		methodInvokeForVoid(method, outState);
	}
	
	@Override
	public void onPause()
	{
		Method method = getMethod("onPause");
		methodInvokeForVoid(method);
	}
	@Override
	public void onResume()
	{
		Method method = getMethod("onResume");
		methodInvokeForVoid(method);
	}
	@Override
	public void onStart()
	{
		Method method = getMethod("onStart");
		methodInvokeForVoid(method);
	}
	@Override
	public void onStop()
	{
		Method method = getMethod("onStop");
		methodInvokeForVoid(method);
	}
	
	@Override
	public boolean onKeyDown(int keyCode ,KeyEvent event)
	{
		// Returns false when the target method is missing or fails, the same value as when the
		// target itself reports the key as unhandled.
		boolean ret = false;
		Method method = getMethod("onKeyDown", int.class ,KeyEvent.class);
		Object tmpRet = methodInvokeForReturn(method, keyCode ,event);
		if(tmpRet != null)
		{
			ret = ((Boolean)tmpRet).booleanValue();
		}
		return ret;

	}
	
	@Override
	public boolean onKeyUp(int keyCode ,KeyEvent event)
	{
		boolean ret = false;
		Method method = getMethod("onKeyUp", int.class,KeyEvent.class);
		Object tmpRet = methodInvokeForReturn(method, keyCode, event);
		if(tmpRet != null)
		{
			ret = ((Boolean)tmpRet).booleanValue();
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent  event)
	{
		boolean ret = false;
		Method method = getMethod("onTouchEvent", MotionEvent.class);
		Object tmpRet = methodInvokeForReturn(method, event);
		if(tmpRet != null)
		{
			ret = ((Boolean)tmpRet).booleanValue();
		}
		return ret;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The lookup order int, int, Intent must match the target's declaration exactly, or no
		// method is found and the call is skipped.
		Method method = getMethod("onActivityResult", int.class , int.class , Intent.class);
		methodInvokeForVoid(method, requestCode,resultCode,data);
	}
	
	@Override
	public void  setViewFlipper(ViewFlipper flipper)
	{
		Method method = getMethod("setViewFlipper", ViewFlipper.class);
		methodInvokeForVoid(method, flipper);
	}

	@Override
	public void  setViewIter(IViewAppCallback iterator)
	{
		Method method = getMethod("setViewIter", Object.class);
		methodInvokeForVoid(method, iterator);
	}
	
	@Override
	public void  setMapPath(String ip)
	{
		Method method = getMethod("setMapPath", String.class);
		methodInvokeForVoid(method, ip);
	}
	
	/**
	 * Set only by the constructor; while it is null, every forward is a no-op or returns its
	 * default.
	 */
	private Object mInstance = null;
}
