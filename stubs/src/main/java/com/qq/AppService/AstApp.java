package com.qq.AppService;

import android.app.ActivityThread;
import android.content.ContextWrapper;
import android.os.Handler;

import com.tencent.assistant.Global;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.event.EventDispatcher;

/**
 * Stand-in for the application class of the program version the com.tencent.assistant screens
 * come from. The running application is the host's (DaemonApplication); this wraps it, does its
 * start (Global.init) and holds what those screens ask of their application: the UI event
 * dispatcher and the screen in front.
 */
public class AstApp extends ContextWrapper {
	private static AstApp instance;
	private static BaseActivity currentActivity;
	private final EventDispatcher dispatcher = new EventDispatcher();

	private AstApp() {
		super(ActivityThread.currentApplication());
	}

	/** The wrapper of the running application (a new one when the host started a new application). */
	public static synchronized AstApp getInstance() {
		if (instance == null || instance.getBaseContext() != ActivityThread.currentApplication()) {
			instance = new AstApp();
			// what the application's start does: the device, channel and terminal facts
			Global.init();
		}
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public EventDispatcher getEventDispatcher() {
		return dispatcher;
	}

	/** Messages sent here reach the listeners of their event id. */
	public Handler getEventHandler() {
		return dispatcher.getHandler();
	}

	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(BaseActivity activity) {
		currentActivity = activity;
	}

	public boolean isAppFront() {
		return currentActivity != null;
	}

	/** Readies the application for a screen; the host application is running already, so nothing is left to do. */
	public void prepare() {
	}

	/** A screen of the app came to the front; the host application keeps no state of it. */
	public void onUiResumed() {
	}

	/** The app was launched from its splash; the host application did the launch work. */
	public void onAppLaunch() {
	}
}
