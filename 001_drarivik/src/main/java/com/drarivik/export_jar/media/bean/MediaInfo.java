/*
 * Describes one media file through public fields plus matching getters and setters, so callers may
 * use either. It renders the file to JSON in two shapes: a full description from ToJson and a
 * short success reply from AddImgToJsonSuccess. Neither method changes any field.
 */
package com.drarivik.export_jar.media.bean;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.file.BaseQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfo extends BaseQueue {

	private static final String TAG = "MediaInfo";
	
	public long id = 0 ; 	
	public long size = 0 ; 
	public String path = null ; 
	public String display_name = null ; 
	public String title = null ; 
	public String mime_type = null ;
	public String bucket_id = null ; 
	public String bucket_name = null ;
	public long date_added = 0 ; 
	public long date_modified = 0 ;
	/**
	 * -1 marks an orientation that was not set; ToJson writes it as a number, so a reader sees -1.
	 */
	public int orientation = -1 ; 
	public String thumb_path = null ; 
	public int width = 0 ; 
	public int height = 0 ;
	
	/**
	 * id, size and date_modified are written as decimal strings (size 2048 gives "2048"), while
	 * orientation, width and height stay numbers. title, mime_type, bucket_name and date_added are
	 * not written, and path goes under the key file_path. On a JSONException the error is logged
	 * under TAG, and the partly filled object is returned.
	 */
	public JSONObject ToJson() {
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("id", id+"");
			jsonObj.put("size", size+"");
			jsonObj.put("file_path", path);
			jsonObj.put("bucket_id", bucket_id);
			jsonObj.put("display_name", display_name);
			jsonObj.put("date_modified", date_modified+"");
			jsonObj.put("orientation", orientation);
			jsonObj.put("width", width);
			jsonObj.put("height", height);
			// thumbnail_path is kept present by turning a null thumb_path into the empty string; a
			// plain put of null would have removed the key.
			if(thumb_path==null) {
				jsonObj.put("thumbnail_path", "");
			}else {
				jsonObj.put("thumbnail_path", thumb_path);
			}
		} catch (JSONException e) {
			Logger.error(TAG, e.toString());
		}
		
		return jsonObj;
	}
	
	/**
	 * Writes result 0 as the success marker, then id as a string and path as file_path. On a
	 * JSONException the stack trace is printed, and the object is returned with whatever keys were
	 * put before the failure.
	 */
	public JSONObject  AddImgToJsonSuccess() {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("result", 0);
			jsonObj.put("id", id+"");
			jsonObj.put("file_path", path);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		
		return jsonObj;
		
	}

	public String getBucket_id() {
		return bucket_id;
	}

	public String getBucket_name() {
		return bucket_name;
	}

	public long getDate_added() {
		return date_added;
	}

	public long getDate_modified() {
		return date_modified;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public int getHeight() {
		return height;
	}

	public long getId() {
		return id;
	}

	public String getMime_type() {
		return mime_type;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getThumb_path() {
		return thumb_path;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}

	public void setBucket_id(String bucketId) {
		bucket_id = bucketId;
	}

	public void setBucket_name(String bucketName) {
		bucket_name = bucketName;
	}

	public void setDate_added(long date) {
		date_added = date;
	}

	public void setDate_modified(long dateModified) {
		date_modified = dateModified;
	}

	public void setDisplay_name(String displayName) {
		display_name = displayName;
	}

	public void setHeight(int mHeight) {
		height = mHeight;
	}

	public void setId(long mId) {
		id = mId;
	}

	public void setMime_type(String mimeType) {
		mime_type = mimeType;
	}

	public void setOrientation(int mOrientation) {
		orientation = mOrientation;
	}

	public void setPath(String mPath) {
		path = mPath;
	}

	public void setSize(long mSize) {
		size = mSize;
	}

	public void setThumb_path(String thumbPath) {
		thumb_path = thumbPath;
	}

	public void setTitle(String mTitle) {
		title = mTitle;
	}

	public void setWidth(int mWidth) {
		width = mWidth;
	}
	
}
