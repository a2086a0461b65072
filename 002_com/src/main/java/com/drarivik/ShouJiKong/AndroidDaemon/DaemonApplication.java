package com.drarivik.ShouJiKong.AndroidDaemon;

import android.app.Application;
import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

/**
 * The application: keeps itself and its context in the static fields that the rest of the app reads,
 * opens the app's settings and sets the market URLs.
 */
public class DaemonApplication extends Application {

	/**
	 * All six are set in onCreate and are null before it. The four contexts are the same
	 * application context.
	 */
	public static DaemonApplication instance;
	public static Application application;
	public static Context appContext;
	public static Context context;
	public static Context mainContext;
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		application = this;
		appContext = getApplicationContext();
		context = appContext;
		mainContext = appContext;
		applicationContext = appContext;
		// Runs once per process, before any activity, service or receiver is created.
		AppMarketPrefs.initPrefs();
		ApiUrls.initUrls();
	}
}
