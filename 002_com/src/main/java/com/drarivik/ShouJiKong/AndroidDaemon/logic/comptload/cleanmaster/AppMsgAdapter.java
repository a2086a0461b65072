/*
 * Presents an object of unknown type as an IAppMsg by reflection on same-named public methods.
 * Through it callers read the view and action ids, request data, URL, body, cache and report
 * flags, request method and content type, and pass raw data to handleData. Every accessor resolves
 * its Method with getMethod on each call and runs it through methodInvokeForReturn against the one
 * wrapped instance. A failure is logged there, and the accessor then returns its default.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AppMsgAdapter implements IAppMsg
{
	private static final String TAG = "AppMsgAdapter";
	
	public AppMsgAdapter(Object instance)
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
	 * Catches every Exception, logs it under TAG and returns null. A void target also yields null,
	 * so each accessor treats all of these the same way.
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
	public int getViewId()
	{
		int ret = 0;
		Method method = getMethod("getViewId");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public int getActionId()
	{
		int ret = 0;
		Method method = getMethod("getActionId");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}

	@Override
	public HashMap<String, Object> getSendData()
	{
		HashMap<String  ,  Object > ret = null;
		Method method = getMethod("getSendData");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			// At runtime only the outer HashMap type is checked; the key and value types are not
			// verified by this cast.
			ret = (HashMap<String  ,  Object >)tmpRet;
		}
		return ret;
	}

	@Override
	public String getUrl()
	{
		String ret = null;
		Method method = getMethod("getUrl");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = (String)tmpRet;
		}
		return ret;
	}

	@Override
	public Object handleData(String rawData) 
	{
		Object ret = null;
		Method method = getMethod("handleData",String.class);
		// rawData is passed as the single argument, so the target needs a public
		// handleData(String). A null returned by the target and a failed call both come back as
		// null.
		Object tmpRet = methodInvokeForReturn(method,rawData);
		if(tmpRet != null)
		{
			ret = tmpRet;
		}
		return ret;
	}

	@Override
	public String getBody() {
		String ret = null;
		Method method = getMethod("getBody");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = (String)tmpRet;
		}
		return ret;
	}

	@Override
	public boolean getIsUseCache() {
		boolean ret = false;
		Method method = getMethod("getIsUseCache");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			// Unboxing depends on the target returning a Boolean or boolean; the default false
			// also covers a missing method.
			ret = (Boolean)tmpRet;
		}
		return ret;
	}

	@Override
	public boolean getIsReportData() {
		boolean ret = false;
		Method method = getMethod("getIsReportData");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = (Boolean)tmpRet;
		}
		return ret;
	}
	
	@Override
	public int getRequestMethod() 
	{
		int ret = 0;
		Method method = getMethod("getRequestMethod");
		Object tmpRet = methodInvokeForReturn(method);
		if(tmpRet != null)
		{
			ret = ((Integer)tmpRet).intValue();
		}
		return ret;
	}
	
    @Override
    public int getContentType()
    {
        // Unlike the other int accessors, the fallback here is 1, so a missing or failing
        // getContentType reports 1 instead of 0.
        int ret = 1;
        Method method = getMethod("getContentType");
        Object tmpRet = methodInvokeForReturn(method);
        if(tmpRet != null)
        {
            ret = (Integer)tmpRet;
        }
        return ret;
    }
    
    /**
     * Set only by the constructor; while it is null, every accessor returns its default.
     */
    private Object mInstance = null;
}
