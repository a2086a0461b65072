/*
 * Records app run statistics in two tables. app_run_table keeps one running row per package, with
 * run count, total time and last update. app_run_day keeps one row for each single run. One
 * UPDATE_INSERT_APPRUN_INFO call through executeOther first updates the running row and then
 * appends a run row. Reads use getCursor and then executeQuery with the same action: the limited
 * query returns a list of run rows for the top packages, and the two sorted queries return a map
 * keyed by package name. The cursor field links those two steps, and updateOrInseart also reuses
 * it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppStat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进程统计
 */
public class AppRunStatAdapter extends DbAdapter{
    private static final String TAG = AppRunStatAdapter.class.getSimpleName();

    public final static String TABLENAME = "app_run_table";

    public final static String DAY_TABLENAME = "app_run_day";

    public final static int UPDATE_INSERT_APPRUN_INFO = 1;
    
    public final static int QUERY_APPSTAT_LIMIT_APPS = 256;

    // 根据运行次数排序
    public final static int QUERY_APPSTAT_ORDER_BY_RUN_TIMES = 2;

    // 根据总运行时间排序
    public final static int QUERY_APPSTAT_ORDER_BY_TOTAL_TIME = 3;
    
    // 删除所有的应用统计
    public final static int DELETE_ALL_APPSTAT_APPS = 257;

    private Cursor cursor;

    /**
     * 返回数据库游标
     */
    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        int action = getAction();
        switch (action) {
        case QUERY_APPSTAT_LIMIT_APPS:
            String limit = "";
            Object ho = getNeedHandleData();
            if (ho instanceof Integer) {
                Integer lm = (Integer) ho;
                if (null != lm && lm > 0) {
                    // A non-positive or non-Integer value leaves limit empty, so the subquery
                    // ranks every package by summed run_one_time with no cap.
                    limit = " limit " + lm;
                }
            }
            
//            限制应用的条数
            String sql = "select package_name, app_name, ver_code, begin_time, run_one_time from "
                    + DAY_TABLENAME
                    + " where package_name in (select package_name from(select package_name, sum(run_one_time) as all_total_time from "
                    + DAY_TABLENAME + " group by package_name order by all_total_time desc " + limit + ")) ";
            
            // Returns every single-run row of the top packages, not one row per package. For
            // example, a limit of 5 returns all rows of the 5 packages with the highest summed
            // run_one_time.
            cursor = db.rawQuery(sql, null);
            return cursor;
        case QUERY_APPSTAT_ORDER_BY_RUN_TIMES:
            // A null limit tells SQLiteDatabase.query to add no LIMIT clause; a positive value
            // such as 10 becomes "10".
            limit = null;
            Object runTimesLimit = getNeedHandleData();
            if (runTimesLimit instanceof Integer) {
                Integer lm = (Integer) runTimesLimit;
                if (null != lm && lm > 0) {
                    limit = "" + lm;
                }
            }
            cursor = db.query(TABLENAME, new String[] { "package_name",
                    "run_times", "total_time", "update_time" }, null, null, null, null,
                    "run_times desc", limit);
            return cursor;
            
        case QUERY_APPSTAT_ORDER_BY_TOTAL_TIME:
            limit = null;
            Object totalTimeLimit = getNeedHandleData();
            if (totalTimeLimit instanceof Integer) {
                Integer lm = (Integer) totalTimeLimit;
                if (null != lm && lm > 0) {
                    limit = " " + lm;
                }
            }
            cursor = db.query(TABLENAME, new String[] { "package_name",
                    "run_times", "total_time", "update_time" }, null, null, null, null,
                    "total_time desc", limit);
            return cursor;
        }
        // An unknown action returns the field as it stands, which may be a cursor left by an
        // earlier call, or null.
        return cursor;
    }

    /**
     * 执行查询过程
     */
    @Override
    public Object executeQuery(Cursor cursor) {
        int action = getAction();
        switch (action) {
        case QUERY_APPSTAT_LIMIT_APPS:
            // Reads from the cursor field that getCursor filled, which is the same object the
            // caller normally passes in.
            return getAppStatsTimes(cursor);
        case QUERY_APPSTAT_ORDER_BY_RUN_TIMES:
            return getAppStats(cursor);
        case QUERY_APPSTAT_ORDER_BY_TOTAL_TIME:
            return getAppStats(cursor);
        }
        return null;
    }

    // 读取的是成员游标 cursor, 参数未使用
    private Object getAppStatsTimes(Cursor queryCursor) {
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<IAppStat> pkRuns = new ArrayList<IAppStat>();
            while (cursor.moveToNext()) {
                IAppStat app = new AppStat();
                app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                app.setName(cursor.getString(cursor.getColumnIndex("app_name")));
                app.setVerCode(cursor.getString(cursor.getColumnIndex("ver_code")));
                // Both stored times are cut down by whole-number division; a stored 65500 becomes
                // 65.
                app.setBeginTime(cursor.getLong(cursor.getColumnIndex("begin_time")) / 1000);
                app.setRunOneTime(cursor.getLong(cursor.getColumnIndex("run_one_time")) / 1000);
                pkRuns.add(app);
            }
            return pkRuns;
        }
        return null;
    }

    /**
     * Gives one AppStat per package, keyed by package_name. A HashMap does not keep the SQL order,
     * so the run_times or total_time sort decides only which rows the limit keeps. If a package
     * name repeats, the later row replaces the earlier one.
     */
    private HashMap<String, AppStat> getAppStats(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            HashMap<String, AppStat> pkRuns = new HashMap<String, AppStat>();
            while (cursor.moveToNext()) {
                AppStat app = new AppStat();
                app.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                app.runTimes = cursor.getInt(cursor.getColumnIndex("run_times"));
                app.totalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
                app.runDate = cursor.getLong(cursor.getColumnIndex("update_time"));
                pkRuns.put(app.packageName, app);
            }
            return pkRuns;
        }
        return null;
    }


    /**
     * Like getAppStats, but keeps cursor order in a list and leaves runDate unset.
     */
    private ArrayList<AppStat> getAppStatsList(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<AppStat> pkRuns = new ArrayList<AppStat>();
            while (cursor.moveToNext()) {
                AppStat app = new AppStat();
                app.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                app.runTimes = cursor.getInt(cursor.getColumnIndex("run_times"));
                app.totalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
                pkRuns.add(app);
            }
            return pkRuns;
        }
        return null;
    }


    /**
     * 执行删除
     */
    @Override
    public Object executeDelete(SQLiteDatabase db) {

        int action = getAction();
        switch (action) {
            
//        清空所有应用的单次运行记录
        case DELETE_ALL_APPSTAT_APPS:
            // Returns the number of run rows removed; the running totals in app_run_table are left
            // as they are.
            return db.delete(DAY_TABLENAME, null, null);
            
        }
        return null;
    }


    /**
     * 执行更新
     */
    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        getAction();
        return null;
    }


    /**
     * 执行插入
     */
    @Override
    public Object executeInsert(SQLiteDatabase db) {
        getAction();
        return null;
    }


    /**
     * 删除或drop
     */
    @Override
    public Object executeDrop(SQLiteDatabase db) {
        return null;
    }

    /**
     * 其它操作
     */
    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        int action = getAction();
        switch (action) {
        case UPDATE_INSERT_APPRUN_INFO:
            Object o = getNeedHandleData();
            if (o instanceof IAppStat) {
                // 更新或插入该app的累计运行次数和运行时间
                IAppStat appRunInfo = (IAppStat) o;
                // Updates the running row before adding the run row. Both helpers return early for
                // a null bean or an empty package name, so such input writes nothing.
                updateOrInseart(readdb, writedb, appRunInfo);
                //插入当前app的运行情况
                inseartOneTime(readdb, writedb, appRunInfo);
            }
            break;
        }
        return null;
    }
    
    
    /**
     * Reads the package's current totals and then writes the new ones. For example, stored values
     * run_times 3 and total_time 120 plus a run of 30 become 4 and 150; a package with no row gets
     * 1 and 30. The read overwrites the shared cursor field.
     */
    private void updateOrInseart(SQLiteDatabase readdb, SQLiteDatabase writedb,IAppStat appRunInfo) {
        if(appRunInfo == null || TextUtils.isEmpty(appRunInfo.getPackageName()))
            return;
        long total_time = 0;
        int run_times = 0;
        cursor = readdb.query(TABLENAME, 
                new String[] { "run_times", "total_time" }, 
                "package_name=?", 
                new String[] { appRunInfo.getPackageName() },
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                run_times = cursor.getInt(cursor
                        .getColumnIndex("run_times"));
                total_time = cursor.getLong(cursor
                        .getColumnIndex("total_time"));
            }
        }
        // Closed before the write so the lookup cursor is not left open; any later use of the
        // field would see a closed cursor.
        if(cursor != null) cursor.close();
        // 更新应用的累计运行情况
        ContentValues cv = new ContentValues();
        // A package counts as existing only when its stored run_times is positive; otherwise the
        // else branch inserts a fresh row.
        if (run_times > 0) { // update by package_name
            cv.put("run_times", run_times + 1);
            cv.put("total_time", total_time + appRunInfo.getRunOneTime());
            cv.put("update_time", appRunInfo.getRunDate());
            writedb.update(TABLENAME, cv, "package_name=?", 
                    new String[] { appRunInfo.getPackageName() });
        } else {
            cv.clear();
            cv.put("package_name", appRunInfo.getPackageName());
            cv.put("run_times", 1);
            cv.put("total_time", appRunInfo.getRunOneTime());
            cv.put("update_time", appRunInfo.getRunDate());
            writedb.insert(TABLENAME, "", cv);
        }
    }
    /**
     * 插入一条运行数据信息
     * @param readdb
     * @param writedb
     * @param appRunInfo
     */
    private void inseartOneTime(SQLiteDatabase readdb, SQLiteDatabase writedb,IAppStat appRunInfo) {
        // Adds one row per call without checking for duplicates, so repeating the same run records
        // it twice. The stored times are kept raw; getAppStatsTimes divides them by 1000 when it
        // reads them.
        if(appRunInfo == null || TextUtils.isEmpty(appRunInfo.getPackageName()))
            return;
        // 插入应用的单次运行情况
        ContentValues cv = new ContentValues();
        cv.put("package_name", appRunInfo.getPackageName());
        cv.put("app_name", appRunInfo.getName());
        cv.put("begin_time", appRunInfo.getBeginTime());
        cv.put("run_one_time", appRunInfo.getRunOneTime());
        cv.put("ver_code", appRunInfo.getVerCode());
        writedb.insert(DAY_TABLENAME, "", cv);
    }
}
