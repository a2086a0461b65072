package com.tencent.assistant.manager.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qq.AppService.AstApp;
import com.tencent.assistant.module.UpdateManager;
import com.tencent.assistant.protocol.jce.PushInfo;

/** Shows the notification of updates on offer; a tap opens the update list. */
public class NotificationManager2 {
	private static final NotificationManager2 instance = new NotificationManager2();

	public static NotificationManager2 getInstance() {
		return instance;
	}

	public void notifyUpdate(int id, PushInfo push, byte[] model, boolean ongoing) {
		Context c = AstApp.getInstance();
		Intent open = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", android.net.Uri.parse("tmast://update"))
				.setPackage(c.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The text counts what UpdateManager holds at this moment, not anything in push.
		int count = UpdateManager.getInstance().getUpdates().size();
		((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
				NotificationFactory.createNotification(c, ongoing, count + " updates", "tap to see them", null,
						PendingIntent.getActivity(c, id, open, PendingIntent.FLAG_IMMUTABLE), true, null, null));
	}
}
