package com.tencent.assistant.localres.model;

/** A song on the phone, as the media store lists it. */
public class LocalAudioInfo {
	/**
	 * Each object is filled from one audio row of the media store.
	 */
	public String path;
	public String title;
	public String author;
	public String album;
	public long albumId;
	public long duration;
	public long size;
}
