package com.drarivik.export_jar.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony.Sms;
import android.telephony.SmsMessage;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.manager.SmsEventDispatcher;
import com.drarivik.export_jar.server.PushManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the SMS intents that reach the plug-in: the sent results of SmsSender's messages
 * (enqueue, from CMicroService.notifyPendingIntent) move the outbox row to sent or failed and, for
 * the last part, report the result to the PC; a received SMS (handleIntent, from
 * SmsMonitorReceiver) is pushed to the PC.
 */
public final class ReceiverSmsService {
	private static ReceiverSmsService instance = null;
	private final Context context;
	/**
	 * One worker thread, so sent results are handled one at a time, in the order they were
	 * enqueued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ReceiverSmsService(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; the context of any later call is ignored.
	 */
	public static synchronized ReceiverSmsService getInstance(Context context) {
		if (instance == null) {
			instance = new ReceiverSmsService(context);
		}
		return instance;
	}

	public void enqueue(final Intent intent) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleSent(intent);
			}
		});
	}

	private void handleSent(Intent intent) {
		// A missing result extra reads 0, which is not RESULT_OK (-1), so the message counts as
		// failed.
		int result = intent.getIntExtra("result", 0);
		boolean sent = result == Activity.RESULT_OK;
		SmsUtils.updateMessageType(context, intent.getData(),
				sent ? Sms.MESSAGE_TYPE_SENT : Sms.MESSAGE_TYPE_FAILED);
		// Only this action reports to the PC; any other sent intent just updates the row.
		if ("com.android.mms.transaction.MESSAGE_SENT_END".equals(intent.getAction())) {
			// The PC gets 0 on success and the radio's own result code on failure.
			SmsEventDispatcher.reportSendError(sent ? 0 : result, intent.getIntExtra("pcMsgId", 0),
					intent.getLongExtra("thread_id", 0), (int) intent.getLongExtra("message_Id", 0));
		}
		Logger.log("tag_sms", "ReceiverSmsService sent result = " + result + " uri = " + intent.getData());
	}

	public void handleIntent(Intent intent) {
		SmsMessage[] messages = SmsUtils.getMessagesFromIntent(intent);
		// Null means the intent held no message; nothing is pushed.
		if (messages == null)
			return;
		// The date is the phone's clock at the time of receipt.
		SmsMmsMessage message = new SmsMmsMessage(context, messages, System.currentTimeMillis());
		try {
			JSONObject json = new JSONObject();
			json.put("address", message.getAddress());
			json.put("display_name", message.getDisplayName());
			json.put("body", message.getBody());
			json.put("date", message.getDate());
			PushManager.getInstance().pushJson(SmsEventDispatcher.SMS_RECEIVED, json);
		} catch (JSONException e) {
			Logger.log("tag_sms", "ReceiverSmsService handleIntent() e = " + e.getMessage());
		}
	}
}
