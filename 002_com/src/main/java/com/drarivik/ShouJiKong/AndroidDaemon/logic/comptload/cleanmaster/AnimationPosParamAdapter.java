/*
 * Wraps an object of unknown type and exposes its position, size and bitmap accessors through
 * IAnimationPosParam by calling same-named public methods through reflection. Each getter or
 * setter looks up its Method by name and parameter types on every call through getMethod. It then
 * hands that Method to methodInvokeForReturn or methodInvokeForVoid, which run it against the one
 * wrapped instance. A missing method, a null instance or a failed call never reaches the caller:
 * getters fall back to 0 or null and setters do nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.graphics.Bitmap;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnimationPosParamAdapter implements IAnimationPosParam
{
	private static final String TAG = "AnimationPosParamAdapter";
	
	public AnimationPosParamAdapter(Object instance)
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
	 * Every exception from the call or from the target itself is logged under TAG and becomes a
	 * null result. A void target or a null instance also gives null, so callers cannot tell these
	 * cases apart. Primitive results arrive boxed, for example an int 5 comes back as Integer 5.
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
	 * Uses the same guards and logging as methodInvokeForReturn but discards the result, so a
	 * failed setter leaves only a log entry.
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
	public int getFromX() 
	{
		int ret = 0;
		Method method = getMethod("getFromX");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			// The target must return an Integer (an int is boxed by reflection); any other type
			// would throw ClassCastException here, outside the try block.
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public void setFromX(int from_x) 
	{
		Method method = getMethod("setFromX",int.class);
		methodInvokeForVoid(method,from_x);
	}

	@Override
	public int getFromY() 
	{
		int ret = 0;
		Method method = getMethod("getFromY");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public void setFromY(int from_y) 
	{
		Method method = getMethod("setFromY",int.class);
		methodInvokeForVoid(method,from_y);
	}

	@Override
	public int getWidth() 
	{
		int ret = 0;
		Method method = getMethod("getWidth");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public void setWidth(int width) 
	{
		Method method = getMethod("setWidth",int.class);
		methodInvokeForVoid(method,width);
	}

	@Override
	public int getHeight() 
	{
		int ret = 0;
		Method method = getMethod("getHeight");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public void setHeight(int height)
	{
		Method method = getMethod("setHeight",int.class);
		methodInvokeForVoid(method,height);
	}

	@Override
	public Bitmap getBitmap() 
	{
		Bitmap ret = null;
		Method method = getMethod("getBitmap");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = (Bitmap)tmpRet;
		}
		return ret;
	}

	@Override
	public void setBitmap(Bitmap bitmap) 
	{
		Method method = getMethod("setBitmap",Bitmap.class);
		methodInvokeForVoid(method,bitmap);
	}
	

	@Override
	public Object realObj() 
	{
		return mInstance;
	}
	
	/**
	 * Set only by the constructor; while it is null, every getter returns its default and every
	 * setter is a no-op.
	 */
	private Object mInstance = null;
}
