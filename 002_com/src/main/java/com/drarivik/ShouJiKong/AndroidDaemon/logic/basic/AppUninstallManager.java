/*
 * Uninstalls a queue of ListAppBean items one by one through the BaseQueueManager base class,
 * tracking the total count and the number uninstalled. For each item, process reports start and
 * finish to an optional ProgressListener and returns whether the app is gone. With no listener
 * set, a failure posts a toast instead.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.content.Context;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueueManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 应用卸载管理器
 * 
 */
public final class AppUninstallManager extends BaseQueueManager {
	private static AppUninstallManager instance = null;

	/**
	 * Created lazily on the first call, without locking.
	 */
	public static AppUninstallManager getInstance() {
		if (instance == null) {
			instance = new AppUninstallManager();
		}
		return instance;
	}

	/** 全部应用数量(用来显示卸载队列全部应用中的第几个) */
	private int totalCount = 0;
	/** 已卸载的应用数量 */
	private int uninstalledCount = 0;
	/** 自动启动卸载 */
	private boolean autoUninstalling = false;

	// 进度条界面
	private ProgressListener listener = null;

	public AppUninstallManager() {
		totalCount = 0;
		uninstalledCount = 0;
	}

	@Override
	public void addAll(Collection<BaseQueue> tasks, Context context) {
		// Counters restart for each batch; a null collection leaves totalCount at 0.
		totalCount = 0;
		uninstalledCount = 0;
		if (tasks != null) {
			totalCount = tasks.size();
		}
		super.addAll(tasks, context);
	}

	@Override
	public boolean process(Object element, final Context context) {
		boolean result = false;
		if (element != null && element instanceof ListAppBean && context != null) {
			final ListAppBean bean = (ListAppBean) element;

			// Position within the batch, clamped to 0. For example, total 5 and 3 still queued
			// give current 1.
			int localCount = this.size();
			int current = totalCount - localCount - 1 < 0 ? 0 : totalCount
					- localCount - 1;

			if (listener != null) {
				listener.onItemStarted(totalCount, current);
			}

			// An app that is already absent counts as success but does not increment
			// uninstalledCount.
			if (!AppTaskHelper.isPackageInstalled(bean.getPkname())) {
				// 应用已被卸载
				result = true;
			} else {
				try {
					result = AppTaskHelper.silentUninstall(bean.getPkname());
					// Once stop has set the flag, each later item is marked as auto-uninstalling.
					if (autoUninstalling) {
						bean.setIsAtuoUninstalling(true);
					}
					if (result) {
						uninstalledCount++;
					}
				} catch (Exception ex) {
					// 卸载中出现异常，认为本次操作失败
					Logger.logException("AppUninstallManager", ex);
				}
			}

			// The failure toast appears only when no listener is set.
			if (listener != null) {
				listener.onItemFinished(totalCount, current);
			} else {
				if (!result) {
					ActivityNavigator.getInstance().post(new Runnable() {
						public void run() {
							if (bean.getName() != null && context != null) {
								String str = context.getString(
										R.string.app_cannot_uninstalled,
										bean.getName());
								Toast.makeText(context, str, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				}
			}
		}
		return result;
	}

	@Override
	public void onFinished() {
		super.onFinished();
	}

	@Override
	public void stop() {
		// The flag is set before the base stop runs and is never cleared in this class.
		autoUninstalling = true;
		super.stop();
	}

	public int getUninstalledCount() {
		return uninstalledCount;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/** Uninstalls the apps one after another. */
	public void start(ArrayList<BaseQueue> apps, Context context) {
		addAll(apps, context);
	}

	public void cancel() {
		stop();
	}
}
