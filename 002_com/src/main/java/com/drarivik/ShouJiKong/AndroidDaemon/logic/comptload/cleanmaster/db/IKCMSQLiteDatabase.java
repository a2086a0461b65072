/*
 * Compiles SQL into a KCMSQLiteStmt; KCMSQLiteDatabase returns null when preparation fails.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

public interface IKCMSQLiteDatabase
{
	public KCMSQLiteStmt prepareStmt(String sql);
}
