package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

/**
 * Database requests of a component; sqlType 1 insert, 2 delete, 3 update, 4 drop, 5 query, 6 other.
 */
public interface IDdDataCallback {

	/**
	 * Uses the same sqlType codes as IDBInvoke.handleSQL.
	 */
	public abstract Object handleSQL(String requestType, Object obj, short sqlType, String sqlTableName);
}
