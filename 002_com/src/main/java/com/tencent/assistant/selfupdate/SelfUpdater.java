package com.tencent.assistant.selfupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.assistant.module.update.AppUpdateEngine;

/** Sends the update check again a minute after it failed, until stopped. */
public class SelfUpdater {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SelfUpdateListener listener;
	private final Runnable retry = new Runnable() {
		public void run() {
			AppUpdateEngine.getInstance().requestUpdateLaunch(AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_COMMON_UPDATE, null);
			listener.onUpdateStarted();
		}
	};

	public SelfUpdater(Context context, SelfUpdateListener listener) {
		this.listener = listener;
	}

	public boolean startUpdate() {
		handler.removeCallbacks(retry);
		return handler.postDelayed(retry, 60000);
	}

	public void stop() {
		handler.removeCallbacks(retry);
	}
}
