package com.drarivik.export_jar.datamanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.drarivik.export_jar.app.AppActions;
import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.app.AppSummary;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.SocketPack;
import com.drarivik.export_jar.framework.callback.DataTask;
import com.drarivik.export_jar.media.MediaRequestDispatcher;
import com.drarivik.export_jar.root.SuExec;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app requests of the old protocol, by AppAdapter's type: 0 all, 7 user and 8 system apps
 * ({"count", "data": [AppSummary]}), 1 icon (Drawable), 2 delete a system app (root), 3 move an
 * app (opens its settings page), 4 signature (certificate bytes), 5 install, 6 uninstall, 9 one
 * package's AppSummary. The request's JSON names the app by "strPackageName".
 */
public final class AppDBManager extends DataTask {

    @Override
    public Object queryData(Object data, Context context) {
        try {
            switch (getType()) {
                case 0:
                case 7:
                case 8:
                    return listApps(context, getType());
                case 1:
                    return AppHelper.getAppIcon(context, packageName(data));
                case 2:
                    return deleteSystemApp(packageName(data));
                case 3:
                    openAppSettings(context, packageName(data));
                    return null;
                case 4:
                    return signature(context, packageName(data));
                case 5:
                    return AppActions.installFromRequest((SocketPack) data, context);
                case 6:
                    return AppActions.uninstallFromRequest((SocketPack) data, context);
                case 9:
                    PackageInfo info = AppHelper.getPackageInfo(context, packageName(data));
                    return info == null ? null : new AppSummary(info, context).toJson();
                default:
                    return super.queryData(data, context);
            }
        } catch (JSONException e) {
            Logger.error("AppDBManager", e.toString());
            return null;
        }
    }

    private static String packageName(Object data) throws JSONException {
        return MediaRequestDispatcher.readJsonFromPack((SocketPack) data).getString("strPackageName");
    }

    private static JSONObject listApps(Context context, int type) throws JSONException {
        JSONArray apps = new JSONArray();
        List<PackageInfo> packages = AppHelper.getInstalledPackages(context);
        if (packages != null) {
            for (PackageInfo info : packages) {
                boolean system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (type == 0 || (type == 8) == system)
                    apps.put(new AppSummary(info, context).toJson());
            }
        }
        JSONObject result = new JSONObject();
        result.put("count", apps.length());
        result.put("data", apps);
        return result;
    }

    private static JSONObject deleteSystemApp(String packageName) throws JSONException {
        boolean deleted = SuExec.getInstance().run("pm", "uninstall", packageName);
        JSONObject result = new JSONObject();
        result.put("strPackageName", packageName);
        result.put("result", deleted);
        return result;
    }

    private static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static byte[] signature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0)
                return info.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AppDBManager", e.toString());
        }
        return null;
    }
}
