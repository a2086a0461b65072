/*
 * Marks image entries; it adds nothing to MediaInfo, so its fields and JSON are MediaInfo's.
 */
package com.drarivik.export_jar.media.bean;

public class ImageInfo extends MediaInfo {
}
