package com.drarivik.ShouJiKong.AndroidDaemon;

import android.os.Binder;

/**
 * What a screen gets when it binds to AppDaemonService: the running service.
 */
public class DaemonBinder extends Binder {

	private final AppDaemonService service;

	public DaemonBinder(AppDaemonService service) {
		this.service = service;
	}

	/**
	 * The same service instance. A local Binder like this works only within the service's own
	 * process.
	 */
	public AppDaemonService getService() {
		return service;
	}
}
