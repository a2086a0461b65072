/*
 * Callback invoked once a process cleanup has finished, receiving the last process model handled.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Inotify;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ProcessCleanModel;

public interface IProcessCleanerToolNotify {

	// 进程清理完毕
	 void finishClean(ProcessCleanModel lastModel);
}
