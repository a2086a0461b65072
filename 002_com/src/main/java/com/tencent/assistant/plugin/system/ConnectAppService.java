package com.tencent.assistant.plugin.system;

import com.tencent.assistant.plugin.PluginInfo;

/** Host service of the app service of the plugins that run in the connection process. */
public class ConnectAppService extends AppService {

	@Override
	protected String getImplementation(PluginInfo plugin) {
		// The same class as in AppService, hosted in a separate service instance.
		return plugin.getAppServiceImpl();
	}
}
