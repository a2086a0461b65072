package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.ShoujikongDbHelper;

/**
 * 表的SQL适配器基类：handleSQL记下操作码和数据，按类型调用子类的execute方法
 */
public abstract class DbAdapter {

    private int action;

    private Object needHandleData;

    /**
     * Per thread, so a query result read by a model is not replaced by a write that the DbEngine
     * thread runs on the same adapter in between.
     */
    private final ThreadLocal<Object> handledData = new ThreadLocal<Object>();

    public abstract Cursor getCursor(SQLiteDatabase readdb);

    public abstract Object executeQuery(Cursor cursor);

    public abstract Object executeDelete(SQLiteDatabase writedb);

    public abstract Object executeUpdata(SQLiteDatabase writedb);

    public abstract Object executeInsert(SQLiteDatabase writedb);

    public abstract Object executeDrop(SQLiteDatabase writedb);

    public abstract Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb);

    /**
     * @param type 1 插入, 2 删除, 3 更新, 4 drop, 5 查询, 6 其他
     */
    public synchronized void handleSQL(int action, Object data, short type) {
        this.action = action;
        this.needHandleData = data;
        Object result = null;
        ShoujikongDbHelper helper = ShoujikongDbHelper.newInstance();
        try {
        switch (type) {
        case 1:
            result = executeInsert(helper.getWritableDatabase());
            break;
        case 2:
            result = executeDelete(helper.getWritableDatabase());
            break;
        case 3:
            result = executeUpdata(helper.getWritableDatabase());
            break;
        case 4:
            result = executeDrop(helper.getWritableDatabase());
            break;
        case 5:
            Cursor cursor = getCursor(helper.getReadableDatabase());
            try {
                result = executeQuery(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            break;
        case 6:
            result = executeOther(helper.getReadableDatabase(), helper.getWritableDatabase());
            break;
        default:
            break;
        }
        } catch (Exception e) {
            // 一次失败的SQL不能结束DbEngine的更新线程
            result = null;
        }
        handledData.set(result);
    }

    public int getAction() {
        return action;
    }

    public Object getNeedHandleData() {
        return needHandleData;
    }

    /**
     * 本线程上一次handleSQL的结果
     */
    public Object getHandledData() {
        return handledData.get();
    }
}
