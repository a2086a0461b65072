package com.tencent.assistant.manager.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qq.AppService.AstApp;
import com.tencent.assistant.manager.DownloadManager2;

/** The notification of the running downloads (id 101): shown while any runs, a tap opens the download list. */
public class NotificationHelper {
	private static final NotificationHelper instance = new NotificationHelper();

	public static NotificationHelper getInstance() {
		return instance;
	}

	private NotificationManager manager() {
		return (NotificationManager) AstApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Takes the downloads' notification back. */
	public void clear() {
		manager().cancel(101);
	}

	/** Shows the number of running downloads, or takes the notification back when none runs. */
	public void refresh(boolean ticker, boolean sound, int extra) {
		// Counts DOWNLOADING and QUEUING tasks.
		int count = DownloadManager2.getInstance().getActiveTaskCount();
		// With nothing running or queued, the notification goes rather than showing 0.
		if (count == 0) {
			clear();
			return;
		}
		Context c = AstApp.getInstance();
		// setPackage keeps the tap inside this app.
		Intent open = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", Uri.parse("tmast://download"))
				.setPackage(c.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Ongoing and not auto-cancelled, so it stays until clear(). Request code 101 with the
		// same intent reuses one PendingIntent; FLAG_IMMUTABLE is required from Android 12.
		manager().notify(101, NotificationFactory.createNotification(c, true, count + " downloading", "tap to see them", null,
				PendingIntent.getActivity(c, 101, open, PendingIntent.FLAG_IMMUTABLE), false, null, null));
	}
}
