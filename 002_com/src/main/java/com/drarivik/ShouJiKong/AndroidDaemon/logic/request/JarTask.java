/*
 * Mutable record of one jar download: its id, URL, callback, target file and the request that
 * carries it, tied to the JarManager2 that created it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import java.io.File;

final class JarTask
{
	private final JarManager2 owner;

	// 任务Id：全局计数
	public int taskId;
	
	// 下载任务地址
	public String url;
	
	// 下载任务回调接口
	public JarCallback callback;
	
	// 下载文件保存路径
	public File file;
	
	// 下载请求对象
	public JarHttpRequest request;
	
	JarTask(JarManager2 instance)
	{
		this.owner = instance;
		this.taskId = 0;
		this.url = "";
		this.callback = null;
		this.file = null;
		this.request = null;
	}
}
