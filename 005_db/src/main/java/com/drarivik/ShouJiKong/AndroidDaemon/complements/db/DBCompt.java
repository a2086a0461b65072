/*
 * Adapts the DbEngine singleton to the IDBInvoke component interface: setContext stores the
 * Context, init reports whether one is set, handleSQL forwards requests and onDestroy closes the
 * engine. setContext must run before handleSQL, which throws otherwise.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import android.content.Context;

public class DBCompt implements IDBInvoke {
    /**
     * Static, so it is shared by every instance, and the last setContext call wins.
     */
    public static Context        mContext;

    @Override
    public int getVersion() {
        return DbVersion.COMPT_VERSION;
    }

    @Override
    public int supportedMinCallbackVersion() {
        // The lowest callback version this component accepts.
        return DbVersion.SUPPORT_MAIN_VERSION;
    }

    @Override
    public boolean init() {
        if (mContext != null) {
            return true;
        }
        return false;
    }

    @Override
    public void unInit() {
    }

    @Override
    public void setCallbackVersion(final Object iter) {
    }

    @Override
    public void setLogIter(final Object logIter) {
    }

    @Override
    public void setContext(final Context context) {
        mContext = context;
    }

    @Override
    public void setDbDataIter(final Object dbDataIter) {
    }

    @Override
    public void setNetWorkStateIter(final Object iter) {
    }

    @Override
    public void setUiHandleCallback(final Object iter) {
    }

    /**
     * Only SQLType 1 to 6 reaches DbEngine, and any other type, such as 0 or 7, returns null. A
     * missing Context throws before the type is checked.
     */
    @Override
    public Object handleSQL(final String methodName, final Object SQlData,
            final short SQLType, final String tableName) {
        if (mContext != null) {
            if (SQLType >= 1 && SQLType <= 6) {
                return DbEngine.getInstance().handleSQL(methodName, SQlData,
                        SQLType, tableName);
            }
        } else {
            throw new RuntimeException("db compt context not init");
        }
        return null;
    }

    @Override
    public void onDestroy() {
        DbEngine.getInstance().close();
    }

}
