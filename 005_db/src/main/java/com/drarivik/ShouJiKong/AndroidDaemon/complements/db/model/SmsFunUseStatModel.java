/*
 * Counts how often each SMS function is used on each calendar day, holding the counts in memory in
 * a two-level sparse array. The outer key is the day encoded as a yyyymmdd integer and the inner
 * key is the function type. The singleton fills this cache once through SmsFunUseStatAdapter when
 * it is built. handleSQL dispatches on the action code: queries are answered from memory, and
 * every other action changes memory first and then queues a DbEngine.AsynUpdate so the adapter
 * writes it later.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.SmsFunUseStatAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.ISmsFunUseDataItem;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.SmsFunUseDataItem;

import java.util.Calendar;
import java.util.Locale;

/**
 *  短信功能使用统计
 */
public class SmsFunUseStatModel extends IDatabaseModel {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two
     * instances.
     */
    private static SmsFunUseStatModel smsFunUseStatModel;
    private SmsFunUseStatAdapter mDBAdapter = new SmsFunUseStatAdapter();
    /**
     * Null until loading returns a SparseArray or the first use is recorded, so readers of the
     * query result must handle null.
     */
    private SparseArray<SparseArray<ISmsFunUseDataItem>> mAllDataSArray = null;
    /**
     * Loading in the constructor means the cache is filled before getInstance returns, and so
     * before the first handleSQL call.
     */
    private SmsFunUseStatModel() {
        mModelType = IDBModel.ModelType.Model_SmsFunUse;
        loadDbData();
    }
    public static synchronized SmsFunUseStatModel getInstance() {
        if (smsFunUseStatModel == null) {
            smsFunUseStatModel = new SmsFunUseStatModel();
        }
        return smsFunUseStatModel;
    }

    @Override
    protected boolean loadDbData() {
        // 查询全部使用数据
        mDBAdapter.handleSQL(SmsFunUseStatAdapter.ACTION_GET_ALLDATA, null, (short) 5);
        // Any result that is not a SparseArray is ignored and the field keeps its value;
        // addOneDataItem creates the structure on demand.
        Object data = mDBAdapter.getHandledData();
        if (data != null && data instanceof SparseArray) {
            mAllDataSArray = (SparseArray<SparseArray<ISmsFunUseDataItem>>) data;
        }

        return true;
    }

    @Override
    protected void saveDbData() {

    }

    @Override
    public synchronized Object handleSQL(int cmd, Object data, short action) {
        Object handledData = null;
        // Only the insert branch replaces this, so every other action queues the caller's own data
        // object.
        Object toDatabaseData = data;
        // 5 查询, 1 插入, 3 更新, 2 删除, 6 其他
        if (action == 5) {
            handledData = executeQuery(cmd, data);
        } else if (action == 1) {
            toDatabaseData = executeInsert(cmd, data);
        } else if (action == 3) {
            handledData = executeUpdata(cmd, data);
        } else if (action == 2) {
            handledData = executeDelete(cmd, data);
        } else if (action == 6) {
            handledData = executeOther(cmd, data);
        }

        // 向更新线程添加数据
        if (action != 5) {
            DbEngine.getInstance().requestUpdate(
                    new DbEngine.AsynUpdate(cmd, toDatabaseData, action, mDBAdapter));
        }
        return handledData;
    }

    private Object executeQuery(int cmd, Object data) {
        Object handledData = null;
        switch (cmd) {
            case SmsFunUseStatAdapter.ACTION_GET_ALLDATA: // 全部使用数据
                // Returns the live cache rather than a copy, so callers see later increments and
                // clears.
                handledData = mAllDataSArray;
                break;
        }
        return handledData;
    }

    public Object executeDelete(int cmd, Object data) {
        switch (cmd) {
            case SmsFunUseStatAdapter.ACTION_DEL_ALLDATA: // 清除全部使用数据
                clearAllData();
                break;
        }
        return null;
    }

    public Object executeUpdata(int cmd, Object data) {
        return null;
    }

    public Object executeInsert(int cmd, Object data) {
        Object toDatabaseData = null;
        switch (cmd) {
            case SmsFunUseStatAdapter.ACTION_ADD_ONEITEM: // 记录一次功能使用
                if (data != null && data instanceof Integer) {
                    Integer funType = (Integer)data;
                    toDatabaseData = addOneDataItem(funType);
                }
                break;
        }
        // When no item was produced (unknown cmd or non-Integer data), the raw data is forwarded
        // so the queued update still has a payload.
        return (toDatabaseData == null ? data : toDatabaseData);
    }

    private Object executeOther(int cmd, Object data) {
        return null;
    }

    /**
     * Two calls for type 3 on the same day leave one item with count 2, and a call on the next day
     * starts a separate item at 1; the returned item is the cached object itself.
     */
    private ISmsFunUseDataItem addOneDataItem(Integer funType) {
        if (funType == null)
            return null;
        if (mAllDataSArray == null) {
            mAllDataSArray = new SparseArray<SparseArray<ISmsFunUseDataItem>>();
        }
        int curDay = getFormatTime(System.currentTimeMillis());
        SparseArray<ISmsFunUseDataItem> dayDataItemSArray = mAllDataSArray.get(curDay);
        if (dayDataItemSArray == null) {
            dayDataItemSArray = new SparseArray<ISmsFunUseDataItem>();
            mAllDataSArray.put(curDay, dayDataItemSArray);
        }
        ISmsFunUseDataItem usateDataItem = dayDataItemSArray.get(funType);
        if (usateDataItem == null) {
            // Starting at 0 lets the shared increment below produce 1 for a new item.
            usateDataItem = new SmsFunUseDataItem(funType, 0, curDay);
            dayDataItemSArray.put(funType, usateDataItem);
        }
        usateDataItem.setmUseNum(usateDataItem.getmUseNum() + 1);
        return usateDataItem;
    }

    /**
     * Inner arrays are emptied before the outer one, so code still holding an inner array sees it
     * empty too.
     */
    private void clearAllData() {
        if (mAllDataSArray != null) {
            int size = mAllDataSArray.size();
            for (int i=0; i<size; ++i) {
                SparseArray<ISmsFunUseDataItem> dataItemSArray = mAllDataSArray.valueAt(i);
                if (dataItemSArray != null) {
                    dataItemSArray.clear();
                }
            }
            mAllDataSArray.clear();
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; for month 7 and day 5 the result is year*10000 +
     * 705. The device's default time zone decides where a day starts.
     */
    private int getFormatTime(long timeMillis) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTimeInMillis(timeMillis);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sms_fun_use(_id INTEGER PRIMARY KEY AUTOINCREMENT, fun_type INTEGER,fun_usenum INTEGER,fun_time INTEGER)");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        // Databases older than schema version 18 get the table; IF NOT EXISTS makes a repeated run
        // harmless.
        if (oldVersion < 18) {
            db.execSQL("CREATE TABLE IF NOT EXISTS sms_fun_use(_id INTEGER PRIMARY KEY AUTOINCREMENT, fun_type INTEGER,fun_usenum INTEGER,fun_time INTEGER)");
        }
    }
}
