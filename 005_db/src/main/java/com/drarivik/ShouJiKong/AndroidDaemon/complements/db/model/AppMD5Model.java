package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.AppMD5Adapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUpgradeBeanConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * APK的MD5缓存：内存中按包名保存，写操作经DbEngine异步写入marketappmd5list
 */
public class AppMD5Model extends IDatabaseModel {
    static String md5Sql = "create table if not exists marketappmd5list(package_name VARCHAR primary key,"
            + "md5 VARCHAR,appsignature VARCHAR,appsize INTEGER)";

    private static AppMD5Model appMD5Model;

    private DbAdapter dbAdapter = new AppMD5Adapter();

    private HashMap<String, IAppUpgradeBean> appBeans;

    private AppMD5Model() {
        mModelType = ModelType.Model_AppMD5;
        loadDbData();
    }

    public static synchronized AppMD5Model getInstance() {
        if (appMD5Model == null) {
            appMD5Model = new AppMD5Model();
        }
        return appMD5Model;
    }

    @Override
    protected synchronized boolean loadDbData() {
        dbAdapter.handleSQL(AppMD5Adapter.QUERY_ALL_APP_MD5, null, (short) 5);
        appBeans = (HashMap<String, IAppUpgradeBean>) dbAdapter.getHandledData();
        if (appBeans == null) {
            appBeans = new HashMap<String, IAppUpgradeBean>();
        }
        return true;
    }

    @Override
    protected void saveDbData() {
    }

    @Override
    public synchronized Object handleSQL(int SQLCommand, Object SQlData, short SQLType) {
        Object copySqlData = SQlData;
        if (SQLType == 5) {
            if (SQLCommand == AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME) { // 按包名查询
                return DbEngine.copyObject(appBeans.get(SQlData));
            } else if (SQLCommand == AppMD5Adapter.QUERY_ALL_APP_MD5) { // 全部，包名到应用的表
                return DbEngine.copyObject(appBeans);
            }
            return null;
        }
        if (SQLType == 2) {
            if (SQLCommand == AppMD5Adapter.DEL_APP_MD5_BY_PKNAME && SQlData instanceof String) { // 按包名删除
                appBeans.remove(SQlData);
            }
        } else if (SQlData != null) { // 插入或更新一个或一组应用
            ArrayList<IAppUpgradeBean> beans = new ArrayList<IAppUpgradeBean>();
            ArrayList<Object> list = new ArrayList<Object>();
            if (SQlData instanceof ArrayList) {
                list.addAll((ArrayList<?>) SQlData);
            } else {
                list.add(SQlData);
            }
            for (Object obj : list) {
                if (obj != null) {
                    IAppUpgradeBean bean = new AppUpgradeBeanConvert(obj).clone();
                    if (!TextUtils.isEmpty(bean.getPkname())) {
                        appBeans.put(bean.getPkname(), bean);
                        beans.add(bean.clone());
                    }
                }
            }
            copySqlData = beans;
        }
        DbEngine.getInstance().requestUpdate(
                new DbEngine.AsynUpdate(SQLCommand, copySqlData, SQLType, dbAdapter));
        return null;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(md5Sql);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(md5Sql);
    }
}
