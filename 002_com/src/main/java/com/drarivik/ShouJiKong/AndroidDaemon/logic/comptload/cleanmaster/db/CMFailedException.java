/*
 * Unchecked, so methods need not declare it. The bind and clear methods of KCMSQLiteStmt catch it
 * around each statement call and carry on.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

/**
 * 通常用于发生了某种错误， 可以是sql， 也可以是io， 都包括进去
 * 
 */

public class CMFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CMFailedException() {
		super();
	}

	public CMFailedException(String message) {
		super(message);
	}

	public CMFailedException(Throwable cause) {
		super(cause);
	}

	public CMFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
