package com.drarivik.IMicroService.util;

import android.os.Message;

/**
 * Listener contract for the hub: getWhat selects which Message.what values reach onMessage.
 */
public interface MessageListener {
    int getWhat();

    void onMessage(Message message);
}
