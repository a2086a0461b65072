package com.tencent.assistant.manager;

import android.os.Message;

import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.module.AppStateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells the buttons and icons of an app when its download changes state: it follows the download
 * events of DownloadManager2 (1003 to 1008, 1014) and 1015 and calls the listeners
 * registered under the task's ticket, its display version or its apk id. It holds the listeners
 * weakly, so the buttons and icons of a closed screen go with it.
 */
public class AppStateManager2 implements UIEventListener {
	private static AppStateManager2 instance;
	private final HashMap<String, Set<Object>> listeners = new HashMap<String, Set<Object>>();

	public static synchronized AppStateManager2 getInstance() {
		if (instance == null) {
			instance = new AppStateManager2();
			for (int event : new int[] {1003, 1004, 1005, 1006, 1007, 1008, 1014, 1015}) {
				AstApp.getInstance().getEventDispatcher().addUIEventListener(event, instance);
			}
		}
		return instance;
	}

	public void registerListener(String appId, AppStateChangeListener listener) {
		add(appId, listener);
	}

	public void addListener(String appId, AppStateListener listener) {
		add(appId, listener);
	}

	private synchronized void add(String appId, Object listener) {
		Set<Object> list = listeners.get(appId);
		if (list == null) {
			list = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
			listeners.put(appId, list);
		}
		list.add(listener);
	}

	@Override
	public void handleUIEvent(Message msg) {
		DownloadTask2 task = msg.obj instanceof DownloadTask2 ? (DownloadTask2) msg.obj
				: DownloadManager2.getInstance().getTask(String.valueOf(msg.obj));
		if (task == null) {
			return;
		}
		AppState state = AppStateHelper.getAppState(task);
		String apkId = String.valueOf(task.apkId);
		for (String key : new String[] {task.downloadTicket, task.displayVersion, apkId}) {
			List<Object> list;
			synchronized (this) {
				Set<Object> set = listeners.get(key);
				list = set == null ? null : new ArrayList<Object>(set);
			}
			if (list == null) {
				continue;
			}
			for (Object l : list) {
				if (l instanceof AppStateChangeListener) {
					((AppStateChangeListener) l).onAppStateChange(key, state);
				} else {
					((AppStateListener) l).onAppStateChanged(key, state);
				}
			}
		}
	}
}
