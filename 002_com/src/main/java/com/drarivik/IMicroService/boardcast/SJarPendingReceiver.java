/*
 * Puts the current broadcast result code into the intent's "result" extra and passes each non-null
 * intent to DaemonService.notifyPendingIntent.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

public class SJarPendingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Logger.debug("pcJarTag", "JarPendingReceiver: onReceive()");
			intent.putExtra("result", getResultCode());
			DaemonService.notifyPendingIntent(intent);
		}

	}

}
