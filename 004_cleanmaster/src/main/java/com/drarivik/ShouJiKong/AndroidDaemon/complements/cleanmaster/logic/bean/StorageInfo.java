package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.IStorageInfo;

/**
 * Total and free bytes of one storage (memory, internal storage or SD cards).
 */
public class StorageInfo implements IStorageInfo {
	/**
	 * Both are in bytes and 0 until set. The fields are public, so writes need not go through the
	 * setters.
	 */
	public long allSize = 0;
	public long freeSize = 0;

	public long getAllSize() {
		return allSize;
	}

	public long getFreeSize() {
		return freeSize;
	}

	public void setAllSize(long size) {
		allSize = size;
	}

	public void setFreeSize(long size) {
		freeSize = size;
	}
}
