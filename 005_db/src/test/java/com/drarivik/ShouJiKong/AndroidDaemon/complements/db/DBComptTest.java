package com.drarivik.ShouJiKong.AndroidDaemon.complements.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.db.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.db.DBInvokeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The component driven through the host's DBInvokeAdapter: lists, downloads and the md5 cache kept
 * in memory and written to shoujikongmarket.db by DbEngine's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class DBComptTest {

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
	public void listsDownloadsAndMd5CacheAreKeptAndWritten() throws Exception {
		DBInvokeAdapter db = new DBInvokeAdapter(RuntimeEnvironment.getApplication(), new DBCompt());
		AppUgradeBean app = new AppUgradeBean();
		app.setId(9001);
		app.setPkname("com.example.up");
		app.setNewversioncode(5);
		db.handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL", new ArrayList<Object>(Arrays.asList(app)), (short) 3,
				"TABLE_NAME_MARKETAPPLIST");
		db.handleSQL("AppDbAdapter.INSERT_IGNORED_APP", "com.example.ignored", (short) 1, "TABLE_NAME_MARKETAPPLIST");
		DownloadInfo info = new DownloadInfo();
		info.appid = 77;
		info.downloadstate = 0;
		info.progress = 10;
		db.handleSQL("DownloadingAppDbAdapter.INIT_DOWNLOAD_APP", info, (short) 1, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		info.progress = 60;
		db.handleSQL("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info, (short) 3, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		db.handleSQL("DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP", null, (short) 3,
				"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		AppUgradeBean md5 = new AppUgradeBean();
		md5.setPkname("com.example.dl");
		md5.setMD5("0a1b2c");
		db.handleSQL("AppMD5Adapter.INSERT_OR_UPGRADE_MD5", md5, (short) 6, "TABLE_NAME_MARKETMD5APPLIST");

		assertEquals(5, ((IAppUpgradeBean) db.handleSQL("AppDbAdapter.QUERY_APP_BY_PACKAGENAME", "com.example.up",
				(short) 5, "TABLE_NAME_MARKETAPPLIST")).getNewversioncode());
		assertTrue(((HashMap<?, ?>) db.handleSQL("AppDbAdapter.QUERY_IGNORED_APP_ALL", null, (short) 5,
				"TABLE_NAME_MARKETAPPLIST")).containsKey("com.example.ignored"));
		DownloadInfo read = (DownloadInfo) db.handleSQL("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID", 77,
				(short) 5, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		assertEquals(60, read.getProgress());
		assertEquals(1, read.getDownloadstate());
		assertEquals("0a1b2c", ((IAppUpgradeBean) db.handleSQL("AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME",
				"com.example.dl", (short) 5, "TABLE_NAME_MARKETMD5APPLIST")).getMD5());
		assertEquals("5", stored("5", "select appnewvercode from marketapplist where appid=?", "9001"));
		assertEquals("1", stored("1", "select count(*) from app_ignored_table where package_name=?",
				"com.example.ignored"));
		assertEquals("60|1", stored("60|1",
				"select progressnum || '|' || appstate from marketdownloadingapplist where appid=?", "77"));
		assertEquals("0a1b2c", stored("0a1b2c", "select md5 from marketappmd5list where package_name=?",
				"com.example.dl"));
	}
}
