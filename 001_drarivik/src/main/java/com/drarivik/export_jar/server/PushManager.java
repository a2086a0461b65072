/*
 * Broadcasts JSON messages to every tracked MINA session that is still connected. Sessions are
 * added and removed through synchronized methods. pushJson wraps the JSON in a Message2 with
 * status 1, stamps a fresh sequence number and writes it to each connected session. The session
 * list is shared state guarded by the instance lock, so a broadcast loop and a membership change
 * never run at the same time.
 */
package com.drarivik.export_jar.server;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

import com.drarivik.export_jar.common.log.Logger;

public final class PushManager {
    //单例
    private static final PushManager instance = new PushManager();

    public static final PushManager getInstance() {
        return instance;
    }

    //IoSession列表
    private final ArrayList<IoSession> sessions = new ArrayList<IoSession>();

    public PushManager() {

    }

    //添加Session
    public synchronized void addSession(IoSession session) {
        if (session != null) {
            this.sessions.add(session);
        }
    }

    //移除Session
    public synchronized void removeSession(IoSession session) {
        if (session != null) {
            this.sessions.remove(session);
        }
    }

    //发送消息
    private boolean pushMessage(Message2 sendMsg) {
        boolean result = false;
        if (sendMsg == null) {
            Logger.debug("CMsgPush", "pushMsg() sendMsg == null");
        } else {
            // The sequence is taken once per message, so all sessions see the same sequence for
            // one push.
            sendMsg.setSequence(MessageIdGenerator.getInstance().nextSequence());
            synchronized (this) {
                for (int i = 0; i < this.sessions.size(); i++) {
                    IoSession session = this.sessions.get(i);
                    // Disconnected sessions are skipped but stay in the list until removeSession
                    // drops them.
                    if ((session != null) && session.isConnected()) {
                        session.write(sendMsg);
                        Logger.info("tag_sms", "CMsgPush: pushMsg() session.write " + session.getId());
                    }
                }
            }
            // True only means the message was non-null, even when no session was connected to
            // receive it.
            result = true;
        }
        return result;
    }

    //发送Json
    public final boolean pushJson(short cmdId, JSONObject json) {
        boolean result = false;
        if (json == null) {
            Logger.debug("CMsgPush", "pushMsg() json == null");
        } else {
            Message2 sendMsg = new Message2();
            sendMsg.setCmdId(cmdId);
            sendMsg.setStatus(1);
            sendMsg.setJsonBody(json);
            result = this.pushMessage(sendMsg);
        }
        return result;
    }
}
