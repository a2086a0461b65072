/*
 * Callbacks a deletion routine can fire with folder or file names, each with separate notify and
 * after events, plus a deleted size.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Inotify;

public interface IdeleteFileNotify {

	public void notifyFolderDel(String name);
	
	public void notifyFileDel(String name);
	
	public void notifyDeletedFileSize(long size);
	
	public void afterFolderDel(String name);
	
	public void afterFileDel(String name);
}
