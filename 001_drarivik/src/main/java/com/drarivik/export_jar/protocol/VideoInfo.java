/*
 * Video entries; it adds no fields, so its JSON is the same as MediaInfo's.
 */
package com.drarivik.export_jar.protocol;

public class VideoInfo extends MediaInfo {
	
}
