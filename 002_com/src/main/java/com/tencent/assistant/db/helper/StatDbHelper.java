/*
 * Provides a process-wide, lazily created helper for the statistics database, which has three
 * table classes and a fixed file name and version.
 */
package com.tencent.assistant.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.assistant.db.table.StatEventTable;
import com.tencent.assistant.db.table.StatNetTable;
import com.tencent.assistant.db.table.StatTrafficTable;

public class StatDbHelper extends SqliteHelper {
	
	private static final String TAG = StatDbHelper.class.getSimpleName();
	private static volatile SqliteHelper instance;
	
	private static final String DB_NAME = "mobile_ast_stat.db";
	private static final int DB_VERSION = 3; // Warning:每次修改数据库务必手动升级版本号并加入版本升级事件
	
	
	/**
	 * Network, traffic and event tables, in the order getTables hands them out.
	 */
	private static final Class[] TABLESS = { 
		StatNetTable.class , 
		StatTrafficTable.class ,
		StatEventTable.class 
	};
	
	/**
	 * The first call builds the helper with that call's context, and every later call returns that
	 * instance.
	 */
	public synchronized static SqliteHelper get(Context context) {
		if (instance == null)
			instance = new StatDbHelper(context, DB_NAME, null, DB_VERSION);
		return instance;
	}

	
	public StatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Only the version parameter is passed on; the name and factory arguments are replaced by
		// DB_NAME and null.
		super(context, DB_NAME, null, version);
	}

	@Override
	public Class[] getTables() {
		return TABLESS;
	}

	@Override
	public int getDBVersion() {
	    return DB_VERSION;
    }

}
