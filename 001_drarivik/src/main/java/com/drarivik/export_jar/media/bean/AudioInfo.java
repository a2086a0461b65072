/*
 * Carries one audio track's MediaStore row and serializes it to JSON. An instance is built empty,
 * from an id alone, or from a cursor whose columns are read one by one through MediaUtil. Setters
 * can then change single fields, and toJson turns the result into a JSONObject for the caller.
 */
package com.drarivik.export_jar.media.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.media.MediaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioInfo {
	/**
	 * -1 in these five long fields marks a value not filled in; the cursor constructor assigns
	 * each of them.
	 */
	private long id = -1;
	private long size = -1;
	private String path = null; // == _data;
	private String displayName = null; // == _display_name
	private String mimeType = null; // == mime_type
	private String title = null;
	private String album = null;
	private String artist = null;
	private long duration = -1; // == duration
	private long dateAdded = -1; // == date_added
	private long dateModified = -1; // == date_modified

	public AudioInfo() {
	}
	
	public AudioInfo(long id) {
		this.id = id;
	}

	/**
	 * This constructor does not move the cursor itself; it copies the eleven MediaStore audio
	 * columns below into the matching fields, one MediaUtil call per column.
	 */
	public AudioInfo(Cursor mCursor) {
		 id = MediaUtil.getLongColumn(mCursor, MediaStore.Audio.AudioColumns._ID);
		 size = MediaUtil.getLongColumn(mCursor, MediaStore.Audio.AudioColumns.SIZE);
		 path = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.DATA);
		 displayName = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.DISPLAY_NAME);
		
		 mimeType = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.MIME_TYPE);
		 title = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.TITLE);
		 album = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.ALBUM);
		 artist = MediaUtil.getStringColumn(mCursor, MediaStore.Audio.AudioColumns.ARTIST);
		 duration = MediaUtil.getLongColumn(mCursor, MediaStore.Audio.AudioColumns.DURATION);
		 dateAdded = MediaUtil.getLongColumn(mCursor, MediaStore.Audio.AudioColumns.DATE_ADDED);
		 dateModified = MediaUtil.getLongColumn(mCursor, MediaStore.Audio.AudioColumns.DATE_MODIFIED);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long mId) {
		this.id = mId;
	}

	public final void setPath(String mPath) {
		this.path = mPath;
	}

	public final String getPath() {
		return path;
	}

	public final void setSize(long size) {
		this.size = size;
	}
	
	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final String getAlbum() {
		return album;
	}
	
	public final void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}
	
	public final void setArtist(String artist) {
		this.artist = artist;
	}
	

	/**
	 * id goes out as a string (id 42 gives "42"), while size, duration and the two dates stay
	 * numbers; mimeType and title are not written. A null string field drops its key, because
	 * org.json's put removes the key for null. A JSONException is only logged, so the caller still
	 * gets the object with whatever keys were put before the failure.
	 */
	public final JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("id", id + "");
			jsonObject.put("size", size);
			jsonObject.put("path", path);
			jsonObject.put("display_name", displayName);
			jsonObject.put("album", album);
			jsonObject.put("artist", artist);
			jsonObject.put("duration", duration);
			jsonObject.put("date_added", dateAdded);
			jsonObject.put("date_modified", dateModified);

		} catch (JSONException e) {
			Logger.error(AudioInfo.class.getSimpleName(), e.toString());
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.error(AudioInfo.class.getSimpleName(), e.toString());
		}

		return jsonObject;
	}

}
