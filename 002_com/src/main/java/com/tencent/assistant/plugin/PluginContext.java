/*
 * Gives plugin code a context of its own built from the plugin APK. The constructor creates an
 * asset manager for the APK path, wraps it in Resources using the host's display metrics and
 * configuration, and applies a framework theme; the getters return these instead of the host's.
 * Storage calls get plugin prefixes before going to the base context. startPluginService maps a
 * plugin service implementation name to a host service class and starts it through the host
 * context. The caller supplies the class loader, which can be replaced later.
 */
package com.tencent.assistant.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import com.tencent.assistant.plugin.mgr.PluginFileUtils;
import com.tencent.assistant.plugin.system.AppService;
import com.tencent.assistant.plugin.system.ConnectAppService;
import com.tencent.assistant.plugin.system.DockAccelerationService;
import com.tencent.assistant.plugin.system.DockSecureService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class PluginContext extends ContextThemeWrapper {

    private AssetManager mAsset = null;
    private Resources mResources = null;
    private Theme mTheme = null;
    private ClassLoader mClassLoader;
    private PluginInfo pluginInfo;

    /**
     * 系统内部默认主题的资源ID
     */
    private int mThemeResId;
    private Context mOutContext;

    public PluginContext(Context rawBase, int themeResId, PluginInfo pluginInfo, ClassLoader classLoader) {
        super(rawBase, themeResId);
        this.pluginInfo = pluginInfo;
        mClassLoader = classLoader;
        // Order matters: pluginInfo must be set before the APK path is read, assets before
        // resources, and resources before the theme.
        mAsset = getSelfAssets(this.pluginInfo.getPluginApkPath());
        mResources = getSelfRes(rawBase, mAsset);
        mTheme = getSelfTheme(mResources);
        mOutContext = rawBase;
    }

    private AssetManager getSelfAssets(String path) {
        AssetManager assetManager = null;
        // Returns null when PluginFileUtils cannot create the asset manager.
        if ((assetManager = PluginFileUtils.createAssetManager(path)) == null) {
            return null;
        }
        return assetManager;
    }

    private Resources getSelfRes(Context context, AssetManager assetManager) {
        // Reusing the host's metrics and configuration makes plugin resources select the same
        // density and locale qualifiers as the host.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        return new Resources(assetManager, metrics, config);
    }

    private Theme getSelfTheme(Resources res) {
        Theme theme = res.newTheme();
        // The theme id is found by reflection; if the lookup fails it is -1.
        mThemeResId = getInnerRIdValue("com.android.internal.R.style.Theme");
        theme.applyStyle(mThemeResId, true);
        return theme;
    }

    @Override
    public String getPackageName() {
        return pluginInfo.getPackageName();
    }

    private int getInnerRIdValue(String sourceDir) {
        String rPath = sourceDir;
        int result = -1;
        try {
            // Splits a dotted field path into a nested class and a field. Example:
            // "com.android.internal.R.style.Theme" gives rString "com.android.internal.R", value
            // "Theme" and name "style", so the field Theme is read from class
            // com.android.internal.R$style. Any failure leaves the result at -1.
            String rString = rPath.substring(0, rPath.indexOf(".R.") + 2);
            int _lastIndex = rPath.lastIndexOf(".");
            String value = rPath.substring(_lastIndex + 1, rPath.length());
            String type = rPath.substring(0, _lastIndex);
            int _lastIndex2 = type.lastIndexOf(".");
            String name = type.substring(_lastIndex2 + 1, type.length());
            String rPathFinal = rString + "$" + name;
            Class<?> clazz = Class.forName(rPathFinal);
            Field field = clazz.getDeclaredField(value);
            result = field.getInt(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public Resources getRes() {
        return mResources;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mAsset;
    }

    @Override
    public Theme getTheme() {
        return mTheme;
    }

    @Override
    public ClassLoader getClassLoader() {
        // A null loader falls back to the wrapper's default, so setClassLoader(null) also reverts
        // to it.
        return mClassLoader != null ? mClassLoader : super.getClassLoader();
    }

    /**
     * 按实现类名在宿主中开启对应的service。
     */
    public boolean startPluginService(Intent intent, String imlementationCName) {
        boolean flag = true;
        Class<?> _cls = null;
        String launcher = imlementationCName;
        if (!TextUtils.isEmpty(launcher)) {
            // The first matching branch wins. An app service maps to ConnectAppService when
            // getInProcess() is 1 and to AppService otherwise, while the dock secure and
            // acceleration services map only when getInProcess() is 0. Example: an acceleration
            // name with getInProcess() 1 leaves _cls null and returns false.
            if (launcher.equals(pluginInfo.getAppServiceImpl())) {
                if (pluginInfo.getInProcess() == 1) {
                    _cls = ConnectAppService.class;
                } else {
                    _cls = AppService.class;
                }
            } else if (launcher.equals(pluginInfo.getExtendServiceImpl("dock_sec_service"))) {// dock
                if (pluginInfo.getInProcess() == 0) {
                    _cls = DockSecureService.class;
                }

            } else if (launcher.equals(pluginInfo.getAccelerationServiceImpl())) {// dock
                if (pluginInfo.getInProcess() == 0) {
                    _cls = DockAccelerationService.class;
                }
            }
        }
        if (_cls != null) {
            // A true result means startService was requested through the host context, not that
            // the service is running.
            intent.setClass(mOutContext, _cls);
            // 在宿主内开启service
            mOutContext.startService(intent);
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public File getDir(String name, int mode) {
        // Example: name "data" for package "a.b" becomes "plugin_dir_a.b_data", which keeps
        // directories of different plugins apart.
        String child = "plugin_dir_" + pluginInfo.getPackageName() + "_" + name;
        return super.getDir(child, mode);
    }

    @Override
    public File getFilesDir() {
        String child = "plugin_files_" + pluginInfo.getPackageName();
        // Files and cache both go through getDir in private mode, so they land in per-package
        // directories instead of the standard files and cache folders.
        return super.getDir(child, Context.MODE_PRIVATE);
    }

    @Override
    public File getCacheDir() {
        String child = "plugin_cache_" + pluginInfo.getPackageName();
        return super.getDir(child, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Adding the package to the prefix keeps preference files of different plugins apart.
        String newName = "plugin_prefs_" + pluginInfo.getPackageName() + "_" + name;
        return super.getSharedPreferences(newName, mode);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        // Both file-stream methods add the same prefix, so a name written here is read back by
        // openFileInput; for example, "log" becomes "plugin_output_log".
        String newName = "plugin_output_" + name;
        return super.openFileOutput(newName, mode);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        String newName = "plugin_output_" + name;
        return super.openFileInput(newName);
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public void setClassLoader(ClassLoader cl) {
        mClassLoader = cl;
    }
}
