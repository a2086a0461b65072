package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade.AppUpgradeUtil;

import java.util.ArrayList;

/**
 * Exam item 6: the apps the host's upgrade data lists as upgradable (ignored ones left out).
 */
public class UpgradeAppScanTask implements IScanTask {
	private ExamManager examManager;

	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	/**
	 * [0] the full size of all the upgrades, [1] the bytes to download (the patch size where the
	 * app has a patch).
	 */
	public static long[] getUpgradeAppSize(ArrayList<ListAppBean> apps) {
		long[] size = new long[2];
		// A null list gives {0, 0}.
		for (int i = 0; apps != null && i < apps.size(); i++) {
			ListAppBean bean = apps.get(i);
			size[0] += bean.getSizeInt();
			// A 10 MB app with a 3 MB patch adds 10 MB to [0] and 3 MB to [1]; one with no patch
			// (0 or less) adds 10 MB to both.
			size[1] += bean.getPatchSize() > 0 ? bean.getPatchSize() : bean.getSizeInt();
		}
		return size;
	}

	@Override
	public boolean scan(TaskCtrlImpl taskCtrl) {
		long t = System.currentTimeMillis();
		ExamResultBean examBean = examManager.examBean;
		ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
		examInfo.examName = ExamManager.ExamInfo.EXAM_UPGRADE_APP;
		examInfo.examStatus = ExamManager.ExamInfo.EXAM_START;
		// The start message goes out before the work, so the item shows as running while the list
		// is built.
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		examManager.addExamInfos(examInfo);

		examBean.upgradeApps = new ArrayList<ListAppBean>();
		AppUpgradeUtil.updateData(examBean.upgradeApps, new ArrayList<ListAppBean>());
		examBean.upgradeAppSize = getUpgradeAppSize(examBean.upgradeApps);

		ExamManager.ExamInfo info = new ExamManager.ExamInfo();
		info.examName = ExamManager.ExamInfo.EXAM_UPGRADE_APP;
		info.examScore = examBean.examScore;
		// A stopped controller only changes the status reported; the list and sizes found are
		// still stored.
		info.examStatus = taskCtrl.checkStop() ? ExamManager.ExamInfo.EXAM_STOP : ExamManager.ExamInfo.EXAM_FINISH;
		// Both sizes are sent only when patches save bytes overall; otherwise the count goes
		// alone.
		if (examBean.upgradeAppSize[0] > examBean.upgradeAppSize[1]) {
			info.examData = new String[] { String.valueOf(examBean.upgradeApps.size()),
					String.valueOf(examBean.upgradeAppSize[0]), String.valueOf(examBean.upgradeAppSize[1]) };
		} else {
			info.examData = String.valueOf(examBean.upgradeApps.size());
		}
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, info);
		examManager.addExamInfos(info);
		// Milliseconds spent, cut to int.
		examBean.upgradeable_app_time = (int) (System.currentTimeMillis() - t);
		return true;
	}
}
