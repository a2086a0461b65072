/*
 * Maps action codes to SQLite reads and writes on the push record table. The caller sets an action
 * and a data object through the DbAdapter base: a type string, a map of type and create time, an
 * IPushRecordBean, or a map holding "old" and "new" beans. Each execute method switches on the
 * action to pick its filter. Reads go through getCursor and then executeQuery, which turns rows
 * into PushRecordBean lists or a row count. Writes turn a bean into ContentValues with
 * changeContentValueByBean. getCursor stores its cursor in a field that the count path walks
 * later, so it must run before executeQuery.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IPushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.PushRecordBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送通知记录表(MARKETPUSHRECORDLIST)更新操作
 * 
 */
public class PushRecordAdapter extends DbAdapter {
    /**
     * Set by getCursor and read again by getPushRecordnumberByType, so the count reflects the last
     * cursor this adapter opened, not the one passed to executeQuery.
     */
    private Cursor cursor;
    // 表名
    public static final String TABLENAME = "marketpushrecordlist";
    // 增
    public static final int INSET_RECORD_INFO = 2;
    /**
     * Action codes are read back with getAction(); each execute method handles only its own codes
     * and drops any other code into its default branch.
     */
    public static final int QUERY_RECORD_ORDER_BY_TYPE = 1;
    public static final int UPDATE_RECORD_INFO_BY_TYPE = 3;
    public static final int QUERY_RECORD_NUMBER_BY_TYPE = 4;
    public static final int DEL_RECORD_INFO_BY_TYPE = 5;
    public static final int UPDATEORINSERT_RECORD_INFO = 6;
    public static final int QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME = 7;
    public static final int UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME = 8;
    public static final int DEL_RECORD_INFO_BY_TYPE_AND_CREATETIME = 9;

    public ArrayList<PushRecordBean> tempPushRecordList;

    @SuppressWarnings("unchecked")
    @Override
    public Object executeQuery(Cursor cursor) {
        // 根据cursor返回需要的值
        Object obj = null;
        // Both record queries share one row mapper, since the filtering has already happened in
        // getCursor; any other action returns null.
        switch (getAction()) {
        case QUERY_RECORD_ORDER_BY_TYPE:
            obj = getPushRecordByType(cursor);
            break;
        case QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME:
            obj = getPushRecordByType(cursor);
            break;
        case QUERY_RECORD_NUMBER_BY_TYPE:
            obj = getPushRecordnumberByType(cursor);
            break;
        default:
            break;
        }
        return obj;
    }

    /** 获取表的游标 */
    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        switch (getAction()) {
        case QUERY_RECORD_ORDER_BY_TYPE:
        case QUERY_RECORD_NUMBER_BY_TYPE:
            // A String is used as the pushrecord_type filter; any other data, including null,
            // queries every row of the table.
            Object obj = getNeedHandleData();
            if (obj instanceof String) {
                String recordtype = (String) obj;
                cursor = db
                        .query(TABLENAME, AppCostants.AllPushRepordColumns_array, "pushrecord_type"
                                + "=?", new String[] { recordtype }, null, null, null);
            } else {
                cursor = db.query(TABLENAME, AppCostants.AllPushRepordColumns_array, null, null, null, null, null);
            }
            break;
        case QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME:
            // The map's "pushrecord_createTime" value is matched against the pushrecord_timestamp
            // column, so a caller passing {type "3", createTime "1000"} selects rows with type 3
            // and timestamp 1000.
            HashMap<String, String> obj1 = (HashMap) getNeedHandleData();
            if (obj1 instanceof HashMap<?, ?>) {
                String type = obj1.get("pushrecord_type");
                String createtime = obj1.get("pushrecord_createTime");
                cursor = db.query(TABLENAME, AppCostants.AllPushRepordColumns_array,
                        "pushrecord_type" + "=? and "
                                + "pushrecord_timestamp" + "=? ", new String[] { type,
                                createtime }, null, null, null);
            }
            break;
        default:
        }
        return cursor;
    }

    @Override
    public Object executeDelete(SQLiteDatabase db) {
        // 根据类型删除推送记录
        switch (getAction()) {
        case DEL_RECORD_INFO_BY_TYPE:
            Object obj = getNeedHandleData();
            if (obj instanceof String) {
                String type = (String) obj;
                // This branch returns a boxed Long, while the type-and-createtime branch returns
                // an Integer and the fall-through returns Integer 0, so callers must not cast the
                // result to one fixed wrapper type.
                long count = 0L;
                if (null != type)
                    count = db.delete(TABLENAME, "pushrecord_type" + "=?",
                            new String[] { type });
                return count;
            }
            break;
        case DEL_RECORD_INFO_BY_TYPE_AND_CREATETIME:
            HashMap<String, String> obj1 = (HashMap) getNeedHandleData();
            if (obj1 instanceof HashMap<?, ?>) {
                String type = obj1.get("pushrecord_type");
                String createtime = obj1.get("pushrecord_createTime");
                if (null != type && null != createtime) {
                    // Both type and createTime must be present; if either is missing, no delete
                    // runs and 0 is returned below.
                    int count = db.delete(TABLENAME, "pushrecord_type" + "=? and "
                            + "pushrecord_timestamp" + "=? ", new String[] { type, createtime });
                    return count;
                }
            }
            break;
        default:
        }
        // Reached for unhandled actions or unusable data, so 0 means that either nothing matched
        // or nothing was tried.
        return 0;
    }

    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        // 将需要更新的类型转换并判断更新
        Object obj = getNeedHandleData();
        long count;
        switch (getAction()) {
        case UPDATE_RECORD_INFO_BY_TYPE:
            if (obj instanceof IPushRecordBean) {
                IPushRecordBean bean = (IPushRecordBean) obj;
                ContentValues cv = changeContentValueByBean(bean);
                // Appending "" turns the type into text for the bound argument, e.g. type 3
                // becomes "3", and every row of that type gets the same new values.
                count = db.update(TABLENAME, cv, "pushrecord_type" + "=?",
                        new String[] { bean.getType() + "" });
                return count;
            }
            break;
        case UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME:
            if (obj instanceof IPushRecordBean) {
                IPushRecordBean bean = (IPushRecordBean) obj;
                // The bean's own timestamp picks the row, and the same timestamp is written back
                // in cv, so this path cannot move a record to a new time; the old/new map in
                // executeOther does that.
                long time = bean.getTimestamp();
                ContentValues cv = changeContentValueByBean(bean);
                count = db.update(TABLENAME, cv, "pushrecord_type" + "=? and "
                        + "pushrecord_timestamp" + "=? ", new String[] { bean.getType() + "",
                        String.valueOf(time) });
                return count;
            }
            break;
        default:
        }
        return 0;
    }

    @Override
    public Object executeInsert(SQLiteDatabase db) {
        // 将传进来的推送记录转换并插入
        Number number = 0;
        switch (getAction()) {
        case INSET_RECORD_INFO:
            Object obj = getNeedHandleData();
            if (obj instanceof IPushRecordBean) {
                IPushRecordBean bean = (IPushRecordBean) obj;
                ContentValues cv = changeContentValueByBean(bean);
                number = db.insert(TABLENAME, null, cv);
            }
            break;
        default:
        }
        return number;
    }

    @Override
    public Object executeDrop(SQLiteDatabase db) {
        return null;
    }

    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        switch (getAction()) {
        case UPDATEORINSERT_RECORD_INFO:
            Object obj = getNeedHandleData();
            ContentValues cv = null;
            if (obj instanceof IPushRecordBean) {
                IPushRecordBean prb = (IPushRecordBean) obj;
                // Insert type 1 always inserts. Insert type 0 inserts only when isupdate is set
                // and displayUsage is 0 or 2; any other combination falls through and returns
                // null.
                if (1 == prb.getInsertType()) {
                    cv = changeContentValueByBean(prb);
                    return writedb.insert(TABLENAME, null, cv);
                } else if ((prb.getInsertType() == 0) && prb.isIsupdate()) {
                    // displayUsage为2或0时，先将isupdate置为false再插入数据库
                    int displayUsage = prb.getDisplayUsage();
                    if (displayUsage == 2
                            || displayUsage == 0) {
                        // The flag is cleared on the caller's bean object itself before the values
                        // are built.
                        prb.setIsupdate(false);
                        cv = changeContentValueByBean(prb);
                        return writedb.insert(TABLENAME, null, cv);
                    }
                }
            } else if (obj instanceof HashMap<?, ?>) {
                // The row is found by the old bean's timestamp and the new bean's type, then
                // overwritten with all of the new bean's values. For example, old timestamp 1000
                // and new type 2 updates the row with type 2 and timestamp 1000.
                HashMap<String, IPushRecordBean> beanmap = (HashMap) obj;
                IPushRecordBean oldbean = beanmap.get("old");
                IPushRecordBean newbean = beanmap.get("new");
                String time = String.valueOf(oldbean.getTimestamp());
                String type = String.valueOf(newbean.getType());
                cv = changeContentValueByBean(newbean);
                long count = (long) writedb.update(TABLENAME, cv, "pushrecord_type" + "=? and "
                        + "pushrecord_timestamp" + "=? ",
                new String[] { type, time });
                return count;
            }
            break;
        default:
        }
        // null means no write happened, as opposed to the insert row id or update count returned
        // above.
        return null;
    }

    /**
     * 获取对应类型的推送记录
     * 
     * @param cursor
     */
    private Object getPushRecordByType(Cursor cursor) {
        ArrayList<IPushRecordBean> list = null;
        // An empty or null cursor gives null rather than an empty list, so callers must check for
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<IPushRecordBean>();
            // A freshly queried cursor sits before the first row, so moveToNext visits every row
            // from the first one.
            while (cursor.moveToNext()) {
                IPushRecordBean bean = new PushRecordBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("pushrecord_id")));
                bean.setMessage(cursor.getString(cursor.getColumnIndex("pushrecord_message")));
                bean.setNumber(cursor.getInt(cursor.getColumnIndex("pushrecord_number")));
                bean.setTimestamp(cursor.getLong(cursor.getColumnIndex("pushrecord_timestamp")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("pushrecord_title")));
                bean.setVisible(cursor.getInt(cursor.getColumnIndex("pushrecord_visible")));
                bean.setIconUrl(cursor.getString(cursor.getColumnIndex("pushrecord_iconurl")));
                bean.setIsreadTime(cursor.getLong(cursor.getColumnIndex("pushrecord_isreadtime")));
                bean.setShowTime(cursor.getLong(cursor.getColumnIndex("pushrecord_showtime")));
                bean.setNotice(cursor.getString((cursor.getColumnIndex("pushrecord_notice"))));
                bean.setType(cursor.getInt(cursor.getColumnIndex("pushrecord_type")));
                bean.setEndShowTime(cursor.getLong(cursor
                        .getColumnIndex("pushrecord_endshowtime")));
                bean.setDisplayUsage(cursor.getInt(cursor
                        .getColumnIndex("pushrecord_displayusage")));
                bean.setPushTime(cursor.getLong(cursor
                        .getColumnIndex("pushrecord_pushtime")));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 获取对应类型的推送记录数量，读取的是getCursor保存的游标
     */
    private int getPushRecordnumberByType(Cursor queryCursor) {
        int number = 0;
        // The argument is ignored; this walks the cursor stored by getCursor. Each row of the
        // type is counted, as PushRecordModel counts this action's records, so two rows give 2.
        // No rows or a null cursor gives 0.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                number++;
            }
        }
        return number;
    }

    /**
     * 通过bean对象转化为ContentValue
     * 
     * @param bean
     */
    private ContentValues changeContentValueByBean(IPushRecordBean bean) {
        // No id column is put here, so updates never change pushrecord_id. The min and max version
        // columns are written here but are not read back by getPushRecordByType.
        ContentValues cv = new ContentValues();
        cv.put("pushrecord_type", bean.getType());
        cv.put("pushrecord_message", bean.getMessage());
        cv.put("pushrecord_title", bean.getTitle());
        cv.put("pushrecord_number", bean.getNumber());
        cv.put("pushrecord_timestamp", bean.getTimestamp());
        cv.put("pushrecord_visible", bean.getVisible());
        cv.put("pushrecord_minversion", bean.getMinVersion());
        cv.put("pushrecord_maxversion", bean.getMaxVersion());
        cv.put("pushrecord_notice", bean.getNotice());
        cv.put("pushrecord_iconurl", bean.getIconUrl());
        cv.put("pushrecord_isreadtime", bean.getIsreadTime());
        cv.put("pushrecord_showtime", bean.getShowTime());
        cv.put("pushrecord_endshowtime", bean.getEndShowTime());
        cv.put("pushrecord_displayusage", bean.getDisplayUsage());
        cv.put("pushrecord_pushtime", bean.getPushTime());
        return cv;
    }
}
