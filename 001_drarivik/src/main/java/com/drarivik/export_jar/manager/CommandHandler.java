package com.drarivik.export_jar.manager;

import com.drarivik.export_jar.server.Message2;

import org.apache.mina.core.session.IoSession;

/**
 * A module of the new protocol: MessageHandler hands it each command id it registered and writes
 * back the reply it returns (none when null).
 */
public interface CommandHandler {
    /**
     * Returning null sends no reply to the PC.
     */
    Message2 handle(short cmdId, IoSession session, Message2 msg) throws Exception;
}
