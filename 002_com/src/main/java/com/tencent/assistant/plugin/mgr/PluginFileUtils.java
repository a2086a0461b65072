package com.tencent.assistant.plugin.mgr;

import android.content.res.AssetManager;

import com.qq.AppService.AstApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Where installed plugins live (files/plugins/<package>/) and the text form of their settings maps. */
public class PluginFileUtils {

	private static File dir(String packageName) {
		File d = new File(AstApp.getInstance().getFilesDir(), "plugins/" + packageName);
		// Made on each call, so a path built from it has its folder created.
		d.mkdirs();
		return d;
	}

	/** An AssetManager over the plugin apk's assets and resources, or null. */
	public static AssetManager createAssetManager(String apkPath) {
		try {
			// Reached by reflection, as the constructor and addAssetPath are not public API; any
			// failure gives null.
			AssetManager am = AssetManager.class.getDeclaredConstructor().newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, apkPath);
			return am;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUniqueKey(String packageName, int version) {
		// E.g. package p with version 3 gives p_3.
		return packageName + "_" + version;
	}

	public static String getApkPath(String packageName, int version) {
		// Each version gets its own file, e.g. version 3 is 3.plg.
		return new File(dir(packageName), version + ".plg").getAbsolutePath();
	}

	public static String getLibDir(String packageName) {
		File d = new File(dir(packageName), "lib");
		d.mkdirs();
		return d.getAbsolutePath();
	}

	/** {a=1, b=2} with ":" and "|" gives "a:1|b:2". */
	public static String joinMap(Map<String, String> map, String kvSep, String itemSep) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append(itemSep);
				}
				// Keys and values must not hold either separator, or splitToMap will read them
				// back differently.
				sb.append(e.getKey()).append(kvSep).append(e.getValue());
			}
		}
		return sb.toString();
	}

	public static Map<String, String> splitToMap(String text, String kvSep, String itemSep) {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			// The item separator is quoted, so "|" splits as a plain character, not as a regex.
			for (String item : text.split(java.util.regex.Pattern.quote(itemSep))) {
				int i = item.indexOf(kvSep);
				// Items with no separator or an empty key are dropped; "a:1:2" gives a mapped to
				// "1:2"; a repeated key keeps its last value.
				if (i > 0) {
					map.put(item.substring(0, i), item.substring(i + kvSep.length()));
				}
			}
		}
		return map;
	}
}
