package com.drarivik.export_jar.contact;

import android.content.Context;

import com.drarivik.export_jar.server.MessageHandler;

/**
 * A module of the new protocol that MinaServer registers and destroys; its command set is not
 * in this program, so it registers no command and each of its ids gets the "unsupported" reply.
 */
public final class ContactManager {
    private static final ContactManager instance = new ContactManager();
    private Context context = null;

    public static ContactManager getInstance() {
        return instance;
    }

    /**
     * Only keeps the context; handler is not used, so no command id is added.
     */
    public void register(Context context, MessageHandler handler) {
        this.context = context;
    }

    /**
     * Static; clears the singleton's context until register sets it again.
     */
    public static void destroy() {
        instance.context = null;
    }
}
