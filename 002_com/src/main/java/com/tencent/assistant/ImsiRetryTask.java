package com.tencent.assistant;

import android.text.TextUtils;

import com.tencent.assistant.utils.DeviceUtil;

/** Reads the IMSI again a little later, when the SIM was not ready at start, into the terminal. */
public class ImsiRetryTask implements Runnable {
	private final String imei;

	public ImsiRetryTask(String imei) {
		this.imei = imei;
	}

	public void run() {
		// Three tries five seconds apart, 15 seconds at most; an interrupt ends it.
		for (int i = 0; i < 3; i++) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			String imsi = DeviceUtil.getImsi();
			if (!TextUtils.isEmpty(imsi)) {
				// Skipped when the terminal's IMEI changed in the meantime.
				if (imei.equals(Global.getTerminal().imei)) {
					Global.getTerminal().imsi = imsi;
				}
				return;
			}
		}
	}
}
