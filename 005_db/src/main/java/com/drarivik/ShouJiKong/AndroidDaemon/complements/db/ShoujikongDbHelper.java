/*
 * Opens the shoujikongmarket.db SQLite database at schema version 24 through one lazily built
 * helper shared by the whole process. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is lower than 24. Both pass the database on to eight model classes, each
 * handling its own table. Downgrades leave the schema untouched. The context is read from
 * DBCompt.mContext when the helper is first built.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppActionModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppMD5Model;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppReportModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.AppRunStatModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.DownloadModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.PushRecordModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.SmsFunUseStatModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model.UpgradeModel;

@SuppressLint("Override")
public class ShoujikongDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "ShoujikongDbHelper";
	private static final String DB_NAME = "shoujikongmarket.db";
	private static final int VERSION = 24;
	private static ShoujikongDbHelper dbHelper = null;
	
	/**
	 * Locking on the class stops two threads from each building a helper. Later calls return the
	 * same object until closedb clears it.
	 */
	public static ShoujikongDbHelper newInstance() {
		synchronized (ShoujikongDbHelper.class) {
			if (dbHelper == null) {
				dbHelper = new ShoujikongDbHelper();
			}
			return dbHelper;
		}
	}

	private ShoujikongDbHelper() {
		super(DBCompt.mContext, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		UpgradeModel.onCreate(db);
		DownloadModel.onCreate(db);
		AppReportModel.onCreate(db);
		AppMD5Model.onCreate(db);
		AppRunStatModel.onCreate(db);
		PushRecordModel.onCreate(db);
		AppActionModel.onCreate(db);
		SmsFunUseStatModel.onCreate(db);
	}
	
	/**
	 * Every model receives both versions and decides for itself what to change. For example,
	 * opening a version-20 file runs each model's upgrade with 20 and 24.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DownloadModel.onUpgrade(db, oldVersion, newVersion);
		UpgradeModel.onUpgrade(db, oldVersion, newVersion);
		AppReportModel.onUpgrade(db, oldVersion, newVersion);
		AppMD5Model.onUpgrade(db, oldVersion, newVersion);
		AppRunStatModel.onUpgrade(db, oldVersion, newVersion);
		PushRecordModel.onUpgrade(db, oldVersion, newVersion);
		AppActionModel.onUpgrade(db, oldVersion, newVersion);
		SmsFunUseStatModel.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * The empty override stops SQLiteOpenHelper's default from throwing when the file's version is
	 * above 24. The schema is left as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Closes the shared helper and clears the reference, so the next newInstance call builds a
	 * fresh one.
	 */
	public void closedb() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
