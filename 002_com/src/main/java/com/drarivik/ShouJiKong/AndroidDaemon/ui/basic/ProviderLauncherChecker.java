/*
 * Decides whether a launcher already holds a shortcut by querying its content provider for rows
 * whose title equals the app name. isShortcutExists is final and calls two overridable hooks in
 * order: findAuthority picks the provider, then buildFavoritesUri forms the query URI, so
 * subclasses change only those steps.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

class ProviderLauncherChecker implements ShortcutChecker {
    /**
     * May be null or empty, in which case every check returns false.
     */
    private String launcherPackage;

    public ProviderLauncherChecker(final String launcherPackage) {
        this.launcherPackage = launcherPackage;
    }

    @Override
    public final boolean isShortcutExists(final Context context, final String appName) {
        // Stays false on every failure path: empty package, no authority, null cursor or any
        // exception thrown during the query.
        boolean isExists = false;
        if (!TextUtils.isEmpty(launcherPackage)) {
            final String autority = findAuthority(context, launcherPackage);
            if (TextUtils.isEmpty(autority)) {
                Log.d("Test", "launcherProvider autority is NULL");
            } else {
                Log.d("Test", "launcherProvider autority = " + autority);
                final ContentResolver contentResolver = context.getContentResolver();
                try {
                    Uri uri = buildFavoritesUri(autority);
                    // Filters on the title column with appName as a bound selection argument, so
                    // the name needs no escaping.
                    Cursor cursor = contentResolver.query(uri, null, "title=?",
                            new String[] {
                                appName
                            }, null);
                    if (cursor == null) {
                        Log.d("Test", "cursor is NULL");
                    } else {
                        try {
                            int count = cursor.getCount();
                            Log.d("Test", "cursor count = " + count);
                            isExists = count > 0;
                        } finally {
                            // Closing in finally releases the cursor even if getCount throws.
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isExists;
    }

    protected Uri buildFavoritesUri(String authority) {
        return Uri.parse("content://" + authority + "/favorites?notify=true");
    }

    protected String findAuthority(final Context context, final String launcherPackage) {
        // Walks the providers array and takes the first provider whose read permission contains
        // READ_SETTINGS or, failing that for the same provider, whose write permission contains
        // WRITE_SETTINGS; returns null if the package is not installed or none matches.
        String autority = null;
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(launcherPackage,
                    PackageManager.GET_PROVIDERS);
            final ProviderInfo[] ps = packageInfo.providers;
            if (ps != null && ps.length > 0) {
                for (ProviderInfo p : ps) {
                    final String readPermission = p.readPermission;
                    if (!TextUtils.isEmpty(readPermission)
                            && readPermission.contains("READ_SETTINGS")) {
                        autority = p.authority;
                        break;
                    }
                    final String writePermission = p.writePermission;
                    if (!TextUtils.isEmpty(writePermission)
                            && writePermission.contains("WRITE_SETTINGS")) {
                        autority = p.authority;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return autority;
    }
}
