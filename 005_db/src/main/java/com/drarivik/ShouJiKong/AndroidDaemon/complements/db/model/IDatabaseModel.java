package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;

/**
 * 数据库表的Model基类：载入表到内存，按操作码处理请求；数据存在数据库中，不经过流
 */
public abstract class IDatabaseModel extends IDBModel {

    /**
     * 载入数据库到内存
     */
    protected abstract boolean loadDbData();

    protected abstract void saveDbData();

    /**
     * @param SQLType 1 插入, 2 删除, 3 更新, 4 drop, 5 查询, 6 其他
     */
    public abstract Object handleSQL(int SQLCommand, Object SQlData, short SQLType);

    /**
     * 表中已存在的列在columns中置为true
     */
    protected static void isColumnExist(SQLiteDatabase db, String tableName,
            Map<String, Boolean> columns) {
        // Limit "0" returns no rows, only the column names. Names not in the table keep the value
        // the caller put in, so callers preset them to false. The cursor is closed even when the
        // query throws.
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null, "0");
            for (String name : cursor.getColumnNames()) {
                if (columns.containsKey(name)) {
                    columns.put(name, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void WriteDataToStream(DataOutputStream dos) {
    }

    @Override
    public void ReadDataFromStream(DataInputStream dis) {
    }

    @Override
    public void reset() {
    }
}
