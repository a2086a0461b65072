/*
 * Keeps the marketReportsapplist rows as an in-memory list of IAppUpgradeBean, loaded through
 * AppReportAdapter when the singleton is built, and answers queries from that list. handleSQL
 * picks an execute method by SQLType (5 query, 2 delete, 3 update, 1 insert, 6 insert-or-update)
 * and changes the list at once. It then queues the same command on DbEngine with copySqlData, so
 * the table catches up asynchronously. The execute methods may first replace copySqlData with
 * cloned beans for that queued write. onCreate and onUpgrade build the table and add columns
 * missing from older schemas.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.AppReportAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUpgradeBeanConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppReportModel extends IDatabaseModel {
	static String reportsql = "create table if not exists marketReportsapplist(id INTEGER primary key AUTOINCREMENT,"
			+ "appid INTEGER,name VARCHAR,package_name VARCHAR,market_name VARCHAR,"
			+ "Tab1 VARCHAR,Tab2 VARCHAR,unions VARCHAR,action VARCHAR,"
			+ "topic VARCHAR,appver VARCHAR,type VARCHAR,"
			+ "signs VARCHAR,md5 VARCHAR,updatebean INTEGER,position INTEGER,downloadtime INTEGER)";
	static String addAppHistoryTimeColumnsql = "ALTER TABLE "
			+ "marketReportsapplist" + " ADD COLUMN "
			+ "downloadtime" + " INTEGER;";
	static String addAppIndexColumnsql = "ALTER TABLE "
			+ "marketReportsapplist" + " ADD COLUMN "
			+ "position" + " INTEGER;";
	private static AppReportModel appReportModel;

	private static final String TAG = "AppReportModel";

	private DbAdapter dbAdapter;

	/**
	 * Cache of all report rows. It is never null after loadDbData, which falls back to an empty
	 * list when the adapter returns nothing.
	 */
	private ArrayList<IAppUpgradeBean> appBeans;

	/**
	 * Payload for the queued write. handleSQL sets it to the caller's data, and an execute method
	 * may replace it before the request is queued, which is why it is a field rather than a local.
	 */
	private Object copySqlData;

	private AppReportModel() {
		dbAdapter = new AppReportAdapter();
		mModelType = ModelType.Model_AppReport;
		loadDbData();
	}

	public static synchronized AppReportModel getInstance() {
		if (appReportModel == null) {
			appReportModel = new AppReportModel();
		}
		return appReportModel;
	}

	@Override
	protected synchronized boolean loadDbData() {
		dbAdapter.handleSQL(AppReportAdapter.QUERY_ALL_REPORT_APPS, null, (short) 5);
		appBeans = (ArrayList<IAppUpgradeBean>) dbAdapter.getHandledData();
		if (appBeans == null) {
			appBeans = new ArrayList<IAppUpgradeBean>();
		}
		return true;
	}

	@Override
	protected void saveDbData() {
	}

	@Override
	// 对外接口
	public synchronized Object handleSQL(int SQLCommand, Object SQlData,
			short SQLType) {
		copySqlData = SQlData;
		Object resData = null;
		if (SQLType == 5) {
			resData = executeQuery(SQLCommand, SQlData);
		} else if (SQLType == 2) {
			resData = executeDelete(SQLCommand, SQlData);
		} else if (SQLType == 3) {
			resData = executeUpdata(SQLCommand, SQlData);
		} else if (SQLType == 1) {
			resData = executeInsert(SQLCommand, SQlData);
		} else if (SQLType == 6) {
			resData = executeOther(SQLCommand, SQlData);
		}

		// The cache is changed before the write is queued, so a query right after a write already
		// sees it even if the database has not. SQLType values outside 1, 2, 3, 5 and 6 are still
		// queued, with the caller's data unchanged.
		if (SQLType != 5) {
			DbEngine.getInstance().requestUpdate(
					new DbEngine.AsynUpdate(SQLCommand, copySqlData, SQLType,
							dbAdapter));
		}
		return resData;
	}

	private Object executeQuery(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		// Needs an Integer id above zero. It gives the first cached bean with that id, or null.
		case AppReportAdapter.QUERY_REPORT_APP_BY_ID:
			if (sQlData instanceof Integer) {
				Integer id = (Integer) sQlData;
				if (id != null && id > 0) {
					DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
					whereArg.fieldName = "id";
					whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					whereArg.value = id;
					ArrayList<IAppUpgradeBean> querys = DbEngine.queryList(
							appBeans, whereArg, null);
					if (querys != null && querys.size() > 0) {
						resData = querys.get(0);
					}
				}
			}
			break;
		// Each non-null element is read as a bean only for its id, and all cached beans with a
		// matching id are gathered. A non-empty list can therefore give an empty result, while an
		// empty or non-list input gives null.
		case AppReportAdapter.QUERY_REPORT_APP_BY_IDS:
			if (sQlData instanceof ArrayList<?>) {
				ArrayList<Object> tmpList = (ArrayList<Object>) sQlData;
				if (tmpList != null && tmpList.size() > 0) {
					resData = new ArrayList<IAppUpgradeBean>();
					for (Object obj : tmpList) {
						if (obj != null) {
							IAppUpgradeBean pkgInfo = new AppUpgradeBeanConvert(
									obj);
							DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
							whereArg.fieldName = "id";
							whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
							whereArg.value = pkgInfo.getId();
							ArrayList<IAppUpgradeBean> querys = DbEngine
									.queryList(appBeans, whereArg, null);
							if (querys != null && querys.size() > 0) {
								((ArrayList<IAppUpgradeBean>) resData)
										.addAll(querys);
							}
						}
					}
				}
			}
			break;
		// An empty where list matches every cached bean.
		case AppReportAdapter.QUERY_ALL_REPORT_APPS:
			resData = DbEngine.queryList(appBeans,
					new ArrayList<DbEngine.WhereArg>(), null);
			break;
		}

		return resData;
	}

	public Object executeDelete(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		// Removes cached beans with this id. copySqlData stays the Integer for the queued delete.
		case AppReportAdapter.DEL_REPORT_APP_BY_APPID:
			if (sQlData instanceof Integer) {
				Integer id = (Integer) sQlData;
				if (id != null && id > 0) {
					DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
					whereArg.fieldName = "id";
					whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
					whereArg.value = id;
					DbEngine.deleteList(appBeans, whereArg);
				}
			}
			break;
		case AppReportAdapter.DEL_REPORT_APP_BY_APPIDS:
			if (sQlData instanceof ArrayList<?>) {
				ArrayList<Object> tmpList = (ArrayList<Object>) sQlData;
				if (tmpList != null && tmpList.size() > 0) {
					// Collects clones of the beans whose ids were removed; they replace the
					// caller's list as the queued delete's data. Null elements are skipped.
					ArrayList<IAppUpgradeBean> tmpDeleted = new ArrayList<IAppUpgradeBean>();
					for (Object obj : tmpList) {
						if (obj != null) {
							IAppUpgradeBean pkgInfo = new AppUpgradeBeanConvert(
									obj);
							DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
							whereArg.fieldName = "id";
							whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
							whereArg.value = pkgInfo.getId();
							DbEngine.deleteList(appBeans, whereArg);
							tmpDeleted.add(pkgInfo.clone());
						}
					}
					copySqlData = tmpDeleted;
				}
			}
			break;
		}
		return resData;
	}

	/**
	 * Leaves the cache unchanged and returns null, but handleSQL still queues the update for the
	 * database.
	 */
	public Object executeUpdata(int SQLCommand, Object sQlData) {
		return null;
	}

	public Object executeInsert(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		case AppReportAdapter.INSERT_ALL_REPORT_APP_BY_ONETIME:
			if (sQlData instanceof ArrayList<?>) {
				ArrayList<Object> tmpList = (ArrayList<Object>) sQlData;
				if (tmpList != null && tmpList.size() > 0) {
					ArrayList<IAppUpgradeBean> tmpInserted = new ArrayList<IAppUpgradeBean>();
					for (Object obj : tmpList) {
						if (obj != null) {
							IAppUpgradeBean pkgInfo = new AppUpgradeBeanConvert(
									obj);
							// Beans without a positive id are dropped, so ids 3, 0 and 7 add only
							// 3 and 7. Ids already cached are not looked up, so the same id can
							// end up twice in the list; executeOther does that lookup.
							if (pkgInfo.getId() > 0) {
								tmpInserted.add(pkgInfo.clone());
							}
						}
					}
					if (appBeans != null) {
						appBeans.addAll(tmpInserted);
					}
					// The queued insert gets the copy made by DbEngine.deepCopy of the kept beans.
					// For empty or non-list input, copySqlData stays the caller's data.
					copySqlData = DbEngine.deepCopy(tmpInserted);
				}
			}
			break;
		}
		return resData;
	}

	public Object executeOther(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		// Insert-or-update by id. A cached bean with the same id has its fields overwritten from
		// the clone; otherwise the clone is appended. A further clone goes to the queued write.
		case AppReportAdapter.INSERT_OR_UPGRADE_REPORT_APP:
			if (sQlData != null) {
				IAppUpgradeBean tmpBean = new AppUpgradeBeanConvert(sQlData);
				tmpBean = tmpBean.clone();
				DbEngine.WhereArg whereArg = new DbEngine.WhereArg();
				whereArg.fieldName = "id";
				whereArg.compareType = DbEngine.WhereArg.COMPARE_TYPE_EQUAL;
				whereArg.value = tmpBean.getId();
				ArrayList<IAppUpgradeBean> querys = DbEngine.queryList(appBeans,
						whereArg, null);
				if (querys != null && querys.size() > 0) {
					DbEngine.updateList(appBeans, getAllFieldValues(tmpBean),
							whereArg);
				} else {
					appBeans.add(tmpBean);
				}
				copySqlData = tmpBean.clone();
			}
			break;
		}
		return resData;
	}

	/**
	 * Keys follow the bean's own field names (pkname, mTab1, mDownloadTime) rather than the
	 * table's column names, and this map is what DbEngine.updateList receives. A null bean gives
	 * null.
	 */
	private HashMap<String, Object> getAllFieldValues(IAppUpgradeBean bean) {
		HashMap<String, Object> resData = null;
		if (bean == null) {
			resData = null;
		} else {
			resData = new HashMap<String, Object>();
			resData.put("id", bean.getId());
			resData.put("name", bean.getName());
			resData.put("pkname", bean.getPkname());
			resData.put("marketname", bean.getMarketname());
			resData.put("mTab1", bean.getTab1());
			resData.put("mPath", bean.getPath());
			resData.put("union", bean.getUnion());
			resData.put("action", bean.getAction());
			resData.put("version", bean.getVersion());
			resData.put("catalog", bean.getCatalog());
			resData.put("signatureSha1", bean.getSignatureSha1());
			resData.put("mDownloadTime", bean.getDownloadTime());
			resData.put("isUpgradeListbean",
					bean.isUpgradeListbean());
			resData.put("position", bean.getPosition());
		}
		return resData;
	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(reportsql);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Databases below version 5 had no table, so it is created. The column step then runs on
		// every upgrade and only adds what is missing.
		if (oldVersion < 5) {
			db.execSQL(reportsql);
		}
		addMarketReportAppColumns(db);
	}

	private static void addMarketReportAppColumns(SQLiteDatabase db) {
		// Every key starts as false. After isColumnExist has looked at the table, each key still
		// false gets its ALTER TABLE, and a table just built from reportsql already has both
		// columns. Each key read below must be in the map, since get on a missing key returns null
		// and unboxing it throws.
		Map<String, Boolean> addColumnMap = getMarketReportAppAddColumnMap();
		isColumnExist(db, "marketReportsapplist", addColumnMap);

		if (!addColumnMap.get("downloadtime")) {
			db.execSQL(addAppHistoryTimeColumnsql);
		}

		if (!addColumnMap.get("position")) {
			db.execSQL(addAppIndexColumnsql);
		}
	}

	private static Map<String, Boolean> getMarketReportAppAddColumnMap() {
		Map<String, Boolean> addColumns = new HashMap<String, Boolean>();
		addColumns.put("downloadtime", false);
		addColumns.put("position", false);
		return addColumns;
	}
}
