/*
 * Exposes an arbitrary statement object as IKCMSQLiteStmt by forwarding binds, query stepping,
 * column reads and close through reflection. Every call repeats the method lookup on the wrapped
 * instance. Void calls do nothing when the method is missing or throws, int calls return -2
 * instead, and getColumnString returns null. Primitive arguments are boxed into the varargs array,
 * and Method.invoke unboxes them to the int, long or double parameters named in each lookup.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KCMSQLiteStmtAdapter implements IKCMSQLiteStmt {
    private Object instance = null;
    
    public KCMSQLiteStmtAdapter(final Object ins) {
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
    public void close() {
        Method m = getMethod("close");
        methodInvokeForVoid(m);
    }
    
    @Override
    public void bindNull(final int idx) {
        Method m = getMethod("bindNull", int.class);
        methodInvokeForVoid(m, idx);
    }
    
    @Override
    public void bindLong(final int idx, final long value) {
        // The lookup asks for exactly (int, long), so a target declaring (int, Long) or (long,
        // long) is not found and the bind is skipped.
        Method m = getMethod("bindLong", int.class, long.class);
        methodInvokeForVoid(m, idx, value);
    }
    
    @Override
    public void bindDouble(final int idx, final double value) {
        Method m = getMethod("bindDouble", int.class, double.class);
        methodInvokeForVoid(m, idx, value);
    }
    
    @Override
    public void bindString(final int idx, final String value) {
        Method m = getMethod("bindString", int.class, String.class);
        methodInvokeForVoid(m, idx, value);
    }
    
    @Override
    public void bindBlob(final int idx, final byte[] value) {
        // The byte array travels as one element of the varargs array, not spread out, because the
        // call already lists two arguments.
        Method m = getMethod("bindBlob", int.class, byte[].class);
        methodInvokeForVoid(m, idx, value);
    }
    
    @Override
    public void clearBindings() {
        Method m = getMethod("clearBindings");
        methodInvokeForVoid(m);
    }
    
    @Override
    public int startQuery() {
        Method m = getMethod("startQuery");
        Object ret = methodInvokeForReturn(m);
        // -2 stands for no result: a missing method, an exception in the call, or a null return. A
        // non-null result must be an Integer, since this cast sits outside any try.
        return (ret != null ? ((Integer) ret).intValue() : -2);
    }
    
    @Override
    public int nextQuery() {
        Method m = getMethod("nextQuery");
        Object ret = methodInvokeForReturn(m);
        // The same -2 fallback as startQuery applies to each step.
        return (ret != null ? ((Integer) ret).intValue() : -2);
    }
    
    @Override
    public int resetStmt() {
        Method m = getMethod("resetStmt");
        Object ret = methodInvokeForReturn(m);
        return (ret != null ? ((Integer) ret).intValue() : -2);
    }
    
    @Override
    public int getColumnInt(final int idx) {
        Method m = getMethod("getColumnInt", int.class);
        Object ret = methodInvokeForReturn(m, idx);
        // -2 also comes back on failure, so this value alone cannot tell a column that really
        // holds -2 from a failed read.
        return (ret != null ? ((Integer) ret).intValue() : -2);
    }
    
    @Override
    public String getColumnString(final int idx) {
        String ret = null;
        Method m = getMethod("getColumnString", int.class);
        Object r = methodInvokeForReturn(m, idx);
        // Null means the method was missing, threw, or returned null; a non-String result would
        // fail the cast.
        ret = r != null ? ((String) r) : null;
        return ret;
    }


}
