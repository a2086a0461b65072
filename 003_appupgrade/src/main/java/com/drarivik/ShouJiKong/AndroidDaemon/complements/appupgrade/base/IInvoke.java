package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

import android.content.Context;

/**
 * @Description 模块对外的接口
 */
public interface IInvoke {

	void setContext(Context context);

	/**
	 * Returns whether the module is ready.
	 */
	boolean init();

	void unInit();

	/**
	 * Callbacks come in as Object. The module wraps them in adapters that call by method name.
	 */
	void setLogIter(Object iter);

	void setNetWorkStateIter(Object netWorkStateIter);

	void setCallbackVersion(Object callbackVersion);

	void setUiHandleCallback(Object iter);

	/**
	 * Version of this module, as opposed to the version of a callback.
	 */
	int getVersion();

	/**
	 * Observers whose version() is below this value are not supported.
	 */
	int supportedMinCallbackVersion();

	/**
	 * 向模块写入 数据库数据对象接口实例
	 */
	void setDbDataIter(Object dbDataIter);

}
