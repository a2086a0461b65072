/*
 * Holds one media album (bucket) and turns it into a JSON object whose keys are the snake_case
 * names noted on the fields. The caller fills the fields through setters, then reads them out with
 * toJson.
 */
package com.drarivik.export_jar.media.bean;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumInfo {
	private String bucketId = null; // == bucket_id
	private String bucketDisplayName = null; // == bucket_display_name
	/**
	 * -1 marks a count that was never set, and toJson writes it unchanged.
	 */
	private int count = -1;
	private String dirPath = null;
	private boolean isCamera = false;

	public final String getBucketId() {
		return bucketId;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public final void setCamera(boolean isCamera) {
		this.isCamera = isCamera;
	}
	
	public final String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public final void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public final int getCount() {
		return count;
	}

	public final void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	/**
	 * A string field that is still null leaves no key at all, because org.json's put removes the
	 * key when the value is null. A missing dirPath therefore means no dir_path entry, not a null
	 * one.
	 */
	public final JSONObject toJson() throws JSONException {

		JSONObject jObject = new JSONObject();

		jObject.put("bucket_id", bucketId);
		jObject.put("bucket_display_name", bucketDisplayName);
		jObject.put("count", count);
		jObject.put("dir_path", dirPath);
		jObject.put("is_camera", isCamera);
		return jObject;
	}
}
