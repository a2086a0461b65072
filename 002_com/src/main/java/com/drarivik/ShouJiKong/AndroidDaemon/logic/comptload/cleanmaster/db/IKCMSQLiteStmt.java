package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

/**
 * A prepared statement of a cleaning database, as the plug-in drives it.
 */
public interface IKCMSQLiteStmt
{
	public void close();
	public void bindNull(int col);
	public void bindLong(int col, long value);
	public void bindDouble(int col, double value);
	public void bindString(int col, String value);
	public void bindBlob(int col, byte[] value);
	public void clearBindings();
	public int startQuery();
	public int nextQuery();
	public int resetStmt();
	public int getColumnInt(int iCol);
	public String getColumnString(int iCol);
}
