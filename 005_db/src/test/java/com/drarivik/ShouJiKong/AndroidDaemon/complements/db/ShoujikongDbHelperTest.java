package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Migration of shoujikongmarket.db from an older schema version to 24.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoujikongDbHelperTest {

	@Test
	public void upgradeFromVersion13AddsColumnsAndTablesAndKeepsRows() {
		// schema 13: marketapplist before its added columns, reports before downloadtime/position
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table marketapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,"
				+ "appname VARCHAR,appversionname VARCHAR,appvercode VARCHAR,appnewversionname VARCHAR,"
				+ "appnewvercode VARCHAR,appisupgrade INTEGER,appisdownload INTEGER,appisinstalled INTEGER,"
				+ "appdownloadurl VARCHAR,applocalpaht VARCHAR,appiconpath VARCHAR,apppackage_name VARCHAR,"
				+ "appsignature VARCHAR,appsize INTEGER,applast_update_time VARCHAR)");
		db.execSQL("insert into marketapplist(appid, apppackage_name) values (7, 'com.example.old')");
		db.execSQL("create table marketReportsapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,"
				+ "name VARCHAR,package_name VARCHAR,market_name VARCHAR,Tab1 VARCHAR,Tab2 VARCHAR,"
				+ "unions VARCHAR,action VARCHAR,topic VARCHAR,appver VARCHAR,type VARCHAR,signs VARCHAR,"
				+ "md5 VARCHAR,updatebean INTEGER)");
		db.execSQL("create table app_run_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name BLOB,"
				+ "run_times BLOB,total_time BLOB)");

		ShoujikongDbHelper.newInstance().onUpgrade(db, 13, 24);

		assertTrue(columns(db, "marketapplist").containsAll(Arrays.asList("marketname", "patch_url",
				"signature_type", "marketapp_id", "app_upgrade_info", "app_is_system")));
		assertTrue(columns(db, "marketReportsapplist").containsAll(Arrays.asList("downloadtime", "position")));
		assertTrue(columns(db, "app_run_table").contains("update_time"));
		assertTrue(columns(db, "app_run_day").contains("ver_code"));
		assertTrue(columns(db, "marketpushrecordlist").contains("pushrecord_pushtime"));
		assertTrue(columns(db, "app_action").contains("is_sjk_action"));
		assertTrue(columns(db, "sms_fun_use").contains("fun_time"));
		assertTrue(columns(db, "app_ignored_table").contains("package_name"));
		assertTrue(columns(db, "marketappmd5list").contains("md5"));
		assertTrue(columns(db, "marketdownloadingapplist").contains("reported_begin"));
		Cursor c = db.rawQuery("select apppackage_name from marketapplist where appid=?", new String[] { "7" });
		assertTrue(c.moveToFirst());
		assertEquals("com.example.old", c.getString(0));
		c.close();
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return names;
	}
}
