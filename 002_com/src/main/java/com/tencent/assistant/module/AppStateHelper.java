package com.tencent.assistant.module;

import com.tencent.assistant.protocol.jce.AutoDownloadInfo;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.download.DownloadTask2;

import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.module.update.IgnoreItem;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.protocol.jce.ApkDownUrl;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.protocol.jce.CardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Works out the state an app shows (download, downloading, installed...) from its download and the phone. */
public class AppStateHelper {

	/** The state of a download task as the app shows it. */
	public static AppState getAppState(DownloadTask2 task) {
		switch (task.downloadState) {
		case QUEUING:
			return AppState.QUEUING;
		case DOWNLOADING:
			return AppState.DOWNLOADING;
		case PAUSED:
			return AppState.PAUSED;
		case FAIL:
			return AppState.FAIL;
		case SUCC:
			return AppState.DOWNLOADED;
		case INSTALLING:
			return AppState.INSTALLING;
		case INSTALLED:
			return AppState.INSTALLED;
		default:
			return AppState.DOWNLOAD;
		}
	}

	public static AppState getAppState(DownloadTask2 task, boolean checkInstalled, boolean checkFile) {
		return getAppState(task);
	}

	/** A list written as one string: type 1 splits at commas. */
	public static ArrayList<String> parseStringList(byte type, String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (text != null && text.length() > 0) {
			list.addAll(Arrays.asList(text.split(type == 1 ? "," : ";")));
		}
		return list;
	}

	/** The app a market card describes, with its first apk. */
	public static SimpleAppModel toSimpleAppModel(CardItem card) {
		SimpleAppModel m = new SimpleAppModel();
		m.appId = card.appId;
		m.name = card.appName;
		m.appName = card.appName;
		m.packageName = card.packageName;
		ApkInfo apk = card.apkInfo;
		if (apk != null) {
			m.localVersionCode = apk.apkId;
			m.versionName = apk.versionName;
			m.versionCode = apk.versionCode;
			m.apkSize = apk.fileSize;
			m.fileSize = apk.fileSize;
			m.downloadCount = apk.downCount;
			m.downloadUrl = apk.downloadUrl;
			m.apkMd5 = apk.apkMd5;
			m.iconUrl = apk.iconUrl != null ? apk.iconUrl.url : null;
		}
		return m;
	}

	public static List<SimpleAppModel> toSimpleAppModels(List<CardItem> cards) {
		List<SimpleAppModel> list = new ArrayList<SimpleAppModel>();
		if (cards != null) {
			for (CardItem c : cards) {
				list.add(toSimpleAppModel(c));
			}
		}
		return list;
	}

	/** The state of a plugin item: installed when the installed plugin is as new, else its download's. */
	public static AppState getAppState(DownloadTask2 task, AppItem item, PluginInfo installed) {
		if (installed != null && installed.getVersion() >= item.versionCode) {
			return AppState.INSTALLED;
		}
		return task == null ? AppState.DOWNLOAD : getAppState(task);
	}

	/** How many updates the user chose to ignore. */
	public static int getIgnoredCount() {
		return AppUpdateEngine.getInstance().getIgnoreSet().size();
	}

	/** How far a download got, 0 to 100; a finished one is 100. */
	public static int getDownloadPercent(DownloadTask2 task, AppState state) {
		if (state == AppState.DOWNLOADED || state == AppState.INSTALLED) {
			return 100;
		}
		if (task.totalLength <= 0) {
			return 0;
		}
		return (int) Math.min(100, task.receivedLength * 100 / task.totalLength);
	}

	/** Whether a page's operation list (comma-separated codes) holds the code. */
	public static boolean matchesOp(String op, String opList) {
		return opList != null && Arrays.asList(opList.split(",")).contains(op);
	}

	/** A page's operations on a task: "2" downloads without asking, "1" starts the download now. */
	public static void applyOpList(DownloadTask2 task, String opList) {
		if (matchesOp("2", opList)) {
			task.needConfirm = false;
		}
		if (matchesOp("1", opList)) {
			DownloadManager2.getInstance().start(task);
		}
	}

	/** The app a page asked about, from its short details. */
	public static SimpleAppModel toSimpleAppModel(AppSimpleDetail detail) {
		SimpleAppModel m = new SimpleAppModel();
		m.appId = detail.appId;
		m.apkId = detail.apkId;
		m.localVersionCode = detail.apkId;
		m.packageName = detail.packageName;
		m.name = detail.appName;
		m.versionCode = detail.versionCode;
		m.versionName = detail.versionName;
		m.downloadUrl = detail.apkUrl;
		m.apkSize = detail.fileSize;
		m.fileSize = detail.fileSize;
		m.apkMd5 = detail.apkMd5;
		return m;
	}
	/** The state of a market app: its download's, else installed (or to update) from the phone's version, else to download. */
	public static AppState getAppState(SimpleAppModel app) {
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
		if (task != null && task.downloadState != DownloadState.INIT && task.downloadState != DownloadState.DELETED
				&& !(task.downloadState == DownloadState.SUCC && PackageUtils.getInstalledVersionCode(app.packageName) >= app.versionCode)) {
			return getAppState(task);
		}
		int installed = PackageUtils.getInstalledVersionCode(app.packageName);
		if (installed < 0) {
			return AppState.DOWNLOAD;
		}
		return installed < app.versionCode ? AppState.UPDATE : AppState.INSTALLED;
	}

	/** The state of a task's app; no task is an app to download. */
	public static AppState getDownloadTaskState(DownloadTask2 task, boolean highlight, boolean beta) {
		return task == null ? AppState.DOWNLOAD : getAppState(task);
	}

	/** Sets each app's state (of an app, or of a card list's app row) to what getAppState works out now. */
	public static void refreshAppStates(List<?> apps) {
		if (apps == null) {
			return;
		}
		for (Object o : apps) {
			if (o instanceof com.tencent.assistant.model.CardItem) {
				o = ((com.tencent.assistant.model.CardItem) o).appModel;
			}
			if (o instanceof SimpleAppModel) {
				((SimpleAppModel) o).appState = getAppState((SimpleAppModel) o);
			}
		}
	}

	/** The app an auto-downloaded package is. */
	public static SimpleAppModel toSimpleAppModel(AutoDownloadInfo info) {
		SimpleAppModel m = new SimpleAppModel();
		m.appId = info.appId;
		m.localVersionCode = info.apkId;
		m.name = info.name;
		m.packageName = info.packageName;
		m.versionCode = info.versionCode;
		m.downloadUrl = info.downloadUrl;
		m.apkSize = info.fileSize;
		m.shortDescription = info.shortDesc;
		return m;
	}

	/** The download urls of one kind (1 the package, 2 the patch). */
	public static ArrayList<ApkDownUrl> buildDownloadUrls(byte type, ArrayList<String> links) {
		ArrayList<ApkDownUrl> urls = new ArrayList<ApkDownUrl>();
		if (links != null && !links.isEmpty()) {
			ApkDownUrl url = new ApkDownUrl();
			url.type = type;
			url.urls = links;
			urls.add(url);
		}
		return urls;
	}

	/** Sets the app's state to what getAppState works out now. */
	public static void fillState(SimpleAppModel app) {
		app.appState = getAppState(app);
	}

	/** Fills what the phone knows of the app: the version installed and where. */
	public static void fillLocalInfo(SimpleAppModel app) {
		com.tencent.assistant.localres.model.LocalApkInfo local = com.tencent.assistant.localres.LocalResManager.getInstance().getLocalApkInfo(app.packageName);
		if (local != null) {
			app.localVersion = local.versionCode;
			app.localVersionName = local.versionName == null ? "" : local.versionName;
			app.installedPath = local.apkPath;
		}
	}

	/** The apps with an update on offer that the user did not ignore (that version), as the update list shows them. */
	public static List<SimpleAppModel> getUpdateList() {
		List<SimpleAppModel> list = new ArrayList<SimpleAppModel>();
		AppUpdateEngine engine = AppUpdateEngine.getInstance();
		for (Object o : engine.getUpdateInfos()) {
			AppUpdateInfo info = (AppUpdateInfo) o;
			if (!isIgnored(engine, info)) {
				list.add(toSimpleAppModel(info));
			}
		}
		return list;
	}

	private static boolean isIgnored(AppUpdateEngine engine, AppUpdateInfo info) {
		for (Object o : engine.getIgnoreSet()) {
			IgnoreItem item = (IgnoreItem) o;
			if (item.packageName.equals(info.packageName) && item.versionCode == info.versionCode) {
				return true;
			}
		}
		return false;
	}

	public static int getUpdateCount() {
		return getUpdateList().size();
	}

	/** The app an update on offer describes. */
	public static SimpleAppModel toSimpleAppModel(AppUpdateInfo info) {
		SimpleAppModel m = new SimpleAppModel();
		m.appId = info.appId;
		m.packageName = info.packageName;
		m.name = info.appName;
		m.versionName = info.versionName;
		m.versionCode = info.versionCode;
		m.apkSize = info.fileSize;
		m.fileSize = info.fileSize;
		m.patchSize = info.diffFileSize;
		m.downloadUrl = info.downloadUrl;
		m.updateLog = info.updateLog;
		fillLocalInfo(m);
		return m;
	}

	/** The app a hot word stands for. */
	public static SimpleAppModel toSimpleAppModel(com.tencent.assistant.protocol.jce.HotWordAppInfo info) {
		return info == null || info.detail == null ? new SimpleAppModel() : toSimpleAppModel(info.detail);
	}

	/** The updates on offer that the user did not ignore, as the server described them. */
	public static List<AppUpdateInfo> getUpdateInfos() {
		List<AppUpdateInfo> list = new ArrayList<AppUpdateInfo>();
		AppUpdateEngine engine = AppUpdateEngine.getInstance();
		for (Object o : engine.getUpdateInfos()) {
			if (!isIgnored(engine, (AppUpdateInfo) o)) {
				list.add((AppUpdateInfo) o);
			}
		}
		return list;
	}

	/** An apk the detail named is usable: it is there and has an id. */
	public static boolean isApkValid(ApkInfo apk) {
		return apk != null && apk.apkId > 0;
	}

	/** The app is offered with this apk. */
	public static void applyApk(ApkInfo apk, SimpleAppModel app) {
		app.apkId = apk.apkId;
		app.localVersionCode = apk.apkId;
		app.versionName = apk.versionName;
		app.versionCode = apk.versionCode;
		app.apkSize = apk.fileSize;
		app.downloadUrl = apk.downloadUrl;
		app.apkMd5 = apk.apkMd5;
	}

	/** The app is offered with its first apk, the one its detail filled in. */
	public static void applyDefaultApk(SimpleAppModel app) {
		if (app.apkId <= 0) {
			app.apkId = app.localVersionCode;
		}
	}

	/** The recommended apps worth showing: those not installed on the phone yet. */
	public static List filterRecommendApps(List recommendApps) {
		List kept = new ArrayList();
		for (Object o : recommendApps) {
			String pkg = o instanceof com.tencent.assistant.protocol.jce.RecommendAppInfo ? ((com.tencent.assistant.protocol.jce.RecommendAppInfo) o).packageName
					: o instanceof SimpleAppModel ? ((SimpleAppModel) o).packageName : null;
			if (pkg != null && com.tencent.assistant.localres.LocalResManager.getInstance().getLocalApkInfo(pkg) == null) {
				kept.add(o);
			}
		}
		return kept;
	}
}
