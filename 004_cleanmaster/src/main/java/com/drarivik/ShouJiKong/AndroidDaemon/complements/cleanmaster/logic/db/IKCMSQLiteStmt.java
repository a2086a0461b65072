package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db;

/**
 * A prepared statement of a cleaning database. startQuery and nextQuery return 1 while a row is
 * there; bind and column indexes are the ones of the SQL.
 */
public interface IKCMSQLiteStmt {
    public void close();
    public void bindNull(int idx);
    public void bindLong(int idx, long value);
    public void bindDouble(int idx, double value);
    public void bindString(int idx, String value);
    public void bindBlob(int idx, byte[] value);
    public void clearBindings();
    /**
     * Returns 1 when a row is ready; read its columns, then call nextQuery until it returns
     * something else.
     */
    public int startQuery();
    public int nextQuery();
    public int resetStmt();
    public int getColumnInt(int idx);
    public String getColumnString(int idx);
}
