package com.tencent.assistant.plugin.mgr;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.qq.AppService.AstApp;
import com.tencent.assistant.plugin.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed plugins. Installing copies a plugin file (an apk named .plg) to its place and
 * records its package and version; event 1114 tells the screens it is in, 1115 that it failed.
 */
public class PluginInfoManager {
	private static final PluginInfoManager instance = new PluginInfoManager();
	private final List<PluginInfo> plugins = new ArrayList<PluginInfo>();

	public static PluginInfoManager getInstance() {
		return instance;
	}

	/** The installed plugins; every plugin serves every type of broadcast it declares. */
	public synchronized List<PluginInfo> getPluginInfoList(int type) {
		// A copy, so callers can walk it while plugins are added.
		return new ArrayList<PluginInfo>(plugins);
	}

	public synchronized PluginInfo getPlugin(String packageName, int version) {
		for (PluginInfo p : plugins) {
			// The package name is compared exactly, case included.
			if (p.getPackageName().equals(packageName) && p.getVersion() == version) {
				return p;
			}
		}
		return null;
	}

	/** The newest installed version of the plugin, or null. */
	public synchronized PluginInfo getPlugin(String packageName) {
		PluginInfo found = null;
		for (PluginInfo p : plugins) {
			// Newest by version code; among equal versions the first one added wins.
			if (p.getPackageName().equals(packageName) && (found == null || p.getVersion() > found.getVersion())) {
				found = p;
			}
		}
		return found;
	}

	public void installPlugin(Context context, String path, Object callback) {
		// Null when the file cannot be read as a package; then nothing is copied and event 1115
		// goes out with a null name.
		PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(path, 0);
		String name = pkg == null ? null : pkg.packageName;
		boolean ok = false;
		if (pkg != null) {
			PluginInfo info = new PluginInfo();
			info.setPackageName(pkg.packageName);
			info.setVersion(pkg.versionCode);
			// The file is copied before the plugin is listed, so a listed plugin has its file in
			// place.
			ok = copy(new File(path), new File(PluginFileUtils.getApkPath(pkg.packageName, pkg.versionCode)));
			if (ok) {
				// Only the list is locked; the copy runs unlocked, so readers are not held up by
				// it.
				synchronized (this) {
					plugins.add(info);
				}
			}
		}
		AstApp.getInstance().getEventHandler().sendMessage(
				AstApp.getInstance().getEventHandler().obtainMessage(ok ? 1114 : 1115, name));
	}

	private static boolean copy(File from, File to) {
		// Overwrites any file already at the target; both streams close even when the copy fails.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
