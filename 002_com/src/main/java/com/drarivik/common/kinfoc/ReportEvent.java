/*
 * Gathers string entries for one report key and joins them into a single underscore-separated
 * line. The line starts with the app key, version, device, product and SDK level. Entries come in
 * raw through addEntry, or built by addFormattedEntry from an id, a name and parameters separated
 * by bars in parentheses. setSendFlag turns mode 1 or 2 into a two-digit code that records whether
 * a return is wanted.
 */
package com.drarivik.common.kinfoc;

import java.util.ArrayList;

/**
 *
 * 上报条目的集合。
 *
 */
public final class ReportEvent {
    public String appKey = null;
    public String appVersion = null;
    public byte reportMode = 0;

    private ArrayList<String> entries = null;

    public ReportEvent(String appKey, String appVersion, byte reportMode) {
        this.reportMode = reportMode;
        this.appKey = appKey;
        this.appVersion = appVersion;
    }

    /**
     * true turns 1 into 11 and 2 into 21; false turns 1 into 12 and 2 into 22. Other modes,
     * including already rewritten ones, are left unchanged.
     */
    public final void setSendFlag(boolean needReturn) {
        if (needReturn) {
            if (this.reportMode == 1) {
                this.reportMode = 11;
            } else if (this.reportMode == 2) {
                this.reportMode = 21;
            }
        } else {
            if (this.reportMode == 1) {
                this.reportMode = 12;
            } else if (this.reportMode == 2) {
                this.reportMode = 22;
            }
        }
    }

    public final void addEntry(String entry) {
        if (entry != null) {
            if (entries == null) {
                entries = new ArrayList<String>();
            }
            entries.add(entry);
        }
    }

    /**
     * Example: ("7", "open", "a", null, "b") adds "7open(a| |b)"; null parameters become a space.
     * With no parameters the entry is just "7open", without parentheses. A null id or name adds
     * nothing.
     */
    public final void addFormattedEntry(String eventId, String eventName, String... params) {
        if (eventId == null || eventName == null)
            return;
        StringBuilder args = new StringBuilder(eventId);
        args.append(eventName);
        if (params != null && params.length > 0) {
            final int size = params.length;
            final int lastIndex = size - 1;
            args.append("(");
            for (int i = 0; i < size; i++) {
                String param = params[i];
                if (param == null) {
                    param = " ";
                }
                args.append(param);
                if (i < lastIndex) {
                    args.append("|");
                }
            }
            args.append(")");
        }
        // Safe guarantee.
        if (entries == null) {
            entries = new ArrayList<String>();
        }
        entries.add(args.toString());
    }

    public final String buildReportString() {
        if (this.entries != null && this.entries.size() > 0) {
            String part = null;
            final int size = entries.size();
            final int lastIndex = size - 1;

            // The capacity is only a size estimate; the builder grows as needed.
            final StringBuilder param = new StringBuilder(size * 5 + 400);

            if (this.appKey != null) {
                param.append(this.appKey).append("_");
            }
            if (this.appVersion != null) {
                param.append(this.appVersion).append("_");
            }
            if (android.os.Build.DEVICE != null) {
                param.append(android.os.Build.DEVICE).append("_");
            }
            if (android.os.Build.PRODUCT != null) {
                param.append(android.os.Build.PRODUCT).append("_");
            }
            // The SDK level is always added, while the null app key, version, device and product
            // parts are left out.
            param.append(android.os.Build.VERSION.SDK_INT).append("_");

            // event.
            for (int i = 0; i < size; i++) {
                part = entries.get(i);
                if (part != null) {
                    param.append(part);
                    if (i < lastIndex) {
                        param.append("_");
                    }
                }
            }
            return param.toString();
        }
        // Returns an empty string, not null, when there are no entries, even if the app key is
        // set.
        return "";
    }
}
