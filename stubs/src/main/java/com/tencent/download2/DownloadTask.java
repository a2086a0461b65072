package com.tencent.download2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the download library's (com.tencent.download2) task: fetches its url into saveDir /
 * fileName on a thread of its own and tells its listeners; a task without a url fails.
 */
public class DownloadTask {

	public enum PRIORITY {
		LOW, NORMAL, HIGH
	}

	public final Object type;
	public final String ticket;
	public final String name;
	public String url;
	public String saveDir;
	public String fileName;
	public PRIORITY priority = PRIORITY.NORMAL;
	public volatile long totalLength;
	public volatile long receivedLength;
	private final List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();

	public DownloadTask(Object type, String ticket, String name) {
		this.type = type;
		this.ticket = ticket;
		this.name = name;
	}

	public String getTaskId() {
		return ticket;
	}

	public synchronized void addListener(DownloadTaskListener l) {
		listeners.add(l);
	}

	private synchronized List<DownloadTaskListener> listeners() {
		return new ArrayList<DownloadTaskListener>(listeners);
	}

	public void start() {
		DownloadManager.getInstance().add(this);
		new Thread("download2 " + ticket) {
			public void run() {
				fetch();
			}
		}.start();
	}

	private void fetch() {
		for (DownloadTaskListener l : listeners()) {
			l.onTaskStarted(ticket);
		}
		File file = new File(saveDir, fileName);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				totalLength = c.getContentLengthLong();
				byte[] buf = new byte[16384];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					receivedLength += n;
				}
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			for (DownloadTaskListener l : listeners()) {
				l.onTaskFailed(ticket, -1);
			}
			return;
		}
		for (DownloadTaskListener l : listeners()) {
			l.onTaskSucceed(ticket, file.getAbsolutePath());
		}
	}
}
