package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.db;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IInvoke;

/**
 * What the host calls on the loaded database component (complements.db.DBCompt).
 */
public interface IDBInvoke extends IInvoke {

	/**
	 * @param sqlType 1 insert, 2 delete, 3 update, 4 drop, 5 query, 6 other
	 */
	public abstract Object handleSQL(String action, Object data, short sqlType, String tableName);

	/**
	 * A separate call from IInvoke.unInit; the interface requires both.
	 */
	public abstract void onDestroy();
}
