/*
 * Runs a phone check-up and the cleaning that follows it, keeping one shared result object that
 * scan tasks fill in and clean steps update. startExam queues seven scan tasks on a TaskBus, and
 * progress reaches listeners as messages handled by ExamHandler. The one-key and per-item clean
 * methods run on worker threads, delete what the scan found, add the item's deducted points back
 * to the score and publish progress entries. Package install and uninstall events patch the same
 * result object and notify a second set of update listeners. getExamTip turns memory, storage and
 * the last result into a tip level, title, description and button label.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppGetManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.PinYinUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.CacheInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamTip;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ProcessModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.broadcast.BroadcastManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.KInfocHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.ApkScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.AppListScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.NoUseAppScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.ProcessInfoHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.ProcessScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.RubbishFileScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.SdCardCacheScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.TaskBus;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.UpgradeAppScanTask;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.util.ProcessUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton; state lives in plain fields shared by the caller's thread, scan tasks,
 * worker threads and the handler callback, with no locking beyond getInstance.
 */
@SuppressLint("UseSparseArrays")
public class ExamManager {

	private static final String tag = "ExamManager";

	/**
	 * Time constants are in milliseconds and size constants in bytes: 30 minutes, 20 MiB of cache
	 * per deducted point and 10 MiB of rubbish per deducted point.
	 */
	public static final int EXAM_TIME_GAP = 30 * 60 * 1000;
	public static final int CACHE_MIN_SIZE = 20 * 1024 * 1024;
	public static final int RUBBISH_MIN_SIZE = 10 * 1024 * 1024;
	public static final int AUTO_CLEAR_NUM = 5;

	/**
	 * 800 MiB is 838860800, which still fits in an int; getExamTip and the app-list deduction
	 * compare free internal storage against it.
	 */
	public static final int PHONE_STORE_ALERT_SIZE = 800 * 1024 * 1024;

	/**
	 * Message codes passed through sendExamMsg; ExamHandler maps each one to the matching
	 * ExamListener callback.
	 */
	public static final int EXAM_START_WHAT = 1;
	public static final int EXAM_PROGRESS_WHAT = 2;
	public static final int EXAM_STOP_WHAT = 3;
	public static final int EXAM_FINISH_WHAT = 4;
	public static final int EXAM_ERROR_WHAT = 5;

	/**
	 * Result states handed to sendExamResult; the clean methods pass bare literals 1, 5, 6, 7 and
	 * 8, which match the Fixed, Release_Mem, Clean_Cache, Clean_File and Clean_APK values.
	 */
	private static final int State_Exam_Fixed = 1;
	private static final int State_Exam_Cancel = 2;
	private static final int State_Exam_Exception = 3;
	private static final int State_Exam_Begin = 4;
	private static final int State_Release_Mem = 5;
	private static final int State_Clean_Cache = 6;
	private static final int State_Clean_File = 7;
	private static final int State_Clean_APK = 8;

	/**
	 * Lazily created by getInstance.
	 */
	private static ExamManager checkManager = null;

	public List<PackageInfo> mPkgList = null;
	public long romSize = 0;
	public long mTotalMemory = 0;
	/**
	 * Result of the latest scan; every clean step and package event reads and mutates it in place.
	 */
	public ExamResultBean examBean = null;
	/**
	 * Cleared by startExam and onExit; getExamTip and getExamInfos read it when no scan is
	 * running.
	 */
	public ExamResultBean beforeExamBean = null;
	private TaskBus mTaskBus = null;
	/**
	 * Set false when a scan starts and back to true by onExit; while it is false and
	 * beforeExamBean is null, getExamTip shows the in-progress tip.
	 */
	public boolean isScanFinish = true;
	/**
	 * Listeners registered here are copied into each new ExamHandler when a scan starts.
	 */
	private ArrayList<ExamListener> examListeners = new ArrayList<ExamManager.ExamListener>();
	/**
	 * Blocks startExam and the other clean entry points while a manual clean thread runs; each
	 * thread clears it in its finally block.
	 */
	private boolean manualCleanning = false;
	private int source = 1;
	private int isShowRecommend = 0;
	private int isShowPhoneQuick = 0;
	private int mHardwareScore = 0;
	private ExamTip examTipForResult = null;
	public ResUtil resUtil = null;
	/**
	 * Rebuilt by every startExam and set to null by stopExam.
	 */
	public ExamHandler mHandler = null;

	/**
	 * Separate listener list for app-list changes driven by package events, notified through
	 * notifyUpdate.
	 */
	private ArrayList<ExamUpdateListener> eul = new ArrayList<ExamManager.ExamUpdateListener>();

	/**
	 * The long score is narrowed to int before being reported with each result.
	 */
	public void setHardwareScore(long Score) {
		this.mHardwareScore = (int) Score;
	}

	public int getIsShowPhoneQuick() {
		return isShowPhoneQuick;
	}

	public void setIsShowPhoneQuick(int isShowPhoneQuick) {
		this.isShowPhoneQuick = isShowPhoneQuick;
	}
	public void resetShowPhoneQuick() {
		isShowPhoneQuick = 0;
	}

	public int getIsShowRecommend() {
		return isShowRecommend;
	}

	public void setIsShowRecommend(int isShowRecommend) {
		this.isShowRecommend = isShowRecommend;
	}

	/**
	 * Null listeners and duplicates are ignored, so registering twice still yields one callback
	 * per message.
	 */
	public void registerExamLisener(ExamListener listener) {
		if (listener != null) {
			if (!examListeners.contains(listener)) {
				examListeners.add(listener);
			}
		}
	}

	public void unregisterExamLisener(ExamListener listener) {
		if (examListeners.contains(listener)) {
			examListeners.remove(listener);
		}
	}

	/**
	 * The numeric source becomes a string, and the recommendation flags, the tip captured at
	 * startExam and the hardware score go out with the bean; resetTime is called on the bean only
	 * after the report has been built.
	 */
	public void sendExamResult(ExamResultBean bean, int state) {
		String sou = String.valueOf(source);
		KInfocHelper.sendExamResult(sou, bean, state, isShowRecommend,
				examTipForResult, isShowPhoneQuick, mHardwareScore);
		bean.resetTime();
	}

	/**
	 * A fresh Message carries the code in what and the ExamInfo or bean in obj; delivery goes
	 * through the application object to whatever handler is current, so messages sent after
	 * stopExam reach no live ExamHandler.
	 */
	public void sendExamMsg(int what, Object obj) {
		Message msgMessage = new Message();
		msgMessage.what = what;
		msgMessage.obj = obj;
		ComptApplication.getInstance().sendMessageToHandler(msgMessage,
				mHandler);
	}

	/**
	 * 私有类构造器
	 */
	private ExamManager() {
		// 获取手机总运行内存
		mTotalMemory = ProcessInfoHelper.getTotalMem() * 1024L;
		// romSize stays 0 when storage info is unavailable, and later percentage code checks
		// romSize > 0 before dividing. Java runs field initializers such as mContext and pm before
		// this body even though they are declared at the end of the class, so mContext is already
		// set here.
		StorageInfo storageInfo = Commons.getDeviceStorageInfo();
		if (storageInfo != null) {
			romSize = storageInfo.allSize;
		}
		// 获得资源工具类
		resUtil = ResUtil.getInstance(mContext);
		// 注册应用安装/卸载回调
		BroadcastManager.registerAppEventLisener(mAppEventListener);
	}

	/**
	 * Keeps the current result in step with installs and uninstalls that happen after a scan.
	 */
	private BroadcastManager.AppEventListener mAppEventListener = new BroadcastManager.AppEventListener() {
		@Override
		public void onAppEvent(String action, String packageName) {
			// Does nothing while no ExamListener is registered, even if examBean holds a result.
			if (examListeners != null && !examListeners.isEmpty()) {
				String pkName = packageName;

				// On install, the package is first dropped from the upgrade list, then added to
				// the app list with its pinyin sort letter, and update listeners get type 2.
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					if (examBean != null) {
						checkUpgrade(pkName);
						// 新安装应用，更新应用列表
						ListAppBean lab = AppGetManager.getAppBeanByPkgName(
								packageName, mContext);
						if (lab != null) {
							lab.setFirstLetter(PinYinUtil.getPinYin(pkName));
							if (examBean.appList != null) {
								examBean.appList.put(pkName, lab);
							}
							notifyUpdate(2, pkName);
						}
					}
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// 卸载
					if (examBean != null) {
						// An uninstall broadcast is only acted on when the package really is gone:
						// if getPackageInfo still finds it, the catch block never runs and nothing
						// changes.
						try {
							mContext.getPackageManager().getPackageInfo(
									packageName, 0);
						} catch (PackageManager.NameNotFoundException e) {
							// 卸载应用，更新应用列表
							if (examBean.appList != null) {
								ListAppBean lab = examBean.appList.get(pkName);
								// Packages that were never in the scanned app list end the handler
								// here, so the no-use list, upgrade list and update listeners are
								// left untouched.
								if (lab == null) {
									return;
								}
								examBean.appList.remove(pkName);
								examBean.appListSize = examBean.appList.size();
								// 计算当前评分
								int oldScore = examBean.itemReduceSocres.get(ExamInfo.EXAM_APP_LIST);
								int newScore = getReduceScore(ExamInfo.EXAM_APP_LIST);

								// 更新扫描结果
								ExamInfo examInfo = new ExamInfo();
								examInfo.examName = ExamInfo.EXAM_APP_LIST;
								examInfo.examStatus = ExamInfo.EXAM_FINISH;
								StorageInfo storageInfo = Commons
										.getDeviceStorageInfo();
								// Free-storage percentage with integer truncation; the third data
								// field reports the used share, e.g. 3 GB free of 16 GB gives 18,
								// shown as "82%".
								int percent = (int) (storageInfo.freeSize * 100 / storageInfo.allSize);
								examInfo.examData = new String[] {
										String.valueOf(examBean.appList.size()),
										String.valueOf(getAppTotalSize(examBean.appList)),
										(100 - percent) + "%" };
								// 计算当前总评分
								int reduceScore = oldScore - newScore;
								reduceScore = Math.max(0, reduceScore);
								examBean.examScore += reduceScore;
								examBean.examScore = Math.min(100, examBean.examScore);
								examInfo.examScore = examBean.examScore;

								// 通知更新
								sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
								replaceExamInfos(examInfo);
							}
							// 卸载应用，更新无用应用列表
							if (examBean.noUsedApps != null && examBean.noUsedApps.containsKey(pkName)) {
								examBean.noUsedApps.remove(pkName);
								examBean.noUsedAppsSize = getAppTotalSize(examBean.noUsedApps);

								ExamInfo noUsedExamInfo = new ExamInfo();
								noUsedExamInfo.examName = ExamInfo.EXAM_NO_USE_APP;
								noUsedExamInfo.examStatus = ExamInfo.EXAM_FINISH;
								noUsedExamInfo.examData = new String[] {
										String.valueOf(examBean.noUsedApps.size()),
										String.valueOf(examBean.noUsedAppsSize),
										String.valueOf(romSize > 0 ? examBean.noUsedAppsSize * 100 / romSize + 1 : 0) };
								noUsedExamInfo.examScore = examBean.examScore;
								// 通知更新
								sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, noUsedExamInfo);
								replaceExamInfos(noUsedExamInfo);
							}
							// 检查更新应用列表
							checkUpgrade(packageName);
							// 通知更新监听者
							notifyUpdate(1, pkName);
						}
					}
				}
			}
		}
	};

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ExamManager getInstance() {
		if (null == checkManager) {
			checkManager = new ExamManager();
		}
		return checkManager;
	}

	/**
	 * Three cases: with a stored score and a continue-day count of at least 2 the day count is
	 * shown, with a stored score otherwise the score, and with no positive stored score a fixed
	 * title.
	 */
	private String getUsualTitle() {
		int score = SharePrefs.getExamScoreInPrefs();
		if (score > 0) {
			int continueDay = SharePrefs.getContinueDay();
			if (continueDay >= 2) {
				return resUtil.getString("exam_tip9", continueDay);
			} else {
				return resUtil.getString("exam_tip8", score);
			}
		} else {
			return resUtil.getString("exam_tip15");
		}
	}

	/**
	 * Builds the home tip from live memory, internal and SD storage, and beforeExamBean. The
	 * branches are: a scan in progress with no previous result, a previous result that
	 * auto-cleaned nothing, one that auto-cleaned something, and no previous result at all.
	 */
	public ExamTip getExamTip() {
		ExamTip examTip = new ExamTip();

		ActivityManager.MemoryInfo memoryInfo = ProcessInfoHelper.getMemoryInfo();
		long availMem = memoryInfo.availMem;
		long usedMem = mTotalMemory - availMem;

		examTip.setTotalMem(mTotalMemory);
		examTip.setUsedMem(usedMem);

		int percentage = 0;
		int availPercentage = 100;
		// Without a known total the available share defaults to 100 and used to 0, so no
		// low-memory branch fires.
		if (mTotalMemory > 0) {
			availPercentage = (int) (availMem * 100 / mTotalMemory);
			percentage = 100 - availPercentage;
		}

		StorageInfo phoneInfo = Commons.getDeviceStorageInfo();
		examTip.setPhoneInfo(phoneInfo);
		int phonePercentage = 0;
		int phoneAvailPercentage = 100;
		if (phoneInfo != null && phoneInfo.allSize > 0) {
			phoneAvailPercentage = (int) (phoneInfo.freeSize * 100 / phoneInfo.allSize);
			phonePercentage = 100 - phoneAvailPercentage;
		}

		StorageInfo sdcardInfo = Commons.getSdCardsStorageInfo();
		examTip.setSdcardInfo(sdcardInfo);
		int sdPercentage = 0;
		int sdAvailPercentage = 100;
		if (sdcardInfo != null && sdcardInfo.allSize > 0) {
			sdAvailPercentage = (int) (sdcardInfo.freeSize * 100 / sdcardInfo.allSize);
			sdPercentage = 100 - sdAvailPercentage;
		}

		// Sums what the last run auto-cleaned: cache, rubbish and leftover APK sizes count as
		// rubbish, and memory counts separately; any autoClaen entry marks the run as cleaned.
		boolean isCleaned = false;
		long relaseTotalRubbisSize = 0;
		long relaseMemSize = 0;
		if (beforeExamBean != null) {
			for (ExamInfo info : beforeExamBean.examInfos) {
				if (info != null) {
					if (info.examName == ExamInfo.EXAM_SYS_CACHE) {
						if (info.autoClaen) {
							relaseTotalRubbisSize += beforeExamBean.sysCacheSize;
							isCleaned = true;
						}
					} else if (info.examName == ExamInfo.EXAM_SYS_RUBBISH) {
						if (info.autoClaen) {
							relaseTotalRubbisSize += beforeExamBean.sysRubbishSize;
							isCleaned = true;
						}
					} else if (info.examName == ExamInfo.EXAM_INSTALLED_APP) {
						if (info.autoClaen) {
							relaseTotalRubbisSize += beforeExamBean.installedApkSize;
							isCleaned = true;
						}
					} else if (info.examName == ExamInfo.EXAM_MEM) {
						if (info.autoClaen) {
							relaseMemSize += beforeExamBean.releaseMem;
							isCleaned = true;
						}
					}
				}
			}
		}
		// Everything the last scan found, cleaned or not, used for the leftover-rubbish tip.
		long totalRubbish = 0;
		if (beforeExamBean != null) {
			totalRubbish = beforeExamBean.sysCacheSize
					+ beforeExamBean.sysRubbishSize
					+ beforeExamBean.installedApkSize;
		}

		// Level 18 is the scanning-in-progress tip.
		if (beforeExamBean == null && !isScanFinish) {
			examTip.setLevel(18);
			examTip.setTitle(resUtil.getString("exam_tip16"));
			examTip.setDes(resUtil.getString("exam_des15"));
			examTip.setBtnName(resUtil.getString("exam_btn4"));
		} else {
			// Checks run in priority order and only the first match is used: internal free at most
			// 15%, then memory free at most 20%, then any rubbish found, then SD free at most 10%,
			// else level 17.
			if (!isCleaned && beforeExamBean != null) {
				examTip.setTitle(resUtil.getString("exam_tip17"));
				if (phoneAvailPercentage <= 15) {// 磁盘不足15%
					examTip.setLevel(13);
					examTip.setDes(resUtil.getString("exam_des16", phonePercentage));
					examTip.setBtnName(resUtil.getString("exam_btn5"));
				} else if (availPercentage <= 20) {// 内存不足20
					examTip.setLevel(14);
					examTip.setDes(resUtil.getString("exam_des8", percentage));
					examTip.setBtnName(resUtil.getString("exam_btn6"));
				} else if (totalRubbish > 0) {// 垃圾残留
					examTip.setLevel(15);
					examTip.setDes(resUtil.getString("exam_des17", getSizeAndUnit(totalRubbish)));
					examTip.setBtnName(resUtil.getString("exam_btn5"));
				} else if (sdAvailPercentage <= 10) {// SD卡内存不足10%
					examTip.setLevel(16);
					examTip.setDes(resUtil.getString("exam_des12", sdPercentage));
					examTip.setBtnName(resUtil.getString("exam_btn5"));
				} else {
					examTip.setLevel(17);
					examTip.setDes(resUtil.getString("exam_des18"));
					examTip.setBtnName(resUtil.getString("exam_btn4"));
				}
			} else if (isCleaned && beforeExamBean != null) {
				examTip.setTitle(resUtil.getString("exam_tip8", beforeExamBean.examScore));
				examTip.setBtnName(resUtil.getString("exam_btn7"));
				if (relaseTotalRubbisSize > 0 && relaseMemSize > 0) {
					examTip.setDes(resUtil.getString("exam_des19", getSizeAndUnit(relaseMemSize), getSizeAndUnit(relaseTotalRubbisSize)));
					examTip.setLevel(19);
				} else {
					if (relaseTotalRubbisSize > 0 && relaseMemSize == 0) {// 只释放了垃圾
						examTip.setDes(resUtil.getString("exam_des20", getSizeAndUnit(relaseTotalRubbisSize)));
						examTip.setLevel(2);
					} else if (relaseTotalRubbisSize == 0 && relaseMemSize > 0) {// 只释放了内存
						examTip.setDes(resUtil.getString("exam_des21", getSizeAndUnit(relaseMemSize)));
						examTip.setLevel(4);
					} else {// 什么都没释放
						examTip.setDes(resUtil.getString("exam_des22"));
						examTip.setLevel(0);
					}
				}
			} else {
				// A noExamDay of -1 selects the first-check tip.
				if (SharePrefs.noExamDay() == -1) {// 首次体检
					examTip.setLevel(1);
					examTip.setTitle(resUtil.getString("exam_tip"));
					examTip.setDes(resUtil.getString("exam_des15"));
					examTip.setBtnName(resUtil.getString("exam_btn3"));
				} else {
					// Both low-storage levels need at most 15% free; level 11 also needs under 800
					// MiB free, e.g. 700 MiB free of 8 GiB is 8% and gives 11, while 2 GiB free of
					// 16 GiB is 12% and gives 10.
					if (phoneAvailPercentage <= 15 && phoneInfo != null&& phoneInfo.freeSize < PHONE_STORE_ALERT_SIZE) {// 1.15%内存不足组合，手机可用内存小于800M
						examTip.setLevel(11);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des11", phonePercentage));
						examTip.setBtnName(resUtil.getString("exam_btn2"));
					} else if (phoneAvailPercentage <= 15) {// 2.15%内存不足组合
						examTip.setLevel(10);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des10", phonePercentage));
						examTip.setBtnName(resUtil.getString("exam_btn2"));
					} else if (availPercentage > 0 && availPercentage <= 10) {// 3.10%内存不足
						examTip.setLevel(9);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des7", percentage));
						examTip.setBtnName(resUtil.getString("exam_btn1"));
					} else if (availPercentage > 10 && availPercentage <= 20) {// 4.20%内存不足
						examTip.setLevel(8);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des8", percentage));
						examTip.setBtnName(resUtil.getString("exam_btn1"));
					} else if (availPercentage > 20 && availPercentage <= 30) {// 5.30%内存不足
						examTip.setLevel(7);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des9", percentage));
						examTip.setBtnName(resUtil.getString("exam_btn1"));
					} else if (sdAvailPercentage <= 10) {// 6.SD卡内存不足10%
						examTip.setLevel(6);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des12", sdPercentage));
						examTip.setBtnName(resUtil.getString("exam_btn2"));
					} else if (beforeExamBean != null
							&& beforeExamBean.upgradeApps != null
							&& beforeExamBean.upgradeApps.size() >= 5) {// 7.有5个以上升级包
						examTip.setLevel(5);
						examTip.setTitle(getUsualTitle());
						examTip.setDes(resUtil.getString("exam_des13", beforeExamBean.upgradeApps.size()));
						examTip.setBtnName(resUtil.getString("exam_btn3"));
					} else {
						// With no other recommendation, two or more days without a check gives the
						// reminder tip at level 3; otherwise level 0.
						int noExamDay = SharePrefs.noExamDay();
						if (noExamDay >= 2) { // 8.遗忘提醒
							examTip.setLevel(3);
							examTip.setTitle(resUtil.getString("exam_tip11", noExamDay));
							examTip.setDes(resUtil.getString("exam_des14"));
							examTip.setBtnName(resUtil.getString("exam_btn4"));
						} else {// 9.无推荐
							examTip.setLevel(0);
							examTip.setTitle(getUsualTitle());
							examTip.setDes(resUtil.getString("exam_des0"));
							examTip.setBtnName(resUtil.getString("exam_btn4"));
						}
					}
				}
			}
		}
		return examTip;
	}

	/**
	 * Ignored while a scan or manual clean is running. The previous result is discarded up front,
	 * so getExamTip shows the scanning tip until a new result exists.
	 */
	public void startExam(int source, ExamTip tips) {
		if (!isExaming() && !manualCleanning) {
			isScanFinish = false;
			beforeExamBean = null;
			// Without a PackageManager the method returns after isScanFinish and beforeExamBean
			// were already reset.
			if (pm != null) {
				this.source = source;
				this.examTipForResult = tips;
				// The handler snapshots the listeners registered right now; any registered after
				// this point miss this run's messages.
				mHandler = new ExamHandler(examListeners);
				mTaskBus = new TaskBus();
				ProcessScanTask processScanTask = new ProcessScanTask();
				SdCardCacheScanTask sdCardCacheScanTask = new SdCardCacheScanTask();
				RubbishFileScanTask rubbishFileScanTask = new RubbishFileScanTask();
				ApkScanTask apkScanTask = new ApkScanTask();
				AppListScanTask appListScanTask = new AppListScanTask();
				NoUseAppScanTask noUseAppScanTask = new NoUseAppScanTask();
				UpgradeAppScanTask upgradeAppScanTask = new UpgradeAppScanTask();
				mTaskBus.setExamManager(this);
				processScanTask.setExamManager(this);
				sdCardCacheScanTask.setExamManager(this);
				rubbishFileScanTask.setExamManager(this);
				apkScanTask.setExamManager(this);
				appListScanTask.setExamManager(this);
				noUseAppScanTask.setExamManager(this);
				upgradeAppScanTask.setExamManager(this);
				// Every task gets this manager before being queued, and the bus is started only
				// after all seven are pushed.
				mTaskBus.pushTask(processScanTask);
				mTaskBus.pushTask(sdCardCacheScanTask);
				mTaskBus.pushTask(rubbishFileScanTask);
				mTaskBus.pushTask(apkScanTask);
				mTaskBus.pushTask(appListScanTask);
				mTaskBus.pushTask(noUseAppScanTask);
				mTaskBus.pushTask(upgradeAppScanTask);
				mTaskBus.startScan();
			} else {
				return;
			}
		}
	}

	/**
	 * Status 1 of the current bus is treated as running; with no bus it is false.
	 */
	public boolean isExaming() {
		return mTaskBus != null && mTaskBus.getTaskBusStatus() == 1;
	}

	/**
	 * During a scan this is the live list being filled; afterwards it is the previous run's list,
	 * or null if there is none.
	 */
	public ArrayList<ExamInfo> getExamInfos() {
		if (isExaming()) {
			if (examBean != null) {
				return examBean.examInfos;
			}
		} else {
			if (beforeExamBean != null) {
				return beforeExamBean.examInfos;
			}
		}

		return null;
	}

	public boolean isManualCleaning() {
		return manualCleanning;
	}

	/**
	 * Stops the bus, then drops both the bus and the handler; the handler's cancel flag makes any
	 * message already in flight a no-op.
	 */
	public void stopExam() {
		if (isExaming()) {
			if (mTaskBus != null) {
				mTaskBus.notifyStop();
				mTaskBus = null;
			}
			if (mHandler != null) {
				mHandler.removeAllMsg();
				mHandler = null;
			}
		}
	}

	/**
	 * Besides stopping any scan, it resets the flags so the next getExamTip starts from the
	 * first-check or usual branches.
	 */
	public void onExit() {
		if (examListeners != null && !examListeners.isEmpty()) {
			examListeners.clear();
		}
		stopExam();
		beforeExamBean = null;
		isScanFinish = true;
	}

	/**
	 * One handler per scan, holding its own copy of the listener list taken when the scan starts.
	 */
	class ExamHandler implements ComptApplication.OnHandlerListener {

		private ArrayList<ExamListener> examListeners = new ArrayList<ExamManager.ExamListener>();
		private boolean cancel = false;

		public ExamHandler(ArrayList<ExamListener> examListeners) {
			if (examListeners != null && !examListeners.isEmpty()) {
				this.examListeners.addAll(examListeners);
			}
		}

		/**
		 * Sets a flag rather than clearing a queue; handleMessage checks it on every delivery.
		 */
		public void removeAllMsg() {
			this.cancel = true;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!this.cancel) {
				ComptApplication.getInstance().log(Log.INFO,tag,"msg.what:"+msg.what+ "ExamInfo:"+(msg.obj != null ? ((ExamInfo) msg.obj).toString():"null"));
				// Finish and error are reported through sendExamResult before listeners are told,
				// and only when a result bean exists.
				if (examBean != null) {
					switch (msg.what) {
					case EXAM_FINISH_WHAT:
						sendExamResult(examBean, State_Exam_Begin);
						break;
					case EXAM_ERROR_WHAT:
						sendExamResult(examBean, State_Exam_Exception);
						break;
					}
				}

				// Listeners get examBean as it stands at delivery time, not a copy taken when the
				// message was sent.
				if (examListeners != null && !examListeners.isEmpty()) {
					for (ExamListener examListener : examListeners) {
						if (examListener != null) {
							switch (msg.what) {
							case EXAM_START_WHAT:
								examListener.onExamStart();
								break;
							case EXAM_PROGRESS_WHAT:
								examListener.onExamProgress((ExamInfo) msg.obj);
								break;
							case EXAM_STOP_WHAT:
								examListener.onExamStop(examBean);
								break;
							case EXAM_FINISH_WHAT:
								examListener.onExamFinish(examBean);
								break;
							case EXAM_ERROR_WHAT:
								examListener.onError(examBean);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * One progress or result entry per check item; examData is a String or String array depending
	 * on the item.
	 */
	public static class ExamInfo {

		public static final int INIT_SCORE = 60;

		public static final int EXAM_START = 1;
		public static final int EXAM_RUNNING = 2;
		public static final int EXAM_STOP = 3;
		public static final int EXAM_FINISH = 4;

		/**
		 * Item identifiers stored in examName; addExamInfos and replaceExamInfos match entries by
		 * this value.
		 */
		public static final int EXAM_SYS_CACHE = 1;
		public static final int EXAM_SYS_RUBBISH = 2;
		public static final int EXAM_INSTALLED_APP = 3;
		public static final int EXAM_NO_USE_APP = 4;
		public static final int EXAM_APP_LIST = 5;
		public static final int EXAM_UPGRADE_APP = 6;
		public static final int EXAM_MEM = 7;
		public static final int EXAM_MOBILE_HARDWARE = 8;
		public static final int EXAM_RECOMMEND = 9;
		public static final int EXAM_IMAGE_SIZE = 10;
		public static final int EXAM_APP_RECOMMEND = 11;
		public static final int EXAM_APP_MEM_RECOMMEND = 12;

		public int examName;
		public int examStatus;
		public Object examData;
		public int examScore;
		public String contentDes;
		/**
		 * Set true by the clean routines; getExamTip and oneKeyClean read it to tell which items
		 * were already cleaned.
		 */
		public boolean autoClaen = false;

		@Override
		public String toString() {
			return "ExamInfo [examName=" + examName + ", examStatus="
					+ examStatus + ", examData=" + examData + ", examScore="
					+ examScore + "]";
		}
	}

	/**
	 * If the last entry is null or has the same item code, it is replaced, so repeated progress
	 * for one item leaves a single entry at the end of the list.
	 */
	public void addExamInfos(ExamInfo info) {
		if (examBean != null && info != null) {
			if (!examBean.examInfos.isEmpty()) {
				ExamInfo lastInfo = examBean.examInfos.get(examBean.examInfos.size() - 1);
				if (lastInfo == null || lastInfo.examName == info.examName) {
					examBean.examInfos.remove(lastInfo);
				}
			}
			examBean.examInfos.add(info);
		}
	}

	/**
	 * Updates matching entries in place and never appends; an item with no existing entry is
	 * dropped silently.
	 */
	private void replaceExamInfos(ExamInfo info) {
		if (examBean != null && info != null && !examBean.examInfos.isEmpty()) {
			for (ExamInfo lastInfo : examBean.examInfos) {
				if (lastInfo != null && lastInfo.examName == info.examName) {
					lastInfo.autoClaen = info.autoClaen;
					lastInfo.contentDes = info.contentDes;
					lastInfo.examData = info.examData;
					lastInfo.examScore = info.examScore;
					lastInfo.examStatus = info.examStatus;
				}
			}
		}
	}

	/**
	 * Each item is worth a fixed share (5 for cache, rubbish and leftover APKs, 10 for memory, 15
	 * for the app list) minus its deduction. Example: memory with a deduction of 5 adds 5, and the
	 * running score is capped at 100.
	 */
	public int getExamScore(int examName) {
		int score = 0;
		if (examBean != null) {
			int addScore = 0;
			switch (examName) {
			case ExamInfo.EXAM_SYS_CACHE:
			case ExamInfo.EXAM_SYS_RUBBISH:
			case ExamInfo.EXAM_INSTALLED_APP:
				addScore = 5 - getReduceScore(examName);
				break;
			case ExamInfo.EXAM_MEM:
				addScore = 10 - getReduceScore(examName);
				break;
			case ExamInfo.EXAM_APP_LIST:
				addScore = 15 - getReduceScore(examName);
				break;
			}
			examBean.examScore += Math.max(0, addScore);
			examBean.examScore = Math.min(100, examBean.examScore);
			score = examBean.examScore;
		}
		return score;
	}

	/**
	 * Each call also records its deduction in itemReduceSocres, which the clean methods later
	 * credit back.
	 */
	private int getReduceScore(int examName) {
		int result = 0;
		if (examBean != null) {
			switch (examName) {
			case ExamInfo.EXAM_SYS_CACHE:
				// Example: 50 MiB of cache gives 50/20 = 2, plus 2 is 4; 200 MiB would give 12 and
				// is capped at 5. No cache gives 0.
				if (examBean.sysCacheSize > 0) {
					result = (int) (examBean.sysCacheSize / CACHE_MIN_SIZE) + 2;
				}
				result = Math.min(5, result);
				examBean.itemReduceSocres.put(ExamInfo.EXAM_SYS_CACHE, result);
				break;
			case ExamInfo.EXAM_SYS_RUBBISH:
				if (examBean.sysRubbishSize > 0) {
					result = (int) (examBean.sysRubbishSize / RUBBISH_MIN_SIZE) + 2;
				}
				result = Math.min(5, result);
				examBean.itemReduceSocres.put(ExamInfo.EXAM_SYS_RUBBISH, result);
				break;
			case ExamInfo.EXAM_INSTALLED_APP:
				// Example: 7 leftover APKs give 7/5 = 1, plus 2 is 3.
				if (examBean.installedApkNum > 0) {
					result = examBean.installedApkNum / AUTO_CLEAR_NUM + 2;
				}
				result = Math.min(5, result);
				examBean.itemReduceSocres.put(ExamInfo.EXAM_INSTALLED_APP, result);
				break;
			case ExamInfo.EXAM_MEM:
				ActivityManager.MemoryInfo memoryInfo = ProcessInfoHelper.getMemoryInfo();
				result = getMemReduceScore(memoryInfo.availMem);
				examBean.itemReduceSocres.put(ExamInfo.EXAM_MEM, result);
				break;
			case ExamInfo.EXAM_APP_LIST:
				StorageInfo storageInfo = Commons.getDeviceStorageInfo();
				int per = storageInfo != null && storageInfo.allSize > 0
						? (int) (storageInfo.freeSize * 100 / storageInfo.allSize) : 100;
				// Example: 500 MiB free of 16 GiB gives 3%; the size rule yields 300/20 + 1 = 16,
				// the percent rule 15 - 3 = 12, and the larger, 16, is capped to 15. Both
				// conditions must hold, so 900 MiB free scores 0.
				if (storageInfo != null && storageInfo.freeSize <= PHONE_STORE_ALERT_SIZE && per <= 15) {
					int reduceScore1 = 0;
					int reduceScore2 = 0;
					if (storageInfo.freeSize < PHONE_STORE_ALERT_SIZE) {
						reduceScore1 = (int) ((PHONE_STORE_ALERT_SIZE - storageInfo.freeSize) / CACHE_MIN_SIZE) + 1;
					}
					if (per <= 15) {
						reduceScore2 = (15 - per) * 1;
					}
					if (reduceScore1 > 0 || reduceScore2 > 0) {
						result = Math.min(15, Math.max(reduceScore1, reduceScore2));
					}
				}
				examBean.itemReduceSocres.put(ExamInfo.EXAM_APP_LIST, result);
				break;
			}
		}
		return result;
	}

	/**
	 * Example: 600 MiB available of 4096 MiB is 14%, which falls in the 20% band and costs 5
	 * points; above 30% costs nothing.
	 */
	private int getMemReduceScore(long availMem) {
		int result = 0;
		if (mTotalMemory > 0) {
			int per = (int) (availMem * 100 / mTotalMemory);
			if (per <= 10) {
				result = 10;
			} else if (per <= 20) {
				result = 5;
			} else if (per <= 30) {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Cleans, on a background thread, every item not already marked auto-cleaned in the current
	 * result.
	 */
	public void oneKeyClean() {
		if (!isExaming() && !manualCleanning && examBean != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						ArrayList<ExamInfo> examInfos = examBean.examInfos;
						if (examInfos != null && !examInfos.isEmpty()) {
							boolean processCleaned = false;
							boolean sysCacheCleaned = false;
							boolean sysRubbishCleaned = false;
							boolean installedApkCleaned = false;
							// Takes the last autoClaen value seen for each item code.
							for (ExamInfo examInfo : examInfos) {
								if (examInfo != null) {
									switch (examInfo.examName) {
									case ExamInfo.EXAM_MEM:
										processCleaned = examInfo.autoClaen;
										break;
									case ExamInfo.EXAM_SYS_CACHE:
										sysCacheCleaned = examInfo.autoClaen;
										break;
									case ExamInfo.EXAM_SYS_RUBBISH:
										sysRubbishCleaned = examInfo.autoClaen;
										break;
									case ExamInfo.EXAM_INSTALLED_APP:
										installedApkCleaned = examInfo.autoClaen;
										break;
									}
								}
							}

							// Steps run in a fixed order of processes, cache, rubbish and APKs,
							// and the total elapsed time is stored before the report.
							long currentTime = System.currentTimeMillis();
							if (!processCleaned) {
								cleanProcesses();
							}
							if (!sysCacheCleaned) {
								cleanSysCache();
							}
							if (!sysRubbishCleaned) {
								cleanSysRubbish();
							}
							if (!installedApkCleaned) {
								cleanInstalledApk();
							}
							examBean.examTmpTime = System.currentTimeMillis()
									- currentTime;
							// Any exception ends the run without a report; the finally block still
							// clears manualCleanning.
							sendExamResult(examBean, 1);
						}
					} catch (Exception e) {
					} finally {
						manualCleanning = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Kills every process the scan listed, then credits the memory deduction back and publishes a
	 * finished entry. With no listed processes only the running entry is sent.
	 */
	@SuppressWarnings("unchecked")
	private void cleanProcesses() {
		long t = System.currentTimeMillis();
		ExamInfo examInfo = new ExamInfo();
		examInfo.examName = ExamInfo.EXAM_MEM;
		examInfo.examStatus = ExamInfo.EXAM_RUNNING;
		examInfo.contentDes = resUtil.getString("cleanning_processes");
		sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		if (examBean != null && examBean.processModels != null
				&& !examBean.processModels.isEmpty()) {
			// A new ProcessUtils is made per process, with a 1 ms pause between kills.
			for (ProcessModel model : examBean.processModels) {
				ProcessUtils mPUtils = new ProcessUtils();
				mPUtils.kill(model);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ExamInfo examInfo1 = new ExamInfo();
			examInfo1.examName = ExamInfo.EXAM_MEM;
			examInfo1.examStatus = ExamInfo.EXAM_FINISH;
			examInfo1.autoClaen = true;
			// Percent of total memory released, raised to 1 when anything was freed. Example: 20
			// MiB of 4096 MiB gives 0, bumped to 1.
			int per = 0;
			if (mTotalMemory > 0) {
				per = (int) (examBean.releaseMem * 100 / mTotalMemory);
				if (examBean.releaseMem > 0 && per < 1) {
					per = 1;
				}
			}
			examInfo1.examData = new String[] {
					String.valueOf(examBean.processNum),
					String.valueOf(examBean.releaseMem), String.valueOf(per) };
			// The deduction stored at scan time is added back, and the score is capped at 100.
			int reduceScore = examBean.itemReduceSocres.get(ExamInfo.EXAM_MEM);
			reduceScore = Math.max(0, reduceScore);
			examBean.examScore += reduceScore;
			examBean.examScore = Math.min(100, examBean.examScore);
			examInfo1.examScore = examBean.examScore;

			t = System.currentTimeMillis() - t;
			examBean.process_time = (int) t;

			sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo1);
			replaceExamInfos(examInfo1);
		}
	}

	/**
	 * Single-item memory clean on a worker thread, reported with state 5.
	 */
	public void asynCleanProcesses() {
		if (!isExaming() && !manualCleanning && examBean != null) {
			this.manualCleanning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						cleanProcesses();
						examBean.examTmpTime = System.currentTimeMillis()- currentTime;
						sendExamResult(examBean, 5);
					} catch (Exception e) {
					} finally {
						manualCleanning = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Clears app caches, through root when available and otherwise through the system storage
	 * call, then deletes cache folders found on external storage. The finished cache entry and
	 * score credit are sent even when both lists were empty.
	 */
	@SuppressWarnings("unchecked")
	private void cleanSysCache() {
		long t = System.currentTimeMillis();
		if (examBean != null && examBean.cacheInfos != null&& !examBean.cacheInfos.isEmpty()) {
			// With root, each package with a non-null cache entry is cleared one by one, skipping
			// this app's own package.
			if (ComptApplication.getInstance().getRootManager().checkRoot()) {
				for (String packageName : examBean.cacheInfos.keySet()) {
					if (examBean.cacheInfos.get(packageName) != null
							&& !mContext.getPackageName().equals(packageName)) {
						ComptApplication.getInstance().getRootManager().deleteApplicationCacheFiles(packageName);
					}
				}
			} else {
				try {
					// freeStorageAndNotify is a hidden PackageManager method, so it is looked up
					// reflectively. The target of one byte less than the whole data partition
					// can't be met, which asks the system to free what cache it can; failures are
					// swallowed.
					Method deleteCachefile = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
					Long targetSize = getEnvironmentSize() - 1;
					deleteCachefile.invoke(pm, targetSize, new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
						}
					});
				} catch (Exception e) {
				}
			}
		}
		t = System.currentTimeMillis() - t;
		examBean.sys_cache_time = (int) t;
		t = System.currentTimeMillis();
		// External cache folders are emptied one at a time, with a progress entry before each and
		// a 30 ms pause after.
		if (examBean != null && examBean.cacheInfosOnSD != null
				&& !examBean.cacheInfosOnSD.isEmpty()) {
			for (CacheInfo info : examBean.cacheInfosOnSD) {
				if (!TextUtils.isEmpty(info.getFilePath())) {
					File delFile = new File(info.getFilePath());
					if (delFile.exists()) {
						try {
							ExamInfo examInfo = new ExamInfo();
							examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
							examInfo.examStatus = ExamInfo.EXAM_RUNNING;
							examInfo.contentDes = resUtil.getString("cleanning_cache", info.getAppName());
							sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
							Commons.DeleteSubFoldersAndFiles(delFile,null);
							Thread.sleep(30);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		t = System.currentTimeMillis() - t;
		examBean.sd_cache_time = (int) t;
		ExamInfo examInfo = new ExamInfo();
		examInfo.examName = ExamInfo.EXAM_SYS_CACHE;
		examInfo.examStatus = ExamInfo.EXAM_FINISH;
		examInfo.autoClaen = true;
		examInfo.examData = String.valueOf(examBean.sysCacheSize);
		int reduceScore = examBean.itemReduceSocres.get(ExamInfo.EXAM_SYS_CACHE);
		reduceScore = Math.max(0, reduceScore);
		examBean.examScore += reduceScore;
		examBean.examScore = Math.min(100, examBean.examScore);
		examInfo.examScore = examBean.examScore;
		sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		replaceExamInfos(examInfo);
	}

	/**
	 * Single-item cache clean on a worker thread, reported with state 6.
	 */
	public void asynCleanSysCache() {
		if (!isExaming() && !manualCleanning && examBean != null) {
			this.manualCleanning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						cleanSysCache();
						examBean.examTmpTime = System.currentTimeMillis()
								- currentTime;
						sendExamResult(examBean, 6);
					} catch (Exception e) {
					} finally {
						manualCleanning = false;
					}

				}
			}).start();
		}
	}

	/**
	 * Single-item rubbish clean on a worker thread, reported with state 7.
	 */
	public void asynCleanSysRubbish() {
		if (!isExaming() && !manualCleanning && examBean != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						cleanSysRubbish();
						examBean.examTmpTime = System.currentTimeMillis() - currentTime;
						sendExamResult(examBean, 7);
					} catch (Exception e) {
					} finally {
						manualCleanning = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Deletes each scanned rubbish file or folder with a progress entry and 20 ms pause, then
	 * credits the rubbish deduction back; an empty list publishes nothing.
	 */
	private void cleanSysRubbish() {
		long t = System.currentTimeMillis();
		if (examBean != null && examBean.rubbishFiles != null && !examBean.rubbishFiles.isEmpty()) {
			for (File file : examBean.rubbishFiles) {
				if (file != null) {
					try {
						ExamInfo examInfo = new ExamInfo();
						examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
						examInfo.examStatus = ExamInfo.EXAM_RUNNING;
						examInfo.contentDes = resUtil.getString("cleanning_rubbish", file.getAbsolutePath());
						sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
						Commons.DeleteFolder(file, null);
						Thread.sleep(20);
					} catch (Exception e) {
					}
				}
			}
			t = System.currentTimeMillis() - t;
			examBean.rubbish_file_time = (int) t;
			ExamInfo examInfo = new ExamInfo();
			examInfo.examName = ExamInfo.EXAM_SYS_RUBBISH;
			examInfo.examStatus = ExamInfo.EXAM_FINISH;
			examInfo.autoClaen = true;
			examInfo.examData = String.valueOf(examBean.sysRubbishSize);
			int reduceScore = examBean.itemReduceSocres.get(ExamInfo.EXAM_SYS_RUBBISH);
			reduceScore = Math.max(0, reduceScore);
			examBean.examScore += reduceScore;
			examBean.examScore = Math.min(100, examBean.examScore);
			examInfo.examScore = examBean.examScore;
			sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
			replaceExamInfos(examInfo);
		}
	}

	public void asynCleanInstalledApk() {
		if (!isExaming() && !manualCleanning && examBean != null) {
			this.manualCleanning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						long currentTime = System.currentTimeMillis();
						cleanInstalledApk();
						examBean.examTmpTime = System.currentTimeMillis()
								- currentTime;
						sendExamResult(examBean, 8);
					} catch (Exception e) {
					} finally {
						manualCleanning = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Deletes each leftover APK in the same way and then credits the APK deduction; an empty list
	 * publishes nothing.
	 */
	private void cleanInstalledApk() {
		long t = System.currentTimeMillis();
		if (examBean != null && examBean.installedApks != null && !examBean.installedApks.isEmpty()) {
			for (File file : examBean.installedApks) {
				if (file != null) {
					try {
						ExamInfo examInfo = new ExamInfo();
						examInfo.examName = ExamInfo.EXAM_INSTALLED_APP;
						examInfo.examStatus = ExamInfo.EXAM_RUNNING;
						examInfo.contentDes = resUtil.getString("cleanning_installed",file);
						sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
						Commons.DeleteFile(file, null);
						Thread.sleep(20);
					} catch (Exception e) {
					}
				}
			}
			t = System.currentTimeMillis() - t;
			examBean.redundant_apk_time = (int) t;
			ExamInfo examInfo = new ExamInfo();
			examInfo.examName = ExamInfo.EXAM_INSTALLED_APP;
			examInfo.examStatus = ExamInfo.EXAM_FINISH;
			examInfo.autoClaen = true;
			// The third field is the ROM share, rounded up with + 1 and 0 when romSize is unknown.
			examInfo.examData = new String[]{
					String.valueOf(examBean.installedApkNum),
					String.valueOf(examBean.installedApkSize),
					String.valueOf(romSize > 0 ? examBean.installedApkSize * 100 / romSize + 1 : 0)};
			int reduceScore = examBean.itemReduceSocres.get(ExamInfo.EXAM_INSTALLED_APP);
			reduceScore = Math.max(0, reduceScore);
			examBean.examScore += reduceScore;
			examBean.examScore = Math.min(100, examBean.examScore);
			examInfo.examScore = examBean.examScore;
			sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
			replaceExamInfos(examInfo);
		}
	}

	/**
	 * Total size in bytes of the data partition; the int block count is promoted to long by the
	 * long block size before multiplying.
	 */
	private long getEnvironmentSize() {
		File dataDir = Environment.getDataDirectory();
		String path = dataDir.getPath();
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		return statFs.getBlockCount() * blockSize;
	}

	/**
	 * Sums each bean's size and skips null values; a null or empty map gives 0.
	 */
	public static long getAppTotalSize(HashMap<String, ListAppBean> appBeans) {
		long totalSize = 0;
		if (appBeans != null && appBeans.size() > 0) {
			for (String packageName : appBeans.keySet()) {
				if (appBeans.get(packageName) != null) {
					totalSize += appBeans.get(packageName).getSizeInt();
				}
			}
			return totalSize;
		} else {
			return totalSize;
		}
	}

	private static final long K = 1024;
	private static final long M = K * 1024;
	private static final long G = M * 1024;

	/**
	 * At most one decimal place, with no trailing zero, e.g. 1.50 formats as "1.5" and 2.0 as "2".
	 */
	private static DecimalFormat dFormat = new DecimalFormat("0.#");

	/**
	 * Picks the largest binary unit not above the size. Example: 1536 MiB gives 1.5 and "G", and
	 * 500 bytes gives 0.48828125, shown as "0.5K". Divisors are powers of two, so the exact
	 * BigDecimal division always terminates.
	 */
	private String getSizeAndUnit(long size) {
		StringBuilder szBdr = new StringBuilder();
		double newSz = 0;
		BigDecimal bigDec = BigDecimal.valueOf(size);
		if (size >= G) {
			newSz = bigDec.divide(BigDecimal.valueOf(G)).doubleValue();
			szBdr.append("G");
		} else if (size >= M) {
			newSz = bigDec.divide(BigDecimal.valueOf(M)).doubleValue();
			szBdr.append("M");
		} else {
			newSz = bigDec.divide(BigDecimal.valueOf(K)).doubleValue();
			szBdr.append("K");
		}
		szBdr.insert(0, dFormat.format(newSz));
		return szBdr.toString();
	}

	/** 以M为单位显示 */
	public static String getSize(long size) {
		// Non-positive sizes give "0"; 3145728 bytes gives "3".
		double calculatenum = 0.0;
		if (size > 0) {
			BigDecimal bigDec = BigDecimal.valueOf(size);
			calculatenum = bigDec.divide(BigDecimal.valueOf(1024 * 1024)).doubleValue();
		}
		return dFormat.format(calculatenum);
	}

	/**
	 * Initialized before the constructor body runs, so the constructor and the install handler can
	 * rely on them.
	 */
	public Context mContext = ComptApplication.mContext;
	public PackageManager pm = mContext.getPackageManager();

	/**
	 * Callbacks are invoked from ExamHandler.handleMessage in the order the messages are
	 * delivered.
	 */
	public interface ExamListener {
		void onExamStart();

		void onExamProgress(ExamInfo examInfoIn);

		void onExamStop(ExamResultBean examResultBean);

		void onExamFinish(ExamResultBean examResultBean);

		void onError(ExamResultBean examResultBean);
	}

	/**
	 * Same as reading examBean directly; null before any scan has produced a result.
	 */
	public ExamResultBean getExamBean() {
		if (examBean != null) {
			return examBean;
		}
		return null;
	}

	/**
	 * 注册应用列表更新接口
	 */
	public void registerExamUpdateListener(ExamUpdateListener el) {
		// Recreates the list if it was nulled; duplicates are ignored, while a null listener can
		// be stored and is skipped by notifyUpdate.
		if (null == eul) {
			eul = new ArrayList<ExamManager.ExamUpdateListener>();
		}

		if (!eul.contains(el)) {
			eul.add(el);
		}
	}

	/**
	 * 删除应用列表更新接口
	 */
	public void unregisterExamUpdateListener(ExamUpdateListener el) {
		if (null == eul) {
			return;
		}
		eul.remove(el);
	}

	/**
	 * In the shown package handling, type 2 follows an install and type 1 an uninstall.
	 */
	public void notifyUpdate(int exam_update, String pkName) {
		if (null == eul) {
			return;
		}

		for (int i = 0; i < eul.size(); i++) {
			ExamUpdateListener el = eul.get(i);
			if (el != null) {
				el.update(exam_update, pkName);
			}
		}
	}

	/**
	 * update_type is the code passed to notifyUpdate, with the package name that changed.
	 */
	public interface ExamUpdateListener {
		void update(int update_type, String pkName);
	}

	/**
	 * Drops the first upgrade entry for the package, recomputes the size pair and publishes a
	 * refreshed upgrade entry; the loop breaks right away, so the removal never disturbs
	 * iteration.
	 */
	private void checkUpgrade(String pkName) {
		if (examBean.upgradeApps != null) {
			for (int i = 0; i < examBean.upgradeApps.size(); i++) {
				if (examBean.upgradeApps.get(i).getPkname().equals(pkName)) {
					// 升级界面更新
					examBean.upgradeApps.remove(i);
					examBean.upgradeAppSize = UpgradeAppScanTask
							.getUpgradeAppSize(examBean.upgradeApps);

					ExamInfo examInfo = new ExamInfo();
					examInfo.examName = ExamInfo.EXAM_UPGRADE_APP;
					examInfo.examStatus = ExamInfo.EXAM_FINISH;
					examInfo.examScore = examBean.examScore;

					// The three-field form is used only when the first size exceeds the second;
					// otherwise examData is just the remaining count.
					if (examBean.upgradeAppSize[0] > examBean.upgradeAppSize[1]) {
						examInfo.examData = new String[] {
								String.valueOf(examBean.upgradeApps.size()),
								String.valueOf(examBean.upgradeAppSize[0]),
								String.valueOf(examBean.upgradeAppSize[1]) };
					} else {
						examInfo.examData = String
								.valueOf(examBean.upgradeApps.size());
					}
					sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
					replaceExamInfos(examInfo);
					break;
				}
			}
		}
	}
}
