/*
 * Keeps SMS feature usage counts in the sms_fun_use table, one row per feature type and time
 * value. The action code picks the operation: read every row into SparseArrays keyed by time and
 * then by type, store one item by updating its matching row or inserting a new one, or delete all
 * rows. getCursor supplies the cursor that executeQuery parses. Update, drop and other operations
 * do nothing and return null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.ISmsFunUseDataItem;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.SmsFunUseDataItem;

/**
 * 
 * SMS功能使用统计数据适配器
 * 
 */
public class SmsFunUseStatAdapter extends DbAdapter {
    /** 获取所有使用数据 */
    public static final int ACTION_GET_ALLDATA = 0x0001;
    /** 增加一条使用数据 */
    public static final int ACTION_ADD_ONEITEM = 0x0002;
    /** 删除所有数据 */
    public static final int ACTION_DEL_ALLDATA = 0x0004;

    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        Cursor cursor = null;
        // A null or closed database gives a null cursor, which executeQuery then turns into a null
        // result.
        if (db == null || !db.isOpen()) {
            return cursor;
        }
        int action = getAction();
        switch (action) {
        case ACTION_GET_ALLDATA: {
            // The projection has exactly three columns, which parseAllData requires before it
            // reads anything.
            String[] fileds = new String[] { "fun_type", "fun_usenum", "fun_time" };
            cursor = db.query("sms_fun_use", fileds, null, null, null, null, null);
        }
            break;
        default:
            break;
        }
        return cursor;
    }

    @Override
    public Object executeQuery(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        int action = getAction();
        Object queryRes = null;
        switch (action) {
        case ACTION_GET_ALLDATA:
            queryRes = parseAllData(cursor);
            break;
        default:
            break;
        }
        return queryRes;
    }

    @Override
    public Object executeDelete(SQLiteDatabase db) {
        // Stays -1 when the action is not ACTION_DEL_ALLDATA, so -1 marks "not attempted",
        // distinct from a delete that removed nothing.
        int affectRows = -1; // 返回被影响的行数
        int action = getAction();
        if (action == ACTION_DEL_ALLDATA) {
            affectRows = db.delete("sms_fun_use", null, null);
        }
        return affectRows;
    }

    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        return null;
    }

    @Override
    public Object executeInsert(SQLiteDatabase db) {
        Object sqlData = getNeedHandleData();
        if (null == sqlData || getAction() != ACTION_ADD_ONEITEM) // 参数异常
        {
            return null;
        }

        if (!(sqlData instanceof ISmsFunUseDataItem)) // 类型异常
        {
            return null;
        }

        ContentValues values = new ContentValues();
        ISmsFunUseDataItem dataItem = (ISmsFunUseDataItem) sqlData;

        values.put("fun_type", dataItem.getmFunType());
        values.put("fun_usenum", dataItem.getmUseNum());
        values.put("fun_time", dataItem.getmTime());

        // Acts as an upsert. If a row with the same type and time exists, its usenum is replaced,
        // not added to. For example, an item with type 3, time 20 and count 7 sets the existing
        // row's usenum to 7.
        long id = getDataItemId(db, dataItem.getmFunType(), dataItem.getmTime());
        if (id > 0) {
            db.update("sms_fun_use", values, "_id" + " = ? ",
                    new String[] { String.valueOf(id) });
        } else {
            db.insert("sms_fun_use", null, values);
        }

        // The result of the update or insert is not returned, so callers cannot tell whether the
        // write succeeded.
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

    /**
     * 解析全部数据
     * 
     * @param cursor
     */
    private SparseArray<SparseArray<ISmsFunUseDataItem>> parseAllData(Cursor cursor) {
        SparseArray<SparseArray<ISmsFunUseDataItem>> dataItemAllSArray = null;

        // Rows are parsed only when a cursor is present, non-empty, has exactly three columns and
        // can move to its first row; otherwise the result is null.
        if (null != cursor && cursor.getCount() > 0 && cursor.getColumnCount() == 3 && cursor.moveToFirst()) {
            int typeIndex = cursor.getColumnIndex("fun_type");
            int numIndex = cursor.getColumnIndex("fun_usenum");
            int timeIndex = cursor.getColumnIndex("fun_time");

            dataItemAllSArray = new SparseArray<SparseArray<ISmsFunUseDataItem>>();

            do {
                int type = cursor.getInt(typeIndex);
                int useNum = cursor.getInt(numIndex);
                int time = cursor.getInt(timeIndex);
                ISmsFunUseDataItem dataItem = new SmsFunUseDataItem(type, useNum, time);

                // Rows are grouped by time value first. For example, rows (type 1, time 20) and
                // (type 2, time 20) share one inner array under key 20.
                SparseArray<ISmsFunUseDataItem> dataItemDaySArray = dataItemAllSArray.get(time, null);
                if (null == dataItemDaySArray) {
                    dataItemDaySArray = new SparseArray<ISmsFunUseDataItem>();
                    dataItemAllSArray.put(time, dataItemDaySArray);
                }

                // A later row with the same time and type replaces the earlier item in the inner
                // array.
                dataItemDaySArray.put(type, dataItem);

            } while (cursor.moveToNext());
        }
        return dataItemAllSArray;
    }

    /**
     * 获得指定日期&&功能的入库ID
     * 
     * @param db
     *            数据库对象
     * @param funType
     *            功能编号
     * @param time
     *            时间
     * @return 入库ID，-1失败
     */
    private long getDataItemId(SQLiteDatabase db, int funType, int time) {
        long id = -1;
        if (db == null || !db.isOpen()) {
            return id;
        }

        StringBuilder selection = new StringBuilder(32);
        selection.append("fun_type").append(" =? and ").append("fun_time").append(" =? ");

        Cursor cursor = null;
        try {
            // _id is listed first in the projection so it can be read by column index 0 below.
            cursor = db.query("sms_fun_use", new String[] { "_id",
                    "fun_type", "fun_time" }, selection.toString(), new String[] {
                    String.valueOf(funType), String.valueOf(time) }, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row's id is used; any duplicates with the same type and
                // time are ignored.
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
            // 查询失败时返回-1
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return id;
    }

}
