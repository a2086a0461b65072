/*
 * Handles the intents that shortcuts launch: it reports an entry stat, dispatches on the intent
 * extras and finishes straight away, so it never shows a screen of its own. When a "pkgName" extra
 * is present, handlePackage runs on a TemporaryThreadManager worker and chooses one of three
 * outcomes in order: start the installed app, install a matching APK found in the APK directory,
 * or open the app's detail link. When the package name is empty, a non-empty "url" extra goes to
 * AppLinkHandler. When both are empty, only the entry stat is reported. Each outcome reports its
 * own StatEvent code on page ST_PAGE_SHORT_CUT.
 */
package com.tencent.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 此类用于处理快捷方式的跳转，统一采用此Activity作为跳转处理地点
 * 处理以下3种情况：
 * 1. 启动 
 * 2. 安装 
 * 3. 跳转到详情页面
 * 
 */
public class ShortCutActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatUtils.report(6, new StatEvent(STConst.ST_PAGE_SHORT_CUT, 2000, "03_001", 100, null ));
		handleIntent();
		// finish runs as soon as handleIntent returns, which can be while handlePackage is still
		// working on the worker thread with this activity as its context.
		finish();
	}
	
	/**
	 * 处理启动此Activity的Intent
	 */
	private void handleIntent()
	{
		Intent intent = getIntent();
		String pkgName = intent.getStringExtra("pkgName");
		String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(pkgName)) {
			final String channelId = intent.getStringExtra("channelId");
			final String appName = intent.getStringExtra("appName");
			TemporaryThreadManager.get().start(new Runnable() {
				@Override
				public void run() {
					handlePackage(ShortCutActivity.this, pkgName, channelId, appName);
				}
			});
		} else //如果包名为空的情况，那么按照单机的url处理
		{
			if (!TextUtils.isEmpty(url)) {
				AppLinkHandler.handle(this, url);
				StatUtils.report(6,new StatEvent(STConst.ST_PAGE_SHORT_CUT, 2000, "07_001",200,null) );
			}
		}
	}
	
	/**
	 * 处理包名，主要是启动，安装，跳转详情页三种操作
	 * @param context
	 * @param pkgName
	 * @param channelId
	 * @param appName
	 */
	final void handlePackage(Context context, String pkgName, String channelId, String appName)
	{//先查看是否已经安装，然后查找本地的安装包，最后跳转到详情页面
		
		LocalApkInfo info;
		// An app counts as installed whenever LocalResManager has a non-null record for the
		// package; the APK scan runs only if that record is missing.
		if (LocalResManager.getInstance().getLocalApkInfo(pkgName) != null) 
		{//已经安装，那么直接启动应用
			DownloadActions.startApp(pkgName);
			StatUtils.report(6, new StatEvent(STConst.ST_PAGE_SHORT_CUT, 2000, "04_001",200,null ));
		}
		else if ((info = findLocalApk(pkgName)) != null)
		{//找到下载包了，直接安装
			// The requested name overwrites whatever the APK parse gave, so the install call below
			// uses the shortcut's package name.
			info.packageName = pkgName;
			
			List<DownloadTask2> downloadTasks = DownloadManager2.getInstance().getTasksByPackage(pkgName);
			// The name comes from the first download task for the package; if there is none, the
			// intent's appName is used, and it may be null.
			if (downloadTasks != null && downloadTasks.size() > 0) {
				DownloadTask2 task = downloadTasks.get(0);
				info.appName = task.appName;
			}else
			{
				info.appName = appName;
			}
			installLocalApk(info);
			StatUtils.report(6, new StatEvent(STConst.ST_PAGE_SHORT_CUT, 2000, "05_001",200,null ));
		}
		else
		{//什么都没有，就跳转到应用的详情页面
			String url = "tmast://appdetails?pname=" + pkgName +"&oplist=3";
			if (!TextUtils.isEmpty(channelId)) {
				url += "&channelid=" + channelId;
			}
			AppLinkHandler.handle(context, "tmast://appdetails?pname=" + pkgName +"&oplist=3");
			StatUtils.report(6, new StatEvent(STConst.ST_PAGE_SHORT_CUT, 2000, "06_001",200,null ));
		}	
	}
	
	
	/**
	 * 安装软件
	 * @param info
	 */
	private void installLocalApk(LocalApkInfo info)
	{
		// installState is set on the info object before the path lookup, so getApkPath and the
		// installer both see the updated value.
		info.installState = 2;
		String filePath = LocalResManager.getInstance().getApkPath(info);
		InstallUninstallHelper.getInstance().install(filePath, info.packageName, info.appName, info.versionCode,
				info.versionName, info.fileSize, filePath, info.signature, false);
	}
	
	/**
	 * 查找此包名的Apk
	 * @param pkgName
	 * @return
	 */
	public LocalApkInfo findLocalApk(String pkgName) 
	{
		List<String> list = null;
		String dirPath = FileUtil.getAPKDir();
		try {
			// Any scan exception is swallowed and list stays null, which makes this method return
			// null, so handlePackage falls through to the detail link.
			list = FileUtil.scanFile(dirPath,Arrays.asList("apk","APK"));
		} catch (Exception e) {		}

		if (list != null && list.size() > 0) {
			String tempPath = null;
			for (Iterator<String> it = list.iterator(); it.hasNext();) {
				tempPath = it.next();
				// The first path that contains the package name as a substring wins. For example,
				// a search for com.a.b also accepts com.a.b.c.apk if that path comes earlier in
				// the scan list.
				if (!TextUtils.isEmpty(tempPath) && tempPath.contains(pkgName)) {
					return PackageUtils.getApkInfo(tempPath);
				}
			}
		}
		return null;
	}
}
