package com.drarivik.export_jar.sms;

import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.common.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the messages that SmsUtils.replySms queues, one at a time on its own thread: each intent
 * carries address, body, thread_id, pcMsgId and simId.
 */
public final class SmsSendService {
	private static SmsSendService instance = null;
	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private SmsSendService(Context context) {
		this.context = context;
	}

	public static synchronized SmsSendService getInstance(Context context) {
		if (instance == null) {
			instance = new SmsSendService(context);
		}
		return instance;
	}

	public void enqueue(final Intent intent) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String address = intent.getStringExtra("address");
				SmsSender sender = new SmsSender(context,
						new String[] { address }, intent.getStringExtra("body"),
						intent.getLongExtra("thread_id", 0), intent.getIntExtra("pcMsgId", 0),
						intent.getIntExtra("simId", -1));
				Logger.log("tag_sms", "SmsSendService send to " + address + " = " + sender.send());
			}
		});
	}
}
