package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.content.Context;

/**
 * Network queries that a component asks of the host, each for the given context.
 */
public interface INetWorkStateCallback {

	public abstract boolean isNetworkAvailable(Context ctx);

	public abstract boolean isWiFiActive(Context ctx);

	public abstract int getNetworkType(Context ctx);
}
