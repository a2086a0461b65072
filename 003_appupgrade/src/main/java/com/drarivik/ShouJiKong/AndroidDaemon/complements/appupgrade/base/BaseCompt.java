package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base;

import android.content.Context;

/**
 * @Description 模块基类: the context and the host's callbacks, each used through its adapter, so a
 *              missing or failing callback gives a default instead of an exception.
 */
public class BaseCompt {

	/**
	 * Each field stays null until it is set. Every method checks for null first.
	 */
	protected Context mContext = null;

	protected LogCallbackAdapter mILogCallback = null;

	protected CallbackVersionAdapter mICallbackVersion = null;

	protected DbDataCallbackAdapter mIDbDataCallback = null;

	protected NetWorkStateCallbackAdapter mINetWortStateCallback = null;

	protected UiHandleCallbackAdapter mIUiHandleCallback = null;

	public Context getContext() {
		return mContext;
	}

	/**
	 * A log call is dropped when no log callback is set.
	 */
	public void log(final int level, final String tag, final String content) {
		if (null != mILogCallback) {
			mILogCallback.log(level, tag, content);
		}
	}

	/**
	 * null when no callback is set or the call fails.
	 */
	public Object handleSQL(String action, Object param, short sqlType, String tableName) {
		if (null != mIDbDataCallback) {
			return mIDbDataCallback.handleSQL(action, param, sqlType, tableName);
		}
		return null;
	}

	public boolean isNetworkAvailable() {
		// Returns false when no network callback is set.
		return null != mINetWortStateCallback && mINetWortStateCallback.isNetworkAvailable(mContext);
	}

	public boolean isWiFiActive() {
		return null != mINetWortStateCallback && mINetWortStateCallback.isWiFiActive(mContext);
	}

	/**
	 * The Runnable is dropped silently when no UI callback is set.
	 */
	public void postRunnableDelayedToHandler(Runnable r, long delayMillis) {
		if (null != mIUiHandleCallback) {
			mIUiHandleCallback.postRunnableDelayedToHandler(r, delayMillis);
		}
	}
}
