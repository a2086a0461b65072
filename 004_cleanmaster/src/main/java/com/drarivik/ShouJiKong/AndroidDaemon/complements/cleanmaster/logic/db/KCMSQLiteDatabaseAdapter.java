/*
 * Exposes an arbitrary object as IKCMSQLiteDatabase by calling its public prepareStmt(String)
 * through reflection. It uses the same lookup and discard-every-exception helpers as the manager
 * adapter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KCMSQLiteDatabaseAdapter implements IKCMSQLiteDatabase {
    private Object instance = null;
    
    public KCMSQLiteDatabaseAdapter(final Object ins) {
        instance = ins;
    }
    
    private Method getMethod(final String name, final Class... prarms) {
        Method m = null;
        if (name != null && name.length() > 0 && instance != null) {
            Class<?> clss = instance.getClass();
            try {
                m = clss.getMethod(name, prarms);
            } catch (final NoSuchMethodException exp) {
            }
        }
        return m;
    }
    
    private Object methodInvokeForReturn(final Method m, final Object... params) {
        Object ret = null;
        if (m != null) {
            try {
                // Any Exception from the call is discarded, leaving ret null.
                ret = m.invoke(instance, params);
            } catch (final IllegalArgumentException invokeExp) {
            } catch (final IllegalAccessException invokeExp) {
            } catch (final InvocationTargetException invokeExp) {
            } catch (final SecurityException invokeExp) {
            } catch (final Exception invokeExp) {
            }
        }
        return ret;
    }
    
    @Override
    public IKCMSQLiteStmt prepareStmt(final String sql) {
        // The lookup needs a method taking exactly one String. A missing method, a failed call or
        // a null return all give null, and any other result is wrapped in KCMSQLiteStmtAdapter.
        Method m = getMethod("prepareStmt", String.class);
        Object ret = methodInvokeForReturn(m, sql);
        return (ret != null ? new KCMSQLiteStmtAdapter(ret) : null);
    }
}
