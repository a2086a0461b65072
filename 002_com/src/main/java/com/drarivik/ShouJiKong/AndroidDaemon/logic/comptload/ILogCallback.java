package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

/**
 * Log of a component; level 0 verbose to 4 error.
 */
public interface ILogCallback {

	/**
	 * This interface defines only the levels 0 to 4.
	 */
	public abstract void log(int level, String tag, String content);
}
