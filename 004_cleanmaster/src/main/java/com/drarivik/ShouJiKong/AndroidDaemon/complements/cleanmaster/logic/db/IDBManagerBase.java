/*
 * Opens and closes a database that hands out prepared statements.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

public interface IDBManagerBase {
    /**
     * 打开数据库
     */
    IKCMSQLiteDatabase openDatabase();
    
    /**
     * 关闭数据库
     */
    void closeDatabase();
}
