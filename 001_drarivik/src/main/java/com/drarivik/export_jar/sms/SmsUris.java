package com.drarivik.export_jar.sms;

import android.net.Uri;

/**
 * The telephony provider's SMS, MMS and thread URIs.
 */
public final class SmsUris {
	/**
	 * Covers every SMS box; SmsDbMonitor watches it together with its descendants.
	 */
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	public static final Uri MMS_INBOX_URI = Uri.parse("content://mms/inbox");
	public static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
	public static final Uri THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");
}
