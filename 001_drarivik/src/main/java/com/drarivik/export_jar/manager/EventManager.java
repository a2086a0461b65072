package com.drarivik.export_jar.manager;

import android.content.Context;

import com.drarivik.export_jar.core.JsonResults;
import com.drarivik.export_jar.server.Message2;
import com.drarivik.export_jar.server.MessageHandler;
import com.drarivik.export_jar.sms.SmsMmsMessage;
import com.drarivik.export_jar.sms.SmsUtils;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS module of the new protocol, whose pushes SmsEventDispatcher sends (0x09xx): the PC sends
 * a message (address, body, pc_msg_id, sim_id; its sent result follows as SMS_SEND_RESULT),
 * deletes one or marks one read (message_id; type 0 sms, 1 mms). Each reply holds the result code
 * of SmsUtils, 0 for success.
 */
public final class EventManager implements CommandHandler {
    public static final short SEND_SMS = 0x0905;
    public static final short DELETE_SMS = 0x0906;
    public static final short READ_SMS = 0x0907;
    private static final EventManager instance = new EventManager();
    private final short[] commandIds = new short[] { SEND_SMS, DELETE_SMS, READ_SMS };
    private Context context = null;

    public static EventManager getInstance() {
        return instance;
    }

    public void register(Context context, MessageHandler handler) {
        if (context != null && handler != null) {
            this.context = context;
            for (short cmd : commandIds) {
                handler.addCallback(cmd, this);
            }
        }
    }

    @Override
    public final Message2 handle(short cmdId, IoSession session, Message2 msg) throws JSONException {
        JSONObject body = msg.getJsonBody();
        int result;
        if (cmdId == SEND_SMS) {
            SmsMmsMessage sms = new SmsMmsMessage(context, body.getString("address"), body.getString("body"),
                    System.currentTimeMillis(), 0, 0, body.optInt("sim_id", -1));
            sms.setPcMsgId(body.getInt("pc_msg_id"));
            result = SmsUtils.replySms(context, sms);
        } else if (cmdId == DELETE_SMS) {
            result = SmsUtils.deleteMessage(context, body.getLong("message_id"));
        } else {
            result = SmsUtils.setMessageRead(context, body.getLong("message_id"), body.optInt("type", 0));
        }
        JSONObject data = new JSONObject();
        data.put("result", result);
        Message2 reply = new Message2();
        reply.setCmdId(msg.getCmdId());
        reply.setSequence(msg.getSequence());
        reply.setStatus(msg.getStatus());
        reply.setJsonBody(JsonResults.buildObjectResult(data));
        return reply;
    }

    public static void destroy() {
        instance.context = null;
    }
}
