/*
 * Holds one lazily built helper for the plugin database, which has a single table class.
 */
package com.tencent.assistant.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.assistant.db.table.PluginTable;

public class PluginDbHelper extends SqliteHelper {
	
	private static volatile SqliteHelper instance;
	
	private static final String DB_NAME = "mobile_plugin.db";
	private static final int DB_VERSION = 2; // Warning:每次修改数据库务必手动升级版本号并加入版本升级事件
	
	private static final Class[] TABLESS = {
		PluginTable.class
	};
	
	/**
	 * Class-level synchronization means concurrent first calls create only one helper.
	 */
	public static synchronized SqliteHelper get(Context context) {
		if (instance == null)
			instance = new PluginDbHelper(context, DB_NAME, null, DB_VERSION);
		return instance;
	}

	public PluginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and factory arguments are ignored in favor of DB_NAME and null.
		super(context, DB_NAME, null, version);
	}

	@Override
	public Class[] getTables() { return TABLESS; }

	@Override
	public int getDBVersion() { return DB_VERSION; }
}
