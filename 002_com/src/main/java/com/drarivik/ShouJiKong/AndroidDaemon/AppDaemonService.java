package com.drarivik.ShouJiKong.AndroidDaemon;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.CScreenStateReceiver;

/**
 * The app's background service: screens bind to it, and while it runs it receives the broadcasts
 * that only a running component can register for (network changes, screen on and off).
 */
public class AppDaemonService extends Service {

	/**
	 * One binder per service instance, returned to every bind.
	 */
	private final DaemonBinder binder = new DaemonBinder(this);
	private ConnectionChangedReceiver connectionReceiver;
	private CScreenStateReceiver screenReceiver;

	/** Starts the service unless it runs already. */
	public static void ensureStarted() {
		// Does nothing until DaemonApplication.context is set; on a running service Android only
		// calls onStartCommand again.
		if (DaemonApplication.context != null) {
			DaemonApplication.context.startService(new Intent(DaemonApplication.context, AppDaemonService.class));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		connectionReceiver = new ConnectionChangedReceiver();
		// Registered in onCreate, so once per service lifetime.
		registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		screenReceiver = new CScreenStateReceiver();
		IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screen.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screen);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android restarts the service after killing it, with a null intent, which is ignored
		// here.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Every receiver registered in onCreate is unregistered here, or Android reports it as
		// leaked.
		unregisterReceiver(connectionReceiver);
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
