package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;

import java.util.ArrayList;

/**
 * Runs the pushed scan tasks one after another on a thread of its own, on a fresh result bean.
 * Status: 0 not started, 1 running, 2 ended. The start, then the stop or finish (or error) go to
 * the exam manager's handler; a finished result becomes the manager's last result and its score
 * and day are stored.
 */
public class TaskBus {
	private ExamManager mExamManager;
	private final ArrayList<IScanTask> mTasks = new ArrayList<IScanTask>();
	private final TaskCtrlImpl mTaskCtrl = new TaskCtrlImpl();
	/**
	 * Volatile because the scan thread writes it while other threads read it.
	 */
	private volatile int mStatus = 0;

	public void setExamManager(ExamManager examManager) {
		mExamManager = examManager;
	}

	public void pushTask(IScanTask task) {
		mTasks.add(task);
	}

	public int getTaskBusStatus() {
		return mStatus;
	}

	public void notifyStop() {
		mTaskCtrl.notifyStop();
	}

	public void startScan() {
		// Set before the thread starts, so a caller sees 1 straight away.
		mStatus = 1;
		final ExamResultBean bean = new ExamResultBean();
		// The manager points at the new bean before any task runs, because the tasks write into
		// examManager.examBean.
		mExamManager.examBean = bean;
		mExamManager.sendExamMsg(ExamManager.EXAM_START_WHAT, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				int what = ExamManager.EXAM_FINISH_WHAT;
				try {
					for (IScanTask task : mTasks) {
						if (mTaskCtrl.checkStop()) {
							break;
						}
						task.scan(mTaskCtrl);
					}
				} catch (Exception e) {
					// An exception skips the remaining tasks. A stop that arrives meanwhile still
					// wins, as it is checked afterwards.
					what = ExamManager.EXAM_ERROR_WHAT;
				}
				bean.examUseTime = (int) (System.currentTimeMillis() - start);
				if (mTaskCtrl.checkStop()) {
					what = ExamManager.EXAM_STOP_WHAT;
				} else if (what == ExamManager.EXAM_FINISH_WHAT) {
					// Only a complete run with no error replaces the last result and stores its
					// score and time.
					mExamManager.beforeExamBean = bean;
					SharePrefs.putExamTime();
					SharePrefs.putExamInPrefs(bean.examScore);
				}
				mExamManager.isScanFinish = true;
				// Status 2 is set before the final message, so a handler that reads it sees the
				// end.
				mStatus = 2;
				mExamManager.sendExamMsg(what, null);
			}
		}).start();
	}
}
