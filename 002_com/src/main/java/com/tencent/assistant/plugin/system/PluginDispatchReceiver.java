/*
 * Fans one incoming broadcast out to each installed plugin of the type a subclass names. The same
 * context and intent go to a receiver that the subclass builds for each plugin.
 */
package com.tencent.assistant.plugin.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;

import java.util.List;

/**
 * 分插件广播
 * 
 */
public abstract class PluginDispatchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null list means there are no plugins of this type, and nothing is dispatched.
		List<PluginInfo> list = PluginInfoManager.getInstance().getPluginInfoList(this.getPluginType());
		if (list != null) {
			for (PluginInfo pi : list) {
				BroadcastReceiver br = this.createPluginReceiver(context, pi);
				if (br != null) {
					// A failure in one plugin's receiver is caught here, so the plugins after it
					// in the list still get the broadcast.
					try {
						br.onReceive(context, intent);						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取插件类型
	 */
	protected abstract int getPluginType();

	/**
	 * 
	 * 传入对应的插件，由子类返回对应的广播接收类 如果返回null，不再下发广播
	 * 
	 */
	protected abstract BroadcastReceiver createPluginReceiver(Context context,
			PluginInfo pi);

}
