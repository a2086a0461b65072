/*
 * Finds .apk files on mounted external storage, and in several known download folders, whose
 * package is already installed at the same or a newer version. It then reports their count, total
 * size and share of storage to an ExamManager. scan must run after setExamManager, because it
 * takes the package manager, package list and result bean from that manager. Target folders are
 * built, sorted by path and walked recursively, each with its own depth limit. Every stage checks
 * the task controller's stop flag and returns early once it is set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.APKModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.FileUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.StorageList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class ApkScanTask implements IScanTask {
	public static final int HANDLER_INVALID_SD_STORAGE = 1;
	public static final int HANDLER_APK_NOT_EXISTS = 2;
	public static final int HANDLER_APKMODELS_INIT_COMPLETED = 3;
	public static final int HANDLER_APK_DIR_SHOW = 4;
	public static final int HANDLER_APK_SCAN_UPDATE = 5;
	public static final int HANDLER_ADD_PROGRESS = 6;
	public static final int CB_TYPE_SCAN_FINISH = -1;

	public static final int PROG_BAR_PARSER_FILE = 2000;
	public static final int PROG_BAR_LIST_STORAGE_FILE = 7000;
	private static final int PROG_BAR_LIST_ANDROID_DATA = 1000;
	public static final int PROG_BAR_LIST_SINA_FILE = 300;
	public static final int PROG_BAR_LIST_MINGYOUGAMES_FILE = 300;
	public static final int PROG_BAR_LIST_AMAZON_FILE = 400;
	private static final int PROG_BAR_COOLAPK_MARKET_FILE = 150;
	private static final int PROG_BAR_LIST_MUZHIWAN_GPK_FILE = 200;
	public static final int PROG_BAR_TOTAL = 10000;

	private List<PackageInfo> mPkgList = null;
	private PackageManager mPM = null;
	private ExamManager examManager;
	private ExamResultBean examBean;

	/**
	 * One root to walk. maxScanLevel is how many directory levels below the root are entered, and
	 * needScan turns false once an enclosing walk has already covered this root. Of the progress
	 * capacity, only whether it is above zero is checked.
	 */
	public static class ScanTargetFolderDir {
		public String targetPath = null;
		public int maxScanLevel = 0;
		public boolean needScan = false;
		public int progBarCapacity = 0;
	}

	private TaskCtrlImpl mTaskCtrl;

	/**
	 * Splits the storage capacity evenly across volumes with integer division, so 3 volumes get
	 * 7000 / 3 = 2333 each. A null or empty input returns null, and the caller then scans nothing.
	 */
	public static ArrayList<ScanTargetFolderDir> buildTargetDatas(
			ArrayList<String> externalStoragePaths, int maxScanLevel) {
		if ((externalStoragePaths == null) || (externalStoragePaths.isEmpty())) {
			return null;
		}
		ArrayList<ScanTargetFolderDir> targetFolderDirs = new ArrayList<ScanTargetFolderDir>();

		int progBarCapacity = PROG_BAR_LIST_STORAGE_FILE;
		if (externalStoragePaths.size() > 1) {
			progBarCapacity /= externalStoragePaths.size();
		}
		for (String filePath : externalStoragePaths) {
			ScanTargetFolderDir targetFolder = new ScanTargetFolderDir();
			targetFolder.targetPath = filePath;
			targetFolder.maxScanLevel = maxScanLevel;
			targetFolder.needScan = true;
			targetFolder.progBarCapacity = progBarCapacity;
			targetFolderDirs.add(targetFolder);
		}
		return targetFolderDirs;
	}

	public static void appendMoreTargetPaths(
			ArrayList<ScanTargetFolderDir> targetFolderDirs) {
		// Extra folders are added only when at least one volume target already exists and primary
		// storage reports mounted.
		if ((targetFolderDirs == null) || (targetFolderDirs.isEmpty())
				|| (!Environment.getExternalStorageState().equals("mounted"))) {
			return;
		}
		String mSDBasePath = Environment.getExternalStorageDirectory()
				.getPath();

		if (mSDBasePath != null) {
			String str;
			ScanTargetFolderDir targetFolder;

			str = mSDBasePath + "/sina/weibo/SinaAppMarket/apk";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 0;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_LIST_SINA_FILE;
				targetFolderDirs.add(targetFolder);
			}

			// Android/data is walked three levels deep. The CoolApk and Amazon folders below it
			// are two levels down, so after sorting they fall inside this walk and are covered by
			// it.
			str = mSDBasePath + "/Android/data";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 3;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_LIST_ANDROID_DATA;
				targetFolderDirs.add(targetFolder);
			}

			// add for CoolApk market
			str = mSDBasePath + "/Android/data/com.coolapk.market/download";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 0;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_COOLAPK_MARKET_FILE;
				targetFolderDirs.add(targetFolder);
			}
			// add for amazon
			str = mSDBasePath + "/Android/data/com.amazon.venezia/cache";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 0;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_LIST_AMAZON_FILE;
				targetFolderDirs.add(targetFolder);
			}

			// add for 名游游戏
			str = mSDBasePath + "/.mingyouGames/moregames";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 4;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_LIST_MINGYOUGAMES_FILE;
				targetFolderDirs.add(targetFolder);
			}

			// add for muzhiwan
			str = mSDBasePath + "/muzhiwan/com.muzhiwan.market/gpk";
			if (new File(str).exists()) {
				targetFolder = new ScanTargetFolderDir();
				targetFolder.targetPath = str;
				targetFolder.maxScanLevel = 1;
				targetFolder.needScan = true;
				targetFolder.progBarCapacity = PROG_BAR_LIST_MUZHIWAN_GPK_FILE;
				targetFolderDirs.add(targetFolder);
			}
		}
	}

	/**
	 * Returns the later entries of the sorted list whose paths lie under the entry at
	 * targetFolder, or null if none do. The loop ends at the first later path lacking the
	 * slash-terminated prefix, so only the run of entries directly after the head is returned.
	 */
	public static ArrayList<ScanTargetFolderDir> getSubFolders(
			ArrayList<ScanTargetFolderDir> sortedScanTargetFolderDirs,
			int targetFolder) {
		if ((sortedScanTargetFolderDirs == null)
				|| (sortedScanTargetFolderDirs.isEmpty())
				|| (targetFolder >= sortedScanTargetFolderDirs.size()))
			return null;
		ScanTargetFolderDir tempHeadItem = sortedScanTargetFolderDirs
				.get(targetFolder);
		if ((tempHeadItem == null) || (tempHeadItem.targetPath == null)) {
			return null;
		}
		ArrayList<ScanTargetFolderDir> subFolders = new ArrayList<ScanTargetFolderDir>();

		String startWithStr = FileUtils.addSlash(tempHeadItem.targetPath);
		if (startWithStr == null) {
			return null;
		}
		for (int i = targetFolder + 1; i < sortedScanTargetFolderDirs.size(); ++i) {
			tempHeadItem = null;
			tempHeadItem = sortedScanTargetFolderDirs
					.get(i);
			if ((tempHeadItem == null) || (tempHeadItem.targetPath == null)) {
				continue;
			}
			if (tempHeadItem.targetPath.startsWith(startWithStr)) {
				subFolders.add(tempHeadItem);
			} else {
				break;
			}
		}
		if (subFolders.isEmpty()) {
			subFolders = null;
		}
		return subFolders;
	}

	/**
	 * Matches any path containing ShouJiKong, optional digits, then /Downloadapk, in any letter
	 * case. A folder that matches is skipped together with everything below it.
	 */
	private static final Pattern selfPttrn = Pattern.compile(
			"ShouJiKong[0-9]*/Downloadapk", Pattern.CASE_INSENSITIVE);

	private boolean needFilter(File currentFolder) {
		if (currentFolder == null) {
			return false;
		}
		String path = currentFolder.getAbsolutePath();

		// 过滤自身下载目录中的apk
		if (selfPttrn.matcher(path).find()) {
			return true;
		}

		return false;
	}

	/**
	 * Sends a start message, walks the folders, then sends a stop or finish message with three
	 * values: count, total bytes and percent of storage. For example, 50 MB found on 1000 MB
	 * storage gives 50 * 100 / 1000 + 1 = 6. The +1 makes the percent at least 1 whenever storage
	 * size is positive, even when nothing was found.
	 */
	@Override
	public boolean scan(TaskCtrlImpl taskCtrl) {
		long startTime = System.currentTimeMillis();
		
		examBean = examManager.examBean;
		mPM = examManager.pm;
		mPkgList = examManager.mPkgList;
		mTaskCtrl = taskCtrl;
		ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
		examInfo.examName = ExamManager.ExamInfo.EXAM_INSTALLED_APP;
		examInfo.examStatus = ExamManager.ExamInfo.EXAM_START;
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		examManager.addExamInfos(examInfo);

		// The list is replaced before the walk because listApkFilesInPath appends every match to
		// it.
		examBean.installedApks = new ArrayList<File>();
		scanInstalledApk();
		examBean.installedApkSize = getFilesTotalSize(examBean.installedApks);
		ExamManager.ExamInfo info = new ExamManager.ExamInfo();
		info.examScore = examManager
				.getExamScore(ExamManager.ExamInfo.EXAM_INSTALLED_APP);
		info.examName = ExamManager.ExamInfo.EXAM_INSTALLED_APP;
		info.autoClaen = false;
		if (mTaskCtrl.checkStop()) {
			info.examStatus = ExamManager.ExamInfo.EXAM_STOP;
		} else {
			info.examStatus = ExamManager.ExamInfo.EXAM_FINISH;
		}
		StorageInfo storageInfo = Commons.getSdCardsStorageInfo();
		if (storageInfo == null) {
			storageInfo = new StorageInfo();
		}
		info.examData = new String[] {
				String.valueOf(examBean.installedApkNum),
				String.valueOf(examBean.installedApkSize),
				String.valueOf(storageInfo.allSize > 0 ? examBean.installedApkSize
						* 100 / storageInfo.allSize + 1 : 0) };
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, info);
		examManager.addExamInfos(info);
		// Elapsed wall time in milliseconds is stored, truncated to int.
		startTime = System.currentTimeMillis() - startTime;
		examManager.examBean.redundant_apk_time = (int)startTime;
		return true;
	}

	/**
	 * Sums the lengths of files that still exist at this moment, so a file deleted since the walk
	 * adds nothing.
	 */
	private long getFilesTotalSize(ArrayList<File> files) {
		long totalSize = 0;
		if (files != null && !files.isEmpty()) {
			for (File file : files) {
				if (file != null && file.exists()) {
					totalSize += file.length();
				}
			}
		}
		return totalSize;
	}

	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	/**
	 * Volume roots get depth 2. Sorting by path is required both by getSubFolders, which expects
	 * nested paths to follow their parent, and by the binary search in listApkFilesInPath.
	 */
	private void scanInstalledApk() {
		if (!Environment.getExternalStorageState().equals("mounted")) {
			return;
		}

		if (mTaskCtrl.checkStop()) {
			return;
		}

		StorageList ss = new StorageList();
		ArrayList<String> mExMountedSd = ss.getMountedVolumePaths();
		ArrayList<ScanTargetFolderDir> targetFolderDirs = buildTargetDatas(
				mExMountedSd, 2);
		appendMoreTargetPaths(targetFolderDirs);
		if (targetFolderDirs != null) {
			Collections.sort(targetFolderDirs, new Comparator<ScanTargetFolderDir>() {
				@Override
				public int compare(ScanTargetFolderDir obj1, ScanTargetFolderDir obj2) {
					return obj1.targetPath.compareTo(obj2.targetPath);
				}
			});
			// A target walked as part of an earlier, enclosing root has needScan cleared and is
			// skipped here. The stop flag is checked after each target.
			for (int idx = 0; idx < targetFolderDirs.size(); ++idx) {
				ScanTargetFolderDir tempTarget = targetFolderDirs
						.get(idx);
				if (tempTarget.needScan) {
					listApkFilesInPath(tempTarget.targetPath.length(), new File(
							tempTarget.targetPath), tempTarget.maxScanLevel,
							true, tempTarget.progBarCapacity,
							getSubFolders(targetFolderDirs, idx));
				}
				if (mTaskCtrl.checkStop()) {
					return;
				}
			}
		}
	}

	/**
	 * Announces the current folder name as a progress message, then lists its entries. A first
	 * pass checks each .apk file and moves directory names to the front of the array. A second
	 * pass recurses into those directories with one less level. An unreadable folder, a stop
	 * request or a non-positive capacity ends the call quietly.
	 */
	private void listApkFilesInPath(int rootLength, File nowFolder,
			int maxScanLevel, boolean isRootDir, int progBarCapacity,
			final ArrayList<ScanTargetFolderDir> sortedFilterFolders) {
		if (progBarCapacity <= 0 || mTaskCtrl.checkStop() || nowFolder == null) {
			return;
		}

		if (needFilter(nowFolder)) {
			return;
		}

		ExamManager.ExamInfo info = new ExamManager.ExamInfo();
		info.examName = ExamManager.ExamInfo.EXAM_INSTALLED_APP;
		info.examStatus = ExamManager.ExamInfo.EXAM_RUNNING;
		String str = examManager.resUtil.getString("scanning_installed",
				nowFolder.getName());
		info.contentDes = str;

		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, info);

		String[] thisLevelPathName = null;
		try {
			thisLevelPathName = nowFolder.list();
		} catch (Exception exp) {
		}
		if (thisLevelPathName == null) {
			return;
		}

		File subFile = null;
		int subFolderNumInCurLevel = 0;

		// When levels remain, each directory name is compacted toward the front of the array.
		// Tracing [a.apk, d1, x.txt, d2] gives [d1, d2, x.txt, null] with a count of 2. The .apk
		// is nulled, and other files stay in place but are never read afterwards. At level 0,
		// directory names are nulled instead, so subfolders are not entered, though .apk files in
		// this folder are still checked.
		for (int i = 0; (i < thisLevelPathName.length)
				&& (!mTaskCtrl.checkStop()); ++i) {
			subFile = new File(FileUtils.addSlash(nowFolder.getPath())
					+ thisLevelPathName[i]);
			if (subFile.isDirectory()) {
				if (maxScanLevel > 0) {
					if (subFolderNumInCurLevel != i) {
						thisLevelPathName[subFolderNumInCurLevel] = thisLevelPathName[i];
						thisLevelPathName[i] = null;
					}
					++subFolderNumInCurLevel;
				} else {
					thisLevelPathName[i] = null;
				}
			} else if (subFile.getName().toLowerCase().endsWith(".apk")) {
				// 安装包文件处理，这里只判断是否是已安装软件的安装包
				if (isInstalledApkFile(subFile)) {
					examBean.installedApks.add(subFile);
					examBean.installedApkNum++;
				}
				thisLevelPathName[i] = null;
			}
		}
		if ((!mTaskCtrl.checkStop()) && (subFolderNumInCurLevel > 0)) {
			String[] arrayOfSubFolder;
			// A smaller copy is made only when directories are fewer than half the entries.
			// Otherwise the array is reused, since only its first subFolderNumInCurLevel slots are
			// read.
			if (subFolderNumInCurLevel < thisLevelPathName.length / 2) {
				arrayOfSubFolder = new String[subFolderNumInCurLevel];
				for (int i = 0; i < subFolderNumInCurLevel; ++i) {
					arrayOfSubFolder[i] = thisLevelPathName[i];
				}
			} else {
				arrayOfSubFolder = thisLevelPathName;
			}
			for (int i = 0; (i < subFolderNumInCurLevel)
					&& (!mTaskCtrl.checkStop()); ++i) {
				subFile = null;
				subFile = new File(FileUtils.addSlash(nowFolder.getPath())
						+ arrayOfSubFolder[i]);
				int index = -1;
				// Checks whether this subfolder is itself a scan target. The check needs an exact
				// path match against the sorted nested targets handed down by getSubFolders.
				if (sortedFilterFolders != null) {
					ScanTargetFolderDir checkIndexKey = new ScanTargetFolderDir();
					checkIndexKey.targetPath = subFile.getPath();
					index = Collections.binarySearch(sortedFilterFolders,
							checkIndexKey,
							new Comparator<ScanTargetFolderDir>() {
								@Override
								public int compare(ScanTargetFolderDir obj1,
										ScanTargetFolderDir obj2) {
									return obj1.targetPath
											.compareTo(obj2.targetPath);
								}
							});
				}
				if (index >= 0) {
					ScanTargetFolderDir tempItem = sortedFilterFolders
							.get(index);
					if (tempItem.needScan) {
						// Suppose a volume root reaches Android with 1 level left, so data would
						// get 0. The Android/data target asks for 3, so it is skipped here and
						// left for its own pass. If its limit fits within what remains, the folder
						// is walked here and needScan is cleared so scanInstalledApk skips it.
						if (tempItem.maxScanLevel > maxScanLevel - 1) {
							thisLevelPathName[i] = null;
							continue;
						}
						tempItem.needScan = false;
					}
				}
				// Pauses one millisecond before each subfolder. An interruption is swallowed and
				// the walk goes on.
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
				listApkFilesInPath(rootLength, subFile, maxScanLevel - 1,
						false, progBarCapacity, sortedFilterFolders);
				thisLevelPathName[i] = null;
			}
		}
	}

	/**
	 * Reads the archive's package and compares it with the installed package of the same name. The
	 * flag is 0 when the archive is older, 1 when equal and 2 when newer. Version code decides
	 * first, then the version names are compared as strings, ignoring case. That comparison is
	 * lexical, so "1.10" counts as lower than "1.9". The result is true unless the archive is
	 * newer. It is false when the package is not installed, the archive cannot be parsed, or any
	 * exception is thrown.
	 */
	private boolean isInstalledApkFile(File apkFile) {
		PackageInfo packageInfo1;
		boolean result = false;
		if (apkFile != null) {
			APKModel model = new APKModel();
			try {
				packageInfo1 = mPM.getPackageArchiveInfo(
						apkFile.getAbsolutePath(), 0);
				if (packageInfo1 != null) {
					model.setVersion(packageInfo1.versionName);
					model.setVersionCode(packageInfo1.versionCode);
					try {
						int flg = 0;
						PackageInfo packageInfo2 = mPM.getPackageInfo(
								packageInfo1.packageName, 0);
						if (packageInfo2 != null) {
							if (model.getVersionCode() < packageInfo2.versionCode) {
								flg = 0;
							} else if (model.getVersionCode() > packageInfo2.versionCode) {
								flg = 2;
							} else if (model.getVersion().compareToIgnoreCase(
									packageInfo2.versionName) == 0) {
								flg = 1;
							} else if (model.getVersion().compareToIgnoreCase(
									packageInfo2.versionName) < 0) {
								flg = 0;
							} else {
								flg = 2;
							}
							if (flg != 2) // 和系统一致或更低的包统计在这里
								result = true;
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
