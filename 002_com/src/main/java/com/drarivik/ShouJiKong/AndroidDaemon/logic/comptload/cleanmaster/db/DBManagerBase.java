package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import android.os.Handler;
import android.os.Looper;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * Keeps one database handle per instance behind a reference count. The last close waits 8 seconds
 * before really closing, so a quick reopen reuses the handle.
 */
public class DBManagerBase {

	private static final String tag = "DBManagerBase";

	private String mDataBasePath = null;
	private KCMSQLiteDatabase mDatabase;

	// 数据库打开关闭使用的引用计数
	static int s_Refer = 0;
	// 本实例自己的引用计数
	private int mRefer = 0;
	/**
	 * The count and lock are static and shared by every DBManagerBase. The delayed close acts only
	 * when this instance's own count is zero.
	 */
	static final Object s_Lock = new Object();

	/**
	 * The delayed close always runs on the main looper.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (s_Lock) {
				if (mRefer == 0) {
					close();
				}
			}
		}
	};

	protected DBManagerBase(String databasePath) {
		mDataBasePath = databasePath;
	}

	public KCMSQLiteDatabase openDatabase() {
		synchronized (s_Lock) {
			s_Refer++;
			mRefer++;
			if (null == mDatabase) {
				mDatabase = openDatabase(mDataBasePath);
			}
			// A failed open takes back its increment, so no closeDatabase should follow a null
			// return.
			if (null == mDatabase) {
				s_Refer--;
				mRefer--;
			}
			return mDatabase;
		}
	}

	// 打不开数据库，返回null
	private KCMSQLiteDatabase openDatabase(String databasePath) {
		try {
			KCMSQLiteDatabase db = new KCMSQLiteDatabase();

			if (db.openDatabase(databasePath) == 0) {
				mDatabase = db;
				return mDatabase;
			}

		} catch (Exception e) {
			Logger.error(tag, "" + e);
		}
		return null;
	}

	public void closeDatabase() {
		synchronized (s_Lock) {
			s_Refer--;
			mRefer--;
		}
		// Removing the pending close first restarts the delay, so the 8000 ms count from the
		// latest close.
		mHandler.removeCallbacks(mCloseRunnable);
		mHandler.postDelayed(mCloseRunnable, 8000);
	}

	/**
	 * Errors are ignored. If the native close throws, mDatabase keeps its reference.
	 */
	final void close() {
		try {
			if (mDatabase != null) {
				mDatabase.closeDatabase();
				mDatabase = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call builds a new manager with its own handle and its own reference count.
	 */
	public static DBManagerBase getIns(String databasePath) {
		return new DBManagerBase(databasePath);
	}

}
