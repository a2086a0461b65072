package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants.MarketDownloadingAppColumns;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.DownloadInfo;

import java.util.ArrayList;

/**
 * 下载记录表marketdownloadingapplist的SQL。数据由DownloadModel整理：
 * 下载记录（一条或一组DownloadInfo）、一组appid或一个包名。
 */
public class DownloadingAppDbAdapter extends DbAdapter {
    public final static String TABLENAME = MarketDownloadingAppColumns.TABLE_NAME;
    public final static int QUERY_ALL_DOWNLOADING_APP = 0;
    public final static int INIT_DOWNLOAD_APP = 1;
    public final static int UPDATE_DOWNLOAD_APP = 2;
    public final static int DEL_DOWNLOAD_APP_BY_APPID = 3;
    public final static int QUERY_DOWNLOADING_APP_BY_APPID = 4;
    public final static int UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID = 6;
    public final static int UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP = 7;
    public final static int UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS = 8;
    public final static int QUERY_INSTALLLED_APP_BY_PACKAGENAME = 10;
    public final static int UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME = 11;
    public final static int INSERT_ALL_BY_ONETIME = 12;
    public final static int DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME = 13;
    public final static int DEL_DOWNLOAD_APP_BY_APPIDS = 14;
    public final static int UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS = 15;
    public final static int QUERY_DOWNLOAD_STOP_APP = 16;
    public final static int UPDATE_DOWNLOAD_APP_ALL_COLUMNS = 17;
    public final static int UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS = 18;
    public final static int UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME = 19;
    public final static int QUERY_DOWNLOAD_SUCCESS_APP = 20;

    private static final String APPID = MarketDownloadingAppColumns.APP_TABLE_APPID + "=?";
    private static final String PKNAME = MarketDownloadingAppColumns.APP_TABLE_PACKAGENAME + "=?";
    private static final String STATE = MarketDownloadingAppColumns.APP_TABLE_APP_STATE;

    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        if (getAction() == QUERY_ALL_DOWNLOADING_APP) {
            return db.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, null, null,
                    null, null, "id");
        }
        return null;
    }

    @Override
    public Object executeQuery(Cursor c) {
        if (c == null || getAction() != QUERY_ALL_DOWNLOADING_APP) {
            return null;
        }
        ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        while (c.moveToNext()) {
            // 列的顺序同AllDownloadingAppColumns_array
            DownloadInfo info = new DownloadInfo();
            info.appid = c.getInt(0);
            info.appname = c.getString(1);
            info.logoUrl = c.getString(3);
            info.downloadUrl = c.getString(4);
            info.pkname = c.getString(5);
            info.fileSize = c.getLong(6);
            info.allSize = c.getLong(7);
            info.downloadstate = c.getInt(8);
            info.isupgrade = c.getInt(9);
            info.startPos = c.getLong(10);
            info.progress = c.getInt(11);
            info.versionName = c.getString(12);
            info.versionCode = c.getLong(13);
            info.signatureSha1 = c.getString(14);
            info.signatureType = c.getInt(15);
            info.marketName = c.getString(16);
            info.mMarketAppId = c.getInt(17);
            info.downloadSuccessTime = c.getLong(18);
            info.reqHeadLen = c.getLong(19);
            info.isSend = c.getInt(20);
            infos.add(info);
        }
        return infos;
    }

    @Override
    public Object executeDelete(SQLiteDatabase db) {
        Object data = getNeedHandleData();
        switch (getAction()) {
        case DEL_DOWNLOAD_APP_BY_APPID:
        case DEL_DOWNLOAD_APP_BY_APPIDS:
            for (Object id : (ArrayList<?>) data) {
                db.delete(TABLENAME, APPID, new String[] { String.valueOf(id) });
            }
            break;
        case DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME:
            return db.delete(TABLENAME, PKNAME + " and " + STATE + "=3", new String[] { (String) data });
        }
        return null;
    }

    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        Object data = getNeedHandleData();
        switch (getAction()) {
        case UPDATE_DOWNLOAD_APP:
        case UPDATE_DOWNLOAD_APP_ALL_COLUMNS:
        case UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS:
            save(db, data);
            break;
        case UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID:
        case UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS:
        case UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS:
            int state = getAction() == UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS ? -1 : 1;
            for (Object id : (ArrayList<?>) data) {
                db.update(TABLENAME, values(STATE, state), APPID, new String[] { String.valueOf(id) });
            }
            break;
        case UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP:
            return db.update(TABLENAME, values(STATE, 1), STATE + "=? or " + STATE + "=?",
                    new String[] { "-1", "0" });
        case UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME:
            return db.update(TABLENAME, values(STATE, 3), PKNAME, new String[] { (String) data });
        case UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME:
            return db.update(TABLENAME, values(MarketDownloadingAppColumns.APP_SIGNATURE_TYPE, 0),
                    PKNAME, new String[] { (String) data });
        }
        return null;
    }

    @Override
    public Object executeInsert(SQLiteDatabase db) {
        save(db, getNeedHandleData());
        return null;
    }

    @Override
    public Object executeDrop(SQLiteDatabase db) {
        return null;
    }

    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        return null;
    }

    private static ContentValues values(String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        return cv;
    }

    /**
     * 按appid更新一条或一组记录，没有时插入（进度更新UPDATE_DOWNLOAD_APP不插入）
     */
    private void save(SQLiteDatabase db, Object data) {
        ArrayList<Object> infos = new ArrayList<Object>();
        if (data instanceof ArrayList) {
            infos.addAll((ArrayList<?>) data);
        } else if (data instanceof DownloadInfo) {
            infos.add(data);
        }
        db.beginTransaction();
        try {
            for (Object obj : infos) {
                DownloadInfo info = (DownloadInfo) obj;
                ContentValues cv = new ContentValues();
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APPID, info.appid);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APPNAME, info.appname);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_LOGOURL, info.logoUrl);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_DOWNLOADURL, info.downloadUrl);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_PACKAGENAME, info.pkname);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_SIZE, info.fileSize);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_ALL_SIZE, info.allSize);
                cv.put(STATE, info.downloadstate);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_ISUPGRADEAPP, info.isupgrade);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_HAVEDOWNLOADSIZE, info.startPos);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_APP_PROGRESS_NUM, info.progress);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_VERSIONNAME, info.versionName);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_VERCODE, info.versionCode);
                cv.put(MarketDownloadingAppColumns.APP_TABLE_SIGNATURE, info.signatureSha1);
                cv.put(MarketDownloadingAppColumns.APP_SIGNATURE_TYPE, info.signatureType);
                cv.put(MarketDownloadingAppColumns.APP_MARKETNAME, info.marketName);
                cv.put(MarketDownloadingAppColumns.MARKETAPP_ID, info.mMarketAppId);
                cv.put(MarketDownloadingAppColumns.APP_DOWNLOAD_SUCCESS_TIME, info.downloadSuccessTime);
                cv.put(MarketDownloadingAppColumns.REQUEST_HEAD_LENGTH, info.reqHeadLen);
                cv.put(MarketDownloadingAppColumns.REPORTED_BEGIN, info.isSend);
                if (db.update(TABLENAME, cv, APPID, new String[] { String.valueOf(info.appid) }) <= 0
                        && getAction() != UPDATE_DOWNLOAD_APP) {
                    db.insert(TABLENAME, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
