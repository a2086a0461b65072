/*
 * Declares the base entry points of a module: injecting a context and observers, init and unInit,
 * its own version, and the lowest callback version it supports.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.content.Context;

/**
 * @Description 模块对外的接口
 */

public interface IInvoke {


	void setContext(Context context);

	boolean init();

	void unInit();

	void setLogIter(Object iter);
	
	public void setNetWorkStateIter(Object NetWorkStateIter);

	public void setCallbackVersion(Object callbackVersion);

	public int getVersion();

	public int supportedMinCallbackVersion() ;

	/**
	 * 向模块写入 数据库数据对象接口实例
	 *
	 * @param DdDataIter 观察者
	 */
	void setDbDataIter(Object DdDataIter);

}
