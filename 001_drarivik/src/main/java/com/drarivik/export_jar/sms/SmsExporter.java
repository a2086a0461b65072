package com.drarivik.export_jar.sms;

import android.content.Context;

import com.drarivik.export_jar.backup.SmsBackup;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.server.tcp.CTcpSocketWrapper;

import java.net.Socket;

/**
 * SMS export of the old protocol (8193): the phone's messages, as the SMS backup reads them, in
 * one packet under the request's code.
 */
public final class SmsExporter {
    private static final SmsExporter instance = new SmsExporter();

    public static SmsExporter getInstance() {
        return instance;
    }

    public void exportSms(Socket socket, Context context) {
        try {
            // The whole backup is built first and sent as one packet; on any failure it is only
            // logged and nothing is sent.
            CTcpSocketWrapper.sendJson(socket, 8193, new SmsBackup(context).backup());
        } catch (Exception e) {
            Logger.error("SmsExporter", e.toString());
        }
    }
}
