/*
 * Exposes an arbitrary object as IDBManagerBase by calling its public openDatabase and
 * closeDatabase methods through reflection. Each call looks the method up again by name and
 * parameter types and invokes it on the wrapped instance. Any lookup or invocation failure becomes
 * null or a no-op, so callers see a missing method and a thrown error the same way.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DBManagerBaseAdapter implements IDBManagerBase {
    private Object instance = null;
    
    public DBManagerBaseAdapter(final Object ins) {
        instance = ins;
    }
    
    /**
     * Class.getMethod finds public methods, inherited ones included, and needs exact parameter
     * types; a null instance or empty name yields null.
     */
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
                // Exceptions thrown inside the target arrive wrapped in InvocationTargetException
                // and are dropped like the rest, leaving null.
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
    
    private void methodInvokeForVoid(final Method m, final Object... params) {
        if (m != null) {
            try {
                m.invoke(instance, params);
            } catch (final IllegalArgumentException invokeExp) {
            } catch (final IllegalAccessException invokeExp) {
            } catch (final InvocationTargetException invokeExp) {
            } catch (final SecurityException invokeExp) {
            } catch (final Exception invokeExp) {
            }
        }
    }
    
    @Override
    public IKCMSQLiteDatabase openDatabase() {
        Method m = getMethod("openDatabase");
        Object ret = methodInvokeForReturn(m);
        // A non-null result is wrapped so that its own methods are reached the same reflective
        // way.
        return (ret != null ? new KCMSQLiteDatabaseAdapter(ret) : null);
    }
    
    @Override
    public void closeDatabase() {
        Method m = getMethod("closeDatabase");
        methodInvokeForVoid(m);
    }
}
