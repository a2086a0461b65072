/*
 * Queues image downloads, each identified by a caller key and URL, and keeps at most three
 * requests in flight. Results and progress are forwarded to each task's callback as messages sent
 * through ActivityNavigator to this manager's handler. pendingTasks holds both running tasks
 * (request set) and waiting ones (request null), and sentCount tracks how many have been sent.
 * Each completion in onResult frees a slot and starts one waiting task, so the queue drains one
 * task per completion. pause stops new sends, and resume restarts draining when nothing is counted
 * as running; list access goes through a lock on pendingTasks.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoadListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class FaceImageManager implements HttpCallback
{
	private static FaceImageManager instance = null;
	private LinkedList<FaceTask> pendingTasks = new LinkedList<FaceTask>();
	/**
	 * Every decrement clamps this at zero, so it never goes negative.
	 */
	private int sentCount = 0;
	/**
	 * Ids only increase and are used to match HTTP callbacks back to their task.
	 */
	private int taskIdCounter = 0;
	private boolean paused = false;
	private FaceHandler handler = new FaceHandler();

	private FaceImageManager()
	{
	}

	/**
	 * Lazily creates the single shared instance on first use.
	 */
	public static synchronized FaceImageManager getInstance()
	{
		if (instance == null)
		{
			synchronized (FaceImageManager.class)
			{
				if (instance == null)
				{
					instance = new FaceImageManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Stops enqueueDownload and sendNextPending from sending new requests. For tasks whose request
	 * already reports finished, it drops the request reference and decrements sentCount;
	 * unfinished requests keep running, and all tasks stay in the list.
	 */
	public final void pause()
	{
		paused = true;
		if (sentCount > 0)
		{
			synchronized (pendingTasks)
			{
				LinkedList<FaceTask> tmpTaskList = pendingTasks;

				for (int i = 0; i < tmpTaskList.size(); i++)
				{
					FaceTask task = tmpTaskList.get(i);

					if (task == null || task.request == null)
					{
						continue;
					}
					if (false == task.request.isFinished())
					{
						continue;
					} else
					{
						task.request = null;
						Logger.debug("FaceManager", "cancel get image request!");
					}

					sentCount--;
					if (sentCount < 0)
					{
						sentCount = 0;
					}
				}
			}
			Logger.debug("FaceManager", "iamge get pause!");
		}
	}

	/**
	 * Draining restarts here only when sentCount is zero or less, and only one task is started.
	 * Otherwise the onResult calls of running requests start the next tasks.
	 */
	public final void resume()
	{
		paused = false;
		Logger.debug("FaceManager", "iamge get resume!, sendedNum is:"
				+ sentCount);
		if (sentCount <= 0)
		{
			Logger.debug("FaceManager", "iamge get resume!");
			synchronized (pendingTasks)
			{
				sendNextPending();
			}
		}
	}

	public final void enqueueDownload(ImageCallback callback, String key,
			String url, File file, ImageLoadListener listener)
	{

		// A blank URL is ignored, so no task is created for it.
		if (StringUtil2.isBlank(url))
			return;

		synchronized (pendingTasks)
		{
			boolean existed = false;
			Iterator<FaceTask> ite = pendingTasks.iterator();
			for (; ite.hasNext();)
			{
				FaceTask task = ite.next();
				// An empty incoming key, or a queued task with an empty key, never counts as a
				// duplicate, so such requests always queue.
				if (task == null || key.equals("") || "".equals(task.key))
				{
					continue;
				}

				if (task.key.equals(key))
				{
					if (task.url.compareTo(url) == 0)
					{
						existed = true;

						Logger.info("FaceManager", task.key + "," + task.url);
						break;
					}
				}
			}

			if (false == existed)
			{
				Logger.debug("FaceManager", "task count is:"
						+ pendingTasks.size() + ", sendedNum is:" + sentCount);
				FaceTask task = new FaceTask();
				task.taskId = taskIdCounter++;
				task.key = key;
				task.url = url;
				task.file = file;
				task.listener = listener;
				task.callback = callback;
				// Example: with sentCount at 2 and not paused, the task is sent at once and the
				// count becomes 3; the next new task waits with a null request.
				if (sentCount < 3 && !paused)
				{

					task.request = new ImageDownloadRequest();
					task.request.setUrl(url);
					task.request.setListener(listener);

					Logger.debug(
							"imageSaveFile",
							file != null ? file.getPath() : null);

					task.request.setFile(file);
					task.request.send(this, task.taskId, null);
					sentCount++;
					pendingTasks.add(task);
				} else
				{
					// Waiting tasks go to the head, and sendNextPending picks the first
					// request-less task from the head, so the most recently queued waiting task
					// starts first.
					pendingTasks.add(0, task);
				}
				Logger.info("FaceManager", task.key + "," + task.url);
			}
		}

	}

	/**
	 * Removes waiting tasks and tasks whose request has finished, decrementing sentCount only for
	 * the finished ones; running requests stay in the list.
	 */
	public final void cancelPending()
	{
		synchronized (pendingTasks)
		{
			LinkedList<FaceTask> pendingTmpTask = pendingTasks;

			for (int i = 0; i < pendingTmpTask.size();)
			{
				FaceTask task = pendingTmpTask.get(i);

				if (task == null || task.request == null)
				{
					pendingTmpTask.remove(i);
					Logger.debug("FaceManager", "cancel get image request!");
					continue;
				}
				if (false == task.request.isFinished())
				{
					i++;
					continue;
				} else
				{
					pendingTmpTask.remove(i);
					Logger.debug("FaceManager", "cancel get image request!");
				}

				sentCount--;
				if (sentCount < 0)
				{
					sentCount = 0;
				}
			}
		}
	}

	/**
	 * Callers hold the pendingTasks lock; each call starts at most one task and counts it in
	 * sentCount.
	 */
	private void sendNextPending()
	{
		if (paused)
		{
			return;
		}
		// picks the first queued task that has no request yet
		FaceTask task = null;
		for (Iterator<FaceTask> localIterator = pendingTasks.iterator(); localIterator
				.hasNext();)
		{
			FaceTask candidate = localIterator.next();
			if (candidate != null && candidate.request == null)
			{
				task = candidate;
				break;
			}
		}
		if (task == null)
		{
			return;
		}

		task.request = new ImageDownloadRequest();
		task.request.setFile(task.file);
		task.request.setListener(task.listener);
		task.request.setUrl(task.url);
		task.request.send(this, task.taskId, null);
		sentCount++;
	}

	/**
	 * Linear search by id; with remove set, the matched task also leaves the queue.
	 */
	private FaceTask takeTask(int taskId, boolean remove)
	{
		if (pendingTasks == null)
		{
			return null;
		}

		Iterator<FaceTask> ite = pendingTasks.iterator();
		for (; ite.hasNext();)
		{
			FaceTask task = ite.next();
			if (task == null)
			{
				continue;
			}

			if (taskId == task.taskId)
			{
				if (remove)
				{
					pendingTasks.remove(task);
				}

				return task;
			}
		}
		return null;

	}

	/**
	 * A cancelled response neither decrements sentCount nor removes its task, and only tries to
	 * start the next one. Any other response frees a slot, removes its task and starts the next
	 * one. The callback is then reached through a message posted outside the lock.
	 */
	@Override
	public void onResult(int taskId, Response response)
	{
		if (response == null)
		{
			return;
		}
		FaceTask task = null;

		synchronized (pendingTasks)
		{
			if (ResponseCode.Canced == response.getResponseCode())
			{
				sendNextPending();
			} else
			{
				sentCount--;
				if (sentCount < 0)
				{
					sentCount = 0;
				}

				task = takeTask(taskId, true);
				sendNextPending();
			}
		}
		if (task != null)
		{
			if (task.callback == null)
			{
				return;
			}
			Message msg = new Message();
			msg.what = 0;
			FaceResult result = new FaceResult();
			result.callback = task.callback;
			result.key = task.key;
			result.response = response;
			msg.obj = result;
			ActivityNavigator.getInstance().sendMessage(msg, handler);
		} else if (ResponseCode.Canced != response.getResponseCode())
		{
			Logger.debug("FaceManager", "error, Unexpected!");
		}
	}

	/**
	 * Looks the task up without removing it, so later progress and the final result still find it.
	 * The task's key goes into the entry's url field, and contentLength and finished go into
	 * startTime and endTime as written.
	 */
	@Override
	public void onStateChange(int state, int taskId, long contentLength,
			long finished)
	{
		FaceTask task = null;

		synchronized (pendingTasks)
		{
			task = takeTask(taskId, false);
		}

		if (task != null)
		{
			if (task.callback == null)
			{
				return;
			}
			Message msg = new Message();
			msg.what = 0;
			TaskEntry entry = new TaskEntry(this);
			entry.callback = task.callback;
			entry.url = task.key;
			entry.status = state;
			entry.startTime = contentLength;
			entry.endTime = finished;
			msg.obj = entry;
			ActivityNavigator.getInstance().sendMessage(msg, handler);
		} else
		{
			Logger.debug("FaceManager", "error, Unexpected!");
		}
	}
}
