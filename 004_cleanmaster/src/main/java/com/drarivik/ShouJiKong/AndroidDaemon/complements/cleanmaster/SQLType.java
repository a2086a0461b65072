/*
 * Short codes naming kinds of SQL statement, distinct values from 1 to 6.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

public interface SQLType {
	short INSERT = 1;
	short DELETE = 2;
	short UPDATA = 3;
	short DROP   = 4;
	short QUERY  = 5;
	short OTHER  = 6;
}
