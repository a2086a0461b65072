/*
 * Queues app patch checks and posts each one's app list as a JSON body through AppPatchRequest.
 * checkUpgrade sends straight away only when no request is counted as outstanding and sending is
 * not paused; otherwise the task waits in pendingTasks. onResult removes the answered task, starts
 * the next waiting one through sendNextPending, and hands the Response to the caller's
 * UpgradeCallback via ActivityNavigator and UpgradeHandler. pause stops new sends and resume
 * restarts the queue when nothing is outstanding. The pendingTasks monitor guards queue changes in
 * checkUpgrade, resume and onResult.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpgradeRequestManager implements HttpCallback
{
	/**
	 * Lazily created single instance, set up inside the synchronized getInstance.
	 */
	private static UpgradeRequestManager instance = null;
	/**
	 * Holds both waiting tasks, whose request is null, and sent tasks, whose request is set, until
	 * onResult removes the one with the matching taskId.
	 */
	private LinkedList<UpgradeTask> pendingTasks = new LinkedList<UpgradeTask>();
	/**
	 * Count of requests sent and not yet answered by a non-cancelled response; onResult clamps it
	 * at zero.
	 */
	private int sentCount = 0;
	/**
	 * Ids start at 0 and rise by one per accepted call; onResult matches responses to tasks by
	 * this id.
	 */
	private int taskIdCounter = 0;
	/**
	 * While true, new checks only queue and sendNextPending sends nothing.
	 */
	private boolean paused = false;
	/**
	 * Target passed to ActivityNavigator so results are delivered through UpgradeHandler.
	 */
	private UpgradeHandler handler = new UpgradeHandler();

	public static synchronized UpgradeRequestManager getInstance()
	{
		if (instance == null)
		{
			instance = new UpgradeRequestManager();
		}

		return instance;
	}

	public final void checkUpgrade(UpgradeCallback callback,
			ArrayList<ListAppBean> patchApps)
	{
		// A null or empty list returns at once and the callback is never called.
		if (patchApps == null || patchApps.size() <= 0)
		{
			return;
		}

		synchronized (this.pendingTasks)
		{
			UpgradeTask task = new UpgradeTask();
			task.taskId = this.taskIdCounter++;
			task.apps = patchApps;
			task.callback = callback;

			// A request is outstanding or sending is paused, so the task waits with request null
			// until sendNextPending picks it up.
			if (this.sentCount > 0 || UpgradeRequestManager.this.paused)
			{
				this.pendingTasks.add(task);
			} else
			{
				task.request = new AppPatchRequest();
				task.request.setApps(patchApps);
				String data = buildPostData(patchApps);
				// An empty body returns before the task is queued, so its callback is never
				// invoked.
				if (data == null || data.length() <= 0)
				{
					Logger.error("AppUpgradeManager", "data error!");
					return;
				}
				task.request.requestWithBody(this, task.taskId, data);
				this.sentCount++;
				// The sent task stays queued so onResult can find its callback by taskId.
				this.pendingTasks.add(task);
			}
		}
	}

	/**
	 * Builds {"data":[...]} with one object per non-null app holding pkName and versionCode, plus
	 * sign, md5 and version only when they are non-empty. For example, a list of two apps where
	 * one is null yields a one-element array. Any exception is logged and the empty string is
	 * returned, which both callers treat as failure.
	 */
	private static String buildPostData(ArrayList<ListAppBean> apps)
	{
		String data = "";

		try
		{

			JSONArray pkNames = new JSONArray();
			Iterator<ListAppBean> iteAppInfo = apps.iterator();
			while (iteAppInfo.hasNext())
			{
				ListAppBean info = iteAppInfo.next();
				if (info != null)
				{
					JSONObject pkName = new JSONObject();
					pkName.put("pkName", info.getPkname());
					pkName.put("versionCode", info.getVersioncode());
					if (!TextUtils.isEmpty(info.getSignatureSha1()))
					{
						pkName.put("sign", info.getSignatureSha1());

					}
					if(!TextUtils.isEmpty(info.getMD5()))
					{
						pkName.put("md5", info.getMD5());
						
					}
					if(!TextUtils.isEmpty(info.getVersion()))
					{
						pkName.put("version", info.getVersion());
					}
					pkNames.put(pkName);
				}
			}
			JSONObject jFather = new JSONObject();
			jFather.put("data", pkNames);
			Logger.error("AppUpgradeManager", "post data is:"+apps.size());
			data = jFather.toString();
		} 
		
		catch (Exception e)
		{
			Logger.logException("AppUpgradeManager", e);
		}
		return data;
	}

	/**
	 * Sends the first queued task that has no request yet and stops after that one; both callers
	 * hold the pendingTasks lock.
	 */
	private void sendNextPending()
	{
		if (UpgradeRequestManager.this.paused)
		{
			return;
		}
		Iterator<UpgradeTask> ite = pendingTasks.iterator();
		for (; ite.hasNext();)
		{
			UpgradeTask task = ite.next();
			// A non-null request marks a task already sent, so it is passed over.
			if (task == null || task.request != null)
			{
				continue;
			}

			task.request = new AppPatchRequest();
			task.request.setApps(task.apps);
			String data = buildPostData(task.apps);
			if (data == null || data.length() <= 0)
				continue;

			task.request.requestWithBody(this, task.taskId, data);
			sentCount++;
			return;
		}
	}

	public final void pause()
	{
		paused = true;
		Logger.debug("AppUpgradeManager", "upgrade get pause!");
	}

	public final void resume()
	{
		paused = false;
		Logger.debug("AppUpgradeManager", "upgrade get resume!, sendedNum is:"
				+ sentCount);
		// With sentCount above zero the next send happens later from onResult instead.
		if (sentCount <= 0)
		{
			Logger.debug("AppUpgradeManager", "iamge get resume!");
			synchronized (pendingTasks)
			{
				sendNextPending();
			}
		}
	}

	@Override
	public final void onResult(int taskId, Response response)
	{
		// A null response changes nothing, so its task stays queued and sentCount is not lowered.
		if (response == null)
		{
			return;
		}
		UpgradeTask task = null;
		synchronized (pendingTasks)
		{
			// A cancelled response leaves sentCount and the queue as they are, only tries the next
			// waiting task, and produces no callback.
			if (ResponseCode.Canced != response.getResponseCode())
			{
				sentCount--;
				if (sentCount < 0)
				{
					sentCount = 0;
				}

				LinkedList<UpgradeTask> pendingTmpTask = pendingTasks ;
				// The loop breaks straight after the remove, so the iterator is never advanced
				// after the list changes.
				for(Iterator<UpgradeTask> tmpIte = pendingTmpTask.iterator();tmpIte.hasNext();){
					UpgradeTask candidate = tmpIte.next();
					if(candidate == null)
					{
						continue;
					}
					else if(taskId==candidate.taskId)
					{
						pendingTasks.remove(candidate);
						task = candidate;
						break;
					}
				}

				// The next waiting task is sent only after the answered one is removed.
				sendNextPending();
			} else
			{

				sendNextPending();
			}
		}
		// The callback is posted after the lock is released and runs when ActivityNavigator
		// delivers the message to UpgradeHandler.
		if (task != null)
		{
			if (task.callback != null)
			{
				Message msg = new Message();
				msg.what = 0;
				UpgradeResult result = new UpgradeResult();
				result.callback = task.callback;
				result.apps = task.apps;
				result.response = response;
				msg.obj = result;
				ActivityNavigator.getInstance().sendMessage(msg, handler);
			}
		} else if (ResponseCode.Canced != response.getResponseCode())
		{
			Logger.debug("AppUpgradeManager", "error, Unexpected!");
		}
	}

	@Override
	public final void onStateChange(int state, int taskId, long contentLength,
			long finished)
	{
	}

}
