/*
 * Static helpers that read and change the Android SMS content provider, look up conversation
 * threads and match phone numbers or email strings to contacts. Deleting a message first marks it
 * read and then deletes it by id. A reply is checked against airplane mode, packed into an intent
 * and queued on SmsSendService. Outgoing entries go into the outbox, with a SIM column added on
 * dual-SIM devices. Thread ids come either from reflection on the platform Threads class or from a
 * query carrying recipient parameters. Most methods catch their exceptions and return 0, null,
 * false or a failure code instead of throwing, and the synchronized ones serialize only against
 * each other.
 */
package com.drarivik.export_jar.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.provider.Telephony.Sms;
import android.provider.Telephony.TextBasedSmsColumns;
import android.telephony.SmsMessage;

import com.drarivik.export_jar.core.MessageDispatcher;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.sms2.DualSimAdapter;
import com.drarivik.export_jar.sms2.DualSmsManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsUtils {
    /**
     * Matches a whole "display part <address>" string: group 1 is a quoted name or unquoted text
     * without quotes or angle brackets, and group 2 is the text inside the angle brackets. For
     * example, "Ann <x>" gives group 2 = "x"; surrounding whitespace is allowed.
     */
    public static final Pattern ADDRESS_PATTERN = Pattern.compile(
            "\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
    /**
     * Captures the text between one pair of double quotes, allowing whitespace around them; for
     * example, "\"Ann\"" gives group 1 = "Ann".
     */
    public static final Pattern QUOTED_PATTERN = Pattern.compile("\\s*\"([^\"]*)\"\\s*");


    /**
     * This method marks the sms message as read and deletes it
     * 
     * @param context
     * @param messageId, the message identifier
     * @return result, 0 for success, 1 for failure.
     */
    public static int deleteMessage(Context context, long messageId) {
        // The return code is the reverse of the delete count: it starts at 0 and becomes 1 below
        // only when no row was deleted.
        int fail = 0;
        int result = 0;
        if (messageId > 0) {
        	// Marks the SMS read (type 0) before deleting it; the returned code is ignored, so the
        	// delete is still attempted if this update fails.
        	SmsUtils.setMessageRead(context, messageId, 0);
        	
            Uri deleteUri = null;
            deleteUri = Uri.withAppendedPath(SmsUris.SMS_URI, String.valueOf(messageId));
            try {
                if (deleteUri != null)
                    result = context.getContentResolver().delete(deleteUri, null, null);
            } catch (Exception e) {
            	Logger.log("tag_sms", "error: deleteMessage()  " + e.getMessage());
            }
        }
        // result stays 0 when the id is not positive, when delete throws, or when no row matched,
        // and all three cases report 1.
        Logger.log("tag_sms", "Messages deleted: " + result + " msgId = " + messageId);
        if(result == 0){
        	fail = 1;
        }
        return fail;
    }

    /**
     * Mark sms/mms as read
     * 
     * @param context
     * @param messageId
     * @param type, 0 for sms, 1 for mms
     * @return result, 0 for success.
     */
    public synchronized static int setMessageRead(Context context, long messageId, int type) {
    	// The result starts as failure and becomes 0 only when the update reports at least one
    	// changed row.
    	int fail = 1;
        Uri uri = null;
        int result = 0;
        if (messageId > 0) {
            // Type 1 targets the MMS inbox URI and type 0 the SMS URI; any other type leaves uri
            // null, so nothing is updated and 1 is returned.
            if (1 == type)
                uri = Uri.withAppendedPath(SmsUris.MMS_INBOX_URI, "" + messageId);
            else if (type == 0)
                uri = Uri.withAppendedPath(SmsUris.SMS_URI, "" + messageId);
           
            
            if (uri != null) {
                try {
                    ContentResolver cResolver = context.getContentResolver();
                    ContentValues values = new ContentValues(1);
                    values.put(Sms.READ, 1);
                    result = cResolver.update(uri, values, null, null);
                } catch (Exception e) {
                	Logger.log("tag_sms", "error: setMessageRead() e = "+ e.getMessage());
                }
            }
        }
        Logger.log("tag_sms", "setMessageRead() messageId = " + messageId + " result = " + result);
        if(result != 0){
        	fail = 0;
        }
        return fail;
    }

    /**
     * This method starts the service that sends the sms
     * 
     * @param context
     * @param data, the sms to send
     * @return result, 0 for success, 1 for failure, 3 in airplane mode.
     */
    public static int replySms(Context context, SmsMmsMessage data) {
        // The default result is 1, returned as is for null data.
        int result = 1;
        if (null == data) {
            Logger.log("tag_sms", "error: SmsUtils replySms() data == null");
            return result;
        }

        // The airplane-mode check runs only when context is non-null; when the setting is non-zero
        // the dispatcher is notified and 3 is returned without queuing anything.
        if (null != context && Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
            Logger.log("tag_sms", "error: SmsUtils replySms() is air mode");
            result = 3;
            MessageDispatcher.dispatchMessage(1, 105, -1);
            return result;
        }

        // Copies the message fields into intent extras and hands the intent to the SmsSendService
        // singleton's queue. A result of 0 means only that the intent was queued, not that the SMS
        // was sent.
        Intent svIntent = new Intent("com.drarivik.sjk.sendsms");
        svIntent.setClass(context, SmsSendService.class);
        svIntent.putExtra("address", data.getAddress());
        svIntent.putExtra("contact_name", data.getDisplayName());
        svIntent.putExtra("thread_id", data.getThreadId());
        svIntent.putExtra("body", data.getBody());
        svIntent.putExtra("message_Id", data.getMessageId());
        svIntent.putExtra("pcMsgId", data.getPcMsgId());
        svIntent.putExtra("simId", data.getSimId());
        SmsSendService.getInstance(context).enqueue(svIntent);
        Logger.log("tag_sms", "SmsUtils replySms() start service to send sms simId = " + data.getSimId());
        result = 0;

        return result;
    }

    /**
     * Returns the highest _ID of an inbox-type row in the inbox URI, by sorting _ID descending and
     * reading the first row. It returns 0 for a null context, an empty result or any exception.
     */
    public synchronized static long getLatestSmsId(Context context) {
        Cursor cursor = null;
        long retId = 0;
        if (null != context) {
            try {
                String selection = TextBasedSmsColumns.TYPE + "=?";
                String[] projection = new String[] { Sms._ID };
                String[] args = new String[1];
                args[0] = String.valueOf(Sms.MESSAGE_TYPE_INBOX);
                ContentResolver contentResolver = context.getContentResolver();
                Uri smsSearchUri = SmsUris.SMS_INBOX_URI;
                cursor = contentResolver.query(smsSearchUri, projection, selection, args,
                        Sms._ID + " DESC");

                if (null != cursor && cursor.moveToFirst()) {
                    retId = cursor.getLong(0);
                }
            } catch (Exception e) {
                retId = 0;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return retId;
    }

    /**
     * This method find system sms id for the given sms param
     * 
     * @param context
     * @param threadId, smsThreadId
     * @param dateMs, the date in milliseconds
     * @param body, smsContent
     * @param verifyDate, 1 to also match the date
     * @param type, the sms type column value
     * @return message id, the message identifier
     */
    public synchronized static long findMessageId(Context context, long threadId, long dateMs,
                                                  String body, int verifyDate, int type) {
        // Looks for a stored message in one conversation whose body, type column and optionally
        // date match the arguments, and returns its _ID or 0.
        Logger.log("tag_sms", "Trying to find message ID");
        long retId = 0;

        // A thread id of 0 or less, or a null body, returns 0 without any query.
        if (threadId <= 0 || null == body) {
            return retId;
        }

        // Possible we are dealing with SMS messages here,
        // so let's look up SMS.

        String[] projection = new String[] { Sms._ID, Sms.DATE, Sms.BODY, Sms.TYPE };
        Cursor cursor = null;
        // The do/while(true) runs exactly once because of the unconditional break after the retry
        // loop; break is used here only as an early exit.
        do {
            if (0 >= threadId) {
                break;
            }

            // Retry with a shorter body prefix if the query fails
            final int count = 3;
            final int len = body.length();
            // Up to three attempts: first an exact "body =" match, then "body like" the first half
            // of the body plus '%', then the first third plus '%'. For a 30-character body,
            // attempt 2 matches on 15 characters and attempt 3 on 10. For a 1-character body, the
            // later prefixes are empty, so the pattern is just '%' and matches any body.
            for (int i = 0; i < count; i++) {
                try {
                    // The capacity is only a size hint: the body part shrinks with each attempt,
                    // and 45 allows for the column names and operators.
                    StringBuilder sb = new StringBuilder(len / (i + 1) + 45);
                    if (0 == i) {
                        sb.append(TextBasedSmsColumns.BODY);
                        sb.append(" = ");
                        sb.append(DatabaseUtils.sqlEscapeString(body));
                    } else {
                        sb.append(TextBasedSmsColumns.BODY);
                        sb.append(" like ");
                        // The '%' is appended before escaping, so it sits inside the quoted
                        // literal and acts as the LIKE wildcard. Any '%' or '_' already in the
                        // body also act as wildcards.
                        sb.append(DatabaseUtils.sqlEscapeString(body.substring(0,
                                len / (i + 1)) + '%'));
                    }
                    sb.append(" and ");
                    sb.append(TextBasedSmsColumns.TYPE);
                    sb.append(" = ");
                    sb.append(type);
                    // When verifyDate is anything other than 1, the date is not part of the
                    // filter, so the newest body/type match in the thread is taken whatever its
                    // date.
                    if (1 == verifyDate) {
                        sb.append(" and ");
                        sb.append(Sms.DATE);
                        sb.append(" = ");
                        // The date column is compared against dateMs as given, so a caller
                        // passing 1700000000123 matches a stored value of 1700000000123.
                        sb.append(dateMs);
                    }

                    // Queries the conversation URI for this thread, ordered by _ID descending, so
                    // that when several rows match, the most recent one wins.
                    cursor = context.getContentResolver().query(
                            ContentUris.withAppendedId(SmsUris.CONVERSATIONS_URI, threadId),
                            projection, sb.toString(), null, Sms._ID + " DESC");

                    if (null != cursor && cursor.moveToFirst()) {
                        retId = cursor.getLong(0);
                    } else {
                        retId = 0;
                    }
                    // Any query that does not throw ends the retries, even when it found no row;
                    // only an exception moves on to the next, shorter prefix.
                    break;

                } catch (Exception e) {
                    Logger.log("tag_sms", "SmsUtils findMessageId() e = "+ e.getLocalizedMessage());
                    retId = 0;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
        } while (true);

        Logger.log("tag_sms", "Message id found = " + retId);

        return retId;
    }

    /**
     * This method get thread id by reflect
     * 
     * @param context
     * @param recipients
     * @return thread_id, the thread id queried from the databases
     */
    public synchronized static long getThreadIdByReflection(final Context context, HashSet<String> recipients) {
        // Calls the static Telephony.Threads.getOrCreateThreadId(Context, Set) through reflection,
        // which may create a thread for the recipients. The invoke receiver is null because the
        // method is static.
        long threadId = 0;
        try {
            Class<?> callOfClass = Class.forName("android.provider.Telephony$Threads");
            Method method = callOfClass.getMethod("getOrCreateThreadId", new Class[] {
                    Context.class, Set.class });
            // A missing class or method, a security exception, or a null return that fails
            // unboxing all land in the empty catch, leaving threadId at 0.
            threadId = (Long) method.invoke(null, new Object[] { context, recipients });
        } catch (Exception e) {
        }
        Logger.log("tag_sms", "SmsUtils: reflection threadId = " + threadId);
        return threadId;
    }

    /**
     * Asks the thread-id URI for the thread of these recipients by adding one "recipient" query
     * parameter per entry, in the set's iteration order, and reads _ID from the first row. Returns
     * 0 on no rows or on any exception.
     */
    public static long queryThreadIdByRecipients(Context context, Set<String> recipients) {
        long threadId = 0;
        Cursor cursor = null;
        try {
            Uri.Builder uriBuilder = SmsUris.THREAD_ID_URI.buildUpon();

            for (String recipient : recipients) {
                uriBuilder.appendQueryParameter("recipient", recipient);
            }

            String[] columnsId = new String[] { Sms._ID };
            Uri uri = uriBuilder.build();
            Logger.log("tag_sms", "getOrCreateThreadId uri: " + uri);
            cursor = context.getContentResolver().query(
                    uri,
                    columnsId, null, null, null);

            Logger.log("tag_sms", "getOrCreateThreadId cursor cnt: " + cursor.getCount());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    threadId = cursor.getLong(0);
                } else {
                    Logger.log("tag_sms", "getOrCreateThreadId returned no rows!");
                }
            }

            Logger.log("tag_sms", "getOrCreateThreadId failed with uri " + uri.toString());
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return threadId;
    }

    /**
     * Builds a row for the given provider URI and inserts it, returning the new row's URI or null
     * if the insert throws.
     */
    private static Uri insertMessage(Context context, Uri myUri, String address, String message,
                                     String subject, Long date, boolean isRead, long threadId, int simId) {
        ContentResolver resolver = context.getContentResolver();
        
        ContentValues values = new ContentValues(7);
        values.put(Sms.ADDRESS, address);
        if (date != null) {
            values.put(Sms.DATE, date);
        }
        // READ is always stored as 1; the isRead flag instead decides whether STATUS is set to
        // pending.
        values.put(Sms.READ, 1);
        values.put(Sms.SUBJECT, (String) null);
        values.put(Sms.BODY, message);
        if (isRead) {
            values.put(Sms.STATUS, Sms.STATUS_PENDING);
        }
        // Passing -1 as threadId leaves THREAD_ID out of the row.
        if (threadId != -1) {
            values.put(Sms.THREAD_ID, threadId);
        }
        
        // On dual-SIM devices the SIM id is converted with toSimId and stored under the column
        // named by getSimExtraKey; this is skipped when that key is null. getMessageDetail
        // reverses the conversion with toSlotId.
        DualSmsManager dual = DualSmsManager.getInstance(context);
        if(dual.isDualSimDevice()){
        	String key = dual.getSimExtraKey();
        	if(key != null){
        		values.put(key, dual.toSimId(simId));
        	}
        }
        
        Uri res = null;
        try {
            res = resolver.insert(myUri, values);
        } catch (Exception e) {
            Logger.log("tag_sms", "SmsUtils: addMessageToUri() e = " + e.getMessage());
        }

        return res;
    }

    public static Uri addToOutbox(Context context, String address, String message, Long date,
                                  boolean isRead, long threadId, int simId) {
        // A null context returns null before any insert; otherwise the row goes to the outbox URI
        // with no subject.
        if (null == context) {
            return null;
        }
        return insertMessage(context, Uri.parse("content://sms/outbox"), address, message, null, date, isRead,
                threadId, simId);
    }

    public static SmsMmsMessage getMessageDetail(Context context, long messageId, DualSimAdapter adapter) {
        // Reads one inbox message by _ID into an SmsMmsMessage, or returns null for a null
        // context, an id of 0 or less, no unique match, or an exception.
        SmsMmsMessage reocrd = null;
        if (context != null && messageId > 0) {
            Cursor cursor = null;
            try {
            	final boolean isDualSim = adapter != null&& adapter.isDualSimDevice();
            	// The projection has five fixed columns, plus a sixth for the SIM column only on
            	// dual-SIM devices, so index 5 is read only when isDualSim is true.
            	int count = 5;
            	if(isDualSim){
            		count += 1;
            	}
            	String[] projection = new String[count];
            	projection[0] = BaseColumns._ID;
            	projection[1] = Sms.THREAD_ID;
            	projection[2] = Sms.ADDRESS;
            	projection[3] = Sms.DATE;
            	projection[4] = Sms.BODY;
            	if(isDualSim){
            		projection[5] = adapter.getSimExtraKey();
            	}
                String where = BaseColumns._ID + "=?";
                String[] whereArgs = new String[] { String.valueOf(messageId) };
                ContentResolver cResolver = context.getContentResolver();
                cursor = cResolver
                        .query(SmsUris.SMS_INBOX_URI, projection, where, whereArgs, null);
                // Exactly one row is required; a count of 0 leaves the record null.
                if (null != cursor && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    long id = cursor.getLong(0);
                    long threadId = cursor.getLong(1);
                    String address = cursor.getString(2);
                    long date = cursor.getLong(3);
                    String body = cursor.getString(4);
                    // simId stays -1 on single-SIM devices; otherwise the stored column value is
                    // mapped back to a slot number by the adapter.
                    int simId = -1;
                    if(isDualSim){
                    	simId = adapter.toSlotId(cursor.getInt(5));
                    }
                    reocrd = new SmsMmsMessage(context, address, body, date, threadId, id, simId);
                }
            } catch (Exception e) {
                Logger.log("tag_sms", "SmsUtils getMsgDetail() e = "+ e.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return reocrd;
    }

    /**
     * Looks up the phone number through PhoneLookup's filter URI and builds a ContactInfo from the
     * first row's id, lookup key and display name. It returns null for a null phone, no match or
     * any exception.
     */
    public static synchronized ContactInfo getPersonByPhone(Context context, String phone) {
        if (null == phone) {
            return null;
        }

        long personId = 0;
        String personName = null;
        String lookupKey = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phone));

            String[] columns = new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
                    PhoneLookup.LOOKUP_KEY };
            cursor = resolver.query(personUri, columns, null, null, null);
            if (null != cursor) {
                int count = cursor.getCount();

                if (count > 0) {
                    cursor.moveToFirst();
                    personId = cursor.getLong(0);
                    personName = cursor.getString(1);
                    lookupKey = cursor.getString(2);
                    Logger.log("tag_sms", "Found person: " + personId + ", " + personName
                            + ", " + lookupKey);

                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on success as well.
                    return new ContactInfo(String.valueOf(personId), lookupKey, personName);
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Changes a message's type column and adjusts its read flag to match. It returns true only
     * when exactly one row was updated.
     */
    public static boolean updateMessageType(Context context, Uri uri, int type) {
        boolean isSuccess = false;

        if (uri == null) {
            return isSuccess;
        }

        boolean setError = false;
        boolean setRead = false;
        // Inbox and draft change only the type; sent and outbox also set read=1; failed and queued
        // set read=0. Any other type returns false without touching the provider.
        switch (type) {
        case Sms.MESSAGE_TYPE_INBOX: // inbox
        case Sms.MESSAGE_TYPE_DRAFT: // draft
            break;
        case Sms.MESSAGE_TYPE_SENT: // sent box
        case Sms.MESSAGE_TYPE_OUTBOX: // outbox
            setRead = true;
            break;
        case Sms.MESSAGE_TYPE_FAILED:
        case Sms.MESSAGE_TYPE_QUEUED:
            setError = true;
            break;
        default:
            return isSuccess;
        }

        ContentValues values = new ContentValues(2);
        values.put("type", type);
        if (setError) {
            values.put("read", 0);
        } else if (setRead) {
            values.put("read", 1);
        }

        int updateCount = 0;
        try {
            updateCount = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
        // An update count of 0 or of more than 1 both report false, even though a multi-row update
        // has already been applied.
        if (1 == updateCount) {
            isSuccess = true;
        }

        return isSuccess;
    }
    
	/**
	 * Rebuilds SmsMessage objects from the "pdus" extra of a received-SMS intent, one per PDU and
	 * in the same order. A missing or empty extra returns null.
	 */
	public static final SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] pduData = (Object[]) intent.getSerializableExtra("pdus");
		if(pduData == null ){
		    return null;
		}
		if (pduData.length == 0) {
			return null;
		}
		SmsMessage[] messages = null;
		try {   
			byte[][] pdus = new byte[pduData.length][];      

			for (int j = 0; j < pduData.length; j++) {
				// Each extra element must be a byte array; a ClassCastException here is caught
				// below while messages is still null, so null is returned.
				pdus[j] = (byte[]) pduData[j];
			}
			final byte[][] pdusCopy = new byte[pdus.length][];

			messages = new SmsMessage[pdusCopy.length];

			for (int i = 0; i < messages.length; i++) {    
				pdusCopy[i] = pdus[i];
				messages[i] = SmsMessage.createFromPdu(pdusCopy[i]); 
			}   
		}catch(OutOfMemoryError e){
            System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return messages;				
	}
	
    /**
     * Resolves an email string to a contact through Email.CONTENT_LOOKUP_URI. Unlike the phone
     * lookup, the id returned is the contact id column.
     */
    public static synchronized ContactInfo getPersonByEmail(Context context, String email) {
        if (null == email) {
            return null;
        }

        long personId = 0;
        String personName = null;
        String lookupKey = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri emailUri = Email.CONTENT_LOOKUP_URI;
            String strFindEmail = null;
            // A full "name <address>" string is reduced to the part inside the angle brackets; a
            // string that does not match the whole pattern is looked up as given.
            Matcher match = ADDRESS_PATTERN.matcher(email);
            if (match.matches()) {
                strFindEmail = match.group(2);
            } else {
                strFindEmail = email;
            }

            cursor = resolver.query(
                    Uri.withAppendedPath(emailUri, Uri.encode(strFindEmail)),
                    new String[] { Email.CONTACT_ID, Email.DISPLAY_NAME, Email.LOOKUP_KEY }, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                personId = cursor.getLong(0);
                personName = cursor.getString(1);
                lookupKey = cursor.getString(2);
                
                Logger.log("tag_sms", "Found person: " + personId + ", " + personName
                		+ ", " + lookupKey);
                return new ContactInfo(String.valueOf(personId), lookupKey, personName);
            }
        } catch (Exception e) {
            Logger.log("tag_sms", "getPersonIdFromEmail(): " + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * The single-recipient form of queryThreadIdByRecipients: a null phone returns 0 without a
     * query, and an empty result or an exception also gives 0.
     */
    public synchronized static long getThreadIdForAddress(Context context, String phone) {
    	long threadId = 0;
        Cursor cursor = null;
        if (null != phone) {
            Uri.Builder uriBuilder = SmsUris.THREAD_ID_URI.buildUpon();

            uriBuilder.appendQueryParameter("recipient", phone);

            String[] columnsId = new String[] { Sms._ID };

            try {
                cursor = context.getContentResolver().query(uriBuilder.build(),
                		columnsId, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    threadId = cursor.getLong(0);
                } else {
                	threadId = 0;
                }
            } catch (Exception e) {
                threadId = 0;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return threadId;
    }

}
