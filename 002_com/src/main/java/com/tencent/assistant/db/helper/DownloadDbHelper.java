/*
 * Gives the process one lazily created helper for the download database, with a fixed file name,
 * schema version and set of table classes.
 */
package com.tencent.assistant.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.assistant.db.table.DownloadExtraTable;
import com.tencent.assistant.db.table.DownloadRecordTable;
import com.tencent.assistant.db.table.DownloadStateTable;
import com.tencent.download2.table.DownloadInfoTable;

public class DownloadDbHelper extends SqliteHelper {
	
	private static final String TAG = DownloadDbHelper.class.getSimpleName();
	/**
	 * Shared singleton, read and written under the class lock in get.
	 */
	private static volatile SqliteHelper instance;
	
	private static final String DB_NAME = "mobile_ast_download2.db";
	private static final int DB_VERSION = 7;
	
	/**
	 * The table classes this database holds, returned as-is by getTables.
	 */
	private static final Class[] TABLESS = { DownloadRecordTable.class,
		                                     DownloadInfoTable.class,
		                                     DownloadStateTable.class,
		                                     DownloadExtraTable.class};
	
	/**
	 * The first caller's context builds the helper, and later calls return that same instance.
	 */
	public synchronized static SqliteHelper get(Context context) {
		if (instance == null)
		    instance = new DownloadDbHelper(context, DB_NAME, null, DB_VERSION);
		return instance;
	}

	
	public DownloadDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and factory arguments are ignored; the file is always DB_NAME, while the
		// version argument is passed through.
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
