/*
 * Hands out a KCMSQLiteDatabase handle and is told when a caller closes it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

public interface IDBManagerBase {
	public KCMSQLiteDatabase openDatabase();

	public void closeDatabase();
}
