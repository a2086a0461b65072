/*
 * Declares long total and free storage sizes, each with a getter and setter.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

public interface IStorageInfo {
	/**
	 * 获取总存储空间
	 */
	public long getAllSize();
	/**
	 * 获取空闲存储空间
	 */
	public long getFreeSize();
	public void setAllSize(long size);
	public void setFreeSize(long size);
}
