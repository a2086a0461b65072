package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.media.RestoreThumbnailFactory;
import com.drarivik.export_jar.media.ThumbnailManager;

/**
 * Enables thumbnail generation while charging and disables it on unplug.
 */
public class PhoneBatteryStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Built on every broadcast, though only the power-connected branch uses it.
		RestoreThumbnailFactory mThumbnailFactory = new RestoreThumbnailFactory(
				context);

		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {

			// Manager is initialised before the database is asked to queue work.
			ThumbnailManager.init(context);

			// Whenever we plug in to a charger, queue any thumbnails which
			// need to be generated.
			ImageDB.getInstance().setEnabled(true);
			ImageDB.getInstance()
					.queueMissingThumbs(context, mThumbnailFactory);

		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			// We're not charging; stop checking for photos to thumbnail.
			ImageDB.getInstance().setEnabled(false);
		}
	}
}
