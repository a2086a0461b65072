/*
 * Wraps a NativeDatabase, which opens the file read-only, and keeps an opened flag so that a
 * repeat open is a no-op and a repeat close does nothing. It turns SQL into KCMSQLiteStmt objects,
 * returning null instead of throwing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

public class KCMSQLiteDatabase implements IKCMSQLiteDatabase
{

	private static final String tag = "KCMSQLiteDatabase";

	private NativeDatabase mDatabase = new NativeDatabase();

	// 防止重复打开
	private boolean mInited = false;

	int openDatabase(String databasePath)
	{
		// A second open returns 0 without using the new path, so the first file stays open.
		if (mInited == true)
		{
			return 0;
		}
		int ret = -1;
		try {
			ret = mDatabase.a(databasePath);

		} catch (Exception e) {
			Logger.error(tag, "" + e);
			ret = -1;
		}
		if (0 == ret) {
			mInited = true;
		}
		return ret;
	}

	void closeDatabase()
	{
		if (mInited == true)
		{
			try
			{
				mDatabase.a();
			}
			catch(Exception e)
			{
			}
			// The flag is cleared whether or not the close succeeded, so a later open tries again.
			mInited = false;
		}
	}

	@Override
	public KCMSQLiteStmt prepareStmt(String sql)
	{
		NativeStatement native_stmt = null;
		try {
			// Before a successful open the underlying handle is null, so building the statement
			// throws and this returns null. Invalid SQL also fails here.
			native_stmt = mDatabase.b(sql);
		}
		catch (Exception e) {
			Logger.error(tag, "" + e);
			native_stmt = null;
		}
		
		if (native_stmt != null) {

			return new KCMSQLiteStmt(native_stmt);
		}

		return null;
	}

}
