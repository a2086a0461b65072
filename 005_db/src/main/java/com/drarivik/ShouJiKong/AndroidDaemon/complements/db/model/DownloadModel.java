package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DownloadingAppDbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUpgradeBeanConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载记录：内存中保存marketdownloadingapplist的全部行，查询从内存回答，写操作经DbEngine异步写入。
 * 下载状态: -1 等待, 0 下载中, 1 暂停, 2 下载完成, 3 已安装
 */
public class DownloadModel extends IDatabaseModel {
    static String downloadSql = "create table if not exists marketdownloadingapplist(id INTEGER primary key AUTOINCREMENT,"
            + "appid INTEGER,appname VARCHAR,apptempfilelocalpath VARCHAR,applogourl VARCHAR,"
            + "appdownloadurl VARCHAR,apppackage_name VARCHAR,appsize INTEGER,patch_size INTEGER,"
            + "appstate INTEGER,appisupgrade INTEGER,downloadedsize INTEGER,progressnum INTEGER,"
            + "appversionname VARCHAR,appvercode INTEGER,appsignature VARCHAR,signature_type INTEGER,"
            + "marketname VARCHAR,marketapp_id INTEGER,download_success_time INTEGER,"
            + "head_length INTEGER,reported_begin INTEGER)";

    private static DownloadModel downloadModel;

    private DbAdapter dbAdapter = new DownloadingAppDbAdapter();

    private ArrayList<DownloadInfo> downloads;

    private DownloadModel() {
        mModelType = ModelType.Model_DownloadApk;
        loadDbData();
    }

    public static synchronized DownloadModel getInstance() {
        if (downloadModel == null) {
            downloadModel = new DownloadModel();
        }
        return downloadModel;
    }

    @Override
    protected synchronized boolean loadDbData() {
        dbAdapter.handleSQL(DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP, null, (short) 5);
        downloads = (ArrayList<DownloadInfo>) dbAdapter.getHandledData();
        if (downloads == null) {
            downloads = new ArrayList<DownloadInfo>();
        }
        return true;
    }

    @Override
    protected void saveDbData() {
    }

    @Override
    public synchronized Object handleSQL(int cmd, Object data, short type) {
        if (type == 5) {
            return executeQuery(cmd, data);
        }
        Object copySqlData = data;
        switch (cmd) {
        case DownloadingAppDbAdapter.INIT_DOWNLOAD_APP:
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP: // 只更新已有的记录
        case DownloadingAppDbAdapter.INSERT_ALL_BY_ONETIME:
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS:
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS:
            if (data instanceof ArrayList) {
                ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
                for (Object obj : (ArrayList<?>) data) {
                    if (obj != null) {
                        infos.add(put(new DownloadInfo(obj), true));
                    }
                }
                copySqlData = infos;
            } else if (data != null) {
                copySqlData = put(new DownloadInfo(data), cmd != DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP);
            }
            break;
        case DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID:
        case DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPIDS:
            copySqlData = idsOf(data);
            for (Integer id : (ArrayList<Integer>) copySqlData) {
                DbEngine.deleteList(downloads, where("appid", id));
            }
            break;
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID:
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS:
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS:
            copySqlData = idsOf(data);
            for (Integer id : (ArrayList<Integer>) copySqlData) {
                set("downloadstate", cmd == DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS ? -1 : 1, where("appid", id));
            }
            break;
        case DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP: // 等待和下载中的记录暂停
            set("downloadstate", 1, where("downloadstate", -1));
            set("downloadstate", 1, where("downloadstate", 0));
            break;
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME:
            set("downloadstate", 3, where("pkname", data));
            break;
        case DownloadingAppDbAdapter.UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME:
            set("signatureType", 0, where("pkname", data));
            break;
        case DownloadingAppDbAdapter.DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME:
            DbEngine.deleteList(downloads, installed(data));
            break;
        default:
            break;
        }
        DbEngine.getInstance().requestUpdate(
                new DbEngine.AsynUpdate(cmd, copySqlData, type, dbAdapter));
        return null;
    }

    private Object executeQuery(int cmd, Object data) {
        ArrayList<DownloadInfo> list = null;
        switch (cmd) {
        case DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP:
            return DbEngine.queryList(downloads, new ArrayList<DbEngine.WhereArg>(), null);
        case DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID:
            list = DbEngine.queryList(downloads, where("appid", data), null);
            break;
        case DownloadingAppDbAdapter.QUERY_INSTALLLED_APP_BY_PACKAGENAME:
            list = DbEngine.queryList(downloads, installed(data), null);
            break;
        case DownloadingAppDbAdapter.QUERY_DOWNLOAD_STOP_APP:
            return DbEngine.queryList(downloads, where("downloadstate", 1), null);
        case DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP:
            return DbEngine.queryList(downloads, where("downloadstate", 2), null);
        default:
            break;
        }
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 按appid替换内存中的记录，没有时按需添加；返回写入数据库的副本
     */
    private DownloadInfo put(DownloadInfo info, boolean insert) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).appid == info.appid) {
                downloads.set(i, info);
                return info.clone();
            }
        }
        if (insert) {
            downloads.add(info);
        }
        return info.clone();
    }

    private void set(String field, Object value, DbEngine.WhereArg whereArg) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(field, value);
        DbEngine.updateList(downloads, values, whereArg);
    }

    private static ArrayList<DbEngine.WhereArg> installed(Object pkname) {
        ArrayList<DbEngine.WhereArg> whereArgs = new ArrayList<DbEngine.WhereArg>();
        whereArgs.add(where("pkname", pkname));
        whereArgs.add(where("downloadstate", 3));
        return whereArgs;
    }

    private static DbEngine.WhereArg where(String field, Object value) {
        DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
        whereArg.fieldName = field;
        whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
        whereArg.value = value;
        return whereArg;
    }

    /**
     * 一个appid，或一组下载记录/应用（getAppid或getId）的appid
     */
    private static ArrayList<Integer> idsOf(Object data) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<Object> list = new ArrayList<Object>();
        if (data instanceof ArrayList) {
            list.addAll((ArrayList<?>) data);
        } else if (data != null) {
            list.add(data);
        }
        for (Object obj : list) {
            int id = (obj instanceof Integer) ? (Integer) obj : new DownloadInfo(obj).appid;
            ids.add(id > 0 || obj instanceof Integer ? id : new AppUpgradeBeanConvert(obj).getId());
        }
        return ids;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(downloadSql);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(downloadSql);
    }
}
