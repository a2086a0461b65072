/*
 * Reads and writes app action records in the app_action table. Each call does one operation,
 * chosen by the code from getAction(). An insert turns getNeedHandleData() into an IAppAction
 * through AppActionConvert and writes one row. The query reads every row and groups the rows by
 * package name, and the delete empties the table. Update, drop, other operations and unmatched
 * codes return null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppAction;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppActionConvert;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppAction;

import java.util.ArrayList;
import java.util.HashMap;

public class AppActionAdapter extends DbAdapter {
	/** Tag */
	private static final String TAG = AppActionAdapter.class.getSimpleName();
	/** 驱动程序支持的Action */
	public static final int INSERT_APPACTION_INFO = 1;
	public static final int QUERY_APPACTION_ORDER_BY_ACTIVETIME = 2;
	public static final int DELETE_ALL_APPACTION = 3;	
	
	/* 表名 */
	public static final String TABLENAME = "app_action";
	
	/**
	 * Holds the cursor from the last query. For any other action code, getCursor returns this
	 * earlier value, or null before any query has run.
	 */
	private Cursor cursor;

	@Override
	public Cursor getCursor(SQLiteDatabase readdb) {

		switch (getAction()) {
		// No selection or orderBy is passed, so every row comes back in the order SQLite returns
		// it.
		case QUERY_APPACTION_ORDER_BY_ACTIVETIME:
			cursor = readdb.query(TABLENAME, new String[] { 
					"package",
					"name",
					"action",
					"active_time",
					"version_code",
					"active_day",
					"is_sjk_action"}, null, null,
					null, null, null, null);
			break;
		}

		return cursor;
	}

	@Override
	public Object executeQuery(Cursor cursor) {
		Object result = null;

		switch (getAction()) {
		case QUERY_APPACTION_ORDER_BY_ACTIVETIME:
			result = getAppActions(cursor);
			break;
		}

		return result;
	}
	
	/**
	 * Returns an empty map, not null, for a null or empty cursor. Rows with the same package go
	 * into one list in cursor order. For example, two rows for one package and one row for another
	 * give two keys, with lists of 2 and 1.
	 */
	private HashMap<String, ArrayList<IAppAction>> getAppActions(Cursor cursor) {
		HashMap<String, ArrayList<IAppAction>> appActions = new HashMap<String, ArrayList<IAppAction>>();
		if (cursor == null || cursor.getCount() <= 0) {
			return appActions;
		}

		while (cursor.moveToNext()) {
			// is_sjk_action is stored as 1 or 0, and any non-zero value reads as true.
			IAppAction appAction = new AppAction(cursor.getString(cursor
					.getColumnIndex("package")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getLong(cursor.getColumnIndex("version_code")),
					cursor.getInt(cursor.getColumnIndex("action")),
					cursor.getLong(cursor.getColumnIndex("active_time")),
					cursor.getInt(cursor.getColumnIndex("is_sjk_action")) == 0 ? false : true);
			
			if (!appActions.containsKey(appAction.getPackageName())) {
				appActions.put(appAction.getPackageName(), new ArrayList<IAppAction>());
			}
			
			appActions.get(appAction.getPackageName()).add(appAction);
		}

		return appActions;
	}
	
	@Override
	public Object executeDelete(SQLiteDatabase writedb) {
		Object deleteResult = null;

		switch (getAction()) {
		case DELETE_ALL_APPACTION:
			// A null where clause removes every row, and the result is the deleted count as an
			// Integer.
			deleteResult = writedb.delete(TABLENAME, null, null);
			break;
		}

		return deleteResult;
	}

	@Override
	public Object executeUpdata(SQLiteDatabase writedb) {

		return null;
	}

	@Override
	public Object executeInsert(SQLiteDatabase writedb) {
		Object data = null;
		switch (getAction()) {
		case INSERT_APPACTION_INFO:
			data = getNeedHandleData();
			if (data != null) {
				IAppAction appAction = new AppActionConvert(data);
				insert(writedb, appAction);
			}
			break;
		}

		// Returns null even after an insert, so callers get no row id.
		return null;
	}

	@Override
	public Object executeDrop(SQLiteDatabase writedb) {

		return null;
	}

	@Override
	public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {

		return null;
	}

	private void insert(SQLiteDatabase writedb, IAppAction appAction) {
		// A null converter result or an empty package name skips the insert without any signal.
		if (appAction != null
				&& !TextUtils.isEmpty(appAction.getPackageName())) {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("package", appAction.getPackageName());
			values.put("name", appAction.getName());
			values.put("version_code", appAction.getVersionCode());
			values.put("active_time", appAction.getActiveTime());
			values.put("action", appAction.getAction());
			values.put("active_day", appAction.getActiveDate());
			values.put("is_sjk_action", appAction.isSjkAction()? 1 : 0 );
			
			// The row id, or -1 on failure, is discarded.
			writedb.insert(TABLENAME, "", values);
		}
	}
}
