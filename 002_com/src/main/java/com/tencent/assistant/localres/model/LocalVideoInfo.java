package com.tencent.assistant.localres.model;

/** A video on the phone: sourceType 1 is one the media store lists (its mime type is known). */
public class LocalVideoInfo {
	public String path;
	public String title;
	public String thumbnailPath;
	/**
	 * Set to 1 for a media store video, whose mimeType is then known.
	 */
	public int sourceType;
	public String mimeType;
	public String extension;
	public long duration;
	public long size;
}
