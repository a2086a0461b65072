package com.tencent.assistant.plugin.system;

import com.tencent.assistant.plugin.PluginInfo;

/** Host service of the dock acceleration service of the plugins. */
public class DockAccelerationService extends AppService {

	@Override
	protected String getImplementation(PluginInfo plugin) {
		// Uses the plugin's acceleration service class instead of its app service.
		return plugin.getAccelerationServiceImpl();
	}
}
