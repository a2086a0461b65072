/*
 * Lists statement kinds such as insert, delete, drop and query, plus OTHER for anything else.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.dbms;

public enum SQLType
{
	INSERT,
	DELETE,
	UPDATA,
	DROP,
	QUERY,
	OTHER;
}
