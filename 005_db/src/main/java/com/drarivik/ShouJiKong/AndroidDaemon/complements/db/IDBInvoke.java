package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import android.content.Context;

/**
 * 数据库组件对外的接口；宿主的DBInvokeAdapter按方法名反射调用
 */
public interface IDBInvoke {

    /**
     * Renaming or retyping a method here breaks the host's lookup, which goes by name.
     */
    void setContext(Context context);

    boolean init();

    void unInit();

    void setLogIter(Object logIter);

    void setNetWorkStateIter(Object iter);

    void setCallbackVersion(Object iter);

    /**
     * 组件版本
     */
    int getVersion();

    /**
     * 宿主回调版本低于此值时不支持
     */
    int supportedMinCallbackVersion();

    void setDbDataIter(Object dbDataIter);

    void setUiHandleCallback(Object iter);

    /**
     * 按表名和操作名执行数据库请求
     *
     * @param SQLType 1 插入, 2 删除, 3 更新, 4 drop, 5 查询, 6 其他
     */
    Object handleSQL(String methodName, Object SQlData, short SQLType, String tableName);

    void onDestroy();
}
