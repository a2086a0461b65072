/*
 * Routes database requests to per-table model singletons and runs queued updates on one background
 * worker thread, and it also offers reflection-based filtering, sorting, updating, deleting and
 * copying of in-memory lists. The first getInstance call builds the singleton, fills the string
 * lookup maps and starts the worker, so queued updates flow from requestUpdate through the shared
 * asynUpdates list to updateDB, guarded by updateLock and emptyCondition. Callers pass either
 * integer table and action codes or string keys that are mapped to those codes. The list helpers
 * read and write object fields by name through Java reflection, and query results are clones made
 * through each element's public clone method.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DownloadingAppDbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IDownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppActionModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppMD5Model;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppReportModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppRunStatModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.DownloadModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.PushRecordModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.SmsFunUseStatModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.UpgradeModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按表标记分发数据库操作，并提供异步更新队列和列表查询工具
 */
public final class DbEngine {

    private static final String TAG = "DbEngine";

    /**
     * 软件更新表标记
     */
    public static final int TABLE_NAME_MARKETAPPLIST = 1;
    /**
     * 下载表标记
     */
    public static final int TABLE_NAME_MARKETDOWNLOADINGAPPLIST = 2;

    /**
     * The integer table codes are the switch labels in handleSQL, and the string keys in tableMap
     * resolve to these same values.
     */
    public static final int TABLE_NAME_MARKETREPORTSAPPLIST = 3;

    public static final int TABLE_NAME_MARKETMD5APPLIST = 4;

    public static final int TABLE_NAME_APPRUN = 5;

    public static final int TABLE_NAME_PUSHRECORDLIST = 6;
    
    public static final int TABLE_NAME_SMSFUNUSE = 7;
    
    public static final int TABLE_NAME_APP_ACTION = 8;
    

    /**
     * This is created lazily inside getInstance under the class lock, and its constructor also
     * starts the worker thread.
     */
    private static DbEngine dbUtils = null;
    
    /**
     * This maps the names of the table constants, such as "TABLE_NAME_APPRUN", to their integer
     * codes for the string overload of handleSQL.
     */
    private HashMap<String, Integer> tableMap = null;
    /**
     * This maps keys of the form "Adapter.ACTION" to integer action codes. The codes repeat across
     * adapters, so the table still has to be chosen separately.
     */
    private HashMap<String, Integer> actionMap = null;

    /**
     * 单例模式返回unique对象
     *
     * @return unique DbEngine对象
     */
    public static DbEngine getInstance() {
        // Locking on the class makes creation happen once even when several threads make the first
        // call at the same time.
        synchronized (DbEngine.class) {
            if (null == dbUtils) {
                dbUtils = new DbEngine();
            }
            return dbUtils;
        }
    }

    private DbEngine() {
        tableMap = new HashMap<String, Integer>();
        actionMap = new HashMap<String, Integer>();
        this.initTableAction();
        // The worker thread starts during construction, so any caller of getInstance gets a live
        // update queue.
        this.start();
    }
    
    /**
     * Fills both lookup maps. The entries are plain key to number pairs, and nothing here checks
     * them against the adapters' own constants.
     */
    private void initTableAction()
    {
    	tableMap.put("TABLE_NAME_MARKETAPPLIST",TABLE_NAME_MARKETAPPLIST);
    	tableMap.put("TABLE_NAME_MARKETDOWNLOADINGAPPLIST",TABLE_NAME_MARKETDOWNLOADINGAPPLIST);
    	tableMap.put("TABLE_NAME_MARKETREPORTSAPPLIST",TABLE_NAME_MARKETREPORTSAPPLIST);
    	tableMap.put("TABLE_NAME_MARKETMD5APPLIST",TABLE_NAME_MARKETMD5APPLIST);
    	tableMap.put("TABLE_NAME_APPRUN",TABLE_NAME_APPRUN);
    	tableMap.put("TABLE_NAME_PUSHRECORDLIST",TABLE_NAME_PUSHRECORDLIST);
    	tableMap.put("TABLE_NAME_SMSFUNUSE",TABLE_NAME_SMSFUNUSE);
    	tableMap.put("TABLE_NAME_APP_ACTION",TABLE_NAME_APP_ACTION);
    	
    	// The same numbers are used by different adapters. For example, value 1 stands for
    	// INSERT_APPACTION_INFO here and for DELETE_APP_FROM_MARKETLIST_BY_PKNAME just below.
    	actionMap.put("AppActionAdapter.INSERT_APPACTION_INFO",1);
    	actionMap.put("AppActionAdapter.QUERY_APPACTION_ORDER_BY_ACTIVETIME",2);
    	actionMap.put("AppActionAdapter.DELETE_ALL_APPACTION",3);
    	
    	actionMap.put("AppDbAdapter.QUERY_ALL_UPGRADE_APP",0);
    	actionMap.put("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_PKNAME",1);
    	actionMap.put("AppDbAdapter.UPGRADE_OR_INSERT_APP",2);
    	actionMap.put("AppDbAdapter.QUERY_APP_BY_PACKAGENAME",3);
    	actionMap.put("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_ID",4);
    	actionMap.put("AppDbAdapter.DELETE_ALL_UPGRADE_FROM_MARKETLIST",6);
    	actionMap.put("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL",7);
    	actionMap.put("AppDbAdapter.DELETE_UPGRADE_BY_IDS",8);
    	actionMap.put("AppDbAdapter.INSERT_IGNORED_APP",256);
    	actionMap.put("AppDbAdapter.QUERY_IGNORED_APP_ALL",257);
    	actionMap.put("AppDbAdapter.DEL_IGNORED_APP_BY_PKNAME",258);
    	
    	actionMap.put("AppMD5Adapter.INSERT_OR_UPGRADE_MD5",1);
    	actionMap.put("AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME",2);
    	actionMap.put("AppMD5Adapter.QUERY_ALL_APP_MD5",3);
    	actionMap.put("AppMD5Adapter.UPDATE_APP_MD5_BY_PKNAME",4);
    	actionMap.put("AppMD5Adapter.INSERT_ALL_APP_MD5_ONETIME",5);
    	actionMap.put("AppMD5Adapter.DEL_APP_MD5_BY_PKNAME",6);
    	actionMap.put("AppMD5Adapter.INSERT_OR_UPGRADE_MD5_ONETIME",7);
    	
    	actionMap.put("AppReportAdapter.INSERT_OR_UPGRADE_REPORT_APP",1);
    	actionMap.put("AppReportAdapter.QUERY_REPORT_APP_BY_ID",2);
    	actionMap.put("AppReportAdapter.DEL_REPORT_APP_BY_APPID",3);
    	actionMap.put("AppReportAdapter.QUERY_REPORT_APP_BY_IDS",4);
    	actionMap.put("AppReportAdapter.DEL_REPORT_APP_BY_APPIDS",5);
    	actionMap.put("AppReportAdapter.INSERT_ALL_REPORT_APP_BY_ONETIME",6);
    	actionMap.put("AppReportAdapter.QUERY_ALL_REPORT_APPS",7);
    	
    	actionMap.put("AppRunStatAdapter.UPDATE_INSERT_APPRUN_INFO",1);
    	actionMap.put("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",2);
    	actionMap.put("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_TOTAL_TIME",3);
    	actionMap.put("AppRunStatAdapter.QUERY_APPSTAT_LIMIT_APPS",256);
    	actionMap.put("AppRunStatAdapter.DELETE_ALL_APPSTAT_APPS",257);
    	
    	actionMap.put("DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",0);
    	actionMap.put("DownloadingAppDbAdapter.INIT_DOWNLOAD_APP",1);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP",2);
    	actionMap.put("DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID",3);
    	actionMap.put("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",4);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID",6);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP",7);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS",8);
    	actionMap.put("DownloadingAppDbAdapter.QUERY_INSTALLLED_APP_BY_PACKAGENAME",10);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME",11);
    	actionMap.put("DownloadingAppDbAdapter.INSERT_ALL_BY_ONETIME",12);
    	actionMap.put("DownloadingAppDbAdapter.DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME",13);
    	actionMap.put("DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPIDS",14);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS",15);
    	actionMap.put("DownloadingAppDbAdapter.QUERY_DOWNLOAD_STOP_APP",16);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS",17);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS",18);
    	actionMap.put("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME",19);
    	actionMap.put("DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP",20);
    	actionMap.put("DownloadingAppDbAdapter.QUERY_DOWNLOAD_BY_PACKAGENAME",21);
    	
    	actionMap.put("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE",1);
    	actionMap.put("PushRecordAdapter.INSET_RECORD_INFO",2);
    	actionMap.put("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE",3);
    	actionMap.put("PushRecordAdapter.QUERY_RECORD_NUMBER_BY_TYPE",4);
    	actionMap.put("PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE",5);
    	actionMap.put("PushRecordAdapter.UPDATEORINSERT_RECORD_INFO",6);
    	actionMap.put("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE_AND_CREATETIME",7);
    	actionMap.put("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME",8);
    	actionMap.put("PushRecordAdapter.DEL_RECORD_INFO_BY_TYPE_AND_CREATETIME",9);
    	
    	actionMap.put("SmsFunUseStatAdapter.ACTION_GET_ALLDATA",1);
    	actionMap.put("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM",2);
    	actionMap.put("SmsFunUseStatAdapter.ACTION_DEL_ALLDATA",4);
    	
    }

    /**
     * 处理用户请求的一些列sql操作
     *
     * @param action Integer 操作的索引
     * @param SQlData 操作数据
     * @return result
     */
    public Object handleSQL(int action, Object SQlData, short type,
                            int tableName) {
        // The result stays null for an unknown table code. Otherwise it is whatever the chosen
        // model's handleSQL returns for the action, data and type.
        Object result = null;
        // Each case hands the unchanged action, data and type to one model singleton, so the
        // meaning of the action code depends on that model.
        switch (tableName) {
            case TABLE_NAME_MARKETAPPLIST:
                result = UpgradeModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_MARKETDOWNLOADINGAPPLIST:
                result = DownloadModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_MARKETREPORTSAPPLIST:
                result = AppReportModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_MARKETMD5APPLIST:
                result = AppMD5Model.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_APPRUN:
                result = AppRunStatModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_PUSHRECORDLIST:
                result = PushRecordModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_SMSFUNUSE:
                result = SmsFunUseStatModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;

            case TABLE_NAME_APP_ACTION:
                result = AppActionModel.getInstance()
                                      .handleSQL(action, SQlData, type);
                break;
                
            default:
                break;
        }
        return result;
    }

    /**
     * Resolves both string keys to integers and then defers to the integer overload. For example,
     * ("DownloadingAppDbAdapter.INIT_DOWNLOAD_APP", data, t,
     * "TABLE_NAME_MARKETDOWNLOADINGAPPLIST") becomes handleSQL(1, data, t, 2), which routes to
     * DownloadModel.
     */
    public Object handleSQL(String action, Object sqlData, short type, String tableName)
    {
    	// The two keys are looked up on their own, so the caller must pair an action with the
    	// table whose model understands its code. If either key is unknown, the result is null.
    	if(tableMap.containsKey(tableName) && actionMap.containsKey(action))
    	{
    		return handleSQL(actionMap.get(action), sqlData, type, tableMap.get(tableName));
    	}
    	return null;
    }
    
    /**
     * 安全关闭
     *
     */
    public void close() {
        // The worker is stopped before the database helper is closed. Updates still sitting in the
        // queue are left in asynUpdates and are not run.
        this.stop();
        ShoujikongDbHelper.newInstance().closedb();
    }

    /**
     * 异步执行的数据库操作请求
     *
     */
    public static class AsynUpdate {

        /**
         * This action code is given unchanged to dbAdapter.handleSQL when the worker takes this
         * request.
         */
        public int action;

        public Object sqlData;

        public short type;

        /**
         * When this is null, update does nothing, and the request is simply used up from the
         * queue.
         */
        public DbAdapter dbAdapter;
        
        /**
         * This is non-zero only for download progress updates and holds the app id. requestUpdate
         * uses it to replace a queued progress update for the same app.
         */
        public int updateProgressAppId;

        public AsynUpdate(int action, Object sqlData, short type,
                          DbAdapter dbAdapter) {
            this.action = action;
            this.sqlData = sqlData;
            this.type = type;
            this.dbAdapter = dbAdapter;
            this.updateProgressAppId = 0;
            // The app id is captured only when the adapter is a DownloadingAppDbAdapter, the
            // action is UPDATE_DOWNLOAD_APP and the data is an IDownloadInfo. Every other request
            // keeps 0.
            if(dbAdapter instanceof DownloadingAppDbAdapter)
            {
            	if(action == DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP && sqlData instanceof IDownloadInfo)
                {
                	IDownloadInfo tmp = (IDownloadInfo)sqlData;
                	updateProgressAppId = tmp.getAppid();
                }
            }
        }

        /**
         * Runs on the worker thread, outside updateLock, so a slow adapter call does not block
         * callers of requestUpdate.
         */
        public void update() {
            if (dbAdapter != null) {
                dbAdapter.handleSQL(action, sqlData, type);
            }
        }
    }
    
    /**
     * Wraps updateDB so it can run as the body of the background thread.
     */
    private class UpdateDBThread implements Runnable {

        @Override
        public void run() {
            updateDB();
        }
    }
    
    /**
     * This flag is set by start and cleared by stop, and the worker loop checks it before each
     * item.
     */
    private boolean bRun = false;
    private Thread updateThread = null;
    /**
     * A FIFO queue of pending updates, shared between callers and the worker. It is read and
     * changed only while updateLock is held.
     */
    private ArrayList<AsynUpdate> asynUpdates = new ArrayList<AsynUpdate>();
    private Lock updateLock = new ReentrantLock();
    /**
     * The worker waits on this condition when the queue is empty. requestUpdate and stop signal
     * it.
     */
    private final Condition emptyCondition = updateLock.newCondition();

    /**
     * Starts at most one worker. A second call while bRun is true does nothing.
     */
    public void start() {
        if (bRun == false) {
            bRun = true;
            updateThread = new Thread(new UpdateDBThread());
            updateThread.start();
        }
    }

    /**
     * Clears the flag first and then signals under the lock, so a waiting worker wakes up,
     * finishes its current pass (which may still run one queued item) and leaves the loop.
     */
    public void stop() {
        if (bRun == true) {
            bRun = false;
            updateLock.lock();
            emptyCondition.signal();
            updateLock.unlock();
            // Only the reference is dropped here. The thread object ends on its own once its loop
            // sees bRun as false.
            updateThread = null;
        }
    }

    /**
     * you can call the method to request a asyn updating of DB
     *
     */
    public void requestUpdate(AsynUpdate asynUpdate) {
        // Null requests are ignored, and nothing is queued for them.
        if (asynUpdate != null) {
            updateLock.lock();
            int size = asynUpdates.size();
            // Progress updates are merged with the one before them. If the last queued request is
            // a progress update for the same app, it is replaced. Example: the queue ends with a
            // progress update for app 42 and a new one for app 42 arrives, so the old one is
            // removed and the new one is appended. Only the last entry is compared, and requests
            // with id 0 never merge.
            if(asynUpdate.updateProgressAppId > 0 && size > 0)
            {
            	AsynUpdate lastUpdateProgress = asynUpdates.get(size-1);
            	if(lastUpdateProgress.updateProgressAppId == asynUpdate.updateProgressAppId)
            	{
            		asynUpdates.remove(size-1);
            	}
            }
            asynUpdates.add(asynUpdate);
            // The request is queued even when the worker is stopped. The signal is only sent while
            // it runs.
            if (bRun) {
                emptyCondition.signal();
            }
            updateLock.unlock();
        }
    }

    /**
     * The worker loop takes one request from the head of the queue, runs it outside the lock and
     * then pauses. The pause spaces requests at least 500 ms apart, so a backlog of 10 requests
     * takes at least about five seconds to drain.
     */
    private void updateDB() {
        AsynUpdate asynUpdate;

        while (bRun) {
            asynUpdate = null;

            updateLock.lock();
            try {
                // The worker waits only when the queue is empty. After any wake-up it checks the
                // size again, so a wake-up from stop with an empty queue runs nothing.
                if (asynUpdates.size() <= 0) {
                    emptyCondition.await();
                }
                if (asynUpdates.size() > 0) {
                    // Removing the first element keeps requests in the order they were queued.
                    asynUpdate = asynUpdates.get(0);
                    asynUpdates.remove(0);
                }

                // The lock is released before update runs, so new requests can be queued while the
                // database work is in progress.
                updateLock.unlock();

                if (asynUpdate != null) {
                    asynUpdate.update();
                }
                // Sleep waits outside the lock, so callers are not blocked during the pause.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                updateLock.unlock();
            }
        }
    }

    /**
     * A single field condition for the list helpers. fieldName must name a field declared directly
     * on the element's class, and value is compared with compareTo.
     */
    public static class WhereArg {

        /**
         * COMPARE_TYPE_NO_EQUAL matches when compareTo gives a result below or above zero.
         */
        public static final int COMPARE_TYPE_EQUAL = 1;

        public static final int COMPARE_TYPE_GT = 2;

        public static final int COMPARE_TYPE_LT = 3;
        
        public static final int COMPARE_TYPE_GE = 4;
        
        public static final int COMPARE_TYPE_LE = 5;
        
        public static final int COMPARE_TYPE_NO_EQUAL = 6;

        public String fieldName;

        public Object value;

        public int compareType;
    }

    /**
     * Sorts by one field read through reflection, using an order string such as "distance desc".
     */
    public static class MyComp<T> implements Comparator<T> {

        public static final int DESC = 1;

        public static final int ASC = 2;

        /**
         * This is looked up with getDeclaredField on each compared object's own class, so fields
         * declared only in a superclass are not found.
         */
        private String fieldName = null;

        private int descOrAsc = ASC;

        /**
         * Splits the string on single spaces and needs at least two parts. The first part is the
         * field name, and only the exact text "desc" selects descending order. Example: "distance
         * desc" gives the field distance sorted DESC, "distance asc" gives ASC, and "distance"
         * alone throws a RuntimeException.
         */
        MyComp(String orderbyStr) {
            String[] paras = orderbyStr.split(" ");
            if (paras == null || 0 == paras.length || paras.length < 2) {
                throw new RuntimeException("MyComp init error");
            }

            fieldName = paras[0];
            // The comparison is case-sensitive, so "DESC" falls back to ascending order.
            if ("desc".equals(paras[1])) {
                descOrAsc = DESC;
            }
        }

        /**
         * Compares the two field values with the left value's compareTo. Descending order flips
         * the sign to exactly -1 or 1.
         */
        @Override
        public int compare(T lhs, T rhs) {
            int result = 0;
            try {
                Field f = lhs.getClass().getDeclaredField(fieldName);
                f.setAccessible(true);
                Object lhsValue = f.get(lhs);
                Object rhsValue = f.get(rhs);

                // When the left value is not Comparable, or is null, the result stays 0 and the
                // two objects count as equal.
                if (lhsValue instanceof Comparable) {
                    result = ((Comparable<Object>) lhsValue).compareTo(rhsValue);
                }

                // Example: values 3 and 7 give a negative result, which becomes 1 under DESC, so 7
                // sorts before 3.
                if (descOrAsc == DESC) {
                    if (result > 0) {
                        result = -1;
                    } else if (result < 0) {
                        result = 1;
                    }
                }
            } catch (Exception e) {
            	// Any reflection error or ClassCastException makes the two objects count as equal,
            	// so Collections.sort does not stop.
            	return 0;
            }
            return result;
        }
    }

    /**
     * 删除列表中符合where条件的数据
     *
     * @param objects    待删除列表
     * @param whereArg   where条件
     * @return 被删除数据的数量
     */
    public static <T> int deleteList(ArrayList<T> objects, WhereArg whereArg) {
        // A null condition removes everything and returns the former size. A single condition is
        // wrapped into a list so both overloads share the same logic.
        int ret = 0;
        // Here objects must be non-null, because size is read without a check.
        if (null == whereArg) {
            ret = objects.size();
            objects.clear();
        } else {
            ArrayList<WhereArg> whereArgs = new ArrayList<WhereArg>();
            whereArgs.add(whereArg);
            ret = deleteList(objects, whereArgs);
        }
        return ret;
    }

    /**
     * 删除列表中符合whereArgs条件的数据
     *
     * @param objects    待删除列表
     * @param whereArgs  whereArgs 条件
     * @return 被删除数据数量
     */
    public static <T> int deleteList(ArrayList<T> objects,
                                     ArrayList<WhereArg> whereArgs) {
        // Returns 0 for a null or empty list. A null or empty condition list clears the list and
        // returns how many items it held.
        int ret = 0;
        if (null == objects || 0 == objects.size()) {
            return ret;
        }
        if (null == whereArgs || 0 == whereArgs.size()) {
            ret = objects.size();
            objects.clear();
            return ret;
        }

        // Matches are collected first and removed in a second pass, so the list is never changed
        // while it is being iterated.
        ArrayList<T> dels = new ArrayList<T>();
        for (T object : objects) {
            if (object != null && isFitCondition(whereArgs, object)) {
                dels.add(object);
            }
        }

        // remove deletes the first element equal to the match, and the count grows only when an
        // element was actually removed. For example, 3 matches that are all removed give 3.
        for (T object : dels) {
            if (objects.remove(object)) {
                ret++;
            }
        }

        return ret;
    }

    /**
     * 查询复合条件的list
     *
     * @param objects      查询列表
     * @param whereArg     where 条件
     * @param orderby      排序参数如:'distance desc'
     * @return 查询结果
     */
    public static <T> ArrayList<T> queryList(ArrayList<T> objects,
                                             WhereArg whereArg, String orderby) {
        // A null condition returns a shallow copy with the same element references and ignores
        // orderby, unlike the filtered path, which sorts and clones.
        ArrayList<T> ret = null;
        if (whereArg == null) {
            // 无条件时返回浅复制
            ret = new ArrayList<T>(objects);
        } else {
            ArrayList<WhereArg> whereArgs = new ArrayList<WhereArg>();
            whereArgs.add(whereArg);
            ret = queryList(objects, whereArgs, orderby);
        }

        return ret;
    }

    /**
     * 查询复合条件whereArgs的list
     *
     * @param objects     查询列表
     * @param whereArgs   where 条件
     * @param orderby     orderby 排序参数如:'distance desc'
     * @return 查询结果
     */
    public static <T> ArrayList<T> queryList(ArrayList<T> objects,
                                             ArrayList<WhereArg> whereArgs, String orderby) {
        // Filters with AND semantics, sorts when orderby is given and returns clones. It returns
        // null for a null or empty input list.
        ArrayList<T> ret = null;
        if (null == objects || 0 == objects.size()) {
            return null;
        }
        ArrayList<T> temp;
        // With no conditions, every element is kept, including null elements, which the copy step
        // later drops.
        if (whereArgs == null || whereArgs.size() == 0) {
            temp = new ArrayList<T>(objects);
        } else {
            temp = new ArrayList<T>();
            for (T object : objects) {
                if (object != null && isFitCondition(whereArgs, object)) {
                    temp.add(object);
                }
            }
        }

        // A list of one element is not sorted, so an orderby string that MyComp cannot parse does
        // not throw in that case.
        if (null != orderby && temp.size() > 1) {
            Comparator<T> comp = new MyComp<T>(orderby);
            Collections.sort(temp, comp);
        }

        // Elements without a public clone method, or whose clone throws, are left out. An empty
        // filtered list comes back as null, not as an empty list.
        ret = deepCopy(temp);

        return ret;
    }

    /**
     * Works like queryList, but an element is kept when it meets at least one condition, not all
     * of them.
     */
    public static <T> ArrayList<T> queryListOR(ArrayList<T> objects,
                                             ArrayList<WhereArg> whereArgs, String orderby) {
        ArrayList<T> ret = null;
        if (null == objects || 0 == objects.size()) {
            return null;
        }
        ArrayList<T> temp;
        if (whereArgs == null || whereArgs.size() == 0) {
            temp = new ArrayList<T>(objects);
        } else {
            temp = new ArrayList<T>();
            for (T object : objects) {
                if (object != null && isFitConditionOR(whereArgs, object)) {
                    temp.add(object);
                }
            }
        }

        if (null != orderby && temp.size() > 1) {
            Comparator<T> comp = new MyComp<T>(orderby);
            Collections.sort(temp, comp);
        }

        ret = deepCopy(temp);

        return ret;
    }

    /**
     * 判断属于或
     * @param whereArgs 条件
     * @param object 查询实体
     * @return true or false
     */
    private static boolean isFitConditionOR(ArrayList<WhereArg> whereArgs, Object object)
    {
        // A null object gives false, and an empty condition list gives true.
        boolean ret = false;
        if (null == object) {
            return false;
        }
        if (null == whereArgs || 0 == whereArgs.size()) {
            return true;
        }

        // The loop stops at the first condition that matches. Example: with conditions a == 1 and
        // b > 5 and an object where a = 2 and b = 9, the first check fails and the second returns
        // true.
        for (WhereArg whereArg : whereArgs) {
            try {
                Field field = object.getClass()
                        .getDeclaredField(whereArg.fieldName);
                field.setAccessible(true);
                Object value = field.get(object);

                // When either side is not Comparable, or is null, that condition does not match.
                if (value instanceof Comparable && whereArg.value instanceof Comparable) {
                    int temp = ((Comparable<Object>)value).compareTo(
                            (Comparable<Object>) whereArg.value);
                    if (temp == 0) {
                        if (whereArg.compareType == WhereArg.COMPARE_TYPE_EQUAL
                            ||whereArg.compareType == WhereArg.COMPARE_TYPE_GE
                        	|| whereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            ret = true;
                        }
                    } else if (temp < 0) {
                        if (whereArg.compareType == WhereArg.COMPARE_TYPE_LT
                        	|| whereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL
                        	|| whereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            ret = true;
                        }
                    } else if (temp > 0) {
                        if (whereArg.compareType == WhereArg.COMPARE_TYPE_GT
                        	|| whereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL
                        	|| whereArg.compareType == WhereArg.COMPARE_TYPE_GE) {
                            ret = true;
                        }
                    }
                } else {
                    ret = false;
                }
                // Returning here means later conditions are never read for an element that already
                // matched.
                if(ret)
                {
                	return ret;
                }

            } catch (Exception e) {
                // A missing field or failed comparison counts as not matching, and the loop goes
                // on to the next condition.
                ret = false;
            }
        }

        return ret;
    }
    
    /**
     * 判断此objects是否复合whereArgs中设置的value值
     *
     * @param whereArgs 条件
     * @param object 查询实体
     * @return true or false
     */
    private static boolean isFitCondition(ArrayList<WhereArg> whereArgs,
                                           Object object) {
        // Starts as true and can only become false, so an element matches only when every
        // condition holds.
        boolean ret = true;
        if (null == object) {
            return false;
        }
        if (null == whereArgs || 0 == whereArgs.size()) {
            return true;
        }

        // Example: a field value of 5 against a condition value of 3 with COMPARE_TYPE_GE gives
        // compareTo > 0, which GE allows, so ret stays true. With COMPARE_TYPE_LT, ret becomes
        // false and the method returns at once.
        for (WhereArg whereArg : whereArgs) {
            try {
                Field field = object.getClass()
                                     .getDeclaredField(whereArg.fieldName);
                field.setAccessible(true);
                Object value = field.get(object);

                // A null field value or a null condition value fails the condition, even for
                // COMPARE_TYPE_EQUAL.
                if (value instanceof Comparable && whereArg.value instanceof Comparable) {
                    int temp = ((Comparable<Object>)value).compareTo(
                            (Comparable<Object>) whereArg.value);
                    if (temp == 0) {
                        // A compareTo result of zero is allowed only by EQUAL, GE and LE. Any
                        // other compare type, including unknown codes, fails.
                        if (whereArg.compareType != WhereArg.COMPARE_TYPE_EQUAL
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_GE
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_LE) {
                            ret = false;
                        }
                    } else if (temp < 0) {
                        if (whereArg.compareType != WhereArg.COMPARE_TYPE_LT
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_NO_EQUAL
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_LE) {
                            ret = false;
                        }
                    } else if (temp > 0) {
                        if (whereArg.compareType != WhereArg.COMPARE_TYPE_GT
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_NO_EQUAL
                        	&& whereArg.compareType != WhereArg.COMPARE_TYPE_GE) {
                            ret = false;
                        }
                    }
                } else {
                    ret = false;
                }
                // Returns at the first failing condition, so later conditions are skipped.
                if(!ret)
                {
                	return ret;
                }

            } catch (Exception e) {
                // An exception sets ret to false, and nothing in the loop sets it back to true, so
                // the method returns false.
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 对符合where条件的对象按values中的键值对赋值
     *
     * @param orignal 待赋值的list
     * @param values  赋值内容
     * @param whereArg where条件
     */
    public static <T> void updateList(ArrayList<T> orignal,
                                      HashMap<String, Object> values, WhereArg whereArg) {
        // A null whereArg becomes a list holding one null condition. Reading its fieldName throws
        // inside isFitCondition, which is caught as a failed condition, so no element is updated.
        ArrayList<WhereArg> whereArgs = new ArrayList<WhereArg>();
        whereArgs.add(whereArg);
        updateList(orignal, values, whereArgs);
    }

    /**
     * 数据覆盖来更新orignal中变量
     *
     * @param orignal    被操作列表
     * @param values     待更新键值对
     * @param whereArgs  where条件
     */
    public static <T> void updateList(ArrayList<T> orignal,
                                      HashMap<String, Object> values, ArrayList<WhereArg> whereArgs) {
        // A null or empty list, or a null or empty set of values, leaves everything unchanged.
        if (null == orignal || 0 == orignal.size()) {
            return;
        }
        if (null == values || 0 == values.size()) {
            return;
        }

        // Matching elements are changed in place. Because no copy is made, every holder of these
        // references sees the new values.
        for (T object : orignal) {
            if (object != null && isFitCondition(whereArgs, object)) {
                Set<Entry<String, Object>> setValues = values.entrySet();
                for (Entry<String, Object> entry : setValues) {
                    try {
                        Field objectField = object.getClass()
                                                  .getDeclaredField(entry.getKey());
                        objectField.setAccessible(true);
                        // Each key is set on its own, so an unknown field name or a value of the
                        // wrong type skips only that key, and the other keys are still applied.
                        objectField.set(object, entry.getValue());
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
    }
    
    /**
     * 复制列表，逐个调用子对象的clone方法，出错时跳过该子对象
     *
     * @param src The <code>src<code> object to be copied
     * @return a copy of the object.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> deepCopy(ArrayList<T> src){
    	// The cast is unchecked. The result is null when src is null or empty, and it holds only
    	// the elements that could be cloned.
    	return (ArrayList<T>)copyObject((Object)src);
    }
    
    /**
     * 通过clone方法复制对象；List和Map逐个复制其中的子对象，出错时跳过该子对象
     *
     * @param obj The <code>obj<code> object to be copied
     * @return a copy of the object.
     */
    @SuppressWarnings("unchecked")
    public static Object copyObject(Object obj){
    	// Null input gives null, and so do empty lists and maps, because ret is created only when
    	// there is at least one entry.
    	if(obj == null)
    		return null;
    	Object ret = null;
    	if(obj instanceof List<?>){
    		List<Object> objs = (List<Object>)obj;
    		// The result is always a new ArrayList, whatever concrete List type the input has.
    		if(objs != null && objs.size() > 0){
    			ret = new ArrayList<Object>();				
    			for(Object o:objs){
    				try {
    					if(o != null){
	    					// getMethod finds only public clone methods, so classes that keep
	    					// Object's protected clone throw here and are skipped. Null elements
	    					// are skipped as well.
	    					Method aMethod = o.getClass().getMethod("clone");
	    					((ArrayList<Object>)ret).add(aMethod.invoke(o));
    					}
					} catch (Exception e) {
					}	
    			}
    		}
    	}else if(obj instanceof Map<?,?>){
    		Map<Object,Object> objs = (Map<Object,Object>)obj;
    		if(objs != null && objs.size() > 0){
    			// Keys are reused as they are, and only values are cloned. Entries with null
    			// values, or with values that cannot be cloned, are left out.
    			ret = new HashMap<Object,Object>();
    			Iterator<Object> keyIt = objs.keySet().iterator();
    			Object key, value;
    			while(keyIt.hasNext()){
    				key = keyIt.next();
    				value = objs.get(key);
    				try {
    					if(value != null){
	    					// The result is always a new HashMap, whatever Map type the input has.
	    					Method aMethod = value.getClass().getMethod("clone");
	    					((HashMap<Object,Object>)ret).put(key, aMethod.invoke(value));
    					}
					} catch (Exception e) {
					}
    			}
    		}
    	}else{
	    	try {
				// Any other object is cloned the same way through reflection. If that fails, null
				// is returned.
				Method aMethod = obj.getClass().getMethod("clone");
				ret = aMethod.invoke(obj);
			} catch (Exception e) {
			}
    	}
        // The returned copy is only as deep as each element's own clone method makes it.
        return ret;
    }

}
