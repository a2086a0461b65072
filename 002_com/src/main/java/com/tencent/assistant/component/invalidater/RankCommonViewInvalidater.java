/*
 * Routes view invalidation messages to each message's own callback or, when it has none, to
 * onInvalidate, once the subclass reports itself ready through isReady. Messages that arrive
 * earlier go into one static list shared by every instance of every subclass, and flushPending
 * drains that list in arrival order. Both entry points are synchronized on the instance.
 */
package com.tencent.assistant.component.invalidater;

import com.tencent.assistant.utils.MainHandler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class RankCommonViewInvalidater implements IViewInvalidater {
    public static volatile boolean enabled = true;

    private static List pendingMessages = Collections.synchronizedList(new LinkedList());
    
    public static void clearPending() {
        pendingMessages.clear();
    }

    @Override
    public synchronized void invalidate(ViewInvalidateMessage message) {
        if (message == null) {
            return;
        }

        // The new message is handled before older queued ones, which flushPending delivers right
        // after it.
        if (isReady()) {
            if (message.callback != null) {
                message.callback.handleInvalidate(message);
            } else {
                onInvalidate(message);
            }
            flushPending();
        } else {
            pendingMessages.add(message);
        }
    }

    @Override
    public synchronized void invalidateOnUi(ViewInvalidateMessage message) {
        if (message == null) {
            return;
        }

        if (isReady()) {
            // Queued messages are not flushed on this path.
            MainHandler.getHandler().post(new InvalidateRunnable(this, message));
        } else {
            pendingMessages.add(message);
        }
    }

    protected abstract boolean isReady();

    public void onInvalidate(ViewInvalidateMessage message) {
    }

    /**
     * Stops when the list is empty or when isReady turns false between messages.
     */
    protected void flushPending() {
        if (pendingMessages.size() == 0 || !isReady()) {
            return;
        }

        ViewInvalidateMessage msg = (ViewInvalidateMessage) pendingMessages.remove(0);
        do {
            if (msg.callback != null) {
                msg.callback.handleInvalidate(msg);
            } else {
                onInvalidate(msg);
            }
            if (pendingMessages.size() > 0) {
                msg = (ViewInvalidateMessage) pendingMessages.remove(0);
            } else {
                msg = null;
            }
        } while (msg != null && isReady());
    }
}
