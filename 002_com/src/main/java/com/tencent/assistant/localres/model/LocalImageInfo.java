package com.tencent.assistant.localres.model;

/** A picture on the phone, as the media store lists it. */
public class LocalImageInfo {
	/**
	 * The picture's row id in the media store.
	 */
	public int id;
	public String filePath;
	public String name;
	public long size;
	public long modifiedTime;
}
