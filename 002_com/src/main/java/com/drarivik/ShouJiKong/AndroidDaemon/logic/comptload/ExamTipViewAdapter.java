/*
 * Implements IExamTipView by forwarding each call through reflection to an object given at
 * construction, so that object needs only public methods with matching names, not the interface
 * itself. Each call looks up a public no-argument method by name, then invokes it on the stored
 * instance through one of two invoke helpers. A failed lookup yields a null method, which the
 * helpers skip without a call. Exceptions raised during invocation are logged and swallowed, so
 * callers get no result instead of an exception.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.ExamTipAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IExamTip;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExamTipViewAdapter implements  IExamTipView
{
    private static final String TAG = "ExamTipAdapter";
    /**
     * Target whose public methods are called; while it is null, every lookup returns null and no
     * call is made.
     */
    private Object mInstance = null;

    public ExamTipViewAdapter( Object instanceObj )
    {
        this.mInstance = instanceObj;
    }

    /**
     * Returns null rather than throwing when the name is null or empty, the instance is null, or
     * its class has no public method, declared or inherited, with exactly these parameter types.
     */
    private Method getMethod( String method, Class<?>... parameterTypes )
    {
        Method mMethod = null;
        if ( null != method && method.length() > 0 && null != this.mInstance )
        {
            Class<?> cls = this.mInstance.getClass();
            if ( null != cls )
            {
                try
                {
                    mMethod = cls.getMethod( method, parameterTypes );
                }
                catch ( NoSuchMethodException e )
                {
                }
            }
        }
        return mMethod;
    }

    /**
     * Any exception from the call, including one thrown inside the target and wrapped in
     * InvocationTargetException, is logged and becomes a null result, so null means either a null
     * return or a failure.
     */
    private Object methodInvokeForReturn( Method method,
            Object... parameterValues )
    {
        Object res = null;
        if ( null != this.mInstance && null != method )
        {
            try
            {
                res = method.invoke( this.mInstance, parameterValues );
            }
            catch ( IllegalArgumentException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( IllegalAccessException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( InvocationTargetException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( SecurityException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( Exception e )
            {
                Logger.logException( TAG, e );
            }
        }
        return res;
    }

    /**
     * Same guards and logging as methodInvokeForReturn, but any returned value is discarded.
     */
    private void methodInvokeForVoid( Method method,
            Object... parameterValues )
    {
        if (  null != method  && null != this.mInstance )
        {
            try
            {
                method.invoke( this.mInstance, parameterValues );
            }
            catch ( IllegalArgumentException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( IllegalAccessException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( InvocationTargetException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( SecurityException e )
            {
                Logger.logException( TAG, e );
            }
            catch ( Exception e )
            {
                Logger.logException( TAG, e );
            }
        }
    }

    public void configExamHeaderView()
    {
        Method method = getMethod("configExamHeaderView");
        methodInvokeForVoid(method );
    }

    public IExamTip getExamTip()
    {
        IExamTip tip = null;
        Method getExamTip = getMethod( "getExamTip");
        // Null here covers a missing method, a failed call or a real null return, and each gives
        // the caller a null tip.
        Object result = methodInvokeForReturn( getExamTip);
        if ( null != result )
        {
            // The raw reflected object is passed to ExamTipAdapter so callers receive an IExamTip.
            tip = new ExamTipAdapter(result );
        }
        return tip;
    }

}
