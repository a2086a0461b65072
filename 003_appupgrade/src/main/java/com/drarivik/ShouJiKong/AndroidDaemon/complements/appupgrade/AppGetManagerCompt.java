/*
 * Collects information about installed apps for upgrade checks. One PackageManager scan with
 * signatures yields an AppUgradeBean per package, holding its version, label, APK path, file size
 * and a SHA1 of the signing certificate. Static package-name sets, parsed from comma-separated
 * strings at class load, decide which system packages are skipped. A caller-supplied map of
 * earlier results lets sizes, SHA1s and MD5s be reused, and any missing MD5 is handed to the
 * IApkCheckMd5Callback instead of being computed here. The callback also gets system apps through
 * addToSysList while the sent pref is unset, and a final isOverDone after a complete scan.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppStatCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm.Base64UtilCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm.StringUtilCompt;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class  AppGetManagerCompt
{
    
    //系统包名，不需要检测md5
    private static String sysAppStr = "android,com.android.backupconfirm,com.android.bluetooth,com.android.certinstaller,com.android.mms,com.android.deskclock,com.android.contacts,com.android.calendar," +
            "com.android.defcontainer,com.android.packageinstaller,com.android.phone,com.android.providers.applications,com.android.providers.calendar,com.android.providers.contacts," +
            "com.android.providers.downloads,com.android.providers.downloads.ui,com.android.providers.drm," +
            "com.android.phasebeam,com.android.phone,com.android.providers.applications,com.android.providers.calendar,com.android.providers.contacts,com.android.providers.downloads," +
            "com.android.providers.downloads.ui,com.android.providers.drm,com.android.providers.media,com.android.providers.settings,com.android.providers.telephony," +
            "com.android.providers.userdictionary,com.android.provision,com.android.quicksearchbox,com.android.smspush,com.android.stk,com.android.settings," +
            "com.android.sharedstoragebackup,com.android.systemui,com.android.thememanager,com.android.updater,com.android.vpndialogs,com.android.wallpaper," +
            "com.android.wallpaper.holospiral,com.android.wallpaper.livepicker,com.duokan.airkan.phone,com.google.android.gsf,com.google.android.location,com.google.android.partnersetup," +
            "com.google.android.syncadapters.bookmarks,com.google.android.syncadapters.calendar,com.google.android.syncadapters.contacts";
   
    /**
     *没有md5检测的包名
     */
    private static HashSet<String> noNeedCheckApp = getHashSetFromString(sysAppStr);
    
    //大流量app的包名
    private static String superStarAppStr = "com.tencent.mm,com.tencent.mobileqq,com.sohu.inputmethod.sogou,com.UCMobile," +
            "com.qvod.player,com.sina.weibo,com.youku.phone,com.drarivik.kbatterydoctor,com.kugou.android,com.taobao.taobao," +
            "com.sds.android.ttpod,com.qzone,com.moji.mjweather,com.autonavi.minimap,com.drarivik.duba,com.imangi.templerun2," +
            "com.halfbrick.fruitninja,org.cocos2dx.FishingJoy2,com.rovio.angrybirdsseasons,com.tencent.qqgame,com.popcap.pvz,com.cleanmaster.mguard_cn";
    //大流量app的状态表
    public static HashMap<String, AppStatCompt> superStarApps = AppUpgradePopRule.getHashMapFromString(superStarAppStr);

    
    
    /**
     * Static initializers run in textual order, so each string constant must stay above the set
     * built from it; moving a set above its string would pass null to getHashSetFromString and
     * leave the set null.
     */
    private static String garbageAppStr = "com.qihoo.padbrowser,com.qihoo.browser,com.qihoo360.contacts,com.qihoo.hao360,com.qihoo360.launcher,com.qihoo360.wallpaper," +
            "com.qihoo.lottery,com.qihoo360.ilauncher,net.qihoo.launcher.widget.calendar,com.qihoo360.mobilesafe.opti.powerctl," +
            "net.qihoo.launcher.widget.clockweather,com.qihoo360.mobilesafe,com.qihoo360.mobilesafe,com.qihoo.appstore,com.qihoo360.launcher.screenlock," +
            "com.qihu.tuan,com.qihoo.explorer,com.qihoo360.mobilesafe.strongbox,com.qihoo360.mobilesafe.opti,com.qihoo.yunpan," +
            "com.dragon.android.pandaspace,cn.goapk.market,com.baidu.appsearch,com.mappn.gfan,com.tencent.qqpimsecure," +
            "com.wandoujia.phoenix2,com.aspire.mm,com.tencent.android.qqdownloader,com.qihoo360.mobilesafe_mtk,com.yingyonghui.market,com.hiapk.marketpho";
    /**
     *垃圾的包名
     */
    public static HashSet<String> garbageApps = getHashSetFromString(garbageAppStr);
    
    
    /**
     * 逗号分隔的字符串转hashset
     * @param appStr
     * @return
     */
    private static HashSet<String> getHashSetFromString(String appStr){
        // Null rather than an empty set comes back for null or empty input, which is why the
        // noNeedCheckApp check tests for null before use.
        HashSet<String> hashMap = null;
        if(TextUtils.isEmpty(appStr)){
            return hashMap;
        }else{
            hashMap = new HashSet<String>();
        }
        // Each piece is trimmed so spaces around commas do not end up in names, and repeats
        // collapse into one entry, e.g. "a, b,a" yields {a, b}.
        String[] tmp = appStr.split(",");
        for(int i=0;i<tmp.length;i++){
            String tmp1 = tmp[i].trim();
            hashMap.add(tmp1);
        }
        return hashMap;
    }
    
    /**
     * getType = 1 只取非系统app, getType = 2 只取系统app
     * @param upgradeappHashMap
     * @param getType
     * @param context
     */
    public static void getListAppBeanInfo(final ConcurrentHashMap<String, AppUgradeBean> upgradeappHashMap,  final int getType , final Context context,
            HashMap<String, AppUgradeBean> appMd5HashMap,IApkCheckMd5Callback iter)
    {
        // Fills upgradeappHashMap keyed by package name: getType 1 keeps non-system apps, 2 keeps
        // system apps, and any other value keeps both. The early returns here and below (null
        // context, null PackageManager, out of memory, null list) end the call without
        // iter.isOverDone.
        if (null == context)
        {
            return;
        }
        List<PackageInfo> listAppPack = null;
        try{    
        	final PackageManager pm = context.getPackageManager();
        	if (null == pm) {
        		return;
        	}
        	boolean failException = false;

        	{
        		try 
        		{
        			// GET_SIGNATURES is needed so packInfo.signatures is filled for the SHA1 and
        			// MD5 steps; an OutOfMemoryError from this call ends the scan quietly.
        			listAppPack = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        		}
        		catch(OutOfMemoryError e)
        		{
        			failException = true;
        		}
        	}

        	if(failException) 
        		return;

        	if (null == listAppPack)
        	{
        		return;
        	}

        	// One digest is shared by every loop iteration, and _GetAppSignature resets it before
        	// each use so no bytes carry over between packages. A failing getInstance is swallowed
        	// by the outer catch.
        	MessageDigest digest = MessageDigest.getInstance("SHA1");

        	// Read once before the loop: while the pref reports system apps as already sent, no
        	// package reaches addToSysList.
        	boolean isSent = AppUpgradePrefs.getSendSysApp();

        	for (PackageInfo packInfo : listAppPack)
        	{
        		// Per-package try: any exception, such as a null signatures array, drops only this
        		// package from the map.
        		try {
        		if(null == packInfo)
        		{
        			continue;
        		}
        		// FLAG_SYSTEM has the bit value 1, so the masked result equals 1 exactly when the
        		// flag is set.
        		boolean isSysApp = (1 == (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) ? true
        				: false;

        				if ((isSysApp && 1 == getType) || (!isSysApp && 2 == getType)) 
        				{
        					continue;
        				}
        				// System packages named in noNeedCheckApp are left out of the map
        				// entirely, not just spared the MD5 step.
        				if(isSysApp && noNeedCheckApp !=null && noNeedCheckApp.contains(packInfo.packageName)){
        				    continue;
        				}

        				AppUgradeBean appInfo = new AppUgradeBean();
        				appInfo.setVersioncode(packInfo.versionCode);
        				appInfo.setPkname(packInfo.packageName);
        				appInfo.setVersion(packInfo.versionName);

        				// Non-breaking spaces in the label are removed outright rather than turned
        				// into normal spaces.
        				String tmp = packInfo.applicationInfo.loadLabel(pm).toString().replace("\u00a0", "");
        				appInfo.setName(tmp);

        				// tmp is reused to hold the APK path, which both branches below read to
        				// get the file size.
        				tmp = packInfo.applicationInfo.sourceDir;
        				appInfo.setSoureApkUrl(tmp);

        				appInfo.setIsSysApp(isSysApp);

        				// Cached path: values already worked out for this package are copied over,
        				// and a cached size of 0 or less counts as missing and is re-read from the
        				// APK.
        				if(null != appMd5HashMap && appMd5HashMap.containsKey(appInfo.getPkname())) {
        				    /* 已经计算过，直接拷贝出来 */
        				    AppUgradeBean tmpBean = appMd5HashMap.get(appInfo.getPkname());
        				    if(tmpBean.getOldSize()> 0){
        				        appInfo.setOldSize(tmpBean.getOldSize());
        				    }else{
        				        File tmpFile = new File(tmp);
        				        long len = tmpFile.length();
        				        appInfo.setOldSize(len);
        				    }
        				    // With a cached SHA1 a missing MD5 is requested with true; when the
        				    // SHA1 is recomputed in the else branch the request passes false.
        				    if(!TextUtils.isEmpty(tmpBean.getSignatureSha1())){
        				        appInfo.setSignatureSha1(tmpBean.getSignatureSha1());
        				        if(!TextUtils.isEmpty(tmpBean.getMD5())){
        				            appInfo.setMD5(tmpBean.getMD5());
        				        }else{
        				            iter.requestApkMd5Check(appInfo,true);
        				        }
        				    }else{
        				        appInfo.setSignatureSha1(_GetAppSignature(packInfo.signatures[0], digest));
                                if(!TextUtils.isEmpty(tmpBean.getMD5())){
                                    appInfo.setMD5(tmpBean.getMD5());
                                }else{
                                    iter.requestApkMd5Check(appInfo,false);
                                }
        				    }
        				    
        				} else {
        				    // No cache entry: size, SHA1 and an MD5 request are all produced
        				    // fresh. File.length() returns 0 if the path does not exist.
        				    File tmpFile = new File(tmp);
                            long len = tmpFile.length();
                            appInfo.setOldSize(len);
                            appInfo.setSignatureSha1(_GetAppSignature(packInfo.signatures[0], digest));
                            iter.requestApkMd5Check(appInfo,false);
        				}
        				
        				/*发送系统app的信息*/
        				if(!isSent && isSysApp){
        				    // This MD5 hashes the raw certificate bytes hex-decoded from
        				    // toCharsString, whereas the SHA1 above hashes a Base64 text form of
        				    // them.
        				    appInfo.setSignatureMd5(getSignatureMd5(packInfo.signatures[0].toCharsString()));
        				    iter.addToSysList(appInfo);
        				}

        				// The put comes after the callback calls, and the bean passed to
        				// requestApkMd5Check and addToSysList is the same object stored here.
        				upgradeappHashMap.put(appInfo.getPkname(),appInfo);
        		} catch (Exception e) {
        		}
        	}
        	// Reached when the whole loop completes. An exception from one package skips only that
        	// package. Any other exception skips this signal and is swallowed by the catch below.
        	iter.isOverDone();
        }catch(Exception e){
        }
    }

    /**
     * Hex from toCharsString is decoded to bytes, Base64 encoded and stripped of line breaks, then
     * the SHA1 of that text's default-charset bytes is returned as hex. Any exception yields null,
     * which then becomes the bean's SHA1.
     */
    private static String _GetAppSignature(Signature strPackageName, MessageDigest digest)
    {
        try
        {
            digest.reset();

            String strCertification = strPackageName.toCharsString();

            byte[] byteCert = _ToBytes(strCertification);
            String strText = Base64UtilCompt.encode(byteCert).replaceAll("\r\n", "").replaceAll("\n", "");
            byte[] sha1ByteArray = digest.digest(strText.getBytes());

            return StringUtilCompt.toHexString(sha1ByteArray);

        } catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Same hashing as the Signature overload, but it looks the package up itself, builds its own
     * digest and returns raw SHA1 bytes instead of hex; null for a null name, an unknown package
     * or any other failure.
     */
    @TargetApi(8)
    private static byte[] _GetAppSignature(String strPackageName, Context context)
    {
        byte[] byteCert = null;
        if (null == strPackageName)
        {
            return null;
        }

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(strPackageName,
                    PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];

            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();

            String strCertification = sign.toCharsString();

            byteCert = _ToBytes(strCertification);
            String strText = Base64UtilCompt.encode(byteCert).replaceAll("\r\n", "").replaceAll("\n", "");
            byte[] sha1ByteArray = digest.digest(strText.getBytes());

            return sha1ByteArray;

        } catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Decodes hex two characters at a time, e.g. "3f0a" gives {0x3f, 0x0a}; null or empty input
     * gives null. With an odd length the last substring runs past the end and throws, and values
     * of 0x80 and above wrap to negative bytes through the cast.
     */
    private static byte[] _ToBytes(String hexString)
    {
    	if (hexString == null || hexString.equals(""))
    	{
    		return null;
    	}
    	int strLen = hexString.length();
    	int bytesLen = strLen / 2;
    	ByteBuffer bb = ByteBuffer.allocate(bytesLen);
    	for (int i = 0; i < strLen; i += 2) {	
    		bb.put((byte) Integer.valueOf(hexString.substring(i, i + 2), 16).intValue());
    	}
    	return bb.array();
    }
    
    /**
     * 签名十六进制字符串的MD5
     * @param sgin 
     * @return
     */
    private static String getSignatureMd5(String sgin)
    {
        // Returns the empty initial value rather than null when hashing fails, including when
        // _ToBytes returns null, because digest(null) throws and the catch keeps strPkSig
        // unchanged.
        String strPkSig = "";
        try
        {

            MessageDigest messagedigest = java.security.MessageDigest.getInstance("MD5");
            messagedigest.reset();

            byte[] byteCert = _ToBytes(sgin);

            byte[] md5ByteArray = messagedigest.digest(byteCert);
            strPkSig = StringUtilCompt.toHexString(md5ByteArray);
        } catch (Exception exception) {
        }

        return strPkSig;
    }
}
