/*
 * Builds analytics reports for clicks, tab views, one-key actions, examination results and app
 * download outcomes. Each report is flattened into a key=value string by mapToStr and handed, with
 * a table name, to the application object's submitData. Device facts such as network type, root
 * state, PC connection and entry path are read from ComptApplication on every call. sendExamResult
 * also reads and updates SharedPreferences counters for first and per-day examinations. reportData
 * looks up a stored app record, reports it through sendListBean and deletes it on some results,
 * while the static mSource flag set by callers is sent as relate in those download reports.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc;

import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.IDownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppGetManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.CacheInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class KInfocHelper {

	private final static String TAG = "KInfocHelper";

	private static int mSource = 0; // 触发来源： 1标识来自清理大师 0:标识不是来自清理大师

	public static final String SHOUJIKONG_PUBLIC_TABLE_NAME = "shoujikong_public";

	private final static String CLEARMASTER_PACKAGE_NAME = "com.cleanmaster.mguard_cn";

	/**
	 * The flag stays 1 until resetScource is called, and sendListBean reads it as the relate
	 * field, so every download report sent in between carries it.
	 */
	public static void setSourceFromCleanMaster() {
		mSource = 1;
	}

	public static void resetScource() {
		mSource = 0;
	}

	/**
	 * Converts bytes to whole megabytes: 0 stays 0, any nonzero size under 1 MB becomes 1, and
	 * larger sizes are rounded to the nearest MB. The first division is long integer division, so
	 * tempSize1 is 0 exactly when the size is under 1048576 bytes.
	 */
	private static long ByteSizeToMBSize(long removedByteSize) {
		long temSize = 0;
		if (removedByteSize == 0) {
			temSize = 0;
		} else {
			double tempSize1 = removedByteSize / 1024 / 1024;
			if (tempSize1 == 0) {
				temSize = 1;
			} else {
				// The integer math keeps one decimal digit before rounding: 2500000 bytes gives
				// 25000000/1024/1024 = 23, then 2.3, which rounds to 2, and 1572864 bytes gives
				// 15, then 1.5, which rounds to 2.
				double tempSize = (double) (10 * removedByteSize / 1024 / 1024) / 10;
				System.out.println("tempSize" + tempSize);
				temSize = Math.round(tempSize);
				System.out.println("round:" + Math.round(tempSize));
			}
		}
		return temSize;
	}

	private static void submitData(String tableName, String data, boolean bool) {
		ComptApplication.getInstance().submitData(tableName, data, bool);
	}

	private static int getFromPath() {
		return ComptApplication.getInstance().getFromPath();
	}

	private static int getNetworkState() {
		return ComptApplication.getInstance().getNetworkType();
	}

	private static boolean isRoot() {
		return ComptApplication.getInstance().getRootManager().isMobileRoot();
	}

	/**
	 * A null from the application becomes an empty string, so the connect field carries an empty
	 * value instead of the text null.
	 */
	private static String getIsConnectPC() {
		String isConn = ComptApplication.getInstance().getIsConnectPC();
		if (isConn == null)
			isConn = "";
		return isConn;
	}

	/**
	 * Reports a single click as mobile_m_click, with a Unix timestamp in seconds.
	 */
	public static void sendButtonClick(int clickDesc, int clickAction) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("click_desc", String.valueOf(clickDesc));
		map.put("click_action", String.valueOf(clickAction));
		map.put("activetime",
				String.valueOf(System.currentTimeMillis() / 1000));

		String str = mapToStr(map);
		submitData("mobile_m_click", str, false);
	}

	/**
	 * 发送结果统计
	 * 
	 * @param res
	 *            结果数据
	 * @param state
	 *            清理按钮点击状态，1：小处理按钮，2：无广告清理按钮，3：取消按钮，4：大清理按钮，5：单项目，6：缓存，7：垃圾文件，8：安装包
	 * @param isShowRecommend
	 *            是否可见 1：可见，0：不可见
	 * @param tipinfo
	 *            提示信息
	 * @param isShowPhoneQuick
	 *            是否显示清理百分比
	 */
	public static void sendExamResult(String source, ExamResultBean res,
			int state, int isShowRecommend, ExamTip tipinfo,
			int isShowPhoneQuick, int mHardwareScore) {

		// Nothing is reported when res or tipinfo is null, and these early returns come before any
		// SharedPreferences writes, so the exam counters are left untouched as well.
		Map<String, String> map = new HashMap<String, String>();
		if (res == null) {
			return;
		}
		StorageInfo info;
		if (tipinfo == null) {
			return;
		}
		String item_data = "0";
		// The tip level is sent as the scene field and also decides which ratio or count goes into
		// item_data below.
		int sennce = tipinfo.getLevel();
		long usetime = 0;
		// States 2 to 4 report the full examination time, and every other state reports
		// examTmpTime.
		if (state >= 2 && state <= 4) {
			usetime = res.examUseTime;
		} else {
			usetime = res.examTmpTime;
		}

		// app_cache sums the SD card cache entries, and whatever remains of sysCacheSize is
		// reported as system cache.
		long app_cache = getCahceInfosSize(res.cacheInfosOnSD);
		long sys_cache = res.sysCacheSize - app_cache;

		String isfirst = "1";
		// The exam key reads 0 until this report writes 1, so first_examination is 0 on the very
		// first report and 1 on every later one.
		int i = SharePrefs.getInt("exam");
		int OneDayClick = 1;

		// one_day_click keeps a per-day count. The first report ever, or the first on a new day,
		// resets it to 1 and stores the current time as last_exam_time. On the same day only state
		// 4 increments it, and the value sent is the count after that increment.
		long lastExamTime = SharePrefs.getLong("last_exam_time");
		if (0 == lastExamTime) {
			SharePrefs.putLong("last_exam_time", System.currentTimeMillis());
			SharePrefs.putInt("one_day_click", 1);
		} else {

			if (SharePrefs.isSameDay(System.currentTimeMillis(), lastExamTime)) {
				OneDayClick = SharePrefs.getInt("one_day_click");
				if (state == 4) {
					SharePrefs.putInt("one_day_click", ++OneDayClick);
				}
			} else {
				SharePrefs.putLong("last_exam_time", System.currentTimeMillis());
				SharePrefs.putInt("one_day_click", 1);
			}
		}

		if (i == 0) {
			SharePrefs.putInt("exam", 1);
			isfirst = "0";
		}

		// 假如有更新得应用
		boolean isAppUpdate = false;
		// Any mismatch between the two entries of upgradeAppSize marks an update as available, and
		// that later raises updateapp_button to 2.
		if (res.upgradeAppSize == null)
			isAppUpdate = false;
		else {
			if (res.upgradeAppSize[0] != res.upgradeAppSize[1])
				isAppUpdate = true;
		}

		String update_app = "0";
		// item_data holds a whole-number percentage or a count, chosen by scene. Levels 7 to 9
		// give the used memory percent (3 of 4 units gives 75), 10 and 11 the free percent of
		// phone storage, and 6 the free percent of the SD card. Level 5 gives the number of
		// upgradable apps, and any other level keeps 0.
		if (sennce >= 7 && sennce <= 9) {
			item_data = (tipinfo.getUsedMem() * 100 / tipinfo.getTotalMem()) + "";
		} else if (sennce >= 10 && sennce <= 11) {
			info = tipinfo.getPhoneInfo();
			item_data = (info.freeSize * 100 / info.allSize) + "";
		} else if (sennce == 6) {
			info = tipinfo.getSdcardInfo();
			item_data = (info.freeSize * 100 / info.allSize) + "";
		} else if (sennce == 5) {
			if (res.upgradeApps != null && res.upgradeApps.size() > 0) {
				item_data = res.upgradeApps.size() + "";
			}
		}

		// The button flags below follow the same pattern, each set from its size, count or list
		// being greater than zero or non-empty.
		short cache_button = 0; // 0：没有 1：有
		if (res.sysCacheSize > 0) {
			cache_button = 1;
		}

		short deletefiles_button = 0;
		if (res.sysRubbishSize > 0) {
			deletefiles_button = 1;
		}

		short apkfiles_button = 0;
		if (res.installedApkNum > 0) {
			apkfiles_button = 1;
		}

		short uninstall_button = 0;
		if (res.appList != null && res.appList.size() > 0) {
			uninstall_button = 1;
		}

		short nouse_button = 0;
		if (res.noUsedApps != null && res.noUsedApps.size() > 0) {
			nouse_button = 1;
		}

		// cm_button starts at 1. It becomes 2 when the package lookup returns that package, and 3
		// when the package appears among successfully downloaded apps. The download check runs
		// last, so 3 overrides 2.
		short cm_button = 1;
		ListAppBean cmListBean = getApp(CLEARMASTER_PACKAGE_NAME);
		if (cmListBean != null) {
			if (CLEARMASTER_PACKAGE_NAME.equals(cmListBean.getPkname())) {
				cm_button = 2; // 安装了清理大师
			}
		}
		// The query result is cast unchecked to a list of IDownloadInfo, and a null or empty
		// result leaves cm_button as it was.
		Object object = ComptApplication.getInstance().handleSQL(
				"DownloadingAppDbAdapter.QUERY_DOWNLOAD_SUCCESS_APP", null,
				(short) 5, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		ArrayList<IDownloadInfo> downluaded = (ArrayList<IDownloadInfo>) object;

		if (downluaded != null && downluaded.size() > 0) {
			for (IDownloadInfo download : downluaded) {
				ComptApplication.getInstance().log(Log.INFO, TAG, download.getPkname());
				if (CLEARMASTER_PACKAGE_NAME.equals(download.getPkname())) {
					cm_button = 3; // 已下载清理大师
				}
			}
		}

		// updateapp_button is 1 when upgradable apps exist, and 2 whenever the size pair differs,
		// whatever the list holds.
		short updateapp_button = 0;
		if (res.upgradeApps != null && res.upgradeApps.size() > 0) {
			updateapp_button = 1;
			update_app = res.upgradeApps.size() + "";
		}

		if (isAppUpdate) {
			updateapp_button = 2; // 可升级
		}

		short xuanji_button = 0;
		String nouse_app = "0";
		// nouse_app joins the count and the size as count_MB, so 3 apps totalling 5 MB give 3_5,
		// and a null list sends 0.
		if (res.noUsedApps != null) {
			nouse_app = res.noUsedApps.size() + "_"
					+ ByteSizeToMBSize(res.noUsedAppsSize);
		}
		// States 1, 4 and 5 count cache, redundant APK and rubbish together, while states 6 to 8
		// each count one category. States 2, 3 and any other value report 0.
		long clear_data = 0;
		if (state == 1 || state == 4) {
			clear_data = res.sysCacheSize + res.installedApkSize
					+ res.sysRubbishSize;
		} else if (state == 5) {
			clear_data = res.sysCacheSize + res.installedApkSize
					+ res.sysRubbishSize;
		} else if (state == 6) {
			clear_data = res.sysCacheSize;
		} else if (state == 7) {
			clear_data = res.sysRubbishSize;
		} else if (state == 8) {
			clear_data = res.installedApkSize;
		}

		String rootValue = "0";
		if (isRoot()) {
			rootValue = "1";
		}

		// Sizes are sent in MB through ByteSizeToMBSize, while usetime and the per-stage times are
		// sent exactly as stored in res.
		map.put("source", source);
		map.put("scene", sennce + "");
		map.put("item_data", item_data);
		map.put("usetime", usetime + "");
		map.put("state", state + "");
		map.put("score", res.examScore + "");
		map.put("cache", ByteSizeToMBSize(res.sysCacheSize) + "");
		map.put("sys_cache", ByteSizeToMBSize(sys_cache) + "");
		map.put("app_cache", ByteSizeToMBSize(app_cache) + "");

		map.put("delete_files", ByteSizeToMBSize(res.sysRubbishSize) + "");
		map.put("apk_files", res.installedApkNum + "");
		map.put("apk_files_size", ByteSizeToMBSize(res.installedApkSize) + "");
		map.put("nouse_app", nouse_app + "");
		map.put("pic", 0 + "");
		map.put("update_app", update_app);
		map.put("acceleration_data", ByteSizeToMBSize(res.releaseMem) + "");
		map.put("hardware_data", mHardwareScore + "");
		map.put("root", rootValue + "");
		map.put("acceleration_percentage", isShowPhoneQuick + "");
		map.put("net", getNetworkState() + "");
		map.put("activetime", System.currentTimeMillis() / 1000 + "");
		map.put("cache_button", cache_button + "");
		map.put("deletefiles_button", deletefiles_button + "");
		map.put("apkfiles_button", apkfiles_button + "");
		map.put("uninstall_button", uninstall_button + "");
		map.put("nouse_button", nouse_button + "");
		map.put("cm_button", cm_button + "");
		map.put("updateapp_button", updateapp_button + "");
		map.put("recommend_app_button", isShowRecommend + "");
		map.put("xuanji_button", xuanji_button + "");
		map.put("first_examination", isfirst);
		map.put("first_day_examination", OneDayClick + "");
		map.put("process_time", res.process_time + "");
		map.put("sys_cache_time", res.sys_cache_time + "");
		map.put("sd_cache_time", res.sd_cache_time + "");
		map.put("rubbish_file_time", res.rubbish_file_time + "");
		map.put("app_list_time", res.app_list_time + "");
		map.put("redundant_apk_time", res.redundant_apk_time + "");
		map.put("no_use_app_time", res.no_use_app_time + "");
		map.put("upgradeable_app_time", res.upgradeable_app_time + "");
		map.put("clear_data", ByteSizeToMBSize(clear_data) + "");

		ComptApplication.getInstance().log(Log.INFO, "ymymym", "state:" + state);
		String str = mapToStr(map);
		// Examination reports go to mobile_m_examination with false as the third argument, like
		// the other non-download reports.
		submitData("mobile_m_examination", str, false);

	}

	/**
	 * Looks up the installed-app record for a package through AppGetManager, and the caller still
	 * compares the returned package name before treating the package as installed.
	 */
	private static ListAppBean getApp(String pkgName) {

		ComptApplication.getInstance().log(Log.INFO, "ymymym", pkgName + "");
		ListAppBean item = null;
		item = AppGetManager.getAppBeanByPkgName(pkgName,
				ComptApplication.mContext);
		return item;
	}

	/**
	 * Sums getSize over the collection and skips null entries, so a null or empty collection gives
	 * 0.
	 */
	private static long getCahceInfosSize(Collection<CacheInfo> list) {
		long val = 0;

		if (list == null || list.isEmpty())
			return val;

		for (Iterator<CacheInfo> iterator = list.iterator(); iterator.hasNext();) {
			CacheInfo cacheInfo = iterator.next();
			if (cacheInfo != null) {
				val += cacheInfo.getSize();
			}
		}
		return val;
	}

	/**
	 * Loads the stored report record for appid and sends it. Results 2 and 3 then delete the
	 * record, so a later call with the same appid finds nothing and sends nothing, while other
	 * results keep the record for later reports.
	 */
	public static void reportData(int appid, int result) {
		Object object = ComptApplication.getInstance().handleSQL(
				"AppReportAdapter.QUERY_REPORT_APP_BY_ID", appid, (short) 5,
				"TABLE_NAME_MARKETREPORTSAPPLIST");
		ListAppBean item = (ListAppBean) object;
		if (item != null) {
			sendListBean(item, result);
			if (result == 2 || result == 3) {
				ComptApplication.getInstance().handleSQL(
						"AppReportAdapter.DEL_REPORT_APP_BY_APPID", appid,
						(short) 2, "TABLE_NAME_MARKETREPORTSAPPLIST");
			}
		}
	}

	/**
	 * 单次发送download数据
	 */
	private static void sendListBean(ListAppBean data, int downresult) {
		// Null string fields are sent as the literal text null, while md5 falls back to an empty
		// string.
		if (data != null) {
			String isUpdate = "0";
			if (data.isUpgradeListbean()) {
				isUpdate = "1";
			}

			String softid = data.getId() + "";
			String tab1 = data.getTab1();
			String tab2 = data.getPath();

			String topic = "null";
			String union = String.valueOf(data.getUnion());
			String actionid = String.valueOf(data.getCatalog());
			String action = String.valueOf(data.getAction());
			// Records whose action is -1 are dropped before the MD5 lookup and before anything is
			// submitted.
			if (action.equals("-1"))
				return;

			String marketName = data.getMarketname();
			String packageName = data.getPkname();
			String name = data.getName();
			String appver = data.getVersion();
			String signs = data.getSignatureSha1();
			long download_time = data.getDownloadTime();

			String md5 = "";

			// The MD5 comes from a separate table keyed by package name, and any result that is
			// not a ListAppBean leaves md5 empty.
			Object object = ComptApplication
					.getInstance()
					.handleSQL(
							"AppMD5Adapter.QUERY_APP_MD5_BY_PKNAME",
							packageName,
							(short) 5,
							"TABLE_NAME_MARKETMD5APPLIST");
			if (object != null && object instanceof ListAppBean) {
				ListAppBean listbean = (ListAppBean) object;
				md5 = listbean.getMD5();
			}

			Map<String, String> map = new HashMap<String, String>();

			if (tab1 == null)
				tab1 = "null";
			map.put("tab1", tab1);
			if (tab2 == null)
				tab2 = "null";
			map.put("tab2", tab2);
			if (topic == null)
				topic = "null";
			map.put("topic", topic);
			map.put("union", union);
			map.put("type", actionid);
			map.put("action", action);
			map.put("softid", softid);
			if (marketName == null)
				marketName = "null";
			map.put("marketname", marketName);
			if (packageName == null)
				packageName = "null";
			map.put("package", packageName);
			if (name == null)
				name = "null";
			map.put("name", name);
			if (appver == null)
				appver = "null";
			map.put("appver", appver);
			if (signs == null)
				signs = "null";
			map.put("signs", signs);
			map.put("md5", md5);
			map.put("download_result", String.valueOf(downresult));
			map.put("update", isUpdate);
			map.put("connect", getIsConnectPC());
			map.put("activetime",
					String.valueOf(System.currentTimeMillis() / 1000));
			map.put("source", String.valueOf(getFromPath()));
			map.put("downloadtime", String.valueOf(download_time));
			map.put("install_result", "0");
			// detail is 2 for signature type 4 and 1 for every other type.
			int detailInt = 1;
			if (data.getSignatureType() == 4) {
				detailInt = 2;
			}
			map.put("detail", String.valueOf(detailInt));
			map.put("detail_read", "0");
			map.put("net", String.valueOf(getNetworkState()));
			// relate reflects the static mSource flag at the moment this report is sent.
			map.put("relate", String.valueOf(mSource));
			map.put("index", String.valueOf(data.getPosition()));

			String str = mapToStr(map);
			// Unlike the other reports, download reports pass true as the third argument of
			// submitData.
			submitData("mobile_m_app_download_install", str, true);
		}
	}

	/**
	 * Reports a tab view as mobile_m_tab_show, together with network type, PC connection state and
	 * entry path.
	 */
	public static void sendTabShow(String tabname) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("tabname", tabname);
		map.put("network", String.valueOf(getNetworkState()));
		map.put("connect", getIsConnectPC());
		map.put("activetime",
				String.valueOf(System.currentTimeMillis() / 1000));
		map.put("source", String.valueOf(getFromPath()));

		String str = mapToStr(map);
		submitData("mobile_m_tab_show", str, false);

	}

	/**
	 * 上报 mobile_m_onekey_up 数据，relate 为 0
	 */
	public static void sendOnekeyUp(int source, int detail) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("detail", String.valueOf(detail));
		map.put("source", String.valueOf(source));
		map.put("activetime",
				String.valueOf(System.currentTimeMillis() / 1000));
		// relate is fixed here and does not read mSource.
		map.put("relate", "0");

		String str = mapToStr(map);
		submitData("mobile_m_onekey_up", str, false);
	}

	/**
	 * 上报 mobile_m_onekey_up 数据，relate 为 1（来自清理大师）
	 */
	public static void sendOnekeyUpFromClearMaster(int source, int detail) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("detail", String.valueOf(detail));
		map.put("source", String.valueOf(source));
		map.put("activetime",
				String.valueOf(System.currentTimeMillis() / 1000));
		map.put("relate", "1");

		String str = mapToStr(map);
		submitData("mobile_m_onekey_up", str, false);
	}

	/**
	 * Joins the entries as key=value pairs separated by & and drops the trailing &, so an empty
	 * map gives an empty string. HashMap gives no fixed key order, so a receiver has to read
	 * fields by key.
	 */
	static String mapToStr(Map<String, String> maps) {
		StringBuilder sb = new StringBuilder();
		Iterator<Entry<String, String>> iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}

		if (sb.length() > 1)
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();

	}

}
