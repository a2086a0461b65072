package com.tencent.assistant.plugin.system;

import com.tencent.assistant.plugin.PluginInfo;

/** Host service of the dock security service of the plugins. */
public class DockSecureService extends AppService {

	@Override
	protected String getImplementation(PluginInfo plugin) {
		// The class the plugin lists under the extend-service key dock_sec_service.
		return plugin.getExtendServiceImpl("dock_sec_service");
	}
}
