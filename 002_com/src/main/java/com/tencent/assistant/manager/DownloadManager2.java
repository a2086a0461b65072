package com.tencent.assistant.manager;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadState;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;
import com.qq.AppService.AstApp;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The downloads of this run, by task id, in the order they were added. A started task fetches its
 * url through the app's connector (so the setting "server_proxy" reaches it) into files/apk/; UI
 * events tell the screens: 1014 added, 1004 queued, 1003 downloading, 1006 paused, 1007 failed,
 * 1005 done, 1008 deleted (the task rides along for 1008 and 1014, else its id).
 */
public class DownloadManager2 {
	private static final DownloadManager2 instance = new DownloadManager2();
	private final LinkedHashMap<String, DownloadTask2> tasks = new LinkedHashMap<String, DownloadTask2>();
	/** The thread that runs each task's download now; a pause takes it back, so that worker stops even if a restart came first. */
	private final Map<DownloadTask2, Thread> workers = Collections.synchronizedMap(new WeakHashMap<DownloadTask2, Thread>());

	public static DownloadManager2 getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return true;
	}

	public synchronized DownloadTask2 getTask(String taskId) {
		return tasks.get(taskId);
	}

	public synchronized DownloadTask2 getTask(String packageName, int versionCode, int extraFlags) {
		return tasks.get(packageName + "_" + versionCode);
	}

	/** The tasks of a type (all types for null); with unfinishedOnly, only those not yet done. */
	public synchronized List<DownloadTask2> getTaskList(DownloadType type, boolean unfinishedOnly) {
		List<DownloadTask2> list = new ArrayList<DownloadTask2>();
		for (DownloadTask2 t : tasks.values()) {
			if ((type == null || t.downloadType == type) && !(unfinishedOnly
					&& (t.downloadState == DownloadState.SUCC || t.downloadState == DownloadState.INSTALLED || t.downloadState == DownloadState.DELETED))) {
				list.add(t);
			}
		}
		return list;
	}

	/** The tasks of a type, done or not; with visibleOnly, the hidden ones (pre-downloads) left out. */
	public synchronized List<DownloadTask2> getDownloadInfoList(DownloadType type, boolean visibleOnly) {
		List<DownloadTask2> list = new ArrayList<DownloadTask2>();
		for (DownloadTask2 t : tasks.values()) {
			if (t.downloadType == type && !(visibleOnly && t.isHidden())) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * The task of an app's version whose apk a former run fetched into files/apk/: it is added again,
	 * done. Null when there is no such file (the app's details are needed for a new download).
	 */
	public DownloadTask2 createTask(String packageName, int versionCode, int extraFlags) {
		DownloadTask2 task = getTask(packageName, versionCode, extraFlags);
		if (task != null) {
			return task;
		}
		File file = new File(new File(AstApp.getInstance().getFilesDir(), "apk"), packageName + "_" + versionCode + ".apk");
		if (packageName == null || !file.isFile()) {
			return null;
		}
		task = new DownloadTask2(packageName, versionCode);
		task.filePath = file.getAbsolutePath();
		task.totalLength = task.receivedLength = file.length();
		task.progress = 100;
		task.finishTime = file.lastModified();
		task.downloadState = DownloadState.SUCC;
		addTask(task);
		return task;
	}

	/** The tasks that are downloading or waiting to. */
	public synchronized int getActiveTaskCount() {
		int n = 0;
		for (DownloadTask2 t : tasks.values()) {
			if (t.downloadState == DownloadState.DOWNLOADING || t.downloadState == DownloadState.QUEUING) {
				n++;
			}
		}
		return n;
	}

	private static void post(int event, Object obj) {
		Message msg = AstApp.getInstance().getEventHandler().obtainMessage(event, obj);
		AstApp.getInstance().getEventHandler().sendMessage(msg);
	}

	public synchronized void addTask(DownloadTask2 task) {
		tasks.put(task.taskId, task);
		post(1014, task);
	}

	/** Queues the task's download unless it is running or done. */
	public void start(final DownloadTask2 task) {
		synchronized (task) {
			if (task.downloadState == DownloadState.QUEUING || task.downloadState == DownloadState.DOWNLOADING
					|| task.downloadState == DownloadState.SUCC) {
				return;
			}
			task.downloadState = DownloadState.QUEUING;
		}
		post(1004, task.taskId);
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				download(task);
			}
		});
	}

	private void download(DownloadTask2 task) {
		synchronized (task) {
			// paused (or deleted) while it waited in the queue: it stays so
			if (task.downloadState != DownloadState.QUEUING) {
				return;
			}
			task.downloadState = DownloadState.DOWNLOADING;
			workers.put(task, Thread.currentThread());
		}
		post(1003, task.taskId);
		File dir = new File(AstApp.getInstance().getFilesDir(), "apk");
		dir.mkdirs();
		// the apk gets its name when it is whole, so that a part is never taken for it (createTask)
		File file = new File(dir, task.taskId + ".apk.part");
		try {
			HttpURLConnection c = ProxyConnector.open(new URL(task.url));
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				if (c.getContentLengthLong() > 0) {
					task.totalLength = c.getContentLengthLong();
				}
				task.receivedLength = 0;
				long begin = System.currentTimeMillis();
				byte[] buf = new byte[16384];
				int n;
				while ((n = in.read(buf)) > 0 && workers.get(task) == Thread.currentThread()) {
					out.write(buf, 0, n);
					task.receivedLength += n;
					task.speed = FileSizeUtils.formatSize(task.receivedLength * 1000 / Math.max(1, System.currentTimeMillis() - begin)) + "/s";
					task.progress = task.totalLength > 0 ? (int) Math.min(100, task.receivedLength * 100 / task.totalLength) : 0;
					if (task.downloadState == DownloadState.PAUSED || task.downloadState == DownloadState.DELETED) {
						break;
					}
				}
			} finally {
				c.disconnect();
			}
			// paused (and maybe restarted) while this one still read: pause told the screens, a newer worker has the file
			if (workers.get(task) != Thread.currentThread()) {
				return;
			}
			// deleted while it ran: the task is gone, and so is what it got so far
			if (task.downloadState == DownloadState.DELETED) {
				file.delete();
				return;
			}
			if (task.downloadState == DownloadState.PAUSED) {
				post(1006, task.taskId);
				return;
			}
			File apk = new File(dir, task.taskId + ".apk");
			file.renameTo(apk);
			task.filePath = apk.getAbsolutePath();
			task.finishTime = System.currentTimeMillis();
			task.downloadState = DownloadState.SUCC;
			post(1005, task.taskId);
		} catch (Exception e) {
			if (workers.get(task) != Thread.currentThread()) {
				return;
			}
			task.downloadState = DownloadState.FAIL;
			post(1007, task.taskId);
		}
	}

	/** The tasks of a package, of any version, in the order they were added. */
	public synchronized List<DownloadTask2> getTasksByPackage(String packageName) {
		List<DownloadTask2> list = new ArrayList<DownloadTask2>();
		for (DownloadTask2 t : tasks.values()) {
			if (t.packageName != null && t.packageName.equals(packageName)) {
				list.add(t);
			}
		}
		return list;
	}

	/** Stops a running or queued download; it keeps what it got and can be started again. */
	public void pause(String taskId) {
		DownloadTask2 task = getTask(taskId);
		if (task != null && (task.downloadState == DownloadState.DOWNLOADING || task.downloadState == DownloadState.QUEUING)) {
			task.downloadState = DownloadState.PAUSED;
			workers.remove(task);
			post(1006, taskId);
		}
	}

	public DownloadTask2 getDownloadTask(SimpleAppModel app) {
		return app == null ? null : getTask(app.packageName, app.versionCode, app.extraFlags);
	}

	/** The app's download if it was made for a market app (DownloadInfo), else null. */
	public DownloadInfo getDownloadInfo(SimpleAppModel app) {
		DownloadTask2 task = getDownloadTask(app);
		return task instanceof DownloadInfo ? (DownloadInfo) task : null;
	}

	public DownloadInfo getDownloadInfoById(String taskId) {
		DownloadTask2 task = getTask(taskId);
		return task instanceof DownloadInfo ? (DownloadInfo) task : null;
	}

	/** The latest task of a package. */
	public synchronized DownloadTask2 getTaskByPackage(String packageName) {
		DownloadTask2 found = null;
		for (DownloadTask2 t : tasks.values()) {
			if (t.packageName != null && t.packageName.equals(packageName)) {
				found = t;
			}
		}
		return found;
	}

	/** Forgets a task and deletes what it fetched. */
	public void removeTask(String taskId) {
		deleteDownloadInfo(taskId, true);
	}

	/** Forgets a task (a running download stops and drops what it got); with deleteFile, what it fetched is deleted too. */
	public void deleteDownloadInfo(String taskId, boolean deleteFile) {
		DownloadTask2 task;
		synchronized (this) {
			task = tasks.remove(taskId);
		}
		if (task != null) {
			task.downloadState = DownloadState.DELETED;
			if (deleteFile && task.filePath != null) {
				new File(task.filePath).delete();
			}
			post(1008, task);
		}
	}

	/** The task with this id, apk id or package name (pages name a task by any of them). */
	public synchronized DownloadTask2 getTaskById(String id) {
		DownloadTask2 t = tasks.get(id);
		if (t == null && id != null) {
			for (DownloadTask2 task : tasks.values()) {
				if (id.equals(String.valueOf(task.apkId)) || id.equals(task.packageName)) {
					return task;
				}
			}
		}
		return t;
	}

	/** DOWNLOADING starts (or resumes) the task's download; another state is only set. */
	public void setTaskState(DownloadTask2 task, DownloadState state) {
		if (state == DownloadState.DOWNLOADING) {
			start(task);
		} else {
			task.downloadState = state;
		}
	}

	public DownloadTask2 getDownloadTask(String packageName, int versionCode) {
		return getTask(packageName, versionCode, 0);
	}

	/** A tap on the notification of failed downloads: they start again. */
	public void onNotificationClick() {
		for (DownloadTask2 t : getTaskList(null, true)) {
			if (t.downloadState == DownloadState.FAIL) {
				start(t);
			}
		}
	}
}
