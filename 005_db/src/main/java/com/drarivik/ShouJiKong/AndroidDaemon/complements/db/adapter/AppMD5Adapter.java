package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants.MarketAppMD5Columns;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * APK的MD5缓存表marketappmd5list的SQL，每个包名一行
 */
public class AppMD5Adapter extends DbAdapter {
    public final static String TABLENAME = MarketAppMD5Columns.TABLE_NAME;
    public final static int INSERT_OR_UPGRADE_MD5 = 1;
    public final static int QUERY_APP_MD5_BY_PKNAME = 2;
    public final static int QUERY_ALL_APP_MD5 = 3;
    public final static int UPDATE_APP_MD5_BY_PKNAME = 4;
    public final static int INSERT_ALL_APP_MD5_ONETIME = 5;
    public final static int DEL_APP_MD5_BY_PKNAME = 6;
    public final static int INSERT_OR_UPGRADE_MD5_ONETIME = 7;

    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        if (getAction() == QUERY_ALL_APP_MD5) {
            return db.query(TABLENAME, AppCostants.AllMD5Columns_array, null, null, null, null, null);
        }
        return null;
    }

    @Override
    public Object executeQuery(Cursor cursor) {
        if (cursor == null || getAction() != QUERY_ALL_APP_MD5) {
            return null;
        }
        HashMap<String, IAppUpgradeBean> apps = new HashMap<String, IAppUpgradeBean>();
        while (cursor.moveToNext()) {
            // 列的顺序同AllMD5Columns_array
            AppUgradeBean bean = new AppUgradeBean();
            bean.setPkname(cursor.getString(0));
            bean.setMD5(cursor.getString(1));
            bean.setSignatureSha1(cursor.getString(2));
            bean.setSize(cursor.getLong(3));
            apps.put(bean.getPkname(), bean);
        }
        return apps;
    }

    @Override
    public Object executeDelete(SQLiteDatabase db) {
        if (getAction() == DEL_APP_MD5_BY_PKNAME && getNeedHandleData() instanceof String) {
            return db.delete(TABLENAME, MarketAppMD5Columns.APP_TABLE_PACKAGENAME + "=?",
                    new String[] { (String) getNeedHandleData() });
        }
        return null;
    }

    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public Object executeInsert(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public Object executeDrop(SQLiteDatabase db) {
        return null;
    }

    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        return save(writedb);
    }

    /**
     * AppMD5Model把要写的数据整理成一组IAppUpgradeBean；同包名的行被替换
     */
    private Object save(SQLiteDatabase db) {
        if (!(getNeedHandleData() instanceof ArrayList)) {
            return null;
        }
        db.beginTransaction();
        try {
            for (Object obj : (ArrayList<?>) getNeedHandleData()) {
                IAppUpgradeBean bean = (IAppUpgradeBean) obj;
                ContentValues cv = new ContentValues();
                cv.put(MarketAppMD5Columns.APP_TABLE_PACKAGENAME, bean.getPkname());
                cv.put(MarketAppMD5Columns.APP_TABLE_MD5, bean.getMD5());
                cv.put(MarketAppMD5Columns.APP_TABLE_SIGNATURE, bean.getSignatureSha1());
                cv.put(MarketAppMD5Columns.APP_TABLE_APP_SIZE, bean.getSizeInt());
                db.insertWithOnConflict(TABLENAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return null;
    }
}
