package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

/**
 * current is a zero-based position within totalCount.
 */
public interface ProgressListener {
	/**
	 * @param totalCount :总应用数
	 * @param current : 正在操作的应用序号
	 */
	public void onItemStarted(int totalCount, int current);

	/**
	 * @param totalCount :总应用数
	 * @param current : 已处理完成的应用序号
	 */
	public void onItemFinished(int totalCount, int current);
}
