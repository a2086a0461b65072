/*
 * Emulates a prepared statement on android.database.sqlite. The constructor compiles the SQL once
 * only to validate it, bound values wait in a map, and the query runs later with them through a
 * custom cursor factory. The map survives reruns until cleared, so the same bindings serve each
 * run. The cursor is the only per-run state.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * A prepared query: values bound by 1-based index, b() runs it (1: a row is there, 0: none), c()
 * steps on, d() resets, columns read by 0-based index.
 */
public class NativeStatement {

	private final SQLiteDatabase mDb;
	private final String mSql;
	private final HashMap<Integer, Object> mBindings = new HashMap<Integer, Object>();
	private Cursor mCursor;

	NativeStatement(SQLiteDatabase db, String sql) {
		mDb = db;
		mSql = sql;
		// Throws on invalid SQL, which KCMSQLiteDatabase.prepareStmt turns into a null result. The
		// compiled statement is closed at once.
		db.compileStatement(sql).close();
	}

	public int a(int col) {
		return mCursor.getInt(col);
	}

	public void a(int col, double value) {
		mBindings.put(col, value);
	}

	public void a(int col, long value) {
		mBindings.put(col, value);
	}

	public void a(int col, byte[] value) {
		mBindings.put(col, value);
	}

	public void a(int col, String value) {
		mBindings.put(col, value);
	}

	public int b() {
		// Closes any cursor from an earlier run first, so rerunning does not leave the old one
		// open.
		d();
		mCursor = mDb.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
				// Each entry is bound according to its boxed type. A repeated bind to one index
				// keeps only the last value: binding index 1 to 5L and then to "x" sends "x".
				for (Map.Entry<Integer, Object> e : mBindings.entrySet()) {
					Object v = e.getValue();
					if (v == null) {
						query.bindNull(e.getKey());
					} else if (v instanceof Long) {
						query.bindLong(e.getKey(), (Long) v);
					} else if (v instanceof Double) {
						query.bindDouble(e.getKey(), (Double) v);
					} else if (v instanceof byte[]) {
						query.bindBlob(e.getKey(), (byte[]) v);
					} else {
						query.bindString(e.getKey(), (String) v);
					}
				}
				return new SQLiteCursor(driver, table, query);
			}
		}, mSql, null, null);
		return mCursor.moveToFirst() ? 1 : 0;
	}

	public String b(int col) {
		return mCursor.getString(col);
	}

	/**
	 * Before b() the cursor is null, so this throws; KCMSQLiteStmt.nextQuery turns that into -2.
	 */
	public int c() {
		return mCursor.moveToNext() ? 1 : 0;
	}

	public void c(int col) {
		mBindings.put(col, null);
	}

	public int d() {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		return 0;
	}

	public void e() {
		mBindings.clear();
	}

	public void a() {
		d();
	}

}
