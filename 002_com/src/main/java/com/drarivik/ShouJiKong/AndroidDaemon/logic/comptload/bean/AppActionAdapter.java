/*
 * Exposes an arbitrary object through IAppAction by calling that object's own accessors of the
 * same names. Each getter fetches the method by name through getMethod and runs it with
 * methodInvokeForReturn. It keeps the result only when it has the expected boxed type and
 * otherwise returns null, 0 or false. Each setter fetches the method by name plus parameter type
 * and passes the value through methodInvokeForVoid. The class declares no fields; the object given
 * to the constructor goes to BeanBaseAdapter, and every call goes through that base class's
 * helpers.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

public class AppActionAdapter extends BeanBaseAdapter implements IAppAction {

    /**
     * The bean is passed up unchanged; because the parameter is Object, its class need not
     * implement IAppAction.
     */
    public AppActionAdapter(Object bean) {
        super(bean);
    }

    @Override
    public String getPackageName() {
        // A null result and a result of any other type both come back as null, so callers cannot
        // tell them apart.
        Object value = methodInvokeForReturn(getMethod("getPackageName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setPackageName(String param) {
        methodInvokeForVoid(getMethod("setPackageName", String.class), param);
    }

    @Override
    public String getName() {
        Object value = methodInvokeForReturn(getMethod("getName"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setName(String param) {
        methodInvokeForVoid(getMethod("setName", String.class), param);
    }

    @Override
    public long getVersionCode() {
        // Only a boxed Long passes the check: if the bean's getVersionCode produced an Integer 5,
        // the cast is skipped and 0 is returned.
        Object value = methodInvokeForReturn(getMethod("getVersionCode"));
        if (value instanceof Long)
            return (long) value;
        return 0;
    }

    @Override
    public void setVersionCode(long param) {
        methodInvokeForVoid(getMethod("setVersionCode", long.class), param);
    }

    @Override
    public int getAction() {
        Object value = methodInvokeForReturn(getMethod("getAction"));
        if (value instanceof Integer)
            return (int) value;
        return 0;
    }

    @Override
    public void setAction(int param) {
        methodInvokeForVoid(getMethod("setAction", int.class), param);
    }

    @Override
    public long getActiveTime() {
        Object value = methodInvokeForReturn(getMethod("getActiveTime"));
        if (value instanceof Long)
            return (long) value;
        return 0;
    }

    @Override
    public void setActiveTime(long param) {
        methodInvokeForVoid(getMethod("setActiveTime", long.class), param);
    }

    @Override
    public String getActiveDate() {
        Object value = methodInvokeForReturn(getMethod("getActiveDate"));
        if (value instanceof String)
            return (String) value;
        return null;
    }

    @Override
    public void setActiveDate(String param) {
        methodInvokeForVoid(getMethod("setActiveDate", String.class), param);
    }

    @Override
    public boolean isSjkAction() {
        Object value = methodInvokeForReturn(getMethod("isSjkAction"));
        // A null or non-Boolean result maps to false, the same as a real false.
        if (value instanceof Boolean)
            return (boolean) value;
        return false;
    }

    @Override
    public void setSjkAction(boolean param) {
        methodInvokeForVoid(getMethod("setSjkAction", boolean.class), param);
    }

}
