/*
 * Implements IPushRecordBean on top of BeanBaseAdapter. Each method looks up a method of the same
 * name, with its parameter type, through getMethod and runs it with methodInvokeForReturn or
 * methodInvokeForVoid. Getters accept only the expected boxed type and otherwise fall back to 0,
 * false or null; that fallback also covers a null result, since instanceof is false for null. No
 * field is declared here, so every call goes back through the base class.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

/**
 * The suppression only silences an inspection about methods returning a constant, here the
 * fallback values; it has no effect at runtime.
 */
@SuppressWarnings("SameReturnValue")
public class PushRecordBeanAdapter extends BeanBaseAdapter implements IPushRecordBean {

    /**
     * The object goes unchanged to BeanBaseAdapter, whose getMethod and invoke helpers every
     * accessor below relies on.
     */
    public PushRecordBeanAdapter(Object obj) {
        super(obj);
    }

    /**
     * A Long result is unboxed and returned. Any other result, for example null or a boxed
     * Integer, yields 0 rather than a ClassCastException.
     */
    @Override
    public long getPushTime() {
        Object res = methodInvokeForReturn(getMethod("getPushTime"));
        if (res instanceof Long) {
            return (Long) res;
        }
        return 0l;
    }

    /**
     * The parameter type is given as long.class, the primitive class, which is distinct from
     * Long.class.
     */
    @Override
    public void setPushTime(long lPushTime) {
        methodInvokeForVoid(getMethod("setPushTime", long.class), lPushTime);
    }

    /**
     * Any result that is not a Boolean, null included, reads as false.
     */
    @Override
    public boolean isIsupdate() {
        Object res = methodInvokeForReturn(getMethod("isIsupdate"));
        if (res instanceof Boolean) {
            return (Boolean) res;
        }
        return false;
    }

    /**
     * The lookup is keyed by boolean.class, the primitive type, not Boolean.class.
     */
    @Override
    public void setIsupdate(boolean updated) {
        methodInvokeForVoid(getMethod("setIsupdate", boolean.class), updated);
    }

    /**
     * Follows the same pattern as getPushTime: only a Long result is returned, anything else gives
     * 0.
     */
    @Override
    public long getEndShowTime() {
        Object res = methodInvokeForReturn(getMethod("getEndShowTime"));
        if (res instanceof Long) {
            return (Long) res;
        }
        return 0l;
    }

    @Override
    public void setEndShowTime(long time) {
        methodInvokeForVoid(getMethod("setEndShowTime", long.class), time);
    }

    /**
     * Only an Integer passes the instanceof test; a Short or Long result would also give 0.
     */
    @Override
    public int getDisplayUsage() {
        Object res = methodInvokeForReturn(getMethod("getDisplayUsage"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setDisplayUsage(int displayUsage) {
        methodInvokeForVoid(getMethod("setDisplayUsage", int.class), displayUsage);
    }

    @Override
    public long getIsreadTime() {
        Object res = methodInvokeForReturn(getMethod("getIsreadTime"));
        if (res instanceof Long) {
            return (Long) res;
        }
        return 0l;
    }

    @Override
    public void setIsreadTime(long isreadTime) {
        methodInvokeForVoid(getMethod("setIsreadTime", long.class), isreadTime);
    }

    /**
     * String getters fall back to null rather than an empty string, so a mismatched or null result
     * reaches the caller as null.
     */
    @Override
    public String getIconUrl() {
        Object res = methodInvokeForReturn(getMethod("getIconUrl"));
        if (res instanceof String) {
            return (String) res;
        }
        return null;
    }

    /**
     * Passes the reference on as is, null included, with String.class as the lookup parameter
     * type.
     */
    @Override
    public void setIconUrl(String iconUrl) {
        methodInvokeForVoid(getMethod("setIconUrl", String.class), iconUrl);
    }

    @Override
    public long getShowTime() {
        Object res = methodInvokeForReturn(getMethod("getShowTime"));
        if (res instanceof Long) {
            return (Long) res;
        }
        return 0l;
    }

    @Override
    public void setShowTime(long showTime) {
        methodInvokeForVoid(getMethod("setShowTime", long.class), showTime);
    }

    @Override
    public int getInsertType() {
        Object res = methodInvokeForReturn(getMethod("getInsertType"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setInsertType(int insertType) {
        methodInvokeForVoid(getMethod("setInsertType", int.class), insertType);
    }

    @Override
    public int getMinVersion() {
        Object res = methodInvokeForReturn(getMethod("getMinVersion"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setMinVersion(int minVersion) {
        methodInvokeForVoid(getMethod("setMinVersion", int.class), minVersion);
    }

    @Override
    public int getMaxVersion() {
        Object res = methodInvokeForReturn(getMethod("getMaxVersion"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setMaxVersion(int maxVersion) {
        methodInvokeForVoid(getMethod("setMaxVersion", int.class), maxVersion);
    }

    @Override
    public String getNotice() {
        Object res = methodInvokeForReturn(getMethod("getNotice"));
        if (res instanceof String) {
            return (String) res;
        }
        return null;
    }

    @Override
    public void setNotice(String notice) {
        methodInvokeForVoid(getMethod("setNotice", String.class), notice);
    }

    /**
     * A returned 0 is ambiguous: it can be a stored id or the fallback for a non-Integer result.
     */
    @Override
    public int getId() {
        Object res = methodInvokeForReturn(getMethod("getId"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setId(int id) {
        methodInvokeForVoid(getMethod("setId", int.class), id);
    }

    @Override
    public int getNumber() {
        Object res = methodInvokeForReturn(getMethod("getNumber"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setNumber(int number) {
        methodInvokeForVoid(getMethod("setNumber", int.class), number);
    }

    @Override
    public String getTitle() {
        Object res = methodInvokeForReturn(getMethod("getTitle"));
        if (res instanceof String) {
            return (String) res;
        }
        return null;
    }

    @Override
    public void setTitle(String title) {
        methodInvokeForVoid(getMethod("setTitle", String.class), title);
    }

    @Override
    public String getMessage() {
        Object res = methodInvokeForReturn(getMethod("getMessage"));
        if (res instanceof String) {
            return (String) res;
        }
        return null;
    }

    @Override
    public void setMessage(String message) {
        methodInvokeForVoid(getMethod("setMessage", String.class), message);
    }

    /**
     * A returned 0 can be a stored type or the fallback, as with getId.
     */
    @Override
    public int getType() {
        Object res = methodInvokeForReturn(getMethod("getType"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setType(int type) {
        methodInvokeForVoid(getMethod("setType", int.class), type);
    }

    /**
     * A fallback 0 cannot be told apart from a stored timestamp of 0.
     */
    @Override
    public long getTimestamp() {
        Object res = methodInvokeForReturn(getMethod("getTimestamp"));
        if (res instanceof Long) {
            return (Long) res;
        }
        return 0l;
    }

    @Override
    public void setTimestamp(long timestamp) {
        methodInvokeForVoid(getMethod("setTimestamp", long.class), timestamp);
    }

    @Override
    public int getVisible() {
        Object res = methodInvokeForReturn(getMethod("getVisible"));
        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setVisible(int visible) {
        methodInvokeForVoid(getMethod("setVisible", int.class), visible);
    }
}
