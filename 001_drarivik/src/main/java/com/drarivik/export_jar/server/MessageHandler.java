/*
 * Dispatches each decoded Message2 to the CommandHandler registered for its command id and writes
 * back any reply. It also ties session creation and closing to PushManager and ConnectionListener.
 * The concurrent map lets addCallback run while messages are being dispatched on other threads.
 * Error replies and unsupported-command replies copy the request's command id, sequence and
 * status, so the peer can match them to the request.
 */
package com.drarivik.export_jar.server;

import android.content.Context;

import com.drarivik.export_jar.core.JsonResults;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.manager.CommandHandler;
import com.drarivik.export_jar.manager.ConnectionListener;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public final class MessageHandler implements IoHandler {

    /**
     * Keyed by command id, with one handler per id.
     */
    private final ConcurrentHashMap<Short, CommandHandler> callbacks = new ConcurrentHashMap<Short, CommandHandler>();
    private Context context = null;

    public MessageHandler(final Context context) {
        this.context = context;
    }

    /**
     * A later registration for the same id replaces the earlier one; a null callback is ignored.
     */
    public final void addCallback(short cmdId, CommandHandler callback) {
        if (callback != null) {
            callbacks.put(cmdId, callback);
        }
    }

    @Override
    public final void exceptionCaught(IoSession session, Throwable exception) {
    }

    @Override
    public final void messageReceived(IoSession session, Object message) {
        Message2 receivedMsg = (Message2) message;
        if (receivedMsg != null) {
            short cmdId = receivedMsg.getCmdId();
            CommandHandler callback = callbacks.get(cmdId);
            Message2 result = null;
            if (callback != null) {
                try {
                    // If the handler returns null, no reply is written.
                    result = callback.handle(cmdId, session, receivedMsg);
                } catch (Exception e) {
                    Logger.error("CMsgHandler", e);
                    String errorMsg = e.toString();
                    if ((receivedMsg != null) && (errorMsg != null)) {
                        result = new Message2();
                        result.setCmdId(receivedMsg.getCmdId());
                        result.setSequence(receivedMsg.getSequence());
                        result.setStatus(receivedMsg.getStatus());
                        result.setJsonBody(JsonResults.buildStringResult(false, errorMsg));
                    }
                }
            } else {
                // Unknown command ids get a reply that marks the command as unsupported and names
                // its id.
                Logger.debug("CMsgHandler", "messageReceived() callback == null");
                result = new Message2();
                short resultCmdId = receivedMsg.getCmdId();
                if (receivedMsg != null) {
                    result.setCmdId(resultCmdId);
                    result.setSequence(receivedMsg.getSequence());
                    result.setStatus(receivedMsg.getStatus());
                }
                result.setJsonBody(JsonResults.buildUnsupportedResult(resultCmdId));
            }
            if (result != null) {
                session.write(result);
            }
        }
    }

    @Override
    public final void inputClosed(IoSession session) {
        // Closes the session at once when the peer shuts its input side.
        session.closeNow();
    }

    @Override
    public final void messageSent(IoSession session, Object message) {
    }

    @Override
    public final void sessionClosed(IoSession session) {
        // Removes the session from the push list, then notifies the listener, in the same order as
        // sessionCreated.
        PushManager.getInstance().removeSession(session);
        ConnectionListener.getInstance().onSessionClosed(context, session);
    }

    @Override
    public final void sessionCreated(IoSession session) {
        // Registers each new session for pushes, then notifies the listener with the stored
        // context.
        PushManager.getInstance().addSession(session);
        ConnectionListener.getInstance().onSessionCreated(context, session);
    }

    @Override
    public final void sessionIdle(IoSession session, IdleStatus status) {
    }

    @Override
    public final void sessionOpened(IoSession session) {
    }
}
