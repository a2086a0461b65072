package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

/**
 * One row (by _id) of a cleaning database table that the server's filter list turns off.
 */
public class DBColumn {
	public String tableName;
	/**
	 * The _id of the row, held as text.
	 */
	public String columnIndex;

	public DBColumn(String tableName, String columnIndex) {
		this.tableName = tableName;
		this.columnIndex = columnIndex;
	}
}
