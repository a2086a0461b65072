/*
 * Gathers the table names, column names and SQL keyword fragments used to build queries, and hands
 * out a database manager obtained through the application's static-method callback. The keyword
 * constants carry spaces on both sides, so they concatenate directly onto names: SELECT +
 * COL_PKGNAME + FROM + TABLE_NAME_CACHE1 + WHERE gives " SELECT pkgname FROM cache1 WHERE ".
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IStaticMethodCallback;

public class DBManager {
    public final static String AND = " AND ";
    /**
     * This constant and the next differ only in letter case; use the one whose text matches the
     * column actually queried.
     */
    public final static String COL_ALERT_INFO = "alertinfo";
    public final static String COL_ALERTINFO = "alertInfo";
    public final static String COL_APKNAME = "apkname";
    public final static String COL_AUTHORITY = "authority";
    public final static String COL_DESC = "desc";
    public final static String COL_DESCRIBEINFO = "describeinfo";
    public final static String COL_FILEPATH = "filepath";
    public final static String COL_ITEMNAME = "itemname";
    public final static String COL_PATH = "path";
    public final static String COL_PKGNAME = "pkgname";
    public final static String COL_REGPKGNAME = "regpkgname";
    public final static String COL_SL = "sl";
    public final static String COL_SOFTENGLISHNAME = "softEnglishname";
    public final static String COL__ID = "_id";
    public final static String COL_SRSID = "srsid";
    public final static String COL_STYPE = "stype";
    public final static String COL_SUBPATH = "subpath";
    public final static String COL_TIPS = "tips";
    public final static String COL_TYPE = "type";
    public final static String COL_USELESS = "useless";
    public final static String FROM = " FROM ";
    public final static String LIKE = " LIKE ";
    public final static String NOT = " NOT ";
    public final static String SELECT = " SELECT ";
    public final static String TABLE_NAME_ADVFOLDER = "advfolder";
    public final static String TABLE_NAME_CACHE1 = "cache1";
    public final static String TABLE_NAME_CACHE2 = "cache2";
    public final static String TABLE_NAME_PRIVACY = "privacy";
    public final static String TABLE_NAME_SEARCHHISTORY = "searchhistory";
    public final static String TABLE_NAME_SOFTDETAIL = "softdetail";
    public final static String TABLE_NAME_SYS_CACHE = "syscache";
    public final static Byte TABLE_ID_CACHE1 = 1;
    public final static Byte TABLE_ID_CACHE2 = 2;
    public final static Byte TABLE_ID_SYS_CACHE = 3;
    public final static String WHERE = " WHERE ";

    /**
     * Returns null when the callback is absent or yields nothing. Otherwise the returned object,
     * whatever its class, is wrapped in an adapter that calls its methods by name through
     * reflection.
     */
    public static IDBManagerBase getDBManagerBase(String file) {
        IStaticMethodCallback cb = ComptApplication.getInstance().getIStaticMethodCallback();
        if (cb != null) {
            Object obj = cb.getDBManagerBase(file);
            if (obj != null) {
                // No type check is made here, so an object lacking openDatabase or closeDatabase
                // only shows up later, as a null result or a silent no-op from the adapter.
                return new DBManagerBaseAdapter(obj);
            }
        }
        return null;
    }
}
