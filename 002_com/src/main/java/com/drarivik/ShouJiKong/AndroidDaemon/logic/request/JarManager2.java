/*
 * Queues file downloads and runs at most one at a time, tracking in-flight requests with sentCount
 * under the tasks list lock. enqueue sends a request at once when nothing is in flight and
 * otherwise parks the task. onResult removes the finished task, decrements the count and starts
 * the next unsent one. Results and state changes are wrapped in Messages and routed through
 * ActivityNavigator to the dispatcher, so callbacks never run while the lock is held.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.io.File;
import java.util.LinkedList;

/**
 * JAR包下载的管理类<br>
 * 支持多文件下载排队，当前同时下载任务数为1<br> 
 */
public class JarManager2 implements HttpCallback
{
	// 管理者单体实例
	private static JarManager2 instance = null;
	
	// 任务队列
	private LinkedList<JarTask> tasks = null;
	
	// 当前已发出请求数
	private int sentCount;
	// 任务操作计数
	private int taskIdCounter;
	// 是否暂停
	private boolean paused;

	// 消息转发器
	private MessageDispatcher dispatcher = null;
	
	// 静态方法，获取单体实例
	public synchronized static JarManager2 getInstance()
	{
		// The method is already synchronized, so the inner check and class lock add no further
		// exclusion.
		if(instance == null)
		{
			synchronized(JarManager2.class)
			{
				if(instance == null)
				{
					instance = new JarManager2();
				}
			}
		}

		return instance;
	}

	private JarManager2()
	{
		this.tasks = new LinkedList<JarTask>();
		this.sentCount = 0;
		this.taskIdCounter = 0;
		this.paused = false;
		this.dispatcher = new MessageDispatcher(this);
	}
	
	/**
	 * 加入下载队列
	 * @param callback 下载状态和结果回调接口
	 * @param url 下载地址
	 * @param file 下载的输出文件
	 */
	public final void enqueue(JarCallback callback, String url, File file)
	{
		// A blank url is dropped silently, with no task and no callback.
		if(!StringUtil2.isBlank(url))
		{
			synchronized (this.tasks)
			{
				// Step 1 判断当前任务列表中是否已经存在此任务
				boolean bExist = false;
				for (JarTask task : this.tasks)
				{
					// Duplicates are matched by exact url text, so a second enqueue of the same
					// url is ignored even with a different file or callback.
					if (task != null && task.url.compareTo(url) == 0)
					{
						Logger.info("JarManager", task.url);
						bExist = true;
						break;
					}
				}

				// Step 2. 如果不存在，则新建任务条目，并加入任务列表
				if (!bExist)
				{
					Logger.debug("JarManager", "task count is:" + this.tasks.size() + ", sendedNum is:" + this.sentCount);

					// 创建任务条目
					JarTask task = new JarTask(this);

					// 初始化该任务条目
					task.taskId = this.taskIdCounter++;
					task.url = url;
					task.file = file;
					task.callback = callback;

					// Example: enqueue A, B, C in turn; A is sent and appended, then B and C go to
					// the head, giving [C, B, A], so C is sent after A finishes.
					if ((this.sentCount <= 0) && !paused)
					{
						// 当前没有进行中的请求，发送请求，并加入任务列表
						task.request = new JarHttpRequest();
						task.request.setUrl(url);
						task.request.setOutputFile(file);
						task.request.send(this, task.taskId, null);
						++this.sentCount;

						// 加入任务列表
						this.tasks.add(task);
					}
					else
					{
						// 当前有任务在进行，加入到任务列表的头部
						this.tasks.add(0, task);
					}
				}
			}
		}
	}
	
	/**
	 * JAR包，同步下载
	 * @param url 下载地址
	 * @param file 下载的输出文件
	 * @return 下载响应，地址为空时返回null
	 */
	public static Response downloadSync(String url, File file)
	{
		Response result = null;
		
		if(!StringUtil2.isBlank(url))
		{
			JarHttpRequest request = new JarHttpRequest();
			request.setUrl(url);
			request.setOutputFile(file);
			// Runs outside the queue with task id 0, so it neither waits for nor changes
			// sentCount.
			result = request.sendSync(0, null);
		}
		
		return result;
	}

	// 发送下一个请求
	private void sendNext()
	{
		// Callers hold the tasks lock, since this reads and changes the list and sentCount.
		if (!this.paused)
		{
			// 依次取出未发起请求的条目
			for (JarTask nextTask : tasks)
			{
				// 发送前，检查一下任务条目是否存在，而且没有发出任务请求
				if (nextTask != null && nextTask.request == null)
				{
					nextTask.request = new JarHttpRequest();
					nextTask.request.setUrl(nextTask.url);
					nextTask.request.setOutputFile(nextTask.file);
					nextTask.request.send(this, nextTask.taskId, null);

					++this.sentCount;
					break;
				}
			}
		}
	}
	
	// 取得任务队列中taskId对应的条目
	private JarTask takeTask(int taskId, boolean removeFlag)
	{
		JarTask result = null;
		LinkedList<JarTask> temp = this.tasks;
		
		if (temp != null)
		{
			// 取得taskId在当前任务队列中对应的元素，按需移除该元素
			for (JarTask nextTask : temp)
			{
				if (nextTask != null && (taskId == nextTask.taskId))
				{
					if (removeFlag)
					{
						// Removing inside the for-each is allowed only because the loop breaks at
						// once, before the iterator advances and detects the change.
						this.tasks.remove(nextTask);
					}
					
					result = nextTask;
					break;
				}
			}
		}
		
		return result;
	}

	@Override
	public void onResult(int taskId, Response response)
	{
		if (response != null)
		{
			JarTask currentTask = null;
			
			// Step 1. 从任务队列中清除本次结果的TaskId对应的任务，已发出的请求数减1
			synchronized(this.tasks)
			{
				// Step 1.1 被取消的任务移除后发送下一个请求，不通知前端
				if(ResponseCode.Canced == response.getCode())
				{
					// 取消的任务
					--this.sentCount;
					// The floor at zero keeps a stray or repeated result from letting two requests
					// run at once later.
					if (this.sentCount < 0)
					{
						this.sentCount = 0;
					}

					// The removed task is not kept, so currentTask stays null and no result
					// message goes out for a cancel.
					takeTask(taskId, true);

					sendNext();
				}
				else
				{
					--this.sentCount;
					if (this.sentCount < 0)
					{
						this.sentCount = 0;
					}

					currentTask = takeTask(taskId, true);

					// Decrementing, removing and sending the next request under one lock keeps the
					// count and list consistent with concurrent enqueue calls.
					sendNext();
				}
			}
			
			// Step 2. 判断当前任务是否取成功了，并向前端发出结果消息
			if (currentTask != null)
			{
				if (currentTask.callback != null)
				{
					Message message = new Message();
					message.what = 0;
					ResultMessage2 data = new ResultMessage2(this);
					{
						data.callback = currentTask.callback;
						data.url = currentTask.url;
						data.response = response;
					}
					message.obj = data;
					// Built after the lock is released; what 0 tells the dispatcher this carries a
					// final ResultMessage2.
					ActivityNavigator.getInstance().sendMessage(message, this.dispatcher);
				}
			}
			else
			{
				// 取消的任务会走这里
				// Step 3. 当前任务没能获取，属于异常状态，记录日志
				if(ResponseCode.Canced != response.getCode())
				{
					Logger.debug("JarManager", "error, Unexpected!");
				}
			}
		}
	}

	@Override
	public void onStateChange(int oldState, int currentState, long startTime, long endTime)
	{
		JarTask currentTask = null;
		
		// Step 1. 取得状态改变TaskId对应的任务
		synchronized (this.tasks)
		{
			// Looks the task up without removing it, so it stays queued until its result arrives.
			currentTask = takeTask(currentState, false);
		}
		
		// Step 2. 判断当前任务是否取成功了，并向前端发出状态改变消息
		if (currentTask != null)
		{
			if (currentTask.callback != null)
			{
				Message message = new Message();
				// what 1 marks a state-change TaskInfo, unlike the result message.
				message.what = 1;
				TaskInfo data = new TaskInfo(this, (byte) 0);
				{
					data.data = currentTask.callback;
					data.url = currentTask.url;
					data.status = oldState;
					data.startTime = startTime;
					data.endTime = endTime;
				}
				message.obj = data;
				ActivityNavigator.getInstance().sendMessage(message, this.dispatcher);
			}
		}
		else
		{
			// Step 3. 当前任务没能获取，属于异常状态，记录日志
			Logger.debug("JarManager", "error, Unexpected!");
		}
	}
}
