/*
 * Service base for plugins that run on top of a real host service: attachBaseService must be
 * called first, because the host's base context becomes this object's context. Stop, foreground
 * and application-context calls are then forwarded to that host.
 */
package com.tencent.assistant.plugin;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PluginService extends Service implements IPluginService {
	private Service baseService;

	@Override
	public void attachBaseService(Service service) {
		baseService = service;
		attachBaseContext(baseService.getBaseContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void stopPluginSelf() {
		baseService.stopSelf();
	}

	public void startPluginForeground(int id, Notification notification) {
		baseService.startForeground(id, notification);
	}

	public void stopPluginForeground(boolean removeNotification) {
		baseService.stopForeground(removeNotification);
	}

	@Override
	public Context getApplicationContext() {
		return baseService.getApplicationContext();
	}

}
