package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.content.Context;

/**
 * What the host calls on every loaded component (through its reflection adapter).
 */
public interface IInvoke {

	public abstract int getVersion();

	/**
	 * The lowest host callback version this component accepts, set against getVersion, which is
	 * the component's own version.
	 */
	public abstract int supportedMinCallbackVersion();

	public abstract boolean init();

	public abstract void unInit();

	/**
	 * The set* calls hand the component the host's callbacks and context.
	 */
	public abstract void setCallbackVersion(ICallbackVersion callbackVersion);

	public abstract void setLogIter(ILogCallback logIter);

	public abstract void setContext(Context context);

	public abstract void setDbDataIter(IDdDataCallback dbDataIter);

	public abstract void setNetWorkStateIter(INetWorkStateCallback netWorkStateIter);

	public abstract void setUiHandleCallback(IUiHandleCallback uiHandleCallback);
}
