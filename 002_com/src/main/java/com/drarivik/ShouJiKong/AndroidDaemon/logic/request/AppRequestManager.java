/*
 * Queues application-message requests keyed by view id and action id, runs at most four at once,
 * and posts their results and progress to each listener through one shared handler. sendRequest
 * either starts a task at once or parks it at the head of the task list. Each finished request
 * lowers the running count, and dispatchNext then starts the first parked task, unless the manager
 * is paused. tryCache answers from a matching task or from a cache file under two minutes old. The
 * task list and the running count are guarded by locking the list.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.ModelPersister;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.AppCacheModel;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.IDBModel.InputType;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMsg;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request2.AppMessageFactory;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AppRequestManager implements HttpCallback {
	private static AppRequestManager instance = null;
	/**
	 * Lazily creates the single manager on first use; the method itself is synchronized on the
	 * class.
	 */
	public static synchronized AppRequestManager getInstance() {
		if (null == instance) {
			synchronized (AppRequestManager.class) {
				if (null == instance) {
					instance = new AppRequestManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Running tasks are appended at the tail and waiting tasks are inserted at the head. A task is
	 * waiting while its request is null.
	 */
	private LinkedList <RequestTask> tasks = new LinkedList <RequestTask> ();
	/**
	 * Number of requests started and not yet finished; kept below 4 by sendRequest and clamped at
	 * zero by onResult.
	 */
	private int sentCount = 0;
	private int nextSeq = 0;
	private boolean paused = false;
	
	private AppRequestManager() {
		sentCount = 0;
		nextSeq = 0;
		paused = false;
	}
	
	public final void pause() {
		paused = true;
		Logger.debug("AppManager", "app request get pause!");
	}
	
	public final void resume() {
		paused = false;
		Logger.debug("AppManager", "app reques get resume!, sendedNum is:" + sentCount);
		// Work resumes only when nothing is in flight, and then just one task starts; the other
		// parked tasks start one by one as results arrive.
		if (sentCount <= 0) { // 一个都没发的情况
			Logger.debug("AppManager", "app reques get resume!");
			synchronized (tasks) {
				dispatchNext();
			}
		}
	}
	
	public final void sendRequestById(int viewId, TaskListener listener, int actionId) {
		sendRequest(AppMessageFactory.create(viewId, actionId, null), listener);
	}
	
	public final void sendRequestWithParams(int viewId, TaskListener listener, int actionId, HashMap <String, Object> params) {
		sendRequest(AppMessageFactory.create(viewId, actionId, params), listener);
	}

	public final void sendRequest(IAppMsg msg, TaskListener listener) {
		// A null message or a negative view id is dropped without notice.
		if (null != msg && msg.getViewId() >= 0)
			synchronized (tasks) {
				boolean hasOne = false;
				int viewId = msg.getViewId();
				int actionId = msg.getActionId();
				RequestTask task;
				// If a task with the same view and action id is already queued or running, this
				// call does nothing; that task keeps its listener and the new one is ignored.
				for (Iterator <RequestTask> iterator = tasks.iterator(); iterator.hasNext();) {
					task = iterator.next();
					if ((null != task) && (task.msg.getActionId() == actionId) && (viewId == task.msg.getViewId())) {
						hasOne = true;
						break;
					}
				}
				if (!hasOne) {
					Logger.debug("AppManager", "task count is:" + tasks.size() + ", sendedNum is:" + sentCount);
					task = new RequestTask(this, (byte) 0);
					task.msg = msg;
					task.seq = nextSeq++;
					task.callback = listener;
					// Example: with four requests running, tasks A and then B are parked as [B, A,
					// ...], so dispatchNext starts B first.
					if ((sentCount < 4) && !paused) { // 小于最大并发数量
						task.request = new AppMsgRequest();
						task.request.start(this, msg, task.seq);
						sentCount++;
						tasks.add(task);
					} else { // 超出最大并发数量，放到队列头
						tasks.add(0, task);
					}
				}
			}
	}
	
	/**
	 * Bypasses the queue, the concurrency limit and pause.
	 */
	public static Response sendRequestSync(IAppMsg msg) {
		return ((null != msg && msg.getViewId() >= 0) ? (new AppMsgRequest()).sendSync(msg) : null);
	}
	
	public final boolean tryCacheById(int viewId, TaskListener listener, int actionId, HashMap <String, Object> params) {
		return tryCache(AppMessageFactory.create(viewId, actionId, params), listener);
	}
	
	public final boolean tryCache(IAppMsg msg, TaskListener listener) {
		boolean result = false;
		if (null != msg) {
			synchronized (tasks) {
				RequestTask task;
				for (Iterator <RequestTask> iterator = tasks.iterator(); iterator.hasNext();) {
					task = iterator.next();
					// A matching queued or running task counts as a hit, and a non-null listener
					// replaces its callback so the result goes to the new listener.
					if ((null != task) && (task.msg.getActionId() == msg.getActionId()) && (msg.getViewId() == task.msg.getViewId())) {
						if (null != listener)
							task.callback = listener;
						result = true;
						break;
					}
				}
			}
			if (!result) {
				if (!msg.getIsUseCache()) {
					return false;
				}
				
				final String USER_VERSION = msg.getUrl();
				if ((null != USER_VERSION) && (USER_VERSION.length() > 0)) {
					// The message URL locates the cache file and is also the title used to load
					// the cached model.
					String strPathName = StorageFiles.getInstance().getDataFilePath(USER_VERSION);
					if (null != strPathName && strPathName.length() > 0) {
						File file = new File(strPathName);
	
						if (!file.exists()) { // 未命中
							result = false;
						} else { // 文件存在
							long nLastModify = file.lastModified();
							Logger.debug("test11", "file:" + Math.abs(nLastModify - System.currentTimeMillis()) / (60000));
							// The file is fresh only if it was modified within 120000 ms of now,
							// in either direction. A file written 90 s ago hits; one written 3
							// minutes ago misses.
							if (Math.abs(nLastModify - System.currentTimeMillis()) > 120000L) { // 已过期
								result = false;
							} else { // 命中
								// With no listener, a fresh file is reported as a hit without
								// being read.
								if (null == listener) {
									Logger.debug("test11", "true");
									result = true;
								} else {
									final AppCacheModel appCacheModel = new AppCacheModel();
			            			appCacheModel.setTitle(USER_VERSION);
			                        try {
			                            final long t1 = System.currentTimeMillis();
			                            ModelPersister.getInstance().load(appCacheModel, InputType.Input_From_File);
			                            Logger.debug("AppManager", "time cost: " + (System.currentTimeMillis() - t1));
		                                // Empty content or null data leaves result false, the same
		                                // answer as a miss.
		                                if (null != appCacheModel.getContent() && appCacheModel.getContent().length() > 0 && null != appCacheModel.getData()) {
		                                	byte[] bData = appCacheModel.getData();
				                        	if ((null != bData) && (null != listener)) {	// 数据读取到则回调，否则算未命中处理
				                        		Response response = new Response();
				                        		response.setData(new String(bData, "UTF-8"));
				                        		response.setResponseCode(ResponseCode.Succeed);
				                        		response.setResult(msg.handleData(response.getData()));

				    							// what keeps its default of 0, the code onResult
				    							// also uses for results. The response is delivered
				    							// through the shared handler, not returned from this
				    							// call.
				    							Message message = new Message();
				    							message.arg1 = 0;
				    							ResultMessage obj = new ResultMessage(this, (byte) 0);
				    							obj.callback = listener;
				    							obj.viewId = msg.getViewId();
				    							obj.actionId = msg.getActionId();
				    							obj.response = response;
				    							message.obj = obj;
				    							ActivityNavigator.getInstance().sendMessage(message, handler);
				    							result = true;
				                        	}
			                            }
			                        } catch (IOException e) {
			                        	Logger.logException("AppManager", e);
			                        }
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	public final void cancelViewRequests(int viewId) {
		RequestTask task;
		synchronized (tasks) {
			final LinkedList <RequestTask> requestTasks = tasks;
	        // The index only advances when nothing was removed, so consecutive matches are all
	        // taken out. Removal neither stops a running request nor lowers sentCount; when that
	        // request finishes, onResult lowers the count but finds no task, so no listener is
	        // called.
	        for (int i = 0; i < requestTasks.size();) {
	        	task = requestTasks.get(i);
	        	if ((null != task) && (task.msg.getViewId() == viewId)) {
	        		requestTasks.remove(i);
	        		Logger.debug("AppManager", "cancel get image request!");
	        		continue;
	        	}
	        	i++;
	        }
		}
	}
	
	public final void cancelActionRequests(int viewId, int id) {
		RequestTask task;
		synchronized (tasks) {
			final LinkedList <RequestTask> requestTasks = tasks;
	        for (int i = 0; i < requestTasks.size();) {
	        	task = requestTasks.get(i);
	        	if ((null != task) && (task.msg.getViewId() == viewId) && (task.msg.getActionId() == id)) {
	        		requestTasks.remove(i);
	        		Logger.debug("AppManager", "cancel get image request!");
	        		continue;
	        	}
	        	i++;
	        }
		}
	}

	/**
	 * The caller must hold the tasks lock. At most one task starts, the first parked one from the
	 * head, and nothing starts while paused.
	 */
	private void dispatchNext() {
		if (paused)
			return ;
		RequestTask task;
		for (Iterator <RequestTask> iterator = tasks.iterator(); iterator.hasNext();) {
			task = iterator.next();
			if ((null != task) && (null == task.request)) { // 需要发送
				task.request = new AppMsgRequest();
				task.request.start(this, task.msg, task.seq);
				sentCount++;
				break;
			}
		}
	}
	
	/**
	 * Linear search by seq; with toRemove set, the found task leaves the list. The caller must
	 * hold the tasks lock.
	 */
	private RequestTask findTask(int seq, boolean toRemove) {
		if (tasks != null) {
			RequestTask task;
			for (Iterator <RequestTask> iterator = tasks.iterator(); iterator.hasNext();) {
				task = iterator.next();
				if ((null != task) && (seq == task.seq)) {
					if (toRemove) {
						tasks.remove(task);
					}
					return task;
				}
			}
		}
		return null;
	}

	@Override
    public void onResult(int seq, Response response) {
		if (null != response) {
			RequestTask task = null;
            synchronized (tasks) {
                // A cancelled response keeps the running count and the task unchanged and only
                // tries to start the next parked task.
                if (ResponseCode.Canced == response.getResponseCode()) {
                    dispatchNext();
                } else {
                    // Any other response frees a slot: the count drops, the task is removed and
                    // the next one starts, all under the lock so the count stays in step with the
                    // list.
                    sentCount--;
                    if (sentCount < 0)
                        sentCount = 0;
                    task = findTask(seq, true);
                    dispatchNext();
                }
            }
			// The listener is notified outside the lock, as a what 0 message carrying the view id,
			// action id and response.
			if (null != task) {
				if (null != task.callback) {
				    Message message = new Message();
	                message.what = 0;
	                ResultMessage obj = new ResultMessage(this, (byte) 0);
	                obj.callback = task.callback;
	                obj.viewId = task.msg.getViewId();
	                obj.actionId = task.msg.getActionId();
	                obj.response = response;
	                message.obj = obj;
	                ActivityNavigator.getInstance().sendMessage(message, handler);
				}
			} else if (ResponseCode.Canced != response.getResponseCode()) {
				Logger.debug("AppManager", "error, Unexpected!");
			}
		}
    }

	@Override
    public void onStateChange(int state, int seq, long current, long total) {
		RequestTask task;
        synchronized (tasks) {
            // Progress leaves the task in the list; it is looked up only so its listener gets a
            // what 1 message with state, current and total.
            task = findTask(seq, false);
        }
		if (null != task) {
			if (null != task.callback) {
				Message message = new Message();
                message.what = 1;
                StateMessage obj = new StateMessage(this, (byte) 0);
                obj.callback = task.callback;
                obj.viewId = task.msg.getViewId();
                obj.actionId = task.msg.getActionId();
                obj.state = state;
                obj.current = current;
                obj.total = total;
                message.obj = obj;
                ActivityNavigator.getInstance().sendMessage(message, handler);
			}
		} else {
			Logger.debug("AppManager", "error, Unexpected!");
		}
    }
	
	/**
	 * Receives every result, cache-hit and progress message posted by this manager.
	 */
	private ResultHandler handler = new ResultHandler(this, (byte) 0);
}
