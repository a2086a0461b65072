/*
 * Singleton model for the app_action table that keeps no in-memory copy. Queries (SQLType 5) run
 * straight through AppActionAdapter and are returned, while any other SQLType is queued on
 * DbEngine as an AsynUpdate and answered with null. The static onCreate and onUpgrade create the
 * table.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import android.database.sqlite.SQLiteDatabase;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DbEngine;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.AppActionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter.DbAdapter;

public class AppActionModel extends IDatabaseModel {
	static String appActionSql = "create table if not exists app_action(package VARCHAR,name VARCHAR,version_code INTEGER,action INTEGER,active_time INTEGER,is_sjk_action INTEGER,active_day VARCHAR)";
	private static AppActionModel appActionModel;
	private DbAdapter dbAdapter;
	private Object copySqlData;

	private AppActionModel() {
		dbAdapter = new AppActionAdapter();
		mModelType = ModelType.Model_AppAction;
		loadDbData();
	}

	public static synchronized AppActionModel getInstance() {
		if (appActionModel == null) {
			appActionModel = new AppActionModel();
		}
		return appActionModel;
	}

	/**
	 * Nothing is cached for this table, so loading does nothing and reports false.
	 */
	@Override
	protected boolean loadDbData() {
		return false;
	}

	@Override
	protected void saveDbData() {

	}

	@Override
	public synchronized Object handleSQL(int SQLCommand, Object SQlData,
			short SQLType) {
		copySqlData = SQlData;
		Object object = null;
		// Only the ORDER_BY_ACTIVETIME query gives data. Writes return null at once and reach the
		// database later, when DbEngine runs the queued update.
		if (SQLType == 5) {
			object = executeQuery(SQLCommand, SQlData);
		} else {
			DbEngine.getInstance().requestUpdate(
					new DbEngine.AsynUpdate(SQLCommand, copySqlData, SQLType,
							dbAdapter));
		}
		return object;
	}

	private Object executeQuery(int SQLCommand, Object sQlData) {
		Object resData = null;
		switch (SQLCommand) {
		case AppActionAdapter.QUERY_APPACTION_ORDER_BY_ACTIVETIME:
			dbAdapter.handleSQL(AppActionAdapter.QUERY_APPACTION_ORDER_BY_ACTIVETIME, sQlData, (short) 5);
			resData = dbAdapter.getHandledData();
			break;
		}

		return resData;
	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(appActionSql);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// CREATE TABLE IF NOT EXISTS lets this run on any database older than version 20. For
		// example, a version 18 database gets the table, and version 20 or later is left alone.
		if (oldVersion < 20) {
			db.execSQL(appActionSql);
		}
	}
}
