/*
 * Stores and reads detection results per application in the marketReportsapplist table. Each
 * method picks its SQL operation from the action code set on the adapter, and takes its payload
 * from getNeedHandleData. Queries run in two steps: getCursor builds a cursor and keeps it, then
 * executeQuery turns it into one AppUgradeBean or a list of them through getAppByCursor. Writes go
 * through executeDelete, executeInsert and executeOther. Both the batch insert and the single
 * insert-or-update path use changeContentValueByBean to map a bean to the same set of columns. The
 * action must be set before any call, because every method switches on it and returns null for
 * codes it does not handle.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.AppCostants;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.Iterator;

public class AppReportAdapter extends DbAdapter{
    public final static String TABLENAME = "marketReportsapplist";
    public final static int INSERT_OR_UPGRADE_REPORT_APP = 1; //更新插入单条的应用检测结果
    public final static int QUERY_REPORT_APP_BY_ID = 2; //根据id查询单条应用的结果
    public final static int DEL_REPORT_APP_BY_APPID = 3;    //根据id删除单条应用的结果
    public final static int QUERY_REPORT_APP_BY_IDS = 4;    //根据id批量查询应用的结果
    public final static int DEL_REPORT_APP_BY_APPIDS = 5;   //根据id批量删除应用的结果
    public final static int INSERT_ALL_REPORT_APP_BY_ONETIME = 6;   //一次性插入所有的应用的结果
    public final static int QUERY_ALL_REPORT_APPS = 7;  //获取所有检测结果

    /**
     * Holds the cursor from the latest getCursor query. The two id-based cases return this field
     * even when they skip the query, so they can hand back a cursor from an earlier call, or null
     * if no query has run.
     */
    private Cursor cursor;
    /**
     * 返回数据库游标
     */
    @Override
    public Cursor getCursor(SQLiteDatabase db) {
        int action = getAction();
        switch(action){
        case QUERY_REPORT_APP_BY_ID:
            Object obj = this.getNeedHandleData();
            if(obj instanceof Integer){
                Integer appid = (Integer) obj;
                // Only positive ids are queried; zero, a negative id or a payload that is not an
                // Integer leaves the field unchanged.
                if(null != appid && appid > 0){
                    cursor = db.query(TABLENAME, AppCostants.AllReportColumns_array, 
                            "appid=?", new String[] { "" + appid}, 
                            null, null, null);
                }
            }
            return this.cursor;
        case QUERY_REPORT_APP_BY_IDS:
            Object apps = this.getNeedHandleData();
            if(apps instanceof ArrayList){
                @SuppressWarnings("unchecked")
                ArrayList<? extends IAppUpgradeBean> tmpList = (ArrayList<? extends IAppUpgradeBean>) apps;
                // An empty list returns null at once, so no "in ()" clause is ever built.
                if(null == tmpList || tmpList.size() < 1){
                    return null;
                }
                // 将应用表格中的列名转换成以逗号隔开的字符串.
                StringBuilder srcColumn = new StringBuilder();
                for (String column : AppCostants.AllReportColumns_array) {
                    srcColumn.append(column).append(",");
                }
                // Drops the trailing comma that the loop leaves, so the column list reads like
                // "a,b" rather than "a,b,".
                srcColumn.deleteCharAt(srcColumn.length() - 1);
                /**
                 * 将应用id拼接成 (id1,id2,...) 形式.
                 */
                StringBuilder whareParams = new StringBuilder();
                whareParams.append("(");
                Iterator<? extends IAppUpgradeBean> listIter = tmpList.iterator();
                while(listIter.hasNext()){
                    IAppUpgradeBean ug = listIter.next();
                    whareParams.append(ug.getId()).append(",");
                }
                // For beans with ids 3 and 7, the loop builds "(3,7," and this line turns it into
                // "(3,7)". The list is known to be non-empty here, so there is always a comma to
                // remove.
                whareParams.deleteCharAt(whareParams.length() - 1).append(")");
                String sql = "select " + srcColumn.toString() + " from " +
                        TABLENAME + " where appid in " + whareParams;
                // The ids are written into the SQL text as numbers from getId, so no bind
                // arguments are passed.
                cursor = db.rawQuery(sql, null);
            }
            return this.cursor;
        case QUERY_ALL_REPORT_APPS:
            // Reads every stored result in the table's natural order, with no filter.
            cursor = db.query(TABLENAME, AppCostants.AllReportColumns_array, null, null, null, null, null);
            return cursor;
        }
        return null;
    }

    /**
     * 执行查询过程
     */
    @Override
    public Object executeQuery(Cursor cursor) {
        int action = getAction();
        switch(action){
        case QUERY_REPORT_APP_BY_ID:
            // Single mode returns the bean built from the first row only; the list modes return
            // every row.
            return getAppByCursor(cursor, false);
        case QUERY_REPORT_APP_BY_IDS:
        case QUERY_ALL_REPORT_APPS:
            return getAppByCursor(cursor, true);
        }
        return null;
    }

    /**
     * 执行删除
     */
    @Override
    public Object executeDelete(SQLiteDatabase db) {
        int action = getAction();
        switch(action){
        case DEL_REPORT_APP_BY_APPID:
            Object obj = this.getNeedHandleData();
            if(obj instanceof Integer){
                Integer appid = (Integer) obj;
                if(null != appid && appid > 0){
                    // Returns the number of deleted rows, boxed as an Integer; an invalid id falls
                    // through and returns null.
                    return db.delete(TABLENAME, "appid=?", 
                            new String[] { "" + appid });
                }
            }
            break;
        case DEL_REPORT_APP_BY_APPIDS:
            Object apps = this.getNeedHandleData();
            if(apps instanceof ArrayList){
                @SuppressWarnings("unchecked")
                ArrayList<? extends IAppUpgradeBean> tmpList = (ArrayList<? extends IAppUpgradeBean>) apps;
                if(null == tmpList || tmpList.size() < 1){
                    return null;
                }
                /**
                 * 将应用id拼接成 (id1,id2,...) 形式.
                 */
                StringBuilder whareParams = new StringBuilder();
                whareParams.append("(");
                Iterator<? extends IAppUpgradeBean> listIter = tmpList.iterator();
                while(listIter.hasNext()){
                    IAppUpgradeBean ug = listIter.next();
                    whareParams.append(ug.getId()).append(",");
                }
                whareParams.deleteCharAt(whareParams.length() - 1).append(")");
                String sql = "delete from " + TABLENAME + " where appid" 
                        + " in " + whareParams;
                // execSQL reports no row count, so this batch case returns null whether or not any
                // rows matched.
                db.execSQL(sql);
            }
            break;
        }
        return null;
    }

    /**
     * 执行更新
     */
    @Override
    public Object executeUpdata(SQLiteDatabase db) {
        return null;
    }

    /**
     * 执行插入
     */
    @Override
    public Object executeInsert(SQLiteDatabase db) {
        int action = getAction();
        switch(action){
        case INSERT_ALL_REPORT_APP_BY_ONETIME:
            Object needAdd = this.getNeedHandleData();
            if(needAdd instanceof ArrayList){
                @SuppressWarnings("unchecked")
                ArrayList<? extends IAppUpgradeBean> tmpList = (ArrayList<? extends IAppUpgradeBean>) needAdd;
                if(null == tmpList || tmpList.size() < 1){
                    return null;
                }
                // The whole batch commits as one unit. If any delete or insert throws,
                // setTransactionSuccessful is never reached, endTransaction rolls back every row,
                // and the method still returns null.
                db.beginTransaction();
                try{
                    Iterator<? extends IAppUpgradeBean> listIter = tmpList.iterator();
                    while(listIter.hasNext()){
                        IAppUpgradeBean b = listIter.next();
                        // Deleting by appid before inserting replaces any stored row for that id.
                        // If the list holds the same id twice, only the later bean's row survives.
                        db.delete(TABLENAME, "appid=?", new String[]{"" + b.getId()});
                        ContentValues cv = changeContentValueByBean(b);
                        db.insert(TABLENAME, null, cv);
                    }
                    db.setTransactionSuccessful();
                }catch(Exception e){
                    /** 缺省的处理异常 **/
                }finally{
                    db.endTransaction();
                }
            }
            break;
        }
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
        switch(action){
        case INSERT_OR_UPGRADE_REPORT_APP:
            Object needAdd = this.getNeedHandleData();
            if(needAdd instanceof IAppUpgradeBean){
                IAppUpgradeBean b = (IAppUpgradeBean) needAdd;
                if(b != null){
                    // Takes the existence check and the write out to a synchronized method, which
                    // picks between update and insert.
                    UpdataorInsertApp(b, readdb, writedb);
                }
            }
            break;
        }
        return null;
    }

    /**
     * Returns null for a null or empty cursor. With isList true it returns every row as a bean
     * list in cursor order; otherwise it returns the first row's bean. Column indexes are looked
     * up once by name before the loop. The loop starts from the cursor's current position, so the
     * cursor must still sit before its first row.
     */
    private Object getAppByCursor(Cursor cursor, Boolean isList){
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        
        IAppUpgradeBean bean = null;
        Object objResult = null;
        ArrayList<IAppUpgradeBean> list = null;
        if(isList){
            list = new ArrayList<IAppUpgradeBean>();
            objResult = list;
        }
        
        int appidindex = cursor.getColumnIndex("appid");
        int appnameindex = cursor.getColumnIndex("name");
        int apppknameindex = cursor.getColumnIndex("package_name");
        int appmarknameindex = cursor.getColumnIndex("market_name");
        int tab1index = cursor.getColumnIndex("Tab1");
        int tab2index = cursor.getColumnIndex("Tab2");
        int unionindex = cursor.getColumnIndex("unions");
        int actionindex = cursor.getColumnIndex("action");
        int topicindex = cursor.getColumnIndex("topic");
        int appverindex = cursor.getColumnIndex("appver");
        int typeindex = cursor.getColumnIndex("type");
        int signsindex = cursor.getColumnIndex("signs");
        int md5index = cursor.getColumnIndex("md5");
        int updateindex = cursor.getColumnIndex("updatebean");
        int downloadtime = cursor.getColumnIndex("downloadtime");
        int positionindex = cursor.getColumnIndex("position");
        
        while(cursor.moveToNext()){
            int id = cursor.getInt(appidindex);
            String name = cursor.getString(appnameindex);
            String pkname = cursor.getString(apppknameindex);
            String appmarkname = cursor.getString(appmarknameindex);
            String tab1 = cursor.getString(tab1index);
            String tab2 = cursor.getString(tab2index);
            String union = cursor.getString(unionindex);
            String action = cursor.getString(actionindex);
            cursor.getString(topicindex);
            String appver = cursor.getString(appverindex);
            String type = cursor.getString(typeindex);
            String signs = cursor.getString(signsindex);
            cursor.getString(md5index);
            int update = cursor.getInt(updateindex);
            long downloadTime = cursor.getLong(downloadtime);
            int position = cursor.getInt(positionindex);
            bean = new AppUgradeBean();
            bean.setId(id);
            bean.setName(name);
            bean.setPkname(pkname);
            bean.setMarketname(appmarkname);
            bean.setTab1(tab1);
            // The Tab2 column carries the bean's path; changeContentValueByBean writes it the same
            // way, which keeps the round trip consistent.
            bean.setPath(tab2);
            // The unions, action and type columns are read as strings and parsed. A NULL or
            // non-numeric value throws NumberFormatException out of the query.
            bean.setUnion(Integer.parseInt(union));
            bean.setAction(Integer.parseInt(action));
            bean.setVersion(appver);
            bean.setCatalog(Integer.parseInt(type));
            bean.setSignatureSha1(signs);
            bean.setDownloadTime(downloadTime);
            bean.setPosition(position);
            // changeContentValueByBean stores the flag as the text "1" or "0". getInt reads "1" as
            // 1, and any other value maps to false.
            if(update == 1){
                bean.setUpgradeListbean(true);
            }else{
                bean.setUpgradeListbean(false);
            }
            if(isList){
                list.add(bean);
            }else{
                break;
            }
        }
        if(isList){
            return objResult;
        }
        return bean;
    }
    
    /**
     * 根据应用更新前后的结果描述更新软件信息.
     * @param detectApp 检测的应用的信息
     * @param readdb  数据库查询句柄
     * @param writedb 数据库更新句柄
     */
    public synchronized void UpdataorInsertApp(IAppUpgradeBean detectApp, SQLiteDatabase readdb, SQLiteDatabase writedb) {
        Cursor cursor = null;
        try {
            cursor = readdb.query(TABLENAME, new String[] { "name" }, 
                    "appid=?", new String[] { String.valueOf(detectApp.getId()) }, null, null, null);
            if (cursor.getCount() > 0) {
                ContentValues cv = changeContentValueByBean(detectApp);

                // Matches the same appid as the bound "appid=?" lookup above, but writes the id
                // straight into the where text.
                String where = "appid=" + detectApp.getId();
                writedb.update(TABLENAME, cv, where, null);
            } else {
                ContentValues cv = changeContentValueByBean(detectApp);
                writedb.insert(TABLENAME, null, cv);
            }
        } catch (Exception e) {
            // 缺省的处理异常...
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 将IappUpgradeBean对象根据数据库的字段封装成ContentValues对象.
     * @param bean IappUpgradeBean对象.
     * @return ContentValues对象.
     */
    private ContentValues changeContentValueByBean(IAppUpgradeBean bean){
        // Maps every stored column from the bean, so an update overwrites each field rather than
        // merging with the row that was there.
        ContentValues cv = new ContentValues();
        cv.put("appid", bean.getId());
        cv.put("name", bean.getName());
        cv.put("package_name", bean.getPkname());
        cv.put("market_name", bean.getMarketname());
        cv.put("Tab1", bean.getTab1());
        cv.put("Tab2", bean.getPath());
        cv.put("unions", bean.getUnion());
        cv.put("action", bean.getAction());
        // topic and md5 get the four-letter text "null", not SQL NULL, and getAppByCursor does not
        // copy either one back into the bean.
        cv.put("topic", "null");
        cv.put("appver", bean.getVersion());       //应用的版本号
        cv.put("type", bean.getCatalog());
        cv.put("signs", bean.getSignatureSha1());  //存放的是应用的sha1名
        cv.put("md5", "null");
        cv.put("downloadtime", bean.getDownloadTime());
        cv.put("position", bean.getPosition());
        
        // 判断一下是否是升级列表.
        if(bean.isUpgradeListbean()){
                cv.put("updatebean", "1");
        }else{
                cv.put("updatebean", "0");
        }
        return cv;
    }

}
