/*
 * Keeps per-package run statistics in a HashMap keyed by package name, loaded through
 * AppRunStatAdapter when the singleton is built. handleSQL routes by SQLType: type 6 folds one app
 * run into the map, and queries either rank the map or go to the adapter. Every non-query type is
 * also queued on DbEngine with copySqlData. onCreate builds the total table and the per-day table,
 * and onUpgrade creates, clears and extends them depending on the old version.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.AppRunStatAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppStatConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppRunStatModel extends IDatabaseModel {
	static String statSql = "CREATE TABLE IF NOT EXISTS app_run_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "package_name BLOB,run_times BLOB,total_time BLOB,update_time BLOB)";
	static String statDaySql = "CREATE TABLE IF NOT EXISTS app_run_day(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "package_name BLOB,app_name BLOB,run_times BLOB,total_time BLOB,run_date BLOB,begin_time BLOB,run_one_time BLOB,ver_code BLOB)";
	static String addBeginTimeColumn = "ALTER TABLE app_run_day ADD COLUMN begin_time BLOB;";
	static String addRunOneTimeColumn = "ALTER TABLE app_run_day ADD COLUMN run_one_time BLOB;";
	static String addVerCodeColumn = "ALTER TABLE app_run_day ADD COLUMN ver_code BLOB;";
	static String clearsStatDaySql = "DELETE From app_run_day";
	
	static String addUpdateTimeColumn = "ALTER TABLE app_run_table ADD COLUMN update_time BLOB;";

	
	private static AppRunStatModel appRunStatModel;

	private static final String TAG = "AppRunStatModel";

	private DbAdapter dbAdapter;

	/**
	 * Cache keyed by package name, never null after loadDbData.
	 */
	private HashMap<String, IAppStat> appBeans;

	private Object copySqlData;

	private AppRunStatModel() {
		dbAdapter = new AppRunStatAdapter();
		mModelType = ModelType.Model_AppRunStat;
		loadDbData();
	}

	public static synchronized AppRunStatModel getInstance() {
		if (appRunStatModel == null) {
			appRunStatModel = new AppRunStatModel();
		}
		return appRunStatModel;
	}

	@Override
	protected synchronized boolean loadDbData() {
		dbAdapter.handleSQL(AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES, null, (short) 5);
		appBeans = (HashMap<String, IAppStat>) dbAdapter.getHandledData();
		if (appBeans == null) {
			appBeans = new HashMap<String, IAppStat>();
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
		case AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES:
		case AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_TOTAL_TIME:
			// A positive Integer picks the top N by run count from the cache, for both orderings,
			// because getMostRunApps sorts only by run times; the break inside the if leaves the
			// switch. Null data returns the copy of the whole map made by DbEngine.copyObject.
			if (sQlData != null) {
				if (sQlData instanceof Integer) {
					Integer topNum = (Integer) sQlData;
					if (topNum != null && topNum > 0) {
						resData = getMostRunApps(topNum);
						break;
					}
				}
				// Data that is no positive count is passed on to the per-day query
				dbAdapter.handleSQL(AppRunStatAdapter.QUERY_APPSTAT_LIMIT_APPS, sQlData, (short) 5);
				resData = dbAdapter.getHandledData();
			}
			else
			{
				resData = DbEngine.copyObject(appBeans);
			}
			break;
		case AppRunStatAdapter.QUERY_APPSTAT_LIMIT_APPS:
			dbAdapter.handleSQL(AppRunStatAdapter.QUERY_APPSTAT_LIMIT_APPS, sQlData, (short) 5);
			resData = dbAdapter.getHandledData();
			break;
		}

		return resData;
	}

	/**
	 * Delete, update and insert change nothing here and return null, but handleSQL still queues
	 * them on DbEngine with the caller's data.
	 */
	public Object executeDelete(int SQLCommand, Object sQlData) {
		return null;
	}

	public Object executeUpdata(int SQLCommand, Object sQlData) {
		return null;
	}

	public Object executeInsert(int SQLCommand, Object sQlData) {
		return null;
	}

	private Object executeOther(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		// Each call counts one run of a package: the run count goes up by one, the run's length is
		// added to the total, and the run date is set to now. For example, a cached stat of 3 runs
		// and 500 total, given a run of 120, becomes 4 and 620. An unknown package starts at 1 run
		// and 120.
		case AppRunStatAdapter.UPDATE_INSERT_APPRUN_INFO:
			if (sQlData != null) {
				IAppStat tmpBean = new AppStatConvert(sQlData);
				tmpBean = tmpBean.clone();
				IAppStat statBean = appBeans.get(tmpBean.getPackageName());
				if (statBean != null) {
					statBean.setRunTimes(statBean.getRunTimes() + 1);
					statBean.setTotalTime(statBean.getTotalTime()
							+ tmpBean.getRunOneTime());
					statBean.setRunDate(System.currentTimeMillis());
				} else {
					statBean = new AppStat(tmpBean.getPackageName(), 1,
							tmpBean.getRunOneTime());
					statBean.setRunDate(System.currentTimeMillis());
					appBeans.put(tmpBean.getPackageName(), statBean);
				}
				// The queued write gets the cloned single-run record, not the summed stat held in
				// the map.
				copySqlData = tmpBean;
			}
			break;
		}
		return resData;
	}

	private Object getMostRunApps(int num) {
		Object resData = null;
		if (appBeans != null && appBeans.size() >= 1) {
			// The loop iterates a shallow copy of the map rather than the cached map itself.
			HashMap<String, IAppStat> beanMapsSnapshot = new HashMap<String, IAppStat>(appBeans);
			Iterator<Map.Entry<String, IAppStat>> iter = beanMapsSnapshot.entrySet().iterator();
			ArrayList<IAppStat> tmpBeans = new ArrayList<IAppStat>();
			while (iter.hasNext()) {
				Map.Entry<String, IAppStat> entry = iter.next();
				tmpBeans.add(entry.getValue());
			}
			// Sorts by run times, highest first. Collections.sort is stable, so equal counts keep
			// the copy's iteration order, which HashMap leaves unspecified.
			Collections.sort(tmpBeans, new Comparator<IAppStat>() {
				@Override
				public int compare(IAppStat lhs, IAppStat rhs) {
					if (lhs.getRunTimes() < rhs.getRunTimes()) {
						return 1;
					} else if (lhs.getRunTimes() > rhs.getRunTimes()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			ArrayList<IAppStat> resBeans = new ArrayList<IAppStat>();
			// Takes at most num entries and copies package name, run times and total time into new
			// AppStat objects. With runs a=5, b=9, c=2 and num 2, the result is b then a. An empty
			// map gives null, not an empty list.
			for (int i = 0; i < tmpBeans.size() && i < num; i++) {
				IAppStat as = tmpBeans.get(i);
				resBeans.add(new AppStat(as.getPackageName(), as.getRunTimes(),
						as.getTotalTime()));
			}
			if (resBeans.size() > 0) {
				resData = resBeans;
			}
		}
		return resData;
	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(statSql);
		db.execSQL(statDaySql);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Each step covers databases from before a version. From 14, the day table is created if
		// missing and its rows are deleted; from 10, the run table is created too; from 22 or
		// later, only the column checks run.
		if (oldVersion < 12) {
			db.execSQL(statSql);
		}
		if (oldVersion < 15) {
			db.execSQL(statDaySql);
		}
		if (oldVersion < 22) {
			db.execSQL(clearsStatDaySql);
		}
		addStatDayTableColumns(db);
		addStatTableColumns(db);
	}

	/**
	 * Only columns still false after isColumnExist are added. All three keys must be in the map,
	 * because a missing one unboxes null and throws.
	 */
	private static void addStatDayTableColumns(SQLiteDatabase db) {
		Map<String, Boolean> addColumnMap = getStatDayTableAddColumnMap();
		isColumnExist(db, "app_run_day", addColumnMap);

		if (!addColumnMap.get("begin_time")) {
			db.execSQL(addBeginTimeColumn);
		}

		if (!addColumnMap.get("run_one_time")) {
			db.execSQL(addRunOneTimeColumn);
		}
		
		if (!addColumnMap.get("ver_code")) {
			db.execSQL(addVerCodeColumn);
		}
	}


	private static Map<String, Boolean> getStatDayTableAddColumnMap() {
		Map<String, Boolean> addColumns = new HashMap<String, Boolean>();
		addColumns.put("begin_time", false);
		addColumns.put("run_one_time", false);
		addColumns.put("ver_code", false);
		return addColumns;
	}
	
	/**
	 * Same check for update_time on app_run_table.
	 */
	private static void addStatTableColumns(SQLiteDatabase db) {
		Map<String, Boolean> addColumnMap = getStatTableAddColumnMap();
		isColumnExist(db, "app_run_table", addColumnMap);

		if (!addColumnMap.get("update_time")) {
			db.execSQL(addUpdateTimeColumn);
		}
	}

	private static Map<String, Boolean> getStatTableAddColumnMap() {
		Map<String, Boolean> addColumns = new HashMap<String, Boolean>();
		addColumns.put("update_time", false);
		return addColumns;
	}
}
