/*
 * Static Android UI helpers that convert dip to pixels, size an ImageView's bitmap and a centred
 * layout from screen metrics, read package info and version codes, measure the status bar and a
 * title-area height, test whether this app owns the top task, and launch the app named by
 * wechatPackage. The methods keep no state of their own apart from the two static strings used by
 * openWeChat. The screen-size getters read DaemonApplication.appContext. Most failures are caught
 * and sent to Logger, so callers get a fallback value (null, -1 or 0) rather than an exception.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.lang.reflect.Field;
import java.util.List;

public final class UiUtils {

    /**
     * Package name looked up by isWeChatV5Plus. The explicit component in openWeChat repeats the
     * same literal rather than reading this field, so changing this field does not retarget that
     * intent.
     */
    public static String wechatPackage = "com.tencent.mm";
    /**
     * URI viewed by openWeChat when the installed-version check does not pass.
     */
    private static String qrUrl = "weixin://qr/FXRNQrDEho75h6EhnyEx";

    /**
     * Returns this app's own PackageInfo, or null when context is null or the lookup throws. Flags
     * are 0, so no optional arrays are filled, and a failure is logged, not rethrown.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("UIutil", e);
        } catch (RuntimeException e) {
            Logger.logException("UIutil", e);
        }
        return pi;
    }

    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 1.5, 11 dip gives 16.5+0.5=17.0, so 17 px. The cast truncates toward zero, so -10 dip at
        // the same density gives -14.5 and then -14.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Scales the bitmap to the screen width less the view's left margin counted twice, so it
     * assumes equal side margins. The ImageView must sit in a LinearLayout or the cast throws
     * ClassCastException.
     */
    public static void setScaledBitmap(Activity act, ImageView imageView, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int res = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Example: a 1080 px wide screen and a 40 px left margin give a target width of 1000. The
        // -1 height and the true flag pass unchanged to ImageUtil2.scaleBitmap.
        ImageSize imageSize = new ImageSize(res - lp.leftMargin * 2, -1);
        imageView.setImageBitmap(ImageUtil2.scaleBitmap(bitmap, imageSize, true));
    }

    /**
     * Builds wrap-content params centred horizontally, with top and bottom margins that depend on
     * the screen height in pixels from the application context's metrics.
     */
    public static RelativeLayout.LayoutParams getQrLayoutParams(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        DisplayMetrics dm = new DisplayMetrics();
        Context applicationContext = context.getApplicationContext();
        dm = applicationContext.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int extMargin = 0;

        // Tiers are checked from tallest down: heightPixels 800 takes the 81/30 dip branch, 600
        // the 85/30 branch and 400 the 65/15 branch. Exactly 720 or 480 falls into the higher
        // tier.
        if (height >= 720) {
            layoutParams.setMargins(0, UiUtils.dipToPx(context, 81) + extMargin, 0,
                    UiUtils.dipToPx(context, 30));

        } else if (height >= 480) {
            layoutParams.setMargins(0, UiUtils.dipToPx(context, 85) + extMargin, 0,
                    UiUtils.dipToPx(context, 30));

        } else {
            layoutParams.setMargins(0, UiUtils.dipToPx(context, 65) + extMargin, 0,
                    UiUtils.dipToPx(context, 15));

        }

        return layoutParams;
    }

    /**
     * Scans every installed package for an exact name match and returns the first match's
     * versionCode. It returns -1 when none matches or the package manager throws a
     * RuntimeException.
     */
    public static int getVersionCode(String packageName, Context context) {
        int versionCode = -1;

        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            for (PackageInfo pinfo : appList) {
                if (pinfo != null && pinfo.packageName.equals(packageName)) {
                    versionCode = pinfo.versionCode;
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Takes the top of the window's visible display frame as the status bar height; a zero top
     * triggers the reflective fallback below.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int result = frame.top;
        if (0 == result) {
            // Reads the integer resource id of the platform's internal status_bar_height dimension
            // through reflection, then resolves it to pixels with this activity's resources. Any
            // of the listed reflection failures is logged and leaves the result at 0.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                Logger.logException("UIutil", e);
            } catch (IllegalAccessException e) {
                Logger.logException("UIutil", e);
            } catch (InstantiationException e) {
                Logger.logException("UIutil", e);
            } catch (NumberFormatException e) {
                Logger.logException("UIutil", e);
            } catch (IllegalArgumentException e) {
                Logger.logException("UIutil", e);
            } catch (SecurityException e) {
                Logger.logException("UIutil", e);
            } catch (NoSuchFieldException e) {
                Logger.logException("UIutil", e);
            }
        }
        return result;
    }

    /**
     * Launches the app named by wechatPackage. For versions 5 and up it sends an explicit intent
     * to that app's launcher activity; otherwise it sends a browsable VIEW of qrUrl. Every
     * exception, including one from the version check, is logged and swallowed, so the caller
     * cannot tell whether a launch happened.
     */
    public static void openWeChat(Context context) {
        try {
            Intent intent;
            if (isWeChatV5Plus(context)) {

                intent = new Intent("jssjzs");
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
                // NEW_TASK lets startActivity succeed when context is not an Activity, such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {

                Uri uri = Uri.parse(qrUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("UIutil", e);
        } catch (SecurityException e) {
            Logger.logException("UIutil", e);
        } catch (Exception e) {
            Logger.logException("UIutil", e);
        }
    }

    /**
     * Judges the major version from the first character of versionName alone: "6.7.3" gives 6 and
     * true, while "10.0" gives 1 and false. A package that is not installed yields false. A
     * non-digit first character throws NumberFormatException, which is not caught here and reaches
     * openWeChat's catch.
     */
    private static boolean isWeChatV5Plus(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(wechatPackage, 0);
            if (pi != null) {
                String vName = pi.versionName;
                if (vName != null && vName.length() > 0) {
                    int version = Integer.parseInt(String.valueOf(vName.charAt(0)));
                    result = (version >= 5);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("UIutil", e);
        }
        return result;
    }

    /**
     * True only when the top activity of the most recent task, from getRunningTasks(1), belongs to
     * this app's package. An empty task list yields false.
     */
    public static boolean isAppInForeground(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningAppProcessInfoList = am.getRunningTasks(1);
        if (runningAppProcessInfoList.size() > 0) {
            ActivityManager.RunningTaskInfo runningAppProcessInfo = runningAppProcessInfoList.get(0);
            if (runningAppProcessInfo != null) {
                String pName = runningAppProcessInfo.topActivity.getPackageName();
                if (pName != null && pName.equals(context.getPackageName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Needs DaemonApplication.appContext to be set before the call. Both getters report raw pixels
     * from the current display metrics.
     */
    public static int getScreenWidth() {
        return DaemonApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return DaemonApplication.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sums the title bar and blank dimensions (in pixels, truncated by the int casts), the visible
     * frame's top inset and heightAddition. Returns 0 for a null activity or if any step throws.
     */
    public static int getLayoutHeight(Activity act, int heightAddition) {
        int layoutheight = 0;
        if (act != null) {
            try {
                int height = (int) act.getResources().getDimension(R.dimen.app_title_bar_height);
                int blankHeight = (int) act.getResources().getDimension(R.dimen.layout_blank_height);
                int topY = 0;
                Rect frame = new Rect();
                act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                topY = frame.top;
                // Example: title bar 48 px, frame top 24 px, blank 10 px and heightAddition 5 give
                // 87.
                layoutheight = height + topY + blankHeight + heightAddition;
            } catch (Exception e) {
                Logger.error("UIutil", e.getLocalizedMessage());
            }
        }
        return layoutheight;
    }
}
