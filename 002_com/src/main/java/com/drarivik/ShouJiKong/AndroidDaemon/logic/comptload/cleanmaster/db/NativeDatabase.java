package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * A cleaning database file, opened read-only through android.database.sqlite.
 */
public class NativeDatabase
{
	   private SQLiteDatabase mDb;

	   /**
	    * Opens a SQLite database.
	    * @param filename database(String) filename
	    * @return 
	    * 0: success
	    */
	   public int a(String filename) {
		   try {
			   mDb = SQLiteDatabase.openDatabase(filename, null, SQLiteDatabase.OPEN_READONLY);
			   return 0;
		   } catch (SQLiteException e) {
			   return -1;
		   }
	   }
	   
	   public NativeStatement b(String sql) {
		   return new NativeStatement(mDb, sql);
	   }
	   
	   public void a() {
		   mDb.close();
	   }
}
