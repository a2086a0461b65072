package com.tencent.assistant.manager.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/** Builds the app's notifications, on its one channel. */
public class NotificationFactory {
	private static final String CHANNEL = "assistant";

	public static Notification createNotification(Context context, boolean ongoing, CharSequence title, CharSequence text,
			CharSequence ticker, PendingIntent contentIntent, boolean autoCancel, Object extra, Bitmap largeIcon) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists changes nothing, so this runs on every build.
		// Channels and this Builder constructor need Android 8.0 (API 26) or later.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "assistant", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder b = new Notification.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
				.setOngoing(ongoing).setContentTitle(title).setContentText(text).setTicker(ticker)
				.setContentIntent(contentIntent).setAutoCancel(autoCancel);
		// A null large icon leaves it out.
		if (largeIcon != null) {
			b.setLargeIcon(largeIcon);
		}
		return b.build();
	}
}
