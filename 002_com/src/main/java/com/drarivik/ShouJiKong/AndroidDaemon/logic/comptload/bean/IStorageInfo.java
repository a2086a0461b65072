package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

/**
 * Total and free bytes of a storage.
 */
public interface IStorageInfo {
	/**
	 * Both sizes are longs, so values above 2 GB fit.
	 */
	public long getAllSize();
	public long getFreeSize();
	public void setAllSize(long size);
	public void setFreeSize(long size);
}
