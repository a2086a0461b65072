package com.tencent.assistant.db.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.assistant.module.update.IgnoreItem;

import java.util.ArrayList;
import java.util.List;

/** The app database: the updates the user ignores (package, version). */
public class AppDbHelper extends SQLiteOpenHelper {

	public AppDbHelper(Context context) {
		// Schema version 1; raising it calls onUpgrade, which changes nothing.
		super(context, "assistant_app.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key, so the same package and version can be stored more than once.
		db.execSQL("CREATE TABLE ignore_update (package_name TEXT, version_name TEXT, version_code INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<IgnoreItem> loadIgnoreItems() {
		List<IgnoreItem> list = new ArrayList<IgnoreItem>();
		// try-with-resources closes the cursor even when reading a row throws.
		try (Cursor c = getReadableDatabase().rawQuery("SELECT package_name, version_name, version_code FROM ignore_update", null)) {
			while (c.moveToNext()) {
				// Columns are read by position, in the order of the SELECT.
				list.add(new IgnoreItem(c.getString(0), c.getString(1), c.getInt(2)));
			}
		}
		return list;
	}
}
