/*
 * Reads the PackageManager to describe installed applications as ListAppBean records. It can list
 * or count the installed non-system packages other than this app's own, fill or build a bean for
 * one package, and load an icon. It can also hash a package's first signing signature with SHA-1.
 * buildAppBean alone adds that signature and the APK size, then hands the bean to ApkMd5Engine and
 * asks it to save its checked apps. Lookup failures are logged through Logger under the tag
 * "AppGetManager", or swallowed in the signature helper, rather than thrown.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ApkMd5Engine;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppInfoUtil {
    /**
     * Appends one bean per installed user app to data. A null data list does nothing. An exception
     * stops the scan and is logged, leaving any beans already added in the list.
     */
    public static void collectUserApps(ArrayList<ListAppBean> data, Context context) {
        if (data != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    List apps = packageManager.getInstalledPackages(0);
                    if (apps != null) {
                        Iterator it = apps.iterator();
                        while (it.hasNext()) {
                            PackageInfo packageInfo = (PackageInfo) it.next();
                            if (packageInfo != null) {
                                // The app's own package is always left out of the list.
                                if (!packageInfo.packageName.equals("com.drarivik.ShouJiKong.AndroidDaemon")) {
                                    boolean isSysApp;
                                    // Bit 1 of the flags is ApplicationInfo.FLAG_SYSTEM, so flags
                                    // 0x81 count as system and are skipped while 0x80 does not.
                                    if (1 == (packageInfo.applicationInfo.flags & 1)) {
                                        isSysApp = true;
                                    } else {
                                        isSysApp = false;
                                    }
                                    if (!isSysApp) {
                                        ListAppBean appBean = new ListAppBean();
                                        appBean.setVersioncode(packageInfo.versionCode);
                                        appBean.setPkname(packageInfo.packageName);
                                        appBean.setVersion(packageInfo.versionName);
                                        // Non-breaking spaces are stripped from the label so names
                                        // compare and display as plain text.
                                        appBean.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString().replace("\u00a0", ""));
                                        appBean.setSoureApkUrl(packageInfo.applicationInfo.sourceDir);
                                        File sourceApkFile = new File(packageInfo.applicationInfo.sourceDir);
                                        // Install time and size both come from the source APK
                                        // file; File.lastModified and File.length return 0 if that
                                        // file cannot be read.
                                        appBean.setDownloadTime(sourceApkFile.lastModified());
                                        appBean.setOldSize(sourceApkFile.length());
                                        // Always false at this point, because system apps were
                                        // filtered out above.
                                        appBean.setIsSysApp(isSysApp);
                                        data.add(appBean);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("AppGetManager", e);
            }
        }
    }

    /**
     * Applies the same self and system filters as collectUserApps but only counts the apps. Any
     * exception gives 0, not a partial count.
     */
    public static int countUserApps(Context context) {
        int retval = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return 0;
            }
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos == null) {
                return 0;
            }
            Iterator<PackageInfo> it = packageInfos.iterator();
            while (it.hasNext()) {
                PackageInfo pi = it.next();
                if (pi != null) {
                    // skip self
                    if (!pi.packageName.equals("com.drarivik.ShouJiKong.AndroidDaemon")) {
                        boolean isSystemApp = (1 == (pi.applicationInfo.flags & 1));
                        if (!isSystemApp)
                            ++retval;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("AppGetManager", e);
            return 0;
        }

        return retval;
    }

    /**
     * Overwrites the identity fields of an existing bean for one package. It does nothing when any
     * argument is null, and an unknown package is logged and leaves the bean unchanged. Install
     * time, size and signature are not touched.
     */
    public static void fillAppBean(ListAppBean appBean, String pkname, Context context) {
        if (pkname != null && context != null && appBean != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(pkname, 0);
                    boolean isSysApp = 1 == (packageInfo.applicationInfo.flags & 1);
                    appBean.setVersioncode(packageInfo.versionCode);
                    appBean.setPkname(packageInfo.packageName);
                    appBean.setVersion(packageInfo.versionName);
                    appBean.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString().replace("\u00a0", ""));
                    appBean.setSoureApkUrl(packageInfo.applicationInfo.sourceDir);
                    appBean.setIsSysApp(isSysApp);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logException("AppGetManager", e);
                }
            }
        }
    }

    /**
     * Builds a full bean for one package, or returns null when the package is unknown or is this
     * app itself. The bean gets version, name, signature hash, APK path and size before it is
     * handed to ApkMd5Engine.
     */
    public static ListAppBean buildAppBean(String pkname, Context context) {
        PackageManager packageManager = context.getPackageManager();
        ListAppBean appBean = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkname, 0);
            if (packageInfo != null &&
                    (packageInfo == null || !packageInfo.packageName.equals("com.drarivik.ShouJiKong.AndroidDaemon"))) {
                appBean = new ListAppBean();
                boolean isSysApp = 1 == (packageInfo.applicationInfo.flags & 1);
                // The system flag is only ever set to true here; otherwise the bean keeps the
                // value it was created with.
                if (isSysApp) {
                    appBean.setIsSysApp(true);
                }
                appBean.setVersioncode(packageInfo.versionCode);
                appBean.setPkname(packageInfo.packageName);
                appBean.setVersion(packageInfo.versionName);
                appBean.setVersioncode(packageInfo.versionCode);
                appBean.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString().replace("\u00a0", ""));
                // The SHA-1 comes back null when the signature cannot be read.
                appBean.setSignatureSha1(StringUtil2.toHexString(getSignatureSha1(appBean.getPkname(), context)));
                String apkpath = packageInfo.applicationInfo.sourceDir;
                appBean.setSoureApkUrl(apkpath);
                File sourceApkFile = new File(apkpath);
                appBean.setOldSize(sourceApkFile.length());
                // The bean is queued only after every field is filled, then the engine is asked to
                // save its checked apps at once.
                ApkMd5Engine.getInstance().enqueue(appBean, false);
                ApkMd5Engine.getInstance().saveCheckedApps();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("AppGetManager", e);
        }
        return appBean;
    }

    public static Drawable getAppIcon(String pkname, Context context) {
        // An empty name returns null without a lookup; a null name throws at equals because the
        // check runs before the try.
        if (pkname.equals("")) {
            return null;
        }
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkname, 0);
            if (applicationInfo != null) {
                // Any lookup failure, including an unknown package, is logged and gives null.
                drawable = applicationInfo.loadIcon(packageManager);
            }
        } catch (Exception e) {
            Logger.logException("AppGetManager", e);
        }
        return drawable;
    }

	/**
	 * Hashes a package's first signing signature with SHA-1. It turns the signature's hex
	 * character string back into bytes, re-encodes them with HexCodec, strips line breaks, and
	 * digests the resulting text. Every exception is swallowed, including a missing package or an
	 * empty signature array, and the method returns null.
	 */
	private static byte[] getSignatureSha1(String pkgName,Context ctx) {
		byte[] sigHope = null;
		if (pkgName != null) {
	 		try {
				PackageManager pm = ctx.getPackageManager(); 
				PackageInfo pinfo = null; 
				pinfo=pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES); 
				Signature[] sigs = pinfo.signatures; 
				Signature sig = sigs[0]; 
				
				MessageDigest messageDigest = MessageDigest
						.getInstance("SHA1");
				messageDigest.reset();
				String sigStr = sig.toCharsString();
				byte[] sourceCert = null;
				if (sigStr != null && !sigStr.equals("")) {
					int strLen = sigStr.length();
					// Each pair of hex digits becomes one byte, e.g. "3082" gives 0x30 and 0x82
					// (stored as -126). An odd length makes the last substring throw, which ends
					// in null.
					ByteBuffer sigbf = ByteBuffer.allocate(strLen / 2);
					for (int i = 0; i < strLen; i += 2) {
						Integer t = Integer.valueOf(sigStr.substring(i, i + 2),
								16);
						sigbf.put((byte) t.intValue());
					}
					sourceCert = sigbf.array();
				}
				byte[] target = HexCodec.encode(sourceCert);
				// The encoded bytes are decoded with the platform default charset and all line
				// breaks are removed, so the digest covers one continuous string.
				byte[] bt = (new String(target)).replaceAll("\r\n", "").replaceAll("\n", "").getBytes();
				sigHope = messageDigest.digest(bt);
			} catch (Exception e) {
			}
		}
		return sigHope;
	}
}
