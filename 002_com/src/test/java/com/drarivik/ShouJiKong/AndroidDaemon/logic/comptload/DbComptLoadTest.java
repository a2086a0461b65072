package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.ShoujikongDbHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.smsfunuse.SmsFunUseRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppActionInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The database jobs through the program's own loader: DbComptManager copies dex/dbcompt.jar from
 * the app's assets, loads complements.db.DBCompt from it and calls it through DBInvokeAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DbComptLoadTest {

	private static final String APPS = "TABLE_NAME_MARKETAPPLIST";
	private static final String DOWNLOADS = "TABLE_NAME_MARKETDOWNLOADINGAPPLIST";
	private static final String MD5S = "TABLE_NAME_MARKETMD5APPLIST";

	/** Writes reach SQLite through DbEngine's queue, one every 500 ms: waits for the stored value. */
	private static String stored(String expected, String sql, String... args) throws InterruptedException {
		String value = null;
		for (int i = 0; i < 60 && !expected.equals(value); i++) {
			Thread.sleep(250);
			Cursor c = ShoujikongDbHelper.newInstance().getReadableDatabase().rawQuery(sql, args);
			value = c.moveToFirst() ? c.getString(0) : null;
			c.close();
		}
		return value;
	}

	@Test
	public void upgradeAndIgnoredListsAreKeptByTheLoadedComponent() throws Exception {
		DbComptManager db = DbComptManager.getInstance();
		assertEquals(8, db.getDbVersion());

		ListAppBean app = new ListAppBean();
		app.setId(9001);
		app.setPkname("com.example.up");
		app.setVersioncode(3L);
		app.setNewversioncode(5L);
		db.executeSql("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL", new ArrayList<ListAppBean>(Arrays.asList(app)),
				SQLType.UPDATA, APPS);
		db.executeSql("AppDbAdapter.INSERT_IGNORED_APP", "com.example.ignored", SQLType.INSERT, APPS);

		ListAppBean read = (ListAppBean) db.executeSql("AppDbAdapter.QUERY_APP_BY_PACKAGENAME", "com.example.up",
				SQLType.QUERY, APPS);
		assertEquals(5L, read.getNewversioncode());
		assertTrue(((HashMap<?, ?>) db.executeSql("AppDbAdapter.QUERY_IGNORED_APP_ALL", null, SQLType.QUERY, APPS))
				.containsKey("com.example.ignored"));
		assertEquals("5", stored("5", "select appnewvercode from marketapplist where appid=?", "9001"));
		assertEquals("1", stored("1", "select count(*) from app_ignored_table where package_name=?",
				"com.example.ignored"));
	}

	@Test
	public void downloadRecordsAndApkMd5CacheAreKeptByTheLoadedComponent() throws Exception {
		DbComptManager db = DbComptManager.getInstance();
		DownloadInfo info = new DownloadInfo();
		info.setAppid(77);
		info.setPkname("com.example.dl");
		info.setDownloadstate(0);
		info.setProgress(10);
		db.executeSql("DownloadingAppDbAdapter.INIT_DOWNLOAD_APP", info, SQLType.INSERT, DOWNLOADS);
		info.setProgress(60);
		db.executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info, SQLType.UPDATA, DOWNLOADS);
		db.executeSql("DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP", null, SQLType.UPDATA, DOWNLOADS);
		ListAppBean md5 = new ListAppBean();
		md5.setPkname("com.example.dl");
		md5.setMD5("0a1b2c");
		db.executeSql("AppMD5Adapter.INSERT_OR_UPGRADE_MD5", md5, SQLType.OTHER, MD5S);

		DownloadInfo read = (DownloadInfo) db.executeSql("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
				77, SQLType.QUERY, DOWNLOADS);
		assertEquals(60, read.getProgress());
		assertEquals(1, read.getDownloadstate());
		assertEquals(77, ((ArrayList<DownloadInfo>) db.executeSql("DownloadingAppDbAdapter.QUERY_DOWNLOAD_STOP_APP",
				null, SQLType.QUERY, DOWNLOADS)).get(0).getAppid());
		assertEquals("0a1b2c", ((ListAppBean) db.executeSql("AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME",
				"com.example.dl", SQLType.QUERY, MD5S)).getMD5());
		assertEquals("60|1", stored("60|1",
				"select progressnum || '|' || appstate from marketdownloadingapplist where appid=?", "77"));
		assertEquals("0a1b2c", stored("0a1b2c", "select md5 from marketappmd5list where package_name=?",
				"com.example.dl"));

		db.executeSql("DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID", 77, SQLType.DELETE, DOWNLOADS);
		assertNull(db.executeSql("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID", 77, SQLType.QUERY, DOWNLOADS));
		assertEquals("0", stored("0", "select count(*) from marketdownloadingapplist where appid=?", "77"));
	}

	@Test
	public void reportsRunStatsPushRecordsSmsCountsAndAppActionsAreKeptByTheLoadedComponent() throws Exception {
		DbComptManager db = DbComptManager.getInstance();
		ListAppBean report = new ListAppBean();
		report.setId(5005);
		report.setPkname("com.example.report");
		db.executeSql("AppReportAdapter.INSERT_ALL_REPORT_APP_BY_ONETIME",
				new ArrayList<ListAppBean>(Arrays.asList(report)), SQLType.INSERT, "TABLE_NAME_MARKETREPORTSAPPLIST");
		AppStat run = new AppStat();
		run.setPackageName("com.example.run");
		run.setRunOneTime(30000L);
		db.executeSql("AppRunStatAdapter.UPDATE_INSERT_APPRUN_INFO", run, SQLType.OTHER, "TABLE_NAME_APPRUN");
		db.executeSql("AppRunStatAdapter.UPDATE_INSERT_APPRUN_INFO", run, SQLType.OTHER, "TABLE_NAME_APPRUN");
		PushRecordBean push = new PushRecordBean();
		push.setType(2);
		push.setTitle("news");
		db.executeSql("PushRecordAdapter.INSET_RECORD_INFO", push, SQLType.INSERT, "TABLE_NAME_PUSHRECORDLIST");
		db.executeSql("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM", 4, SQLType.INSERT, "TABLE_NAME_SMSFUNUSE");
		db.executeSql("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM", 4, SQLType.INSERT, "TABLE_NAME_SMSFUNUSE");
		db.executeSql("AppActionAdapter.INSERT_APPACTION_INFO",
				new AppActionInfo("com.example.action", "Action", 3L, 1, 123L, true), SQLType.INSERT, "TABLE_NAME_APP_ACTION");

		assertEquals("com.example.report", ((ListAppBean) db.executeSql("AppReportAdapter.QUERY_REPORT_APP_BY_ID",
				5005, SQLType.QUERY, "TABLE_NAME_MARKETREPORTSAPPLIST")).getPkname());
		assertEquals(2, ((ArrayList<AppStat>) db.executeSql("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES", 1,
				SQLType.QUERY, "TABLE_NAME_APPRUN")).get(0).getRunTimes());
		assertEquals("news", ((ArrayList<PushRecordBean>) db.executeSql("PushRecordAdapter.QUERY_RECORD_ORDER_BY_TYPE",
				"2", SQLType.QUERY, "TABLE_NAME_PUSHRECORDLIST")).get(0).getTitle());
		SparseArray<SparseArray<SmsFunUseRecord>> sms = (SparseArray<SparseArray<SmsFunUseRecord>>) db.executeSql(
				"SmsFunUseStatAdapter.ACTION_GET_ALLDATA", null, SQLType.QUERY, "TABLE_NAME_SMSFUNUSE");
		assertEquals(2, sms.valueAt(sms.size() - 1).get(4).getmUseNum());
		assertEquals("1", stored("1", "select count(*) from marketReportsapplist where appid=?", "5005"));
		assertEquals("2", stored("2", "select run_times from app_run_table where package_name=?", "com.example.run"));
		assertEquals("2", stored("2", "select count(*) from app_run_day where package_name=?", "com.example.run"));
		assertEquals("1", stored("1", "select count(*) from marketpushrecordlist where pushrecord_title=?", "news"));
		assertEquals("2", stored("2", "select fun_usenum from sms_fun_use where fun_type=?", "4"));
		assertEquals("1", stored("1", "select is_sjk_action from app_action where package=?", "com.example.action"));
		// the action log is read from the table itself
		HashMap<String, ArrayList<AppActionInfo>> actions = (HashMap<String, ArrayList<AppActionInfo>>) db.executeSql(
				"AppActionAdapter.QUERY_APPACTION_ORDER_BY_ACTIVETIME", null, SQLType.QUERY, "TABLE_NAME_APP_ACTION");
		assertEquals(3L, actions.get("com.example.action").get(0).getVersionCode());
	}

	/** A push record whose message is plain text, not JSON, keeps that text. */
	@Test
	public void aPushRecordsPlainTextMessageIsKept() throws Exception {
		PushRecordBean push = new PushRecordBean();
		push.setType(7);
		push.setTitle("plain");
		push.setMessage("See you at noon");
		DbComptManager.getInstance().executeSql("PushRecordAdapter.INSET_RECORD_INFO", push, SQLType.INSERT, "TABLE_NAME_PUSHRECORDLIST");
		assertEquals("See you at noon", stored("See you at noon", "select pushrecord_message from marketpushrecordlist where pushrecord_title=?", "plain"));
	}

	@Test
	public void aDownloadedComponentJarThatIsNotNewerIsNotLoaded() throws Exception {
		DbComptManager db = DbComptManager.getInstance();
		ComptDexLoad loader = ComptDexLoad.getInstance();
		// the directory the loader checks (of the context it was made with)
		Field field = ComptDexLoad.class.getDeclaredField("mContext");
		field.setAccessible(true);
		File dex = new File(ComptDexLoad.getDexPath((Context) field.get(loader)));
		dex.mkdirs();
		File tmp = new File(dex, "dbcompt_tmp.jar");
		File jar = new File(dex, "dbcompt.jar");
		InputStream in = DaemonApplication.context.getAssets().open("dex/dbcompt.jar");
		Files.copy(in, tmp.toPath());
		in.close();
		tmp.setLastModified(1000L);

		// its component has the version already loaded (8), so it is not newer
		loader.dbComptURL = "dbcompt-update";
		Response response = new Response();
		response.setResponseCode(ResponseCode.Succeed);
		response.setData(Boolean.TRUE);
		loader.onResult("dbcompt-update", response);

		assertFalse(tmp.exists());
		assertFalse(jar.exists() && jar.lastModified() == 1000L);
		assertEquals(8, db.getDbVersion());
	}

	@Test
	public void upgradeFromVersion13AddsColumnsAndTablesAndKeepsRows() {
		DbComptManager.getInstance();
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
		db.close();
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
