package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.service;

import java.util.Locale;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.DBManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IDBManagerBase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteDatabase;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.IKCMSQLiteStmt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.FileUtils;

/**
 * Texts of the cache database in the phone's language: table localstr (tablename, colname, srsid,
 * lang, str) of the cache database; the text stored in the row is kept when there is none.
 */
public class LocalStringDBUtil {
	private static LocalStringDBUtil sInstance = new LocalStringDBUtil();

	public static LocalStringDBUtil getInstance() {
		return sInstance;
	}

	/**
	 * Synchronized: one lookup at a time opens and closes the cache database.
	 */
	public synchronized String getLocalStringResourceOfDatabaseStringDataWithCacheDB(String table, String column,
			int rsid, String text) {
		IDBManagerBase db = DBManager.getDBManagerBase(FileUtils.getCacheEDbFilePath());
		IKCMSQLiteDatabase database = db == null ? null : db.openDatabase();
		// With no database the row's own text is returned.
		if (database == null) {
			return text;
		}
		String result = text;
		IKCMSQLiteStmt stmt = database.prepareStmt("SELECT str FROM localstr WHERE tablename=? AND colname=? AND srsid=? AND lang=?");
		if (stmt != null) {
			stmt.bindString(1, table);
			stmt.bindString(2, column);
			stmt.bindLong(3, rsid);
			// Matched against the language code of the default locale, such as "en".
			stmt.bindString(4, Locale.getDefault().getLanguage());
			// Only a found row with a non-null str replaces the stored text.
			if (stmt.startQuery() == 1 && stmt.getColumnString(0) != null) {
				result = stmt.getColumnString(0);
			}
			stmt.close();
		}
		// Closed on every path once opened, including when the statement could not be prepared.
		db.closeDatabase();
		return result;
	}
}
