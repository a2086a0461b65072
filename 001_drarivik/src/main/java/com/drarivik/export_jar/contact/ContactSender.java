package com.drarivik.export_jar.contact;

import android.content.Context;

import com.drarivik.export_jar.backup.ContactsBackup;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.server.tcp.CTcpSocketWrapper;

import java.net.Socket;

/**
 * Contacts export of the old protocol (4097): the phone's contacts, as the contacts backup reads
 * them ({"count", "data"}), in one packet under the request's code.
 */
public final class ContactSender {
    private static final ContactSender instance = new ContactSender();

    public static ContactSender getInstance() {
        return instance;
    }

    public void sendContacts(Socket socket, Context context) {
        try {
            // If reading the contacts or sending throws, it is only logged and no packet reaches
            // the PC.
            CTcpSocketWrapper.sendJson(socket, 4097, new ContactsBackup(context).backup());
        } catch (Exception e) {
            Logger.error("ContactSender", e.toString());
        }
    }
}
