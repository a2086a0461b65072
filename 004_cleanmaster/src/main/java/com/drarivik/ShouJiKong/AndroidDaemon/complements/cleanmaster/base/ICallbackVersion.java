package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

/**
 * @Description 版本回调
 */
public interface ICallbackVersion {

	/**
	 * Lowest version value that a real observer reports; adapters return 0 when it is unknown.
	 */
	public static final int VERSION_1 = 1;

	/**
	 *
	 * @return int 观察者版本
	 */
	public int version();

}
