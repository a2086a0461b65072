package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants.AppIgnoredColumns;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants.MarketAppColumns;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 软件更新表marketapplist和忽略更新表app_ignored_table的SQL
 */
public class AppDbAdapter extends DbAdapter {
    public final static String TABLENAME = MarketAppColumns.TABLE_NAME;
    public final static int QUERY_ALL_UPGRADE_APP = 0;
    public final static int DELETE_APP_FROM_MARKETLIST_BY_PKNAME = 1;
    public final static int UPGRADE_OR_INSERT_APP = 2;
    public final static int QUERY_APP_BY_PACKAGENAME = 3;
    public final static int DELETE_APP_FROM_MARKETLIST_BY_ID = 4;
    public final static int DELETE_ALL_UPGRADE_FROM_MARKETLIST = 6;
    public final static int UPGRADE_OR_INSERT_APP_ALL = 7;
    public final static int DELETE_UPGRADE_BY_IDS = 8;
    /**
     * Actions on the ignored table start at 256, apart from the market list actions.
     */
    public final static int INSERT_IGNORED_APP = 256;
    public final static int QUERY_IGNORED_APP_ALL = 257;
    public final static int DEL_IGNORED_APP_BY_PKNAME = 258;

    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        switch (getAction()) {
        case QUERY_ALL_UPGRADE_APP:
            // getBean reads each column by name, so the order of this array does not matter.
            return db.query(TABLENAME, AppCostants.AllAppColumns_array, null, null, null, null, null);
        case QUERY_IGNORED_APP_ALL:
            return db.query(AppIgnoredColumns.TABLE_NAME,
                    new String[] { AppIgnoredColumns.APP_TABLE_PACKAGENAME }, null, null, null, null, null);
        }
        return null;
    }

    @Override
    public Object executeQuery(Cursor cursor) {
        // getCursor gives null for actions it has no query for.
        if (cursor == null) {
            return null;
        }
        switch (getAction()) {
        case QUERY_ALL_UPGRADE_APP:
            ArrayList<IAppUpgradeBean> apps = new ArrayList<IAppUpgradeBean>();
            while (cursor.moveToNext()) {
                apps.add(getBean(cursor));
            }
            return apps;
        case QUERY_IGNORED_APP_ALL:
            // Ignored package names as keys with null values; duplicates collapse into one entry.
            HashMap<String, String> ignored = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                ignored.put(cursor.getString(0), null);
            }
            return ignored;
        }
        return null;
    }

    @Override
    public Object executeDelete(SQLiteDatabase db) {
        Object data = getNeedHandleData();
        switch (getAction()) {
        case DELETE_APP_FROM_MARKETLIST_BY_PKNAME:
            // These return the number of rows deleted.
            return db.delete(TABLENAME, MarketAppColumns.APP_TABLE_PACKAGENAME + "=?",
                    new String[] { (String) data });
        case DELETE_APP_FROM_MARKETLIST_BY_ID:
            return db.delete(TABLENAME, MarketAppColumns.APP_TABLE_ID + "=?",
                    new String[] { String.valueOf(data) });
        case DELETE_ALL_UPGRADE_FROM_MARKETLIST:
            return db.delete(TABLENAME, null, null);
        // One delete per bean; this action returns null, not a count.
        case DELETE_UPGRADE_BY_IDS:
            if (data instanceof ArrayList) {
                for (Object bean : (ArrayList<?>) data) {
                    db.delete(TABLENAME, MarketAppColumns.APP_TABLE_ID + "=?",
                            new String[] { String.valueOf(((IAppUpgradeBean) bean).getId()) });
                }
            }
            break;
        case DEL_IGNORED_APP_BY_PKNAME:
            return db.delete(AppIgnoredColumns.TABLE_NAME,
                    AppIgnoredColumns.APP_TABLE_PACKAGENAME + "=?", new String[] { (String) data });
        }
        return null;
    }

    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        Object data = getNeedHandleData();
        if (getAction() == UPGRADE_OR_INSERT_APP_ALL && data instanceof ArrayList) {
            // 按id替换
            db.beginTransaction();
            try {
                // All replacements commit together; an exception before setTransactionSuccessful
                // rolls every one back.
                for (Object obj : (ArrayList<?>) data) {
                    IAppUpgradeBean bean = (IAppUpgradeBean) obj;
                    // Deleting first lets an id already in the table be replaced, while a new id
                    // is a plain insert.
                    db.delete(TABLENAME, MarketAppColumns.APP_TABLE_ID + "=?",
                            new String[] { String.valueOf(bean.getId()) });
                    db.insert(TABLENAME, null, getValues(bean));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return null;
    }

    @Override
    public Object executeInsert(SQLiteDatabase db) {
        Object data = getNeedHandleData();
        if (getAction() == INSERT_IGNORED_APP && data instanceof String) {
            String[] args = new String[] { (String) data };
            // Deleting first leaves one row per package when the same name is ignored twice.
            db.delete(AppIgnoredColumns.TABLE_NAME, AppIgnoredColumns.APP_TABLE_PACKAGENAME + "=?", args);
            ContentValues cv = new ContentValues();
            cv.put(AppIgnoredColumns.APP_TABLE_PACKAGENAME, (String) data);
            db.insert(AppIgnoredColumns.TABLE_NAME, null, cv);
        }
        return null;
    }

    @Override
    public Object executeDrop(SQLiteDatabase db) {
        return null;
    }

    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        Object data = getNeedHandleData();
        if (getAction() == UPGRADE_OR_INSERT_APP && data instanceof IAppUpgradeBean) {
            // 按包名更新，没有时插入；空的可选值不覆盖已存的值，与UpgradeModel内存中的更新一致
            IAppUpgradeBean bean = (IAppUpgradeBean) data;
            ContentValues cv = getValues(bean);
            String[] args = new String[] { bean.getPkname() };
            // An empty package name cannot be matched and always inserts; otherwise a row is
            // inserted only when the update touched none.
            if (TextUtils.isEmpty(bean.getPkname())
                    || writedb.update(TABLENAME, dropUnset(cv, bean),
                            MarketAppColumns.APP_TABLE_PACKAGENAME + "=?", args) <= 0) {
                // The insert writes every value, the unset ones included.
                writedb.insert(TABLENAME, null, cv);
            }
        }
        return null;
    }

    private static ContentValues dropUnset(ContentValues cv, IAppUpgradeBean bean) {
        // A copy, so cv keeps every value for the insert fallback.
        ContentValues ret = new ContentValues(cv);
        // Unset means empty text or a number of 0 or less; signature type and catalog keep 0, as
        // only below 0 counts as unset there.
        if (TextUtils.isEmpty(bean.getVersion())) ret.remove(MarketAppColumns.APP_TABLE_VERSIONNAME);
        if (bean.getVersioncode() <= 0) ret.remove(MarketAppColumns.APP_TABLE_VERCODE);
        if (TextUtils.isEmpty(bean.getNewversion())) ret.remove(MarketAppColumns.APP_TABLE_NEWVERSIONNAME);
        if (bean.getNewversioncode() <= 0) ret.remove(MarketAppColumns.APP_TABLE_NEWVERCODE);
        if (TextUtils.isEmpty(bean.getMarketname())) ret.remove(MarketAppColumns.APP_MARKETNAME);
        if (TextUtils.isEmpty(bean.getPatchLoadUrl())) ret.remove(MarketAppColumns.APP_PATCH_URL);
        if (bean.getmMarketAppId() <= 0) ret.remove(MarketAppColumns.MARKETAPP_ID);
        if (bean.getSignatureType() < 0) ret.remove(MarketAppColumns.APP_SIGNATURE_TYPE);
        if (bean.getCatalog() < 0) ret.remove(MarketAppColumns.APP_CATALOG);
        return ret;
    }

    private static ContentValues getValues(IAppUpgradeBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(MarketAppColumns.APP_TABLE_ID, bean.getId());
        cv.put(MarketAppColumns.APP_TABLE_NAME, bean.getName());
        cv.put(MarketAppColumns.APP_TABLE_VERSIONNAME, bean.getVersion());
        // Codes are stored as their text; getBean reads them back with getLong.
        cv.put(MarketAppColumns.APP_TABLE_VERCODE, String.valueOf(bean.getVersioncode()));
        cv.put(MarketAppColumns.APP_TABLE_NEWVERSIONNAME, bean.getNewversion());
        cv.put(MarketAppColumns.APP_TABLE_NEWVERCODE, String.valueOf(bean.getNewversioncode()));
        // Flags are stored as 1 or 0; getBean counts only 1 as true.
        cv.put(MarketAppColumns.APP_TABLE_ISUPGRADE, bean.isUpgradeListbean() ? 1 : 0);
        cv.put(MarketAppColumns.APP_TABLE_DOWNLOADURL, bean.getDownloadUrl());
        cv.put(MarketAppColumns.APP_TABLE_ICONPATH, bean.getLogoUrl());
        cv.put(MarketAppColumns.APP_TABLE_PACKAGENAME, bean.getPkname());
        cv.put(MarketAppColumns.APP_TABLE_SIGNATURE, bean.getSignatureSha1());
        cv.put(MarketAppColumns.APP_TABLE_SIZE, bean.getSizeInt());
        cv.put(MarketAppColumns.APP_TABLE_LAST_UPDATE_TIME, bean.getLastUpdateTime());
        cv.put(MarketAppColumns.APP_DOWNLOAD_SUCCESS_TIME, bean.getDownloadSuccessTime());
        cv.put(MarketAppColumns.APP_SIGNATURE_TYPE, bean.getSignatureType());
        cv.put(MarketAppColumns.APP_MARKETNAME, bean.getMarketname());
        cv.put(MarketAppColumns.APP_PATCH_URL, bean.getPatchLoadUrl());
        cv.put(MarketAppColumns.APP_PATCH_SIZE, bean.getPatchSize());
        cv.put(MarketAppColumns.APP_CATALOG, bean.getCatalog());
        cv.put(MarketAppColumns.MARKETAPP_ID, bean.getmMarketAppId());
        cv.put(MarketAppColumns.APP_UPGRAD_INFO, bean.getUpdateInfo());
        cv.put(MarketAppColumns.APP_IS_SYSTEM, bean.getIsSysApp() ? 1 : 0);
        return cv;
    }

    private static IAppUpgradeBean getBean(Cursor c) {
        AppUgradeBean bean = new AppUgradeBean();
        // Columns are found by name, so any query column order works.
        bean.setId(c.getInt(c.getColumnIndex(MarketAppColumns.APP_TABLE_ID)));
        bean.setName(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_NAME)));
        bean.setVersion(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_VERSIONNAME)));
        bean.setVersioncode(c.getLong(c.getColumnIndex(MarketAppColumns.APP_TABLE_VERCODE)));
        bean.setNewversion(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_NEWVERSIONNAME)));
        bean.setNewversioncode(c.getLong(c.getColumnIndex(MarketAppColumns.APP_TABLE_NEWVERCODE)));
        bean.setUpgradeListbean(c.getInt(c.getColumnIndex(MarketAppColumns.APP_TABLE_ISUPGRADE)) == 1);
        bean.setDownloadUrl(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_DOWNLOADURL)));
        bean.setLogoUrl(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_ICONPATH)));
        bean.setPkname(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_PACKAGENAME)));
        bean.setSignatureSha1(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_SIGNATURE)));
        bean.setSize(c.getLong(c.getColumnIndex(MarketAppColumns.APP_TABLE_SIZE)));
        bean.setLastUpdateTime(c.getString(c.getColumnIndex(MarketAppColumns.APP_TABLE_LAST_UPDATE_TIME)));
        bean.setDownloadSuccessTime(c.getLong(c.getColumnIndex(MarketAppColumns.APP_DOWNLOAD_SUCCESS_TIME)));
        bean.setSignatureType(c.getInt(c.getColumnIndex(MarketAppColumns.APP_SIGNATURE_TYPE)));
        bean.setMarketname(c.getString(c.getColumnIndex(MarketAppColumns.APP_MARKETNAME)));
        bean.setPatchLoadUrl(c.getString(c.getColumnIndex(MarketAppColumns.APP_PATCH_URL)));
        bean.setPatchSize(c.getLong(c.getColumnIndex(MarketAppColumns.APP_PATCH_SIZE)));
        bean.setCatalog(c.getInt(c.getColumnIndex(MarketAppColumns.APP_CATALOG)));
        bean.setmMarketAppId(c.getInt(c.getColumnIndex(MarketAppColumns.MARKETAPP_ID)));
        bean.setUpdateInfo(c.getString(c.getColumnIndex(MarketAppColumns.APP_UPGRAD_INFO)));
        bean.setIsSysApp(c.getInt(c.getColumnIndex(MarketAppColumns.APP_IS_SYSTEM)) == 1);
        return bean;
    }
}
