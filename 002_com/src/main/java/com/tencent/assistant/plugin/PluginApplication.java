/*
 * Uses reflection on the plugin's launch application class to start it, stop it, or query its
 * connection state. Each public entry finds the plugin with a fixed package name in the list from
 * getPluginInfoList(1). It then passes that plugin's package and version to a private helper,
 * which fetches the PluginInfo, gets its loader, loads the launch class and calls one method on a
 * fresh instance. Reflection failures are printed and become false or null results instead of
 * being thrown. PluginApplication is a lazily created singleton and keeps no other state.
 */
package com.tencent.assistant.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.plugin.mgr.PluginLoaderManager;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;

import java.lang.reflect.Method;
import java.util.List;

public class PluginApplication {

    private static PluginApplication instance;

    private PluginApplication() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static PluginApplication getInstance() {
        if (instance == null) {
            instance = new PluginApplication();
        }
        return instance;
    }

    public void initConnectApplication() {
        List<PluginInfo> list = PluginInfoManager.getInstance().getPluginInfoList(1);
        if ((list != null) && (list.size() > 0)) {
            for (PluginInfo p : list) {
                // Only the first matching entry is used; the loop returns right after it.
                if ((p != null) && (p.getPackageName().equals("p.com.tencent.android.qqdownloader"))) {
                    init(p.getPackageName(), p.getVersion());
                    return;
                }
            }
        }
    }

    /**
     * Returns true only when the launch class loaded, was instantiated and
     * attachApplicationContext ran. It returns false if the plugin is unknown, names no launch
     * class, or any step throws.
     */
    public boolean init(final String packageName, final int version) {
        boolean ret = false;
        PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, version);
        if (pluginInfo != null) {
            PluginLoaderInfo pluginLoader = PluginLoaderManager.getPluginLoaderInfo(AstApp.getInstance(), pluginInfo);
            String mLauncherApp = pluginInfo.getLaunchApplication();
            if (!TextUtils.isEmpty(mLauncherApp)) {
                try {
                    Class<?> cls = pluginLoader.loadClass(mLauncherApp);
                    // newInstance needs an accessible no-arg constructor and makes a new object on
                    // every call, so init, exit and getConnectStateInfo never share an instance.
                    Object app = cls.newInstance();
                    // getDeclaredMethod finds only methods declared in the launch class itself,
                    // not inherited ones; the plugin's context is passed, not the host's.
                    Method method = cls.getDeclaredMethod("attachApplicationContext", Context.class);
                    method.invoke(app, pluginLoader.getContext());
                    ret = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public void exitConnectPlugin() {
        List<PluginInfo> list = PluginInfoManager.getInstance().getPluginInfoList(1);
        if ((list != null) && (list.size() > 0)) {
            for (PluginInfo p : list) {
                if ((p != null) && (p.getPackageName().equals("p.com.tencent.android.qqdownloader"))) {
                    exit(p.getPackageName(), p.getVersion());
                    return;
                }
            }
        }
    }

    private boolean exit(final String packageName, final int version) {
        boolean ret = false;
        PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, version);
        if (pluginInfo != null) {
            PluginLoaderInfo pluginLoader = PluginLoaderManager.getPluginLoaderInfo(AstApp.getInstance(), pluginInfo);
            final String mLauncherApp = pluginInfo.getLaunchApplication();
            if (!TextUtils.isEmpty(mLauncherApp)) {
                try {
                    Class<?> cls = pluginLoader.loadClass(mLauncherApp);
                    Object app = cls.newInstance();
                    Method method = cls.getDeclaredMethod("exitProcess");
                    // setAccessible lets a non-public exitProcess be called; init does not do this
                    // for attachApplicationContext.
                    method.setAccessible(true);
                    method.invoke(app);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public ConnectInfo getConnectInfo() {
        List<PluginInfo> list = PluginInfoManager.getInstance().getPluginInfoList(1);
        if ((list != null) && (list.size() > 0)) {
            for (PluginInfo p : list) {
                if ((p != null) && (p.getPackageName().equals("p.com.tencent.android.qqdownloader"))) {
                    return getConnectStateInfo(p.getPackageName(), p.getVersion());
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the plugin is unknown, has no launch class, or either reflective call
     * fails; both values are read from the same fresh instance.
     */
    private ConnectInfo getConnectStateInfo(final String packageName, final int pluginVersion) {
        ConnectInfo mConnectInfo = null;
        PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(packageName, pluginVersion);
        if (pluginInfo != null) {
            PluginLoaderInfo pluginLoader = PluginLoaderManager.getPluginLoaderInfo(AstApp.getInstance(), pluginInfo);
            String mLauncherApp = pluginInfo.getLaunchApplication();
            if (!TextUtils.isEmpty(mLauncherApp)) {
                try {
                    Class<?> cls = pluginLoader.loadClass(mLauncherApp);
                    Object app = cls.newInstance();

                    Method method = cls.getDeclaredMethod("getConnectState");
                    method.setAccessible(true);
                    // getConnectState must return an Integer and getPcName a String, otherwise the
                    // cast throws, is caught, and null is returned.
                    Integer connectState = (Integer) method.invoke(app);

                    method = cls.getDeclaredMethod("getPcName");
                    method.setAccessible(true);
                    String PCName = (String) method.invoke(app);

                    mConnectInfo = new ConnectInfo(connectState, PCName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mConnectInfo;
    }
}
