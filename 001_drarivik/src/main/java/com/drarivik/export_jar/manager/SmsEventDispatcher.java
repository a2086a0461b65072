package com.drarivik.export_jar.manager;

import com.drarivik.export_jar.server.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes events to the PC over the new protocol: image thumbnails ready (THUMBNAIL_READY), SMS
 * send results (SMS_SEND_RESULT); SMS_RECEIVED and SMS_DB_CHANGED are the codes of a received SMS
 * and of a newer inbox message (0x0903 is the battery push of PhoneBatteryInfoReceiver).
 */
public final class SmsEventDispatcher {
    /**
     * Decimal codes: 2053 is 0x0805, and 2305, 2306 and 2308 are 0x0901, 0x0902 and 0x0904.
     */
    public static final short THUMBNAIL_READY = 2053;
    public static final short SMS_SEND_RESULT = 2305;
    public static final short SMS_RECEIVED = 2306;
    public static final short SMS_DB_CHANGED = 2308;

    public static void dispatch(JSONObject json) {
        // Every JSON passed here goes out under THUMBNAIL_READY.
        PushManager.getInstance().pushJson(THUMBNAIL_READY, json);
    }

    /**
     * result: 0 sent, 101..104 refused before sending (no thread, no body, no recipient, send
     * failure), or the radio's result code.
     */
    public static void reportSendError(int result, int pcMsgId, long threadId, int messageId) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("pc_msg_id", pcMsgId);
            json.put("thread_id", threadId);
            json.put("message_id", messageId);
            PushManager.getInstance().pushJson(SMS_SEND_RESULT, json);
        } catch (JSONException e) {
            // A JSON failure drops the push, so nothing reaches the PC.
            e.printStackTrace();
        }
    }
}
