/*
 * Holds the list of apps with available upgrades and the set of package names whose updates are
 * ignored, both in memory, loaded through AppDbAdapter when the singleton is built. handleSQL
 * routes each call by action code: queries read only memory, and every other action changes the
 * memory copy and then queues a DbEngine.AsynUpdate carrying copySqlData for the adapter to write.
 * copySqlData starts as the caller's data, but the batch and upsert paths replace it with cloned
 * or deep-copied beans, so the queued write does not share objects with the cache. The static
 * onCreate and onUpgrade build the marketapplist and app_ignored_table schema and add any missing
 * marketapplist columns.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DBCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.AppDbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUpgradeBeanConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName:UpgradeModel <br/>
 * Function: 程序更新安装的Model类
 */
public class UpgradeModel extends IDatabaseModel{
    private static final String TAG = "UpgradeModel";

    /**
     * Lazily created; getInstance is synchronized so only one instance is built.
     */
    private static UpgradeModel upgradeModel;
    /**
     * Never null after loadDbData, because a null load result is replaced by an empty list.
     */
    private ArrayList<IAppUpgradeBean> appBeans;
    /**
     * Keys are package names; values are stored as null, and this class only ever reads and
     * removes by key.
     */
    private HashMap<String,String> ignoredApps;
    /**
     * Per-call payload for the queued write; it is safe as a field only because handleSQL is
     * synchronized and sets it first.
     */
    private Object copySqlData;

    private DbAdapter dbAdapter = new AppDbAdapter();

    private UpgradeModel() {
        mModelType= IDBModel.ModelType.Model_UpgradeApk;
        loadDbData();
    }

    public static synchronized UpgradeModel getInstance() {
        if (upgradeModel==null) {
            upgradeModel = new UpgradeModel();
        }
        return upgradeModel;
    }

    /*
     * 载入数据库到内存
     */
    @Override
    protected synchronized boolean loadDbData() {
        // 查询全部应用
        dbAdapter.handleSQL(AppDbAdapter.QUERY_ALL_UPGRADE_APP, null, (short) 5);
        // Falls back to an empty list so later executeX methods can use appBeans without null
        // checks.
        appBeans= (ArrayList<IAppUpgradeBean>) dbAdapter.getHandledData();
        if(appBeans==null){
            appBeans=new ArrayList<IAppUpgradeBean>();
        }
        // 查询全部忽略更新的应用
        dbAdapter.handleSQL(AppDbAdapter.QUERY_IGNORED_APP_ALL, null, (short) 5);
        ignoredApps = (HashMap<String,String>) dbAdapter.getHandledData();
        if(ignoredApps==null){
            ignoredApps = new HashMap<String, String>();
        }
        return true;
    }

    @Override
    protected void saveDbData() {

    }

    @Override
    public synchronized Object handleSQL(int cmd, Object data, short action) {
        // Must be set before dispatch, because the delete, update and other branches may overwrite
        // it with copies.
        copySqlData=data;
        Object handledData = null;
        // 5 查询, 2 删除, 3 更新, 1 插入, 6 其他
        if (action == 5) {
            handledData = executeQuery(cmd, data);
        } else if (action == 2) {
            handledData = executeDelete(cmd, data);
        } else if (action == 3) {
            handledData = executeUpdata(cmd, data);
        } else if (action == 1) {
            handledData = executeInsert(cmd, data);
        } else if (action == 6) {
            handledData = executeOther(cmd, data);
        }

        // 向更新线程添加数据
        if (action != 5) {
                // Non-query actions are queued even when the branch changed nothing in memory, for
                // example when given invalid data.
                DbEngine.getInstance()
                        .requestUpdate(
                                new DbEngine.AsynUpdate(cmd, copySqlData, action,
                                        dbAdapter));
        }

        return handledData;
    }



    private Object executeQuery(int cmd, Object data) {
        Object handledData = null;
        ArrayList<IAppUpgradeBean> listApp = null;
        DbEngine.WhereArg wField=null;
        switch (cmd) {
            case AppDbAdapter.QUERY_ALL_UPGRADE_APP: // 全部应用
                wField = new DbEngine.WhereArg();
                // Filters out the running app's own package from the returned list.
                wField.fieldName="pkname"; // 排除本应用
                wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_NO_EQUAL;
                wField.value = DBCompt.mContext.getPackageName();
                handledData = DbEngine.queryList(appBeans, wField, null);
                break;
            case AppDbAdapter.QUERY_APP_BY_PACKAGENAME: // 按包名查询单个应用
                String pkName = null;
                if (data instanceof String) {
                    pkName = (String) data;
                }
                if (!TextUtils.isEmpty(pkName)) {
                    wField = new DbEngine.WhereArg();
                    wField.fieldName = "pkname";
                    wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                    wField.value = pkName;
                    listApp = DbEngine.queryList(appBeans, wField, null);
                    // Only the first matching bean is returned; with none, the result stays null.
                    if (listApp != null && listApp.size() > 0) {
                        handledData = listApp.get(0);
                    }
                }
                break;
            case AppDbAdapter.QUERY_IGNORED_APP_ALL: // 全部忽略更新的应用
                // Returns a copy so callers cannot change the cached ignore map.
                handledData = new HashMap<String,String>(ignoredApps);
                break;
            default:
                break;
        }
        return handledData;
    }

    public Object executeDelete(int cmd, Object data){
        Object handledData = null;
        DbEngine.WhereArg wField = null;
        switch (cmd) {
            case AppDbAdapter.DELETE_ALL_UPGRADE_FROM_MARKETLIST: // 清除全部应用
                handledData = DbEngine.deleteList(appBeans,new ArrayList<DbEngine.WhereArg>());
                break;
            case AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_PKNAME: // 按包名删除
                if (data instanceof String) {
                    String pkName = (String) data;
                    if(!TextUtils.isEmpty(pkName)){
                        wField = new DbEngine.WhereArg();
                        wField.fieldName = "pkname";
                        wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                        wField.value = pkName;
                        handledData = DbEngine.deleteList(appBeans, wField);
                    }
                }
                break;
            case AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_ID: // 按id删除
                if(data instanceof Integer){
                    Integer appId = (Integer) data;
                    // Only positive ids are matched; zero, negative or null ids leave the list
                    // unchanged and return null.
                    if(appId!=null && appId >0) {
                        wField = new DbEngine.WhereArg();
                        wField.fieldName = "id";
                        wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                        wField.value = appId;
                        handledData = DbEngine.deleteList(appBeans, wField);
                    }
                }
                break;
            case AppDbAdapter.DELETE_UPGRADE_BY_IDS: // 删除一组应用
                // Each non-null element is converted through AppUpgradeBeanConvert and removed
                // from the cache by id, and clones are gathered so the deep copy queued for the
                // writer holds converted beans rather than the caller's objects.
                if (data instanceof ArrayList) {
                    ArrayList<Object> tmpList = (ArrayList<Object>) data;
                    if(tmpList!=null && tmpList.size()>0){
                        ArrayList<IAppUpgradeBean> beans = new ArrayList<IAppUpgradeBean>();
                        for (Object obj : tmpList) {
                            if(obj==null) continue;
                            IAppUpgradeBean bean = new AppUpgradeBeanConvert(obj);
                            wField = new DbEngine.WhereArg();
                            wField.fieldName = "id";
                            wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                            wField.value = bean.getId();
                            DbEngine.deleteList(appBeans, wField);
                            beans.add(bean.clone());
                        }
                        copySqlData = DbEngine.deepCopy(beans);
                    }
                }
                break;
            case AppDbAdapter.DEL_IGNORED_APP_BY_PKNAME: // 移除忽略更新的应用
                if (data instanceof String) {
                    String pkName = (String) data;
                    if(!TextUtils.isEmpty(pkName)){
                        // An empty name is skipped, but the action is still queued by handleSQL.
                        ignoredApps.remove(pkName);
                    }
                }
            default:
                break;
        }
        return handledData;
    }

    public Object executeUpdata(int cmd, Object data) {
        Object handledData = null;
        DbEngine.WhereArg wField = null;
        switch (cmd) {
            // Replace by id: existing entries with each incoming id are removed, then clones are
            // appended. With cached ids 1,2 and incoming 2,3, the list ends as 1, new 2, 3.
            case AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL: // 按id替换一组应用
                if (data instanceof ArrayList) {
                    ArrayList<Object> objects = (ArrayList<Object>) data;
                    if(objects!=null && objects.size()>0){
                        ArrayList<IAppUpgradeBean> beans = new ArrayList<IAppUpgradeBean>();
                        for (Object obj : objects) {
                            if(obj==null) continue;
                            IAppUpgradeBean bean = new AppUpgradeBeanConvert(obj);
                            wField = new DbEngine.WhereArg();
                            wField.fieldName = "id";
                            wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                            wField.value = bean.getId();
                            DbEngine.deleteList(appBeans, wField);
                            beans.add(bean.clone());
                        }
                        appBeans.addAll(beans);
                        // The writer receives a deep copy, so later edits to the cached beans do
                        // not change what is written.
                        copySqlData = DbEngine.deepCopy(beans);
                    }
                }
                break;
        }
        return handledData;
    }

    public Object executeInsert(int cmd, Object data) {
        Object handledData = null;
        switch (cmd) {
            case AppDbAdapter.INSERT_IGNORED_APP: // 添加忽略更新的应用
                if (data instanceof String) {
                    String packageName = (String) data;
                    if(!TextUtils.isEmpty(packageName)){
                        // Only the key matters here; the null value just marks membership.
                        ignoredApps.put(packageName, null);
                    }
                }
                break;
            default:
                break;
        }
        return handledData;
    }

    public Object executeOther(int cmd, Object data) {
        DbEngine.WhereArg wField = null;
        ArrayList<IAppUpgradeBean> listApp = null;
        switch (cmd) {
            // Upsert keyed on package name: if any cached entry has the same pkname it is updated
            // from getAllFieldValues, otherwise a clone is appended. An empty pkname changes
            // nothing in memory, but a clone is still queued.
            case AppDbAdapter.UPGRADE_OR_INSERT_APP: // 添加或更新应用
                if(data!=null){
                    IAppUpgradeBean appbean = new AppUpgradeBeanConvert(data);
                    // The clone, not the converted object, is what enters the cache and the update
                    // map.
                    IAppUpgradeBean bean = appbean.clone();
                    if (!TextUtils.isEmpty(appbean.getPkname())) {
                        wField = new DbEngine.WhereArg();
                        wField.fieldName = "pkname";
                        wField.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
                        wField.value = appbean.getPkname();
                        listApp = DbEngine.queryList(appBeans,wField,null);
                        if(listApp!=null && listApp.size()>0){
                            DbEngine.updateList(appBeans, getAllFieldValues(bean), wField);
                        }else{
                            appBeans.add(bean);
                        }
                    }
                    // A second clone goes to the writer so it shares no object with the bean now
                    // in appBeans.
                    copySqlData = bean.clone();
                }

                break;
        }
        return null;
    }

    /**
     * Builds the field-to-value map used by DbEngine.updateList. Optional fields are added only
     * when set (non-empty string, positive number, zero or above for signatureType and catalog,
     * true for isUpgradeListbean), so an unset value keeps the stored one; the others always
     * overwrite, even with null. For example, versioncode 0 leaves the cached versioncode as it
     * was.
     */
    private HashMap<String,Object> getAllFieldValues(IAppUpgradeBean bean){
        if(bean==null){
            return null;
        }
        HashMap<String,Object> allFieldValues = new HashMap<String,Object>();
        allFieldValues.put("id", bean.getId());
        allFieldValues.put("name", bean.getName());
        if(!TextUtils.isEmpty(bean.getVersion()))
            allFieldValues.put("version", bean.getVersion());
        if(bean.getVersioncode()>0)
            allFieldValues.put("versioncode", bean.getVersioncode());
        if(!TextUtils.isEmpty(bean.getNewversion()))
            allFieldValues.put("newversion", bean.getNewversion());
        if(bean.getNewversioncode()>0)
            allFieldValues.put("newversioncode", bean.getNewversioncode());
        if(!TextUtils.isEmpty(bean.getMarketname()))
            allFieldValues.put("marketname", bean.getMarketname());
        if(!TextUtils.isEmpty(bean.getPatchLoadUrl()))
        	allFieldValues.put("patchLoadUrl", bean.getPatchLoadUrl());
        if(bean.getmMarketAppId()>0)
        	allFieldValues.put("mMarketAppId", bean.getmMarketAppId());
        allFieldValues.put("logoUrl", bean.getLogoUrl());
        allFieldValues.put("size", bean.getSizeInt());
        allFieldValues.put("patchSize", bean.getPatchSize());
        allFieldValues.put("lastUpdateTime", bean.getLastUpdateTime());
        if(bean.isUpgradeListbean())
            allFieldValues.put("isUpgradeListbean", bean.isUpgradeListbean());
        allFieldValues.put("downloadUrl", bean.getDownloadUrl());
        allFieldValues.put("pkname", bean.getPkname());
        allFieldValues.put("signatureSha1", bean.getSignatureSha1());
        allFieldValues.put("mUpdateInfo", bean.getUpdateInfo());
        if(bean.getSignatureType()>=0)
            allFieldValues.put("signatureType", bean.getSignatureType());
        if(bean.getCatalog()>=0)
            allFieldValues.put("catalog", bean.getCatalog());
        return allFieldValues;
    }

    /**
     * Full current schema for new databases; older databases get the later columns through
     * addMarketAppListColumns.
     */
    static String sql = "create table if not exists marketapplist(id INTEGER primary key AUTOINCREMENT,"
            + "appid INTEGER,"// 应用Id
            + "appname VARCHAR,"// 应用的名字
            + "appversionname VARCHAR,"// 已安装的版本名
            + "appvercode VARCHAR,"// 已安装的版本号
            + "appnewversionname VARCHAR,"// 获取的最新版本的名字
            + "appnewvercode VARCHAR,"// 获取的最新版本的版本号
            + "appisupgrade INTEGER,"
            + "appisdownload INTEGER,"// 1代表已下载，0代表未下载
            + "appisinstalled INTEGER,"// 1代表已安装，0代表未安装
            + "appdownloadurl VARCHAR,"// 下载路径地址
            + "applocalpaht VARCHAR,"// 下载完成后本地路径
            + "appiconpath VARCHAR,"// 图标地址
            + "apppackage_name VARCHAR,"// 包名
            + "appsignature VARCHAR,"// 签名
            + "appsize INTEGER,"// 大小
            + "applast_update_time VARCHAR,"// 最后更新时间
            + "marketname VARCHAR,"// 来源
            + "patch_url VARCHAR,"
            + "patch_size INTEGER,"
            + "download_success_time INTEGER,"
            + "signature_type INTEGER,"
            + "appcatalog INTEGER,"
            + "marketapp_id INTEGER,"
            + "app_upgrade_info VARCHAR,"
            + "app_is_system INTEGER"
            + ")";


    // 存储忽略更新的APP名
    static String appignoredsql = "create table if not exists app_ignored_table(appid INTEGER primary key AUTOINCREMENT,"
            + "package_name VARCHAR"// 包名
            + ")";

    /**
     * These ALTER statements run only from addMarketAppListColumns, and only for a column marked
     * as missing.
     */
    static String addUpgradeMarketNameColumnsql = "ALTER TABLE marketapplist ADD COLUMN marketname VARCHAR;";
    static String addPatchUrlColumnsql = "ALTER TABLE marketapplist ADD COLUMN patch_url VARCHAR;";
    static String addPatchSizeColumnsql = "ALTER TABLE marketapplist ADD COLUMN patch_size INTEGER;";
    static String addDownloadSuccessTimeColumnsql = "ALTER TABLE marketapplist ADD COLUMN download_success_time INTEGER;";
    static String addSignatureTypeColumnsql = "ALTER TABLE marketapplist ADD COLUMN signature_type INTEGER;";
    static String addCatalogColumnsql = "ALTER TABLE marketapplist ADD COLUMN appcatalog INTEGER;";

    static String addMarketAppIdInMarketApp = "ALTER TABLE marketapplist ADD COLUMN marketapp_id INTEGER;";
    static String addAppInfoInMarketApp = "ALTER TABLE marketapplist ADD COLUMN app_upgrade_info VARCHAR;";
    static String addIsSystemInMarketApp = "ALTER TABLE marketapplist ADD COLUMN app_is_system INTEGER;";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(sql);
        db.execSQL(appignoredsql);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
    	// Runs on every upgrade whatever the versions; each column is checked on its own, so a
    	// rerun adds only what is still absent.
    	addMarketAppListColumns(db);

        // The ignored-app table is created for schema versions below 14.
        if (oldVersion < 14) {
            db.execSQL(appignoredsql);
        }
    }

    /**
     * Each column whose entry is still false after isColumnExist has run is added with its ALTER
     * statement.
     */
    private static  void addMarketAppListColumns(SQLiteDatabase db){
		Map<String, Boolean> marketAppListAddColumnMap = getMarketApplistAddColumnMap();
		isColumnExist(db, "marketapplist", marketAppListAddColumnMap);
		// Every key read here is seeded in getMarketApplistAddColumnMap, so each lookup has an
		// entry to unbox.
		if (!marketAppListAddColumnMap.get("marketname")) {
			db.execSQL(addUpgradeMarketNameColumnsql);
		}
		if (!marketAppListAddColumnMap.get("patch_url")) {
			db.execSQL(addPatchUrlColumnsql);
		}
		if (!marketAppListAddColumnMap.get("patch_size")) {
			db.execSQL(addPatchSizeColumnsql);
		}
		if (!marketAppListAddColumnMap.get("download_success_time")) {
			db.execSQL(addDownloadSuccessTimeColumnsql);
		}
		if (!marketAppListAddColumnMap.get("signature_type")) {
			db.execSQL(addSignatureTypeColumnsql);
		}
		if (!marketAppListAddColumnMap.get("appcatalog")) {
			db.execSQL(addCatalogColumnsql);
		}

        if (!marketAppListAddColumnMap.get("marketapp_id")) {
            db.execSQL(addMarketAppIdInMarketApp);
        }

        if (!marketAppListAddColumnMap.get("app_upgrade_info")) {
            db.execSQL(addAppInfoInMarketApp);
        }

        if (!marketAppListAddColumnMap.get("app_is_system")) {
            db.execSQL(addIsSystemInMarketApp);
        }
	}

    /**
     * Every entry starts false; a new upgrade column needs both an entry here and a matching check
     * in addMarketAppListColumns.
     */
    private static Map<String,Boolean> getMarketApplistAddColumnMap() {
		Map<String, Boolean> addColumns = new HashMap<String, Boolean>();
		addColumns.put("marketname", false);
		addColumns.put("patch_url", false);
		addColumns.put("patch_size", false);
		addColumns.put("download_success_time", false);
		addColumns.put("signature_type", false);
		addColumns.put("appcatalog", false);
        addColumns.put("marketapp_id", false);
        addColumns.put("app_upgrade_info", false);
        addColumns.put("app_is_system", false);
		return addColumns;
	}

}
