/*
 * Process-wide registry that maps report keys to ReportEvent objects, created lazily by
 * getInstance. The map itself is created on the first getOrCreateEvent. getEvent and removeEvent
 * return null when the key is null or nothing was ever created.
 */
package com.drarivik.common.kinfoc;

import java.util.HashMap;

/**
 *
 * 上报事件注册,单件实现
 *
 */
public class EventRegistry {
    private static EventRegistry sEventRegistry = null;

    private HashMap<String, ReportEvent> events = null;

    public static EventRegistry getInstance() {
        if (sEventRegistry == null) {
            synchronized (EventRegistry.class) {
                if (sEventRegistry == null) {
                    sEventRegistry = new EventRegistry();
                }
            }
        }
        return sEventRegistry;
    }

    private EventRegistry() {
    }

    public final ReportEvent getEvent(String key) {
        return (key != null && events != null) ? events.get(key) : null;
    }

    /**
     * A null key returns null and creates nothing. Once an event exists for a key, later calls
     * return that event and ignore their version and mode.
     */
    public final ReportEvent getOrCreateEvent(String key, String version, byte mode) {
        ReportEvent event = null;
        if (key != null) {
            if (events == null) {
                events = new HashMap<String, ReportEvent>();
            }
            event = events.get(key);
            if (event == null) {
                event = new ReportEvent(key, version, mode);
                events.put(key, event);
            }
        }
        return event;
    }

    public final ReportEvent removeEvent(String key) {
        return (key != null && events != null) ? events.remove(key) : null;
    }
}
