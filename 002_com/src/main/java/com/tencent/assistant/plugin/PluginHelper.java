/*
 * Static entry points that let a plugin reach the host: each lookup resolves a plugin by package
 * name and version through PluginInfoManager, then asks PluginLoaderManager for its loader info to
 * get the plugin's context or class loader. Activity launches and pending intents are sent to a
 * proxy activity class chosen from the plugin's in-process mode and the target activity's
 * annotation, with the real target and plugin identity stored as intent extras. The other methods
 * forward to host services for notifications, file paths, host package and version, user-state
 * dispatch and PC connection state. requireInstall compares the local plugin with the pending app
 * item to decide whether it gets queued for install.
 */
package com.tencent.assistant.plugin;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.qq.AppService.AstApp;
import com.tencent.assistant.manager.AppStateManager;
import com.tencent.assistant.manager.notification.NotificationFactory;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.plugin.ipc.UserStateDispatcher;
import com.tencent.assistant.plugin.annotation.PluginActivityAnnotaion;
import com.tencent.assistant.plugin.mgr.PluginFileUtils;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.plugin.mgr.PluginLoaderManager;
import com.tencent.assistant.plugin.proxy.PluginProxyActivity;
import com.tencent.assistant.plugin.system.PluginBackToBaoReceiver;
import com.tencent.assistant.utils.XLog;

public class PluginHelper {
	
	/**
	 * The three results requireInstall can return; -1 also means the package was just removed from
	 * AppStateManager's list.
	 */
	public final static int PLUGIN_REQUIRE_GETTING_PLUGINSLIST = -1; // 获取未安装的插件的列表 ，还在下载中...
	public final static int PLUGIN_REQUIRE_INSTALL_DOING = 0; // 插件即将安装
	public final static int PLUGIN_REQUIRE_INSTALL_INSTALLED = 1; // 插件已经安装

	
	/**
	 * Returns null when the package/version pair is unknown or the loader manager has no loader
	 * info for it; startPluginService turns that null into false.
	 */
	public static PluginContext getPluginContext(String packageName,
			int versionCode) {
		PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, versionCode);
		if (pluginInfo != null) {
			PluginLoaderInfo loaderInfo = PluginLoaderManager.getPluginLoaderInfo(
					AstApp.getInstance(), pluginInfo);
			if (loaderInfo != null) {
				return loaderInfo.getContext();
			}
		}
		return null;
	}
	
	/**
	 * Same two-step lookup as getPluginContext, but yields the loader's class loader, with null if
	 * either step finds nothing.
	 */
	public static ClassLoader getPluginClassLoader(String packageName, int versionCode) {
		PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, versionCode);
		if (pluginInfo != null) {
			PluginLoaderInfo loaderInfo = PluginLoaderManager.getPluginLoaderInfo(AstApp.getInstance(), pluginInfo);
			if (loaderInfo != null) {
				return loaderInfo.getClassLoader();
			}
		}
		return null;
	}

	/**
	 * 创建一个PluginNotification
	 * 
	 * @return 新的通知
	 */
	public static Notification createPluginNotification(String packageName,
			int versionCode, boolean ongoing, CharSequence contentTitle,
			CharSequence contentText, CharSequence tickerText,
			PendingIntent contentIntent, boolean clear,
			Bitmap b) {
		// Builds the notification with the host application as context, passing the display
		// arguments on in order, with null in the slot before the bitmap.
		return NotificationFactory.createNotification(
				AstApp.getInstance(), ongoing, contentTitle,
				contentText, tickerText,
				contentIntent, clear, null ,b);
	}

	/**
	 * 启动插件服务
	 */
	public static boolean startPluginService(String packageName,
			int versionCode, Intent intent, String startServiceName) {
		// False both when no plugin context can be resolved and when the context itself reports
		// failure.
		PluginContext pcontext = getPluginContext(packageName, versionCode);
		if (pcontext != null) {
			return pcontext.startPluginService(intent, startServiceName);
		}
		return false;
	}

	/**
	 * 启动插件 Activity
	 */
	public static void startActivity(String packageName,
			int versionCode, Intent intent, String launchActivity) {
		// Uses the host application instance as the launching context; a null intent or a null
		// instance makes the call do nothing.
		Context context = AstApp.getInstance();
		if (intent != null) {
			if (null == context) {
				return;
			}
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
			// this overload adds it without checking the context type, unlike the overload below.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != Intent.FLAG_ACTIVITY_NEW_TASK) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			PluginInfo pluginInfo = PluginInfoManager.getInstance()
					.getPlugin(packageName, versionCode);
			// Unknown package/version pairs are silently ignored; otherwise the proxy receives the
			// in-process mode and launch application recorded for the plugin.
			if (pluginInfo != null) {
				PluginProxyActivity.startPluginActivity(context, packageName,
						versionCode, launchActivity, pluginInfo.getInProcess(),
						intent, pluginInfo.getLaunchApplication());
			}
		}
	}
	
	/**
	 * Overload that prefers the caller's context and falls back to the host application when it is
	 * null.
	 */
	public static void startActivity(Context context, String packageName,
			int versionCode, Intent intent, String launchActivity) {
		if (intent != null) {
			if (null == context) {
				context = AstApp.getInstance();
			}
			// The new-task flag is added only when the context is not an Activity, because an
			// Activity can start into its own task; e.g. a Service context gets the flag and an
			// Activity does not.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != Intent.FLAG_ACTIVITY_NEW_TASK &&
					!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			PluginInfo pluginInfo = PluginInfoManager.getInstance()
					.getPlugin(packageName, versionCode);
			// A missing plugin only produces a debug log, and no launch is attempted.
			if (pluginInfo == null) {
				Log.d("p.com.qq.connect","startActivity,but pluginInfo is null,pid: " + android.os.Process.myPid());
			} else {
				Log.d("p.com.qq.connect","startActivity, pluginInfo is :" + pluginInfo + " ,pid: " + android.os.Process.myPid() );
				// Both branches write the same trace through XLog.fLog under plugin_trace.txt and
				// differ only in recording whether the host instance was null at launch time.
				if (AstApp.getInstance() != null) {
					XLog.fLog("p.com.qq.connect","AstApp.getInstance() not null: " + AstApp.getInstance() + " pluginInfo: " + pluginInfo,"plugin_trace.txt",true,false);
				} else {
					XLog.fLog("p.com.qq.connect","AstApp.getInstance() is null: " + AstApp.getInstance() + " pluginInfo: " + pluginInfo,"plugin_trace.txt",true,false);
				}
				PluginProxyActivity.startPluginActivity(context, packageName,
						versionCode, launchActivity, pluginInfo.getInProcess(),
						intent, pluginInfo.getLaunchApplication());
			}
		}
	}

	/**
	 * 获取插件代理Activity PendingIntent
	 * 
	 * @param intent
	 *            intent必须设置CompentName
	 */
	public static PendingIntent getPluginActivityPendingIntent(
			String packageName,
			int versionCode, int requestCode, Intent intent,
			int flags) {
		// When the intent has a component, pluginInfo is dereferenced below, so the
		// package/version pair must be registered with PluginInfoManager.
		PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, versionCode);
		PluginLoaderInfo info = PluginLoaderManager.getPluginLoaderInfo(
				AstApp.getInstance(), pluginInfo);
		// Without a component the intent is wrapped unchanged, so the pending intent targets
		// whatever the intent already resolves to.
		ComponentName cname = intent.getComponent();
		if (cname != null) {
			String launchActivity = cname.getClassName();
			intent.putExtra("_plugin_LaunchActivity", launchActivity);
			PluginActivityAnnotaion annotation = PluginLoaderManager
					.getActivityAnnotation(info, launchActivity);
			Class<?> cls = PluginLoaderManager.getProxyActivityClass(pluginInfo.getInProcess(),
					annotation);
			// If no proxy class is found, the intent keeps its original component but still
			// carries the launch-activity extra.
			if (cls != null) {
				intent.putExtra("_plugin_PluginPakcageName",
						packageName);
				intent.putExtra("_plugin_PluginVersionCode",
						versionCode);
				intent.putExtra("_plugin_InProcess",
						pluginInfo.getInProcess());
				// Redirecting to the proxy class replaces the component, which is why the real
				// target class name was saved in an extra first.
				intent.setClass(AstApp.getInstance(), cls);
			}
		}
		// The platform ignores extras when it matches pending intents, so two plugin activities
		// routed to the same proxy class need different requestCode values to stay separate.
		return PendingIntent.getActivity(AstApp.getInstance(), requestCode,
				intent, flags);
	}

	/**
	 * 获取apk保存路径
	 */
	public static String getPluginSavePath(String packageName, int versionCode) {
		// Same path PluginInfo.getPluginApkPath computes for the same name and version.
		return PluginFileUtils.getApkPath(packageName, versionCode);
	}

	/**
	 * 获取lib下载目录
	 */
	public static String getPluginLibDir(String packageName, int versionCode) {
		// The library directory is keyed on package name alone, so every version of a plugin
		// shares it.
		return PluginFileUtils.getLibDir(packageName);
	}

	/**
	 * 获取主框架包名
	 * 
	 * @return
	 */
	public static String getMainFrameworkPkg() {
		return AstApp.getInstance().getPackageName();
	}

	/**
	 * 获取主框架版本
	 * 
	 * @return
	 */
	public static int getMainVersionCode() {
		// Stays 0 when the host's own package can't be found, because the exception is only
		// printed.
		int result = 0;
		try {
			PackageInfo packageInfo = AstApp.getInstance().getPackageManager().getPackageInfo(AstApp.getInstance().getPackageName(),
					0);
			if(packageInfo != null){
				result = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getSMSSentReceiver() {
		// Always returns null, so callers get no receiver name from the host.
		return null;
	}

	/**
	 * 用户状态实时感知
	 * 
	 * @param info
	 */
	public static void userStateChangeCallback(UserStateInfo info) {
		// PluginIPCClient builds UserStateInfo objects of this shape from login-state responses.
		UserStateDispatcher.dispatch(info);
	}

	/**
	 * 插件需要安装
	 * 
	 * @return 返回结果
	 *         PLUGIN_REQUIRE_GETTING_PLUGINSLIST，当前没有结果
	 *         PLUGIN_REQUIRE_INSTALL_DOING，插件即将安装
	 *         PLUGIN_REQUIRE_INSTALL_INSTALLED，插件已安装
	 */
	public static int requireInstall(String packageName) {
		// Both lookups use the package name only: appItem is an entry AppStateManager holds for
		// the package, and pluginInfo is the locally registered plugin, with the choice among
		// versions left to PluginInfoManager.
		AppItem appItem = AppStateManager.getInstance()
				.getAppItem(packageName);
		PluginInfo pluginInfo = PluginInfoManager.getInstance()
				.getPlugin(packageName);

		if (null == appItem) {

			// 无更新项，看看插件是否在本地存在
			if (pluginInfo == null) {
				// 插件未安装，移除列表 表示当前没有结果
				AppStateManager.getInstance().removeApp(packageName);
				return PLUGIN_REQUIRE_GETTING_PLUGINSLIST;
			} else {
				// 插件已安装
				return PLUGIN_REQUIRE_INSTALL_INSTALLED;
			}
		}
		// 判断本地是否已安装
		boolean installed = pluginInfo != null;
		// Counts as installed when the local version is at least the pending one or the loader
		// state is non-negative; e.g. local 5 against pending 7 still returns 1 if getLoaderState
		// gives 0, but with state -1 the item is queued and 0 is returned.
		if (installed && (pluginInfo.getVersion() >= appItem.versionCode
				|| PluginLoaderManager.getLoaderState(packageName) >= 0)) {
			// 已安装最新版本，或本地插件已经解析完毕，可以直接使用
			return PLUGIN_REQUIRE_INSTALL_INSTALLED;
		} else {
			// 添加到待安装的列表
			AppStateManager.getInstance().addApp(appItem);
			// Also reached when no local plugin exists, so a package with a pending item ends here
			// unless the installed check passes.
			return PLUGIN_REQUIRE_INSTALL_DOING;
		}
	}
	
	
	/**
	 * PC与手机是否已连接上
	 */
	public static int getPcConnectState() {
        
		// Logs each query, then returns whatever int PluginBackToBaoReceiver holds; its meaning is
		// defined by that receiver.
		Log.d("p.com.qq.connect","PluginHelper getPcConnectState...");
        return PluginBackToBaoReceiver.getConnectState();
    }

}
