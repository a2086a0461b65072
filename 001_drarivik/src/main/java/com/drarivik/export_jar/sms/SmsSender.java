/*
 * Sends one text body to each recipient. The constructor copies the addresses, stamps the creation
 * time and looks up the thread's service center. send() checks its inputs, then for each recipient
 * writes an outbox row through SmsUtils and builds sent-broadcast PendingIntents aimed at
 * SJarPendingReceiver. It records outbox id to pcMsgId in a shared static map and hands the parts
 * to the platform. Delivery reports depend on detectStatusReceiver having run before the sender
 * was constructed.
 */
package com.drarivik.export_jar.sms;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.telephony.SmsManager;

import com.drarivik.export_jar.core.MessageDispatcher;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.manager.SmsEventDispatcher;
import com.drarivik.export_jar.sms2.DualSmsManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class SmsSender {

	private static final String[] replyProjection = {
			"reply_path_present",
			"service_center" };

	/**
	 * Static and shared by all senders: each send stores the outbox row id of each message it
	 * hands off, mapped to its pcMsgId.
	 */
	public static final HashMap<Long, Integer> msgIdToPcMsgId = new HashMap<Long, Integer>();

	/**
	 * Copied into statusReport at construction, so only senders built after detectStatusReceiver
	 * see its result.
	 */
	private static boolean mmsReceiverPresent = false;

	private final Context context;

	private final String[] addresses;

	private final String messageBody;

	private final int recipientCount;

	private final String serviceCenter;

	private long createdTime;

	private final long threadId;

	/**
	 * Chooses between one outbox row per part sent with sendTextMessage and one row for the whole
	 * body sent as multipart; the constructor sets it false.
	 */
	private boolean multipart;

	private boolean statusReport;

	private int pcMsgId = 0;
	private int simId = -1;

	public SmsSender(Context context, String[] addresses, String msgText, long threadId, int pcMsgId, int simId) {
		this.context = context;
		this.messageBody = msgText;
		recipientCount = addresses.length;
		this.addresses = new String[recipientCount];
		// Copies the caller's array so later changes to it do not affect the recipients.
		System.arraycopy(addresses, 0, this.addresses, 0, recipientCount);
		createdTime = System.currentTimeMillis();
		this.threadId = threadId;

		serviceCenter = loadServiceCenter(this.threadId);

		multipart = false;

		statusReport = mmsReceiverPresent;

		this.pcMsgId = pcMsgId;
		this.simId = simId;

	}

	/**
	 * Reads the newest SMS row of the thread. Its service_center is returned only when
	 * reply_path_present is 1, else null, and null is also returned for a missing cursor or an
	 * empty thread. SmsManager treats a null service center as the default one, and the cursor is
	 * closed on every path.
	 */
	private String loadServiceCenter(long threadId) {
		Cursor serviceCenterCursor = null;
		try {
			serviceCenterCursor = context.getContentResolver().query(SmsUris.SMS_URI,
					replyProjection, "thread_id = " + threadId, null,
					"date DESC");
			if (serviceCenterCursor == null) {
				return null;
			}
			if (!serviceCenterCursor.moveToFirst()) {
				return null;
			}

			// The service center is only used when the reply path is present
			boolean smsReplyPathPresent = 1 == serviceCenterCursor.getInt(0);
			String smsc = smsReplyPathPresent ? serviceCenterCursor.getString(1)
					: null;
			return smsc;
		} finally {
			if (serviceCenterCursor != null) {
				serviceCenterCursor.close();
			}
		}
	}

	/**
	 * Clears the flag, then sets it only if the messaging package's MessageStatusReceiver class
	 * loads; a missing package or any other exception leaves it false.
	 */
	public static void detectStatusReceiver(Context context) {

		Class<?> requiredClass = null;

		mmsReceiverPresent = false;
		if (context != null) {
			try {
				Context cx = context.createPackageContext(
						"com.android.mms", Context.CONTEXT_RESTRICTED);
				ClassLoader cl = cx.getClassLoader();
				requiredClass = cl.loadClass("com.android.mms.transaction.MessageStatusReceiver");
				if (requiredClass != null) {
					mmsReceiverPresent = true;
				}
			} catch (Exception exception) {
			}
		}
	}

	public boolean send() {
		boolean willSendMessage = false;
		// Checks run in this order and each failure reports its own code and returns false before
		// anything is written: thread id, then body, then recipients.
		if (threadId <= 0) {
			SmsEventDispatcher.reportSendError(101, pcMsgId, threadId, 0);
			MessageDispatcher.dispatchMessage(1, 101, -1);
			Logger.log("tag_sms", "error: SmsSender sendMessage() mThradid"
					+ " <= 0");
			return false;
		}

		if (messageBody == null) {
			SmsEventDispatcher.reportSendError(102, pcMsgId, threadId, 0);
			MessageDispatcher.dispatchMessage(1, 102, -1);
			Logger.log("tag_sms", "error: SmsSender sendMessage() address or msgbody == null");
			return false;
		}

		if (recipientCount == 0) {
			// Do nothing for no recipient.
			SmsEventDispatcher.reportSendError(103, pcMsgId, threadId, 0);
			MessageDispatcher.dispatchMessage(1, 103, -1);
			return false;
		}
		
		try {
			SmsManager smsManager = SmsManager.getDefault();
			for (int i = 0; i < recipientCount; i++) {
				Uri msgUri = null;

				// Divide the input message by SMS length limit
				ArrayList<String> messages = smsManager.divideMessage(messageBody);

				int messageCount = messages.size();
				ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(
						messageCount);
				ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
						messageCount);

				if (multipart) {
					for (int j = 0; j < messageCount; j++) {

						// Each part gets its own outbox row, and a failed insert skips only that
						// part.
						try {
							msgUri = SmsUtils.addToOutbox(context,
									this.addresses[i], messages.get(j),
									createdTime, statusReport, threadId, simId);
						} catch (SQLiteException e) {
							msgUri = null;
						}

						if (msgUri == null) {
							Logger.log("tag_sms", "error: SmsSender sendMessage() uri == null");
							continue;
						}

						long messageId = ContentUris.parseId(msgUri);

						// Make pending intents for delivery reports if enabled
						PendingIntent deliveryIntent = null;
						if (statusReport && mmsReceiverPresent) {
							Intent rrIntent = new Intent(
									"com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED", msgUri);
							rrIntent.setClassName("com.android.mms",
									"com.android.mms.transaction.MessageStatusReceiver");
							deliveryIntent = PendingIntent.getBroadcast(context,
									0, rrIntent, 0);
						}

						Intent intent = null;
						// Make pending intents to track when messages are sent
						// or delivered
						if (j == messageCount - 1) {
							intent = new Intent("com.android.mms.transaction.MESSAGE_SENT_END", msgUri);
						} else {
							intent = new Intent("com.android.mms.transaction.MESSAGE_SENT", msgUri);
						}
						
						intent.setComponent(new ComponentName(context, "com.drarivik.IMicroService.boardcast.SJarPendingReceiver"));
						intent.putExtra("address", this.addresses[i]);
						intent.putExtra("pcMsgId", pcMsgId);
						intent.putExtra("thread_id", threadId);
						intent.putExtra("message_Id", messageId);
						PendingIntent onSent = PendingIntent.getBroadcast(
								context, 0, intent, 0);

						msgIdToPcMsgId.put(Long.valueOf(messageId), pcMsgId);

						smsManager.sendTextMessage(this.addresses[i],
								this.serviceCenter, messages.get(j), onSent,
								deliveryIntent);
						willSendMessage = true;
						
						Logger.log("tag_sms", "call systemt to send message pcMsgId = "
								+ pcMsgId + " part = " + j + " count = "
								+ messageCount + " threadId = " + threadId
								+ " msgId = " + messageId);
					}
				} else {
					// Save to database first, then send all parts at once.

					try {
						// One outbox row covers the whole body; if the insert fails, this
						// recipient is skipped.
						msgUri = SmsUtils.addToOutbox(context,
								this.addresses[i], messageBody, createdTime,
								statusReport, threadId, simId);
					} catch (SQLiteException e) {
						msgUri = null;
					}

					if (msgUri == null) {
						Logger.log("tag_sms", "error: SmsSender sendMessage() uri == null");
						continue;
					}

					long messageId = ContentUris.parseId(msgUri);

					// Make pending intents for delivery reports if enabled
					for (int j = 0; j < messageCount; j++) {
						if (statusReport && mmsReceiverPresent) {
							Intent rrIntent = new Intent(
									"com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED", msgUri);
							rrIntent.setClassName("com.android.mms",
									"com.android.mms.transaction.MessageStatusReceiver");
							deliveryIntents.add(PendingIntent.getBroadcast(
									context, 0, rrIntent, 0));
						}
					}

					// Make pending intents to track when messages are sent or
					// delivered
					for (int j = 0; j < messageCount; j++) {
						Intent intent = null;
						if (j == messageCount - 1) {
							intent = new Intent("com.android.mms.transaction.MESSAGE_SENT_END", msgUri);
						} else {
							intent = new Intent("com.android.mms.transaction.MESSAGE_SENT", msgUri);
						}
						intent.setComponent(new ComponentName(context,
								"com.drarivik.IMicroService.boardcast.SJarPendingReceiver"));
						intent.putExtra("address", this.addresses[i]);
						intent.putExtra("pcMsgId", pcMsgId);
						intent.putExtra("thread_id", threadId);
						intent.putExtra("message_Id", messageId);
						sentIntents.add(PendingIntent.getBroadcast(context, 0,
								intent, 0));
					}

					// The mapping is stored before the send call, so it already exists when the
					// sent broadcast for this row arrives.
					msgIdToPcMsgId.put(Long.valueOf(messageId), pcMsgId);

					// Sends all parts in one call, passing simId along with the per-part intent
					// lists.
					DualSmsManager.getInstance(context).sendMultipartText(
							this.addresses[i], this.serviceCenter, messages,
							sentIntents, deliveryIntents, simId);
					willSendMessage = true;

					Logger.log("tag_sms", "Sending message in " + messageCount
							+ " parts simId = " + simId + " threadId = "
							+ threadId + " msgId = " + messageId);
				}
			}
			// Code 104 here means no recipient got an outbox row.
			if (!willSendMessage) {
				SmsEventDispatcher.reportSendError(104, pcMsgId, threadId, 0);
				return false;
			}
		} catch (Exception ex) {
			// An exception also reports 104, but control then falls through to the line below.
			SmsEventDispatcher.reportSendError(104, pcMsgId, threadId, 0);
		}
		// Reached after a completed loop or a caught exception, so either way the method returns
		// true.
		willSendMessage = true;
		return willSendMessage;
	}

}
