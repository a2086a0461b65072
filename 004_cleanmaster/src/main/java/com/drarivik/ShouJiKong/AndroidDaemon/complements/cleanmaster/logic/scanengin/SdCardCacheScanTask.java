package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.PackageInfo;
import android.os.Environment;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.CacheInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.IProgressCtrl;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.PathOperFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exam item 1: each installed app's cache folder on external storage (Android/data/PKG/cache),
 * and the cache folders that the cleaning database lists for it (CacheOnSdCardScanner); their
 * sizes add up to sysCacheSize.
 */
public class SdCardCacheScanTask implements IScanTask {
	private ExamManager examManager;

	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	@Override
	public boolean scan(final TaskCtrlImpl taskCtrl) {
		// Start time for sys_cache_time, measured over the whole item.
		long t = System.currentTimeMillis();
		ExamResultBean examBean = examManager.examBean;
		ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
		examInfo.examName = ExamManager.ExamInfo.EXAM_SYS_CACHE;
		examInfo.examStatus = ExamManager.ExamInfo.EXAM_START;
		// The start message goes out before any folder is walked, so the item shows as running
		// meanwhile.
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		examManager.addExamInfos(examInfo);

		// Fresh collections on each run. sysCacheSize is only ever added to here, so it relies on
		// a new bean for each run.
		examBean.cacheInfos = new HashMap<String, CacheInfo>();
		examBean.cacheInfosOnSD = new ArrayList<CacheInfo>();
		// Lets computeFileSize stop in the middle of a folder walk once the task is stopped.
		IProgressCtrl ctrl = new IProgressCtrl() {
			@Override
			public boolean isStop() {
				return taskCtrl.checkStop();
			}
		};
		List<PackageInfo> pkgs = examManager.mPkgList;
		CacheOnSdCardScanner scanner = new CacheOnSdCardScanner();
		// Only the rows without an alert: what the exam may clean without asking.
		scanner.init(taskCtrl, RubbishFileScanTask.RES_FILE_SCAN_CFG_MASK_SCAN_ADV_FILE
				| RubbishFileScanTask.RES_FILE_SCAN_CFG_MASK_CALC_CHECKED_SIZE);
		File root = Environment.getExternalStorageDirectory();
		// A stop ends the loop after the current package; a null list scans nothing.
		for (int i = 0; pkgs != null && i < pkgs.size() && !taskCtrl.checkStop(); i++) {
			PackageInfo pkg = pkgs.get(i);
			if (pkg == null || pkg.applicationInfo == null) {
				continue;
			}
			long[] sizes = new long[3];
			File cache = new File(root, "Android/data/" + pkg.packageName + "/cache");
			if (cache.isDirectory()) {
				PathOperFunc.computeFileSize(cache.getPath(), sizes, ctrl);
			}
			// A missing or empty cache folder adds no entry.
			if (sizes[0] > 0) {
				CacheInfo info = new CacheInfo();
				info.setAppInfo(pkg.applicationInfo);
				info.setAppName(pkg.packageName);
				info.setFilePath(cache.getPath());
				info.setInfoType(CacheInfo.INFOTYPE_SYSTEMCACHEITEM);
				info.setSize(sizes[0]);
				examBean.cacheInfos.put(pkg.packageName, info);
				examBean.sysCacheSize += sizes[0];
			}
			ArrayList<CacheInfo> onSd = scanner.scanPkgCacheOnSdCard(pkg);
			for (int j = 0; onSd != null && j < onSd.size(); j++) {
				// A new array for each path, so each size starts at 0 and does not add onto the
				// previous path's size.
				sizes = new long[3];
				PathOperFunc.computeFileSize(onSd.get(j).getFilePath(), sizes, ctrl);
				onSd.get(j).setSize(sizes[0]);
				examBean.sysCacheSize += sizes[0];
				examBean.cacheInfosOnSD.add(onSd.get(j));
			}
		}
		// Reached after a stop as well, because a stop only ends the loop.
		scanner.uninit();

		ExamManager.ExamInfo info = new ExamManager.ExamInfo();
		info.examName = ExamManager.ExamInfo.EXAM_SYS_CACHE;
		info.examScore = examManager.getExamScore(ExamManager.ExamInfo.EXAM_SYS_CACHE);
		// A stopped run still reports the partial total as examData.
		info.examStatus = taskCtrl.checkStop() ? ExamManager.ExamInfo.EXAM_STOP : ExamManager.ExamInfo.EXAM_FINISH;
		info.examData = String.valueOf(examBean.sysCacheSize);
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, info);
		examManager.addExamInfos(info);
		examBean.sys_cache_time = (int) (System.currentTimeMillis() - t);
		// Always true; a stop shows only in examStatus.
		return true;
	}
}
