/*
 * Holds one APK source record: a timestamp, a URL, and a numeric type. The type is derived from a
 * second URL by matching fixed prefixes.
 */
package com.drarivik.common.kinfoc;

public final class ApkSource {
    private String url = null;
    private long timestamp = 0;
    private int type = 1;

    public ApkSource(long timestamp, String url, String url2) {
        this.timestamp = timestamp;
        this.url = url;
        this.type = typeOf(url2);
    }

    /**
     * Returns 3 for the first prefix, 2 for the second, and 1 for any other string. A null url
     * throws NullPointerException.
     */
    public static int typeOf(String url) {
        if (url.startsWith("http://203.0.113.10/apk")) {
            return 3;
        }
        return url.startsWith("http://backup-download.example/apk") ? 2 : 1;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getType() {
        return this.type;
    }
}
