package com.tencent.assistant.plugin.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.assistant.plugin.IPluginService;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.plugin.mgr.PluginLoaderManager;
import com.tencent.assistant.utils.XLog;

import java.util.HashMap;

/**
 * Host service of the plugins' app services: it creates the service class each installed plugin
 * names for it, attaches itself to it, and hands it the starts and the end.
 */
public class AppService extends Service {
	/**
	 * Keyed by class name, so each plugin service is made once and kept until onDestroy.
	 */
	private final HashMap<String, Service> hosted = new HashMap<String, Service>();

	/** The plugin's class for this host, or "" when it has none. */
	protected String getImplementation(PluginInfo plugin) {
		return plugin.getAppServiceImpl();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start is handed to every plugin that names a class for this host.
		for (PluginInfo plugin : PluginInfoManager.getInstance().getPluginInfoList(0)) {
			String impl = getImplementation(plugin);
			if (TextUtils.isEmpty(impl)) {
				continue;
			}
			Service service = hosted.get(impl);
			try {
				if (service == null) {
					service = (Service) PluginLoaderManager.getPluginLoaderInfo(this, plugin).loadClass(impl).newInstance();
					((IPluginService) service).attachBaseService(this);
					service.onCreate();
					// Stored only after onCreate succeeds, so a failed one is tried again at the
					// next start.
					hosted.put(impl, service);
				}
				service.onStartCommand(intent, flags, startId);
			} catch (Exception e) {
				XLog.e("AppService", "plugin service " + impl + ": " + e);
			}
		}
		// The system does not restart this service on its own if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		for (Service service : hosted.values()) {
			service.onDestroy();
		}
		hosted.clear();
		// The plugin services end before the host's own onDestroy.
		super.onDestroy();
	}
}
