/*
 * Runs the app-upgrade check. It scans the installed apps into upgradeappHashMap, posts them in
 * batches of up to 100 through the host's network callback, compares each returned market record
 * with the local entry, and stores the upgradable ones through handleSQL. loadData uses
 * preferences, network state and the caller's flags to decide whether to stop, scan only, or scan
 * and query. It then runs the work on a new thread. onResult counts its calls against the number
 * of posted batches, retries failed apps up to three times, then replaces the stored upgrade rows
 * and picks a notification path. isRunning spans a whole round, and unInit turns many public entry
 * points into no-ops until init runs again.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.BaseCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.CallbackVersionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.DbDataCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.LogCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.NetWorkStateCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.UiHandleCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppUpgradeBeanAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IScanAppResult;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.ScanAppResult;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.ScanAppResultAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm.Int;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppUpgradeCompt extends BaseCompt implements IAppUpgradeInvoke {

	private static final String TAG = AppUpgradeCompt.class.getSimpleName();
	
	/**
	 * Cap on extra request rounds for failed apps, checked against retryCount in onResult, so one
	 * check makes at most 1 + 3 rounds.
	 */
	private static final int FAIL_RETRY_COUNT = 3;

	// 网络请求相关回调
	private IAppUpgradeNetDataCallback mIAppUpgradeNetDataCallback = null;

	// 升级结果相关回调
	private IAppUpgradeCallback mIAppUpgradeCallback = null;

	// APK MD5校验相关回调
	private IApkCheckMd5Callback mIApkCheckMd5Callback = null;

	// 定时器相关回调
	private IAlarmUpdateReceiverCallback mIAlarmUpdateReceiverCallback = null;
	
	// 弹窗相关回调
	private IAppUpgradePopCallback mIAppUpgradePopCallback = null;

	/**
	 * Number of batch requests posted in the current round by loadUpgradeApp; onResult finishes
	 * the round when num reaches it.
	 */
	private int size = 0;

	/**
	 * Count of onResult calls received in the current round; reset to 0 when a round starts and
	 * when it reaches size.
	 */
	private int num = 0;

	/**
	 * When false, checkShowNotify returns false, so the final save uses from-type 2 instead of 1;
	 * loadData sets it true and clears it in the branches for a start value other than -1.
	 */
	private boolean isShowNotify = true;
	
	/**
	 * Whether a finished round bumps the stored update count; loadData sets it true and clears it
	 * only in the two branches taken when isInitiativeStart is not -1 and the start is not timed.
	 */
	private boolean isRecordCount = false;
	
	/**
	 * Guards against overlapping rounds; it is written by the caller's thread, the worker thread
	 * and onResult, hence volatile. Each early return in loadData and each ending path of a round
	 * sets it back to false.
	 */
	private volatile boolean isRunning = false;
	
	/**
	 * 更新应用hash表
	 */
	private ConcurrentHashMap<String, AppUgradeBean> upgradeappHashMap = new ConcurrentHashMap<String, AppUgradeBean>();

	/**
	 * 云端返回更新应用hash表
	 */
	private ConcurrentHashMap<String, AppUgradeBean> tempUpdateBeans = new ConcurrentHashMap<String, AppUgradeBean>();

	/**
	 * 云端失败更新应用hash表
	 */
	private ConcurrentHashMap<String, AppUgradeBean> upgradeFailAppHashMap = new ConcurrentHashMap<String, AppUgradeBean>();

	/**
	 * Retries already made for the current check; loadUpgradeApp resets it only for a fresh round,
	 * never on a retry, so the cap holds across retry rounds.
	 */
	private int retryCount = 0;
	
	/**
	 * 是否已被unInit
	 */
	private boolean isUninit = false;

	/**
	 * Prepares the preference store with the current context and clears the unInit flag, so the
	 * guarded methods act again.
	 */
	@Override
	public boolean init() {
		Context context = getContext();
		AppUpgradePrefs.init(context);
		isUninit = false;
		return true;
	}

	/**
	 * Asks the host alarm callback to schedule the next wake-up at the time the preferences
	 * compute from isCurDate; callers pass false when an update already ran today. Nothing is
	 * scheduled without a callback or when the computed time is 0 or less, and a failing callback
	 * is ignored.
	 */
	private void setNextAlarm(boolean isCurDate) {
		// 如果回调存在
		if (mIAlarmUpdateReceiverCallback != null) {
			// 得到下次AlarmUpdateReceiver启动的时间
			long wakeupTime = AppUpgradePrefs.getNextTimeWakeup(isCurDate);
			// 如果下次AlarmUpdateReceiver启动的时间有效
			if (wakeupTime > 0) {
				try {
					// 则设置下次定时器
					mIAlarmUpdateReceiverCallback.setNextAlarm(getContext(), wakeupTime);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Delegates the installed-app scan to AppGetManagerCompt with the shared map, the scan type,
	 * the MD5 cache and the MD5 callback; it runs only once an MD5 callback is set, and any
	 * exception is dropped so the caller's flow continues.
	 */
	private void getListAppBeanInfo(final ConcurrentHashMap<String, AppUgradeBean> upgradeappHashMap, final int getType,
			final HashMap<String, AppUgradeBean> appMd5HashMap) {
		if (mIApkCheckMd5Callback != null) {
			try {
				AppGetManagerCompt.getListAppBeanInfo(upgradeappHashMap, getType, getContext(), appMd5HashMap,
						mIApkCheckMd5Callback);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each callback setter wraps the host object in an adapter and replaces the previous callback;
	 * after unInit the call is ignored and the old callback stays in place.
	 */
	@Override
	public void setAppUpgradeNetDataIter(final Object iter) {
		if (!isUninit) {
			this.mIAppUpgradeNetDataCallback = new AppUpgradeNetDataCallbackAdapter(iter);
		}
	}

	@Override
	public void setAppUpgradeCallback(final Object iter) {
		if (!isUninit) {
			this.mIAppUpgradeCallback = new AppUpgradeCallbackAdapter(iter);
		}
	}

	@Override
	public void setAlarmUpdateReceiverIter(final Object iter) {
		if (!isUninit) {
			this.mIAlarmUpdateReceiverCallback = new AlarmUpdateReceiverCallbackAdapter(iter);
		}
	}

	@Override
	public void setApkCheckMd5CallbackIter(final Object iter) {
		if (!isUninit) {
			this.mIApkCheckMd5Callback = new ApkCheckMd5CallbackAdapter(iter);
		}
	}

	/**
	 * Forwards to the host upgrade callback; like the other forwarding methods below, it does
	 * nothing after unInit or without a callback, and it swallows any exception from the host so
	 * that exception does not propagate into the upgrade flow.
	 */
	public void notifyCollectResult(final boolean finish) {
		if (!isUninit) {
			if (mIAppUpgradeCallback != null) {
				try {
					mIAppUpgradeCallback.notifyCollectResult(finish);
				} catch (Exception e) {
				}
			}
		}
	}

	public void updateNumFromGetUpgradeChange(final int num) {
		if (!isUninit) {
			if (mIAppUpgradeCallback != null) {
				try {
					mIAppUpgradeCallback.updateNumFromGetUpgradeChange(num);
				} catch (Exception e) {
				}
			}
		}
	}

	public void savePushInfo(final int num, final String str, final boolean isUpdate) {
		if (!isUninit) {
			if (mIAppUpgradeCallback != null) {
				try {
					mIAppUpgradeCallback.savePushInfo(num, str, isUpdate);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Called after a finished round that read rows back from the table, so the host can refresh
	 * its view of the upgrade map.
	 */
	private void notifyUpdateCurAppHashMap() {
		if (!isUninit) {
			if (mIAppUpgradeCallback != null) {
				try {
					mIAppUpgradeCallback.notifyUpdateCurAppHashMap();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * loadUpgradeApp calls this before posting any batch and resume after the last one, so the two
	 * bracket every post of a round.
	 */
	private void pause() {
		if (!isUninit) {
			if (mIAppUpgradeNetDataCallback != null) {
				try {
					mIAppUpgradeNetDataCallback.pause();
				} catch (Exception e) {
				}
			}
		}
	}

	private void resume() {
		if (!isUninit) {
			if (mIAppUpgradeNetDataCallback != null) {
				try {
					mIAppUpgradeNetDataCallback.resume();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Hands one batch of at most 100 beans to the host network callback; onResult counts one call
	 * per posted batch.
	 */
	private void postAppUpdReq(final ArrayList<? extends IAppUpgradeBean> beanLst) {
		if (!isUninit) {
			if (mIAppUpgradeNetDataCallback != null) {
				try {
					mIAppUpgradeNetDataCallback.postAppUpdReq(beanLst);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * When the super-app preference value is 1, the caller's text is replaced by a fixed message
	 * about one-tap upgrading this app on Wi-Fi before it reaches the pop-up callback; any other
	 * value keeps the caller's text.
	 */
	public void upgradeAppNotification(final String contentTitle, final String contentText, final String packageName) {
		if (!isUninit) {
			if (mIAppUpgradePopCallback != null) {
				try {
					String ct = contentText;
					if (AppUpgradePrefs.getUpgradeSuperAppPCA() == 1) {
						ct = "Wi-Fi下一键升级当前应用，体验新版乐趣";
					}
					mIAppUpgradePopCallback.upgradeAppNotification(contentTitle, ct, packageName);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same substitution as above, keyed on the app-list preference and using the all-apps message.
	 */
	public void sendUpgradeNumNotification(final CharSequence contentTitle, final CharSequence contentText,
			final int num) {
		if (!isUninit) {
			if (mIAppUpgradePopCallback != null) {
				try {
					CharSequence ct = contentText;
					if (AppUpgradePrefs.getUpgradeAppListPCA() == 1) {
						ct = "Wi-Fi下一键升级所有应用，体验新版乐趣";
					}
					mIAppUpgradePopCallback.sendUpgradeNumNotification(contentTitle, ct, num);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Overload that passes isAddPrefix instead of a count; the second text gets the same app-list
	 * substitution.
	 */
	public void sendUpgradeNumNotification(final CharSequence content, final CharSequence content2,
			final boolean isAddPrefix) {
		if (!isUninit) {
			if (mIAppUpgradePopCallback != null) {
				try {
					CharSequence ct = content2;
					if (AppUpgradePrefs.getUpgradeAppListPCA() == 1) {
						ct = "Wi-Fi下一键升级所有应用，体验新版乐趣";
					}
					mIAppUpgradePopCallback.sendUpgradeNumNotification(content, ct, isAddPrefix);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Decides how much of a check to run, then starts it on a new thread and returns. There are
	 * three outcomes: return early (sometimes after setting the alarm), scan installed apps only,
	 * or scan and send the upgrade query. With stored rows and a filled app map, any blocking
	 * condition ends the call. Without them, the same conditions still allow a scan-only run
	 * whenever the app map is empty, so the map gets filled.
	 */
	@Override
	public void loadData(final int isInitiativeStart, final boolean isTimeUpdate) {
		if (!isUninit) {
			// A second call while a round is active returns at once; isRunning is cleared only by
			// an early exit or by the end of the round.
			if (isRunning) {
				return;
			}
			isRunning = true;
			log(Log.INFO, TAG, "loadData start................");
			isShowNotify = true;
			isRecordCount = true;
			if (tempUpdateBeans == null) {
				tempUpdateBeans = new ConcurrentHashMap<String, AppUgradeBean>();
			}
			// Staged results from the previous round are dropped and the preference update count
			// is cleared before any decision is made.
			tempUpdateBeans.clear();
			AppUpgradePrefs.clearUpdAppCount();
			// Allows at most 2 notified rounds, minus the days the preference reports since the
			// last update-all click, with a floor of 0. For example, 0 days gives 2, 1 day gives
			// 1, and 3 days gives -1, which is clamped to 0.
			int maxPopCount = 2;
			maxPopCount -= AppUpgradePrefs.getDaysFromLastClickUpdAllAppTime();
			if (maxPopCount <= 0) {
				maxPopCount = 0;
			}

			final boolean isDbData;
			// 获取所有升级应用通知栏所用信息列表
			final Object obj = handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, (short) 5,
					"TABLE_NAME_MARKETAPPLIST");
			// isDbData is true only when the stored upgrade query returns a list in which at least
			// one element converts to a bean.
			if (obj != null) {
				// 升级应用主界面数据列表不为空
				final ArrayList<Object> beans = (ArrayList<Object>) obj;
				final ArrayList<AppUgradeBean> lastUpdateBeans = createAppUgradeBeanLst(beans);
				if (lastUpdateBeans != null && lastUpdateBeans.size() > 0) {
					isDbData = true;
				} else {
					isDbData = false;
				}
			} else {
				isDbData = false;
			}

			// When set, the worker scans installed apps but posts no server request; it is only
			// ever set in branches where the app map is empty, so the scan still fills it.
			boolean isOnlyGetAppList = false;

			// Both stored rows and scanned apps exist, so any blocking condition below ends the
			// call without scanning.
			if (isDbData && upgradeappHashMap.size() > 0) {
				// 如果升级应用可通知栏的数据列表不为空且云端获取的列表不为空
				log(Log.INFO, TAG, "loadData start................1");
				// A timed start stops when notifications are off or there is no network (alarm set
				// with true), or when an update already ran today (alarm set with false).
				if (isTimeUpdate) {
					log(Log.INFO, TAG, "loadData start................2");
					// 如果没有打开推送开关
					if (!AppUpgradePrefs.getIsNotifyUpdateApp()) {
						log(Log.INFO, TAG, "loadData start................3");
						setNextAlarm(true);
						isRunning = false;
						return;
					} else {
						log(Log.INFO, TAG, "loadData start................4");
						if (AppUpgradePrefs.isUpdAppToday()) {
							log(Log.INFO, TAG, "loadData start................5");
							// 闹钟应该设置成明天的此时
							setNextAlarm(false);
							isRunning = false;
							return;
						}
						log(Log.INFO, TAG, "loadData start................6");
						// 如果网络不可用
						if (!isNetworkAvailable()) {
							log(Log.INFO, TAG, "loadData start................7");
							setNextAlarm(true);
							isRunning = false;
							return;
						}
					}
				} else {
					// A non-timed start with isInitiativeStart -1 continues only if more than 4
					// hours have passed since the last update, fewer than maxPopCount rounds were
					// counted, and notifications are on.
					log(Log.INFO, TAG, "loadData start................8");
					// 如果本次启动是用户进入启动
					if (-1 == isInitiativeStart) {
						log(Log.INFO, TAG, "loadData start................9");
						// 如果当前时间与上次更新时间相隔不超过4个小时
						if (!AppUpgradePrefs.isUpdAppMoreThanTime(4)) {
							log(Log.INFO, TAG, "loadData start................10");
							isRunning = false;
							return;
						} else {
							log(Log.INFO, TAG, "loadData start................11");
							// 如果今天的通知次数大于等于最大通知次数
							if (AppUpgradePrefs.getUpdAppCount() >= maxPopCount) {
								log(Log.INFO, TAG, "loadData start................12");
								isRunning = false;
								return;
							} else {
								log(Log.INFO, TAG, "loadData start................13");
								// 如果没有打开推送开关
								if (!AppUpgradePrefs.getIsNotifyUpdateApp()) {
									log(Log.INFO, TAG, "loadData start................14");
									isRunning = false;
									return;
								}
							}
						}
					} else {
						// Any other start value turns off counting and notification, and stops
						// when the device is not on Wi-Fi and the last update was less than half
						// an hour ago.
						log(Log.INFO, TAG, "loadData start................15");
						// 如果本次启动不是由用户进入启动
						// 如果非WiFi且与上次更新时间间隔小于30分钟则不更新
						// 判断当前网络类型是否为WiFi
						final boolean isWifi = isWiFiActive();
						isRecordCount = false;
						isShowNotify = false;
						if (!isWifi && !AppUpgradePrefs.isUpdAppMoreThanTime(0.5)) {
							log(Log.INFO, TAG, "loadData start................16");
							isRunning = false;
							return;
						}
						log(Log.INFO, TAG, "loadData start................17");
						if (1 == isInitiativeStart) {
							log(Log.INFO, TAG, "loadData start................18");
							// 是通知走到这的
							isShowNotify = false;
						}
					}
				}
			} else {
				// No stored rows or no scanned apps. The same conditions are checked, but where
				// they would end the call, an empty app map turns the run into scan-only instead.
				log(Log.INFO, TAG, "loadData start................19");
				// 如果升级应用可通知栏的数据列表为空或者云端获取的hash表为空
				if (-1 == isInitiativeStart) {
					log(Log.INFO, TAG, "loadData start................20");
					// 如果没有打开推送开关
					if (!AppUpgradePrefs.getIsNotifyUpdateApp()) {
						log(Log.INFO, TAG, "loadData start................21");
						if (isTimeUpdate) {
							log(Log.INFO, TAG, "loadData start................22");
							setNextAlarm(true);
						}
						if (upgradeappHashMap.size() > 0) {
							log(Log.INFO, TAG, "loadData start................24");
							isRunning = false;
							return;
						} else {
							log(Log.INFO, TAG, "loadData start................23");
							isOnlyGetAppList = true;
						}
					} else {
						log(Log.INFO, TAG, "loadData start................25");
						// A timed start with notifications on is blocked by an update already made
						// today or by a missing network; otherwise the full check runs.
						if (isTimeUpdate) {
							log(Log.INFO, TAG, "loadData start................26");
							if (AppUpgradePrefs.isUpdAppToday()) {
								log(Log.INFO, TAG, "loadData start................27");
								// 闹钟应该设置成明天的此时
								setNextAlarm(false);
								if (upgradeappHashMap.size() > 0) {
									log(Log.INFO, TAG, "loadData start................29");
									isRunning = false;
									return;
								} else {
									log(Log.INFO, TAG, "loadData start................28");
									isOnlyGetAppList = true;
								}
							} else {
								log(Log.INFO, TAG, "loadData start................30");
								// 如果网络不可用
								if (!isNetworkAvailable()) {
									log(Log.INFO, TAG, "loadData start................31");
									setNextAlarm(true);
									if (upgradeappHashMap.size() > 0) {
										log(Log.INFO, TAG, "loadData start................33");
										isRunning = false;
										return;
									} else {
										log(Log.INFO, TAG, "loadData start................32");
										isOnlyGetAppList = true;
									}
								}
							}
						} else {
							log(Log.INFO, TAG, "loadData start................34");
							// 如果当前时间与上次更新时间相隔不超过4个小时
							if (!AppUpgradePrefs.isUpdAppMoreThanTime(4)) {
								log(Log.INFO, TAG, "loadData start................35");
								if (upgradeappHashMap.size() > 0) {
									log(Log.INFO, TAG, "loadData start................37");
									isRunning = false;
									return;
								} else {
									log(Log.INFO, TAG, "loadData start................36");
									isOnlyGetAppList = true;
								}
							} else {
								log(Log.INFO, TAG, "loadData start................38");
								if (AppUpgradePrefs.getUpdAppCount() >= maxPopCount) {
									log(Log.INFO, TAG, "loadData start................39");
									if (upgradeappHashMap.size() > 0) {
										log(Log.INFO, TAG, "loadData start................41");
										isRunning = false;
										return;
									} else {
										log(Log.INFO, TAG, "loadData start................40");
										isOnlyGetAppList = true;
									}
								} else {
									// Under the pop limit with notifications on, a non-Wi-Fi
									// connection blocks the query, while on Wi-Fi the full check
									// runs.
									log(Log.INFO, TAG, "loadData start................42");
									final boolean isWifi = isWiFiActive();
									if (!isWifi) {
										log(Log.INFO, TAG, "loadData start................43");
										if (upgradeappHashMap.size() > 0) {
											log(Log.INFO, TAG, "loadData start................45");
											isRunning = false;
											return;
										} else {
											log(Log.INFO, TAG, "loadData start................44");
											isOnlyGetAppList = true;
										}
									}
								}
							}
						}
					}
				} else {
					// Mirrors the Wi-Fi and half-hour rule of the other branch, but falls back to
					// scan-only when the app map is empty.
					log(Log.INFO, TAG, "loadData start................46");
					// 如果本次启动不是由用户进入启动
					// 如果非WiFi且与上次更新时间间隔小于30分钟则只获取应用列表
					// 判断当前网络类型是否为WiFi
					final boolean isWifi = isWiFiActive();
					isRecordCount = false;
					isShowNotify = false;
					if (!isWifi && !AppUpgradePrefs.isUpdAppMoreThanTime(0.5)) {
						log(Log.INFO, TAG, "loadData start................47");
						if (upgradeappHashMap.size() > 0) {
							log(Log.INFO, TAG, "loadData start................49");
							isRunning = false;
							return;
						} else {
							log(Log.INFO, TAG, "loadData start................48");
							isOnlyGetAppList = true;
						}
					}
					if (1 == isInitiativeStart) {
						log(Log.INFO, TAG, "loadData start................50");
						// 是通知走到这的
						isShowNotify = false;
					}
				}
			}
			// Copied into a final local so the anonymous Runnable below can read it.
			final boolean isOnlyGetAppListTemp = isOnlyGetAppList;
			// Stored MD5 rows, converted to beans and kept under the keys the query returned; this
			// map is passed to every scan call below.
			final HashMap<String, AppUgradeBean> appMd5HashMap = new HashMap<String, AppUgradeBean>();
			// 获取所有应用的MD5信息
			final Object obj2 = handleSQL("AppMD5Adapter.QUERY_ALL_APP_MD5", null, (short) 5,
					"TABLE_NAME_MARKETMD5APPLIST");
			if (obj2 != null) {
				log(Log.INFO, TAG, "loadData start................QUERY_ALL_APP_MD5");
				final HashMap<String, Object> as = (HashMap<String, Object>) obj2;
				final Iterator<Map.Entry<String, Object>> iter = as.entrySet().iterator();
				while (iter.hasNext()) {
					final Map.Entry<String, Object> entry = iter.next();
					// 创建IAppUpgradeBean对象
					final IAppUpgradeBean appUpgradeBean = new AppUpgradeBeanAdapter(entry.getValue());
					final AppUgradeBean appBean = new AppUgradeBean();
					setAppUpgradeBean(appUpgradeBean, appBean);
					appMd5HashMap.put(entry.getKey(), appBean);
				}
			}
			// 如果获取云端获取数据的hash表为空
			if (upgradeappHashMap.size() <= 0) {
				// Empty app map: the calling thread runs scan type 0 when MD5 rows exist and type
				// 1 otherwise. The worker then adds a type 2 scan only when there were no MD5
				// rows.
				log(Log.INFO, TAG, "loadData start................51");
				if (appMd5HashMap != null && appMd5HashMap.size() > 0) {
					getListAppBeanInfo(upgradeappHashMap, 0, appMd5HashMap);
				} else {
					getListAppBeanInfo(upgradeappHashMap, 1, appMd5HashMap);
				}
				// 开始子线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						// After scanning, the worker calls allFinished on the MD5 callback, then
						// posts the query only if the run is not scan-only and the network is up.
						// If nothing is posted or the network is down, the round ends here, with
						// an alarm for timed starts. If batches are posted, isRunning stays true
						// until onResult finishes.
						log(Log.INFO, TAG, "loadData start................52");
						if (appMd5HashMap == null || appMd5HashMap.size() <= 0) {
							getListAppBeanInfo(upgradeappHashMap, 2, appMd5HashMap);
						}
						mIApkCheckMd5Callback.allFinished();
						if (!isOnlyGetAppListTemp) {
							log(Log.INFO, TAG, "loadData start................53");
							if (isNetworkAvailable()) {
								log(Log.INFO, TAG, "loadData start................54");
								final boolean success = loadUpgradeApp(upgradeappHashMap, false);
								if (!success) {
									log(Log.INFO, TAG, "loadData start................55");
									if (isTimeUpdate) {
										log(Log.INFO, TAG, "loadData start................56");
										setNextAlarm(true);
									}
									isRunning = false;
								}
							} else {
								log(Log.INFO, TAG, "loadData start................57");
								if (isTimeUpdate) {
									log(Log.INFO, TAG, "loadData start................58");
									setNextAlarm(true);
								}
								isRunning = false;
							}
						} else {
							log(Log.INFO, TAG, "loadData start................59");
							isRunning = false;
						}
					}
				}).start();
			} else {
				// Same flow as the branch above, but the map already holds apps, so only a type-0
				// scan runs, entirely on the worker thread.
				log(Log.INFO, TAG, "loadData start................60");
				// 开始子线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						log(Log.INFO, TAG, "loadData start................61");
						getListAppBeanInfo(upgradeappHashMap, 0, appMd5HashMap);
						mIApkCheckMd5Callback.allFinished();
						if (!isOnlyGetAppListTemp) {
							log(Log.INFO, TAG, "loadData start................62");
							if (isNetworkAvailable()) {
								log(Log.INFO, TAG, "loadData start................63");
								final boolean success = loadUpgradeApp(upgradeappHashMap, false);
								if (!success) {
									log(Log.INFO, TAG, "loadData start................64");
									if (isTimeUpdate) {
										log(Log.INFO, TAG, "loadData start................65");
										setNextAlarm(true);
									}
									isRunning = false;
								}
							} else {
								log(Log.INFO, TAG, "loadData start................66");
								if (isTimeUpdate) {
									log(Log.INFO, TAG, "loadData start................67");
									setNextAlarm(true);
								}
								isRunning = false;
							}
						} else {
							log(Log.INFO, TAG, "loadData start................68");
							isRunning = false;
						}
					}
				}).start();

			}
		}
	}

	/**
	 * Splits the map into batches of up to 100, posts each one, and counts them in size so
	 * onResult knows when the round is complete. For example, 250 entries are flushed at index 100
	 * and 200 (size 1 and 2), and the last 50 after the loop (size 3). A null or empty map posts
	 * nothing, changes no counter and returns false.
	 */
	private boolean loadUpgradeApp(final ConcurrentHashMap<String, AppUgradeBean> beanMaps, final boolean isDueToFail) {
		// 如果升级列表不为空
		if (beanMaps != null && beanMaps.size() > 0) {
			size = 0;
			num = 0;
			// A retry keeps retryCount, so the FAIL_RETRY_COUNT cap in onResult applies across
			// rounds.
			if (!isDueToFail) {
				retryCount = 0;
			}
			pause();
			final int MAX_REQ_COUT = 100;
			// Iterates a copy, so puts, removes or a clear on the live map during posting do not
			// change the batches. onResult clears the fail map right after a retry call returns.
			final ConcurrentHashMap<String, AppUgradeBean> beanMapsSnapshot = new ConcurrentHashMap<String, AppUgradeBean>(
					beanMaps);
			final Iterator<Map.Entry<String, AppUgradeBean>> iter = beanMapsSnapshot.entrySet().iterator();
			ArrayList<AppUgradeBean> eachReqLst = null;
			int index = 0;
			while (iter.hasNext()) {
				// At every 100th entry the full previous list is posted and a new one started; the
				// size check skips index 0, where the list is still null.
				if (index % MAX_REQ_COUT == 0) {
					if (eachReqLst != null && eachReqLst.size() >= MAX_REQ_COUT) {
						size++;
						postAppUpdReq(eachReqLst);
					}
					eachReqLst = new ArrayList<AppUgradeBean>();
				}
				final Map.Entry<String, AppUgradeBean> entry = iter.next();
				eachReqLst.add(entry.getValue());
				index++;
			}
			log(Log.INFO, TAG, "start......................................., app num is:" + beanMaps.size());
			// Posts the remainder, which is also the only batch when there are 100 entries or
			// fewer.
			if (eachReqLst != null && eachReqLst.size() > 0) {
				size++;
				postAppUpdReq(eachReqLst);
			}
			resume();
			return size > 0;
		}
		return false;
	}

	/**
	 * Checks one returned result list against the scanned apps and stops at the first entry that
	 * can upgrade. Entries that are null or have no package name are skipped, and an entry with no
	 * local bean gives -1. isupate keeps the value of the last entry checked. If that value is 0
	 * (signature mismatch), the first entry is checked again in signature-independent mode, but
	 * only when its signature differs from the local bean's.
	 */
	private void checkList(final List<Object> list, final ConcurrentHashMap<String, AppUgradeBean> tmpBeans) {
		// 被检测应用列表不为空
		if (list != null) {
			// 置是否更新应用标志位默认为不需要更新-1
			int isupate = -1;
			Object app = null;
			ScanAppResult scanApp = null;
			AppUgradeBean appUpgradeBean = null;
			final Iterator<Object> iterator = list.iterator();
			// 遍历源apk对象列表，看是否需要更新应用
			while (iterator.hasNext()) {
				// 创建ScanAppResult对象
				app = iterator.next();
				if (app == null) {
					continue;
				}
				// 创建源apk对象
				final IScanAppResult scanAppResult = new ScanAppResultAdapter(app);
				scanApp = new ScanAppResult();
				// 对源apk对象设置ScanAppResult对象的值
				setScanApp(scanApp, scanAppResult);
				if (TextUtils.isEmpty(scanApp.getPkname())) {
					continue;
				}
				// 检测源apk是否需要更新
				isupate = checkBeanApp(scanApp, upgradeappHashMap.get(scanApp.getPkname()), false, tmpBeans);
				// 如果此列表主要应用可更新，跳出循环
				if (isupate > 0) {
					break;
				}
			}
			// 如果主要应用的列表中应用不可更新
			if (isupate == 0) {
				// 如果列表不为空
				if (list != null && list.size() > 0) {
					// 获取被比较对象
					app = list.get(0);
					if (app == null) {
						return;
					}
					final IScanAppResult scanAppResult = new ScanAppResultAdapter(app);
					scanApp = new ScanAppResult();
					setScanApp(scanApp, scanAppResult);
					if (!TextUtils.isEmpty(scanApp.getPkname())) {
						appUpgradeBean = upgradeappHashMap.get(scanApp.getPkname());
						if (appUpgradeBean != null
								&& !scanApp.getSignatureSha1().equals(appUpgradeBean.getSignatureSha1())) {
							checkBeanApp(scanApp, appUpgradeBean, true, tmpBeans);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the device API level, falling back to 0 if that throws; with 0, checkBeanApp returns
	 * -1 for any entry whose minimum SDK is above 0.
	 */
	private static int getPhoneSDKByInt() {
		int SDKVersion = 0;
		try {
			SDKVersion = Build.VERSION.SDK_INT;
		} catch (final Exception e) {

		}
		return SDKVersion;
	}

	/**
	 * 检查源apk中是否有需要更新的应用
	 * 
	 * @param app
	 *            源apk
	 * @param bean
	 *            更新应用
	 * @return -1:不需要检查 0:签名不一致 1:需要升级 2:已是最新
	 */
	private int checkBeanApp(final ScanAppResult app, final AppUgradeBean bean, final boolean isGetRandom,
			final ConcurrentHashMap<String, AppUgradeBean> tmpBeans) {
		// 如果源apk对象或者比较对象不存在
		if (app == null || bean == null) {
			// 不需要检测
			return -1;
		} else {
			// Stays 0 when the signatures differ in normal mode; that 0 is what sends checkList
			// into the signature-independent recheck.
			int isUpdate = 0;// 是否更新应用标志位默认为不需要更新
			final int sdkVer = getPhoneSDKByInt();
			// An app that needs a newer API level than the device is not offered and returns -1.
			if (app != null && app.getMinsdkversion() > sdkVer) {
				// 不需要检测
				return -1;
			}
			// 赋值
			final AppUgradeBean bean1 = new AppUgradeBean(bean);

			// The updates below go to bean1, built by AppUgradeBean's copy constructor, rather
			// than to the entry held in upgradeappHashMap.
			if (!isGetRandom) {
				// Normal mode requires matching signatures. A higher server version code upgrades.
				// With equal codes, the version names are compared lexicographically, so local
				// "1.2" with server "1.3" upgrades, but local "1.9" with server "1.10" does not. A
				// lower server code gives 2.
				if (bean1.getSignatureSha1().equals(app.getSignatureSha1()) == true) {
					// 判断是否需要更新此应用
					if (bean1.getVersioncode() >= app.getVersionCode()) {
						if (bean1.getVersioncode() == app.getVersionCode()) {
							// 版本号字符串比较
							if (bean1.getVersion().compareTo(app.getVersion()) >= 0) {
								// 不可升级
								isUpdate = 2;
								// Result 2: download type 3 and the upgrade-list flag cleared on
								// the copy.
								bean1.setDownLoadType(3);
								bean1.setUpgradeListbean(false);
							} else {
								// 可升级
								isUpdate = 1;
								bean1.setDownloadUrl(app.getDownloadUrl());
								bean1.setNewversion(app.getVersion());
								bean1.setNewversioncode(app.getVersionCode());
								bean1.setDownLoadType(-2);
								bean1.setLogoUrl(app.getLogoUrl());
								bean1.setUpgradeListbean(true);
								bean1.setSize(app.getSize());
								bean1.setmMarketAppId(app.getmMarketAppId());
								bean1.setId(app.getId());
								bean1.setMarketname(app.getMarketName());
								bean1.setLastUpdateTime(app.getLastUpdateTime());
								bean1.setPatchLoadUrl(app.getPatchLoadUrl());
								bean1.setCatalog(app.getCatalog());
								bean1.setUpdateInfo(app.getUpdateInfo());
								bean1.setAppUsedRank(app.getDownloadRank());
								bean1.setDescription(app.getShortDescription());
								// Patch data is used only when the server sends a patch URL and a
								// positive patch size, and the local MD5 is non-empty and equals
								// the server's source MD5. Then the patch size and signature type
								// 4 are set; otherwise the signature type is 0.
								if (app.getPatchLoadUrl() != null && app.getPatchSize() > 0
										&& !TextUtils.isEmpty(bean1.getMD5())
										&& bean1.getMD5().equals(app.getFromMD5())) {
									// 如果有patchloadurl的话，则是差分补丁 PatchSize大小 符号为4
									bean1.setPatchSize(app.getPatchSize());
									bean1.setSignatureType(4);
								} else {
									bean1.setSignatureType(0);
								}
								// With a staging map (tempUpdateBeans from checkList), the result
								// waits for onResult to write it. With null (from checkBean), it
								// is filtered by moveWrongData and written to the table at once,
								// unless moveWrongData removed it.
								if (tmpBeans != null) {
									tmpBeans.put(bean1.getPkname(), bean1);
								} else {
									final ArrayList<AppUgradeBean> tempBeans = new ArrayList<AppUgradeBean>();
									tempBeans.add(bean1);
									moveWrongData(tempBeans);
									if (tempBeans.size() > 0) {
										handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP", bean1, (short) 6,
												"TABLE_NAME_MARKETAPPLIST");
									}
								}
							}
						} else {
							// 不可升级
							isUpdate = 2;
							bean1.setDownLoadType(3);
							bean1.setUpgradeListbean(false);
						}
					} else {
						// The server version code is higher, so the app is upgradable whatever the
						// version names are.
						bean1.setDownloadUrl(app.getDownloadUrl());
						bean1.setNewversion(app.getVersion());
						bean1.setNewversioncode(app.getVersionCode());
						bean1.setDownLoadType(-2);
						bean1.setLogoUrl(app.getLogoUrl());
						bean1.setUpgradeListbean(true);
						bean1.setSize(app.getSize());
						bean1.setmMarketAppId(app.getmMarketAppId());
						bean1.setId(app.getId());
						bean1.setMarketname(app.getMarketName());
						bean1.setLastUpdateTime(app.getLastUpdateTime());
						bean1.setPatchLoadUrl(app.getPatchLoadUrl());
						bean1.setCatalog(app.getCatalog());
						bean1.setUpdateInfo(app.getUpdateInfo());
						bean1.setAppUsedRank(app.getDownloadRank());
						bean1.setDescription(app.getShortDescription());
						if (app.getPatchLoadUrl() != null && app.getPatchSize() > 0
								&& !TextUtils.isEmpty(bean1.getMD5()) && bean1.getMD5().equals(app.getFromMD5())) {
							// 如果有patchloadurl的话，则是差分补丁 PatchSize大小 符号为4
							bean1.setPatchSize(app.getPatchSize());
							bean1.setSignatureType(4);
						} else {
							bean1.setSignatureType(0);
						}
						// 可升级
						isUpdate = 1;
						if (tmpBeans != null) {
							tmpBeans.put(bean1.getPkname(), bean1);
						} else {
							final ArrayList<AppUgradeBean> tempBeans = new ArrayList<AppUgradeBean>();
							tempBeans.add(bean1);
							moveWrongData(tempBeans);
							if (tempBeans.size() > 0) {
								handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP", bean1, (short) 6,
										"TABLE_NAME_MARKETAPPLIST");
							}
						}
					}

				}
			} else {
				// Signature-independent mode ignores the local signature and offers only
				// non-system apps whose server catalog is 1; anything else returns -1.
				if (app.getCatalog() == 1 && !bean1.getIsSysApp()) { // 只针对用户APP
					if (bean1.getVersioncode() < app.getVersionCode()) {
						bean1.setDownloadUrl(app.getDownloadUrl());
						bean1.setNewversion(app.getVersion());
						bean1.setNewversioncode(app.getVersionCode());
						bean1.setDownLoadType(-2);
						bean1.setLogoUrl(app.getLogoUrl());
						bean1.setUpgradeListbean(true);
						bean1.setSize(app.getSize());
						bean1.setId(app.getId());
						bean1.setmMarketAppId(app.getmMarketAppId());
						bean1.setMarketname(app.getMarketName());
						bean1.setLastUpdateTime(app.getLastUpdateTime());
						bean1.setCatalog(app.getCatalog());
						bean1.setUpdateInfo(app.getUpdateInfo());
						bean1.setDescription(app.getShortDescription());

						// Signature type 2 when the scanned signature equals the official one, and
						// 1 when the official value is an empty string, null or different. For
						// example, a null official value makes equals(null) false, so the type
						// stays 1.
						int independent = 1;
						if (app.getOfficialSigSha1() != null && app.getOfficialSigSha1().equalsIgnoreCase("")) {
							independent = 1;
						} else if (app.getSignatureSha1().equals(app.getOfficialSigSha1())) {
							independent = 2;
						}
						bean1.setSignatureType(independent);

						isUpdate = 1;
						if (tmpBeans != null) {
							tmpBeans.put(bean1.getPkname(), bean1);
						} else {
							final ArrayList<AppUgradeBean> tempBeans = new ArrayList<AppUgradeBean>();
							tempBeans.add(bean1);
							moveWrongData(tempBeans);
							if (tempBeans.size() > 0) {
								handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP", bean1, (short) 6,
										"TABLE_NAME_MARKETAPPLIST");
							}
						}
					} else if (bean1.getVersioncode() == app.getVersionCode()) {
						// 版本号字符串比较，云端版本名较大就更新
						if (bean1.getVersion().compareTo(app.getVersion()) < 0) {
							// Equal codes reach this point only when the server name sorts after
							// the local one; otherwise the result is -1 rather than 2.
							bean1.setDownloadUrl(app.getDownloadUrl());
							bean1.setNewversion(app.getVersion());
							bean1.setNewversioncode(app.getVersionCode());
							bean1.setDownLoadType(-2);
							bean1.setLogoUrl(app.getLogoUrl());
							bean1.setUpgradeListbean(true);
							bean1.setSize(app.getSize());
							bean1.setId(app.getId());
							bean1.setmMarketAppId(app.getmMarketAppId());
							bean1.setMarketname(app.getMarketName());
							bean1.setLastUpdateTime(app.getLastUpdateTime());
							bean1.setCatalog(app.getCatalog());
							bean1.setUpdateInfo(app.getUpdateInfo());
							bean1.setDescription(app.getShortDescription());

							int independent = 1;
							if (app.getOfficialSigSha1() != null && app.getOfficialSigSha1().equalsIgnoreCase("")) {
								independent = 1;
							} else if (app.getSignatureSha1().equals(app.getOfficialSigSha1())) {
								independent = 2;
							}
							bean1.setSignatureType(independent);

							isUpdate = 1;
							if (tmpBeans != null) {
								tmpBeans.put(bean1.getPkname(), bean1);
							} else {
								final ArrayList<AppUgradeBean> tempBeans = new ArrayList<AppUgradeBean>();
								tempBeans.add(bean1);
								moveWrongData(tempBeans);
								if (tempBeans.size() > 0) {
									handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP", bean1, (short) 6,
											"TABLE_NAME_MARKETAPPLIST");
								}
							}
						} else {
							isUpdate = -1;
						}
					} else {
						isUpdate = -1;
					}
				} else {
					isUpdate = -1;
				}
			}
			return isUpdate;
		}
	}

	/**
	 * Receives one batch outcome. On success, each returned sub-list goes through checkList into
	 * tempUpdateBeans. On failure, the beans of that batch are converted and put into
	 * upgradeFailAppHashMap by package name. Once the call count reaches size, the round either
	 * retries the failed apps or finishes.
	 */
	@Override
	public void onResult(final boolean isSuccess, final ArrayList<ArrayList<Object>> resultLst,
			final ArrayList<Object> beanLst) {
		if (!isUninit) {
			// 获取结果成功
			if (isSuccess && resultLst != null) {
				// 列表不为空
				final ArrayList<ArrayList<Object>> lists = resultLst;
				if (lists != null && lists.size() > 0) {
					log(Log.INFO, TAG, "middle......................................., each size is:" + lists.size());
					// 遍历
					for (final ArrayList<Object> list : lists) {
						checkList(list, tempUpdateBeans);
					}
				}
				// 获取结果失败
			} else if (!isSuccess && beanLst != null) {
				// 遍历此次请求的列表中应用
				for (final Object bean : beanLst) {
					// 应用不为空
					if (bean != null) {
						// 生成bean
						final IAppUpgradeBean appUpgradeBean = new AppUpgradeBeanAdapter(bean);
						final AppUgradeBean appBean = new AppUgradeBean();
						setAppUpgradeBean(appUpgradeBean, appBean);
						// 放入hash表中
						upgradeFailAppHashMap.put(appBean.getPkname(), appBean);
					}
				}
			}
			// 收到结果次数++
			num++;
			// 如果收到结果次数等于请求次数
			if (num == size) {
				num = 0;
				// When failures remain and fewer than 3 retries were made, only the failed apps
				// are posted again, and loadUpgradeApp resets num and size for that round.
				if (upgradeFailAppHashMap.size() > 0 && retryCount < FAIL_RETRY_COUNT) {
					log(Log.INFO, TAG, "middle,has more fail........................................, size is:" + size);
					retryCount++;
					loadUpgradeApp(upgradeFailAppHashMap, true);
				} else {
					// On finishing, the count is bumped only if isRecordCount is set, the update
					// time is saved, and the alarm is set with false when the preference reports
					// an update today, else with true.
					log(Log.INFO, TAG, "over......................................., size is:" + size);
					if (isRecordCount) {
						AppUpgradePrefs.setUpdAppCount();
					}
					AppUpgradePrefs.setUpdAppTime();
					if (AppUpgradePrefs.isUpdAppToday()) {
						// 闹钟应该设置成明天的此时
						setNextAlarm(false);
					} else {
						setNextAlarm(true);
					}
					// Only a round with no remaining failures replaces the stored rows: staged
					// beans go through moveWrongData, all rows are deleted, then the staged set is
					// inserted. When failures are left after the last retry, the previous rows
					// stay.
					if (upgradeFailAppHashMap.size() < 1) {
						// 把tempUpdateBeans中的应用放入列表
						final ConcurrentHashMap<String, AppUgradeBean> beanMapsSnapshot = new ConcurrentHashMap<String, AppUgradeBean>(
								tempUpdateBeans);
						final Iterator<Map.Entry<String, AppUgradeBean>> iter = beanMapsSnapshot.entrySet().iterator();
						final ArrayList<AppUgradeBean> tmpBeans = new ArrayList<AppUgradeBean>();
						while (iter.hasNext()) {
							final Map.Entry<String, AppUgradeBean> entry = iter.next();
							tmpBeans.add(entry.getValue());
						}
						moveWrongData(tmpBeans);
						// 删除数据表中所有应用通知
						handleSQL("AppDbAdapter.DELETE_ALL_UPGRADE_FROM_MARKETLIST", null, (short) 2,
								"TABLE_NAME_MARKETAPPLIST");
						// 添加新的应用通知集合到表中
						handleSQL("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL", tmpBeans, (short) 3,
								"TABLE_NAME_MARKETAPPLIST");
					}
					// 获取所有升级应用通知栏所用信息列表
					final Object obj = handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, (short) 5,
							"TABLE_NAME_MARKETAPPLIST");
					// The table is read back to choose the notification path: from-type 1 when
					// checkShowNotify allows it, else 2. When the query returns null, the host is
					// told collection finished with a count of 0.
					if (obj != null) {
						// 升级应用主界面数据列表不为空
						final ArrayList<Object> beans = (ArrayList<Object>) obj;
						if (checkShowNotify(beans)) {
							AppUpgradePopRule.saveUpgradeNumToDB(beans, 1, true, this);
						} else {
							AppUpgradePopRule.saveUpgradeNumToDB(beans, 2, true, this);
						}
						notifyUpdateCurAppHashMap();
					} else {
						notifyCollectResult(true);
						updateNumFromGetUpgradeChange(0);
					}
					// Clears staging and ends the round, so the next loadData call can start.
					tempUpdateBeans.clear();
					isRunning = false;
				}
				// Runs on both paths. On the retry path it runs after loadUpgradeApp has already
				// copied the map, so the posted batches are unaffected.
				upgradeFailAppHashMap.clear();
			}
		}
	}

	/**
	 * True only when this round allows notifications, the stored list has at least one row, and
	 * the notify preference is on.
	 */
	private boolean checkShowNotify(final ArrayList<Object> newBeanList) {
		boolean isShow = false;
		if (isShowNotify) {
			log(Log.INFO, TAG, "checkShowNotify.............0");
			// 升级应用主界面数据列表不为空
			if (newBeanList != null && newBeanList.size() >= 1) {
				log(Log.INFO, TAG, "checkShowNotify.............1");
				if (AppUpgradePrefs.getIsNotifyUpdateApp()) {
					log(Log.INFO, TAG, "checkShowNotify.............2");
					isShow = true;
				}
			}
		}
		return isShow;
	}

	@Override
	public boolean getIsRunning() {
		return isRunning;
	}

	/**
	 * Returns false after unInit or for a null or empty name; otherwise it looks the name up as a
	 * key in upgradeappHashMap.
	 */
	@Override
	public boolean isHasApp(final String pkName) {
		if (isUninit) {
			return false;
		} else {
			if (pkName != null && pkName.length() > 0) {
				return upgradeappHashMap.containsKey(pkName);
			}
			return false;
		}
	}

	/**
	 * Returns the bean held in the map itself, or null after unInit, for a null or empty name, or
	 * for an unknown key.
	 */
	@Override
	public IAppUpgradeBean getApp(final String pkName) {
		if (isUninit) {
			return null;
		} else {
			if (pkName != null && pkName.length() > 0) {
				return upgradeappHashMap.get(pkName);
			}
			return null;
		}
	}

	/**
	 * Converts the host object into a bean and stores it under the given key, replacing any
	 * earlier entry; the key is not compared with the bean's own package name.
	 */
	@Override
	public void putApp(final String pkName, final Object bean) {
		if (!isUninit) {
			if (pkName != null && pkName.length() > 0 && bean != null) {
				final IAppUpgradeBean appUpgradeBean = new AppUpgradeBeanAdapter(bean);
				final AppUgradeBean appBean = new AppUgradeBean();
				setAppUpgradeBean(appUpgradeBean, appBean);
				upgradeappHashMap.put(pkName, appBean);
			}
		}
	}

	@Override
	public void removeApp(final String pkName) {
		if (!isUninit) {
			if (pkName != null && pkName.length() > 0) {
				upgradeappHashMap.remove(pkName);
			}
		}
	}

	/**
	 * After unInit this reports false regardless of the stored preference.
	 */
	@Override
	public boolean getIsNotifyUpdateApp() {
		if (isUninit) {
			return false;
		} else {
			return AppUpgradePrefs.getIsNotifyUpdateApp();
		}
	}

	@Override
	public void setIsNotifyUpdateApp() {
		if (!isUninit) {
			AppUpgradePrefs.setIsNotifyUpdateApp();
		}
	}

	@Override
	public void setLastClickUpdAllAppTime() {
		if (!isUninit) {
			AppUpgradePrefs.setLastClickUpdAllAppTime();
		}
	}

	/**
	 * Lets the host compare one scan result with one bean directly. It returns -1 after unInit or
	 * when either package name is null or the names differ; otherwise it returns checkBeanApp's
	 * code. No staging map is passed, so an upgradable result is written to the table immediately
	 * instead of waiting for onResult.
	 */
	@Override
	public int checkBean(final Object app, final Object bean, final boolean isGetRandom) {
		int result = -1;
		if (!isUninit) {
			final IScanAppResult scanAppResult = new ScanAppResultAdapter(app);
			final ScanAppResult scanApp = new ScanAppResult();
			setScanApp(scanApp, scanAppResult);
			final IAppUpgradeBean appUpgradeBean = new AppUpgradeBeanAdapter(bean);
			final AppUgradeBean appBean = new AppUgradeBean();
			setAppUpgradeBean(appUpgradeBean, appBean);
			if (scanApp != null && appBean != null) {
				final String pkName1 = scanApp.getPkname();
				final String pkName2 = appBean.getPkname();
				if (pkName1 != null && pkName2 != null && pkName1.equals(pkName2)) {
					result = checkBeanApp(scanApp, appBean, isGetRandom, null);
				}
			}
		}
		return result;
	}

	@Override
	public int getVersion() {
		return UpgradeVersion.COMPT_VERSION;
	}

	/**
	 * Converts the host beans and delegates ordering to AppUpgradePopRule, passing this object and
	 * a counter starting at 0.
	 */
	@Override
	public ArrayList<? extends IAppUpgradeBean> sortUpgradeList(final ArrayList<Object> lab, final boolean isForNotify) {
		final Int superSize = new Int(0);
		return AppUpgradePopRule.sortUpgradeList(createAppUgradeBeanLst(lab), isForNotify, this, superSize);
	}

	/**
	 * Returns null, not an empty list, for a null or empty input, so callers test for null; null
	 * elements are skipped, so the result can be shorter than the input.
	 */
	public ArrayList<AppUgradeBean> createAppUgradeBeanLst(final ArrayList<Object> beanLst) {
		if (beanLst != null && beanLst.size() > 0) {
			final ArrayList<AppUgradeBean> appUgradeBeanLst = new ArrayList<AppUgradeBean>();
			for (final Object beanOne : beanLst) {
				if (beanOne != null) {
					final IAppUpgradeBean appUpgradeBean = new AppUpgradeBeanAdapter(beanOne);
					final AppUgradeBean appBean = new AppUgradeBean();
					setAppUpgradeBean(appUpgradeBean, appBean);
					appUgradeBeanLst.add(appBean);
				}
			}
			return appUgradeBeanLst;
		}
		return null;
	}

	/**
	 * Lookup in AppGetManagerCompt's static superStarApps map; it does not check the unInit flag.
	 */
	@Override
	public boolean isSuperStarApp(final String pkName) {
		if (pkName != null && pkName.length() > 0) {
			return AppGetManagerCompt.superStarApps.containsKey(pkName);
		}
		return false;
	}

	@Override
	public void saveUpgradeNumToDB(final ArrayList<Object> beans, final int fromType, final boolean isNeedIgnore) {
		AppUpgradePopRule.saveUpgradeNumToDB(beans, fromType, isNeedIgnore, this);
	}

	/**
	 * Unlike the other callback setters, this one does not check the unInit flag.
	 */
	@Override
	public void setAppUpgradePopCallback(final Object iter) {
		this.mIAppUpgradePopCallback = new AppUpgradePopCallbackAdapter(iter);
	}

	/**
	 * Schedules the first alarm with isCurDate true.
	 */
	@Override
	public void setInitUpgradeUpdateTime() {
		// 初始化定时器
		setNextAlarm(true);
	}

	@Override
	public int supportedMinCallbackVersion() {
		return UpgradeVersion.SUPPORT_MAIN_VERSION;
	}

	/**
	 * Only sets the flag: callbacks, maps and a round in progress are left as they are, and the
	 * guarded methods do nothing until init runs.
	 */
	@Override
	public void unInit() {
		isUninit = true;
	}

	/**
	 * These setters store adapters into base-class fields and, like the pop-up setter, ignore the
	 * unInit flag.
	 */
	@Override
	public void setCallbackVersion(final Object iter) {
		mICallbackVersion = new CallbackVersionAdapter(iter);
	}

	@Override
	public void setLogIter(final Object logIter) {
		mILogCallback = new LogCallbackAdapter(logIter);
	}

	@Override
	public void setContext(final Context context) {
		mContext = context;
	}

	@Override
	public void setDbDataIter(final Object dbDataIter) {
		mIDbDataCallback = new DbDataCallbackAdapter(dbDataIter);
	}

	@Override
	public void setNetWorkStateIter(final Object iter) {
		mINetWortStateCallback = new NetWorkStateCallbackAdapter(iter);
	}

	@Override
	public void setUiHandleCallback(final Object iter) {
		mIUiHandleCallback = new UiHandleCallbackAdapter(iter);
	}

	/**
	 * Copies the adapter's fields one by one into the concrete bean, taking size from getSizeInt;
	 * nothing happens when either argument is null.
	 */
	private void setAppUpgradeBean(final IAppUpgradeBean bean, final AppUgradeBean upgradeBean) {
		if (bean != null && upgradeBean != null) {
			upgradeBean.setVersioncode(bean.getVersioncode());
			upgradeBean.setNewversioncode(bean.getNewversioncode());
			upgradeBean.setPkname(bean.getPkname());
			upgradeBean.setNewversion(bean.getNewversion());
			upgradeBean.setVersion(bean.getVersion());
			upgradeBean.setName(bean.getName());
			upgradeBean.setSoureApkUrl(bean.getSoureApkUrl());
			upgradeBean.setPatchLoadUrl(bean.getPatchLoadUrl());
			upgradeBean.setIsSysApp(bean.getIsSysApp());
			upgradeBean.setSignatureSha1(bean.getSignatureSha1());
			upgradeBean.setMD5(bean.getMD5());
			upgradeBean.setOldSize(bean.getOldSize());
			upgradeBean.setNeedlist_app_checked(bean.isNeedlist_app_checked());
			upgradeBean.setSearchResult(bean.getSearchResult());
			upgradeBean.setTab1(bean.getTab1());
			upgradeBean.setPath(bean.getPath());
			upgradeBean.setmAppMark(bean.getmAppMark());
			upgradeBean.setmAppMarkName(bean.getmAppMarkName());
			upgradeBean.setSubCatalogName(bean.getSubCatalogName());
			upgradeBean.setmAppKindId(bean.getmAppKindId());
			upgradeBean.setDownloadTime(bean.getDownloadTime());
			upgradeBean.setCatalog(bean.getCatalog());
			upgradeBean.setMarketname(bean.getMarketname());
			upgradeBean.setmMinsdkVersion(bean.getmMinsdkVersion());
			upgradeBean.setUnion(bean.getUnion());
			upgradeBean.setAction(bean.getAction());
			upgradeBean.setAppUsedRank(bean.getAppUsedRank());
			upgradeBean.setSignatureType(bean.getSignatureType());
			upgradeBean.setUpgradeListbean(bean.isUpgradeListbean());
			upgradeBean.setTempprogressdata(bean.getTempprogressdata());
			upgradeBean.setTotalNum(bean.getTotalNum());
			upgradeBean.setAdActionTypes(bean.getAdActionTypes());
			upgradeBean.setLogoBytes(bean.getLogoBytes());
			upgradeBean.setDownLoadType(bean.getDownLoadType());
			upgradeBean.setDownloadRankInt(bean.getDownloadRankInt());
			upgradeBean.setAdPopupTypes(bean.getAdPopupTypes());
			upgradeBean.setVirusKind(bean.getVirusKind());

			upgradeBean.setId(bean.getId());
			upgradeBean.setSize(bean.getSizeInt());
			upgradeBean.setPatchSize(bean.getPatchSize());
			upgradeBean.setOfficialSigSha1(bean.getOfficialSigSha1());
			upgradeBean.setLastUpdateTime(bean.getLastUpdateTime());
			upgradeBean.setDownloadUrl(bean.getDownloadUrl());
			upgradeBean.setLogoUrl(bean.getLogoUrl());
			upgradeBean.setDownloadSuccessTime(bean.getDownloadSuccessTime());
			upgradeBean.setTagName(bean.getTagName());
			upgradeBean.setFirstLetter(bean.getFirstLetter());
			upgradeBean.setIsAtuoUninstalling(bean.isAtuoUninstalling());
			upgradeBean.setLogoThUrls(bean.getLogoThUrls());
			upgradeBean.setmMarketAppId(bean.getmMarketAppId());
			upgradeBean.setUpdateInfo(bean.getUpdateInfo());
			upgradeBean.setDescription(bean.getDescription());
		}
	}

	/**
	 * Copies the adapter's scan fields one by one into the concrete result; nothing happens when
	 * either argument is null.
	 */
	private void setScanApp(final ScanAppResult scanResult, final IScanAppResult scanApp) {
		if (scanApp != null && scanResult != null) {
			scanResult.setVersion(scanApp.getVersion());
			scanResult.setCatalog(scanApp.getCatalog());
			scanResult.setSize(scanApp.getSize());
			scanResult.setPatchSize(scanApp.getPatchSize());
			scanResult.setDownloadUrl(scanApp.getDownloadUrl());
			scanResult.setLogoUrl(scanApp.getLogoUrl());
			scanResult.setUpdateInfo(scanApp.getUpdateInfo());
			scanResult.setMinsdkversion(scanApp.getMinsdkversion());
			scanResult.setVersionCode(scanApp.getVersionCode());
			scanResult.setPkname(scanApp.getPkname());
			scanResult.setSignatureSha1(scanApp.getSignatureSha1());
			scanResult.setOfficialSigSha1(scanApp.getOfficialSigSha1());
			scanResult.setPathStatus(scanApp.getPathStatus());
			scanResult.setMarketName(scanApp.getMarketName());
			scanResult.setId(scanApp.getId());
			scanResult.setName(scanApp.getName());
			scanResult.setLastUpdateTime(scanApp.getLastUpdateTime());
			scanResult.setPatchLoadUrl(scanApp.getPatchLoadUrl());
			scanResult.setOldSize(scanApp.getOldSize());
			scanResult.setFromMD5(scanApp.getFromMD5());
			scanResult.setMaxPatchSize(scanApp.getMaxPatchSize());
			scanResult.setmMarketAppId(scanApp.getmMarketAppId());
			scanResult.setDownloadRank(scanApp.getDownloadRank());
			scanResult.setShortDescription(scanApp.getShortDescription());
		}
	}

	@Override
	public void setReported() {
		AppUpgradePrefs.setSendSysApp(true);
	}

	@Override
	public void setSuperAppPCA(final int i) {
		AppUpgradePrefs.setUpgradeSuperAppPCA(i);

	}

	@Override
	public void setAppListPCA(final int i) {
		AppUpgradePrefs.setUpgradeAppListPCA(i);
	}

	/**
	 * Drops staged beans that clash with stored rows. When a staged bean has the same id as a
	 * stored row but a different package name, it is removed from the list and from
	 * tempUpdateBeans, the stored row with that id is deleted, and report 17 is sent to the host.
	 * Nothing happens when the query returns null or the list is empty.
	 */
	private void moveWrongData(final ArrayList<AppUgradeBean> tmpBeans) {
		// 获取所有升级应用数据库通知栏相关信息
		final Object obj = handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, (short) 5,
				"TABLE_NAME_MARKETAPPLIST");
		if (obj != null && tmpBeans != null && tmpBeans.size() > 0) {
			// 升级应用主界面数据列表不为空
			final ArrayList<Object> beans = (ArrayList<Object>) obj;
			final ArrayList<AppUgradeBean> lastUpdateBeans = createAppUgradeBeanLst(beans);

			if (lastUpdateBeans != null && lastUpdateBeans.size() > 0) {

				for (final AppUgradeBean aub : lastUpdateBeans) {

					if (aub != null) {

						for (final AppUgradeBean aub2 : tmpBeans) {

							if (aub2 != null) {

								if (aub2.getId() == aub.getId() && !aub2.getPkname().equals(aub.getPkname())) {

									// Removing from tmpBeans inside its own for-each works only
									// because the break below leaves that loop at once; continuing
									// the loop could throw ConcurrentModificationException.
									tmpBeans.remove(aub2);
									if (tempUpdateBeans != null) {
										tempUpdateBeans.remove(aub2.getPkname());
									}
									handleSQL("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_ID", aub.getId(), (short) 2,
											"TABLE_NAME_MARKETAPPLIST");
									if (mIAppUpgradeCallback != null) {
										// Report text: the staged app's pkname, id and name, then
										// "||", then the stored row's pkname, id, name, version,
										// download URL and version code.
										final String apkSourceNew = " pkname = " + aub2.getPkname() + ",";
										final String idNew = " id = " + aub2.getId() + ",";
										final String nameNew = " name = " + aub2.getName() + "||";
										final String apkSourceOld = " pkname = " + aub.getPkname() + ",";
										final String idOld = " id = " + aub.getId() + ",";
										final String nameOld = " name = " + aub.getName();
										final String versionOld = " version = " + aub.getVersion() + ",";
										final String downloadUrlOld = " downloadUrl = " + aub.getDownloadUrl() + ",";
										final String versioncodeOld = " versionCode = " + aub.getVersioncode() + ",";
										mIAppUpgradeCallback.sendSjkConnection(17,
												apkSourceNew + idNew + nameNew + apkSourceOld + idOld + nameOld
														+ versionOld + downloadUrlOld + versioncodeOld,
												0);
									}
									break;
								}
							}
						}
					}
				}
			}
		}
	}
}
