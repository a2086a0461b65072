/*
 * Runs the same scan flow as ImageScanner, but handles both images and videos and gathers results
 * across the batch in resultList. startScanner stores the paths and type and connects, and
 * onMediaScannerConnected queues every non-null path. Each onScanCompleted turns the content URI's
 * trailing id into an image or video record, adds it to resultList and records the id through
 * saveId. Image add and recover scans send the growing list after each file, while video records
 * are only collected. At batch end a list packet may go out, chosen by mediaKind and type, and
 * then {"result":0} under code 24625.
 */
package com.drarivik.export_jar.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.datamanager.db.VideoDB;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {
	public enum scannerType {
		DELIMAGE, ADDIMAGE, RECOVERIMAGE, DELVIDEO, ADDVIDEO, RECOVERVIDEO
	}

	private Context context;
	private MediaScannerConnection connection = null;
	private ArrayList<String> paths = null;
	private int finishedCount = 0;
	private scannerType type = null;
	private StringBuffer idBuffer = new StringBuffer();
	/**
	 * Entries gathered across callbacks: image entries hold id and path, video entries hold id,
	 * date, file_path, size, display_name, duration and thumbnail_path.
	 */
	private JSONArray resultList = new JSONArray();
	/**
	 * Set to "image" or "video" by the add or recover branch the callback took; it stays "" for
	 * delete types and helps choose the list packet at batch end.
	 */
	private String mediaKind = "";

	public MediaScanner(Context context) {
		this.context = context;
	}

	/**
	 * Appends mediaID and ":" to the id list in preferences, first reloading the buffer when the
	 * stored string is non-empty; stored "5:" with id 42 gives "5:42:". Images and videos both use
	 * it, so both kinds end up in one list.
	 */
	private void saveId(long mediaID) {
		if (ExportPrefs.getString(ExportPrefs.idKey, "").length() > 0) {
			idBuffer = new StringBuffer(ExportPrefs.getString(ExportPrefs.idKey,
					""));
		}
		idBuffer.append(mediaID + ":");
		ExportPrefs.putString(ExportPrefs.idKey, idBuffer.toString());
	}

	public final void startScanner(ArrayList<String> paths, scannerType type) {
		Logger.info("MediaScanner", "startScanner!");
		this.type = type;
		this.paths = paths;
		this.connection = new MediaScannerConnection(this.context, this);
		// The connection callback only arrives after connect(), so paths and type have to be set
		// before this call.
		if (this.connection != null) this.connection.connect();
	}

	@Override
	public final void onMediaScannerConnected() {
		Logger.info("MediaScanner", "onMediaScannerConnected!");
		for (String filepath : this.paths) {
			if (this.connection != null && filepath != null)
				this.connection.scanFile(filepath, AppHelper.getMimeType(filepath));
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		try {
			Logger.debug("MediaScanner", "onScanCompleted !path=" + path
					+ " uri=" + uri);
			// The image branch works like ImageScanner, except each packet carries the whole
			// resultList gathered so far rather than just this file.
			if (this.type == scannerType.ADDIMAGE
					|| this.type == scannerType.RECOVERIMAGE){
				mediaKind = "image";
				if (uri != null) {
					String uriString = uri.toString();
					String mediaIDString = uriString.substring(
							uriString.lastIndexOf('/') + 1, uriString.length());
					// Parses the trailing URI segment, so ".../media/42" gives 42; a non-numeric
					// tail throws into the catch, which logs it, and the file is still counted.
					long mediaID = Long.valueOf(mediaIDString);
					
					Logger.verbose("MediaScanner", "onScanCompleted !nID="+mediaID);
					ImageInfo imageInfo = ImageDB.getInstance().findImageInfoWithThumb(mediaID, context);
					if(imageInfo != null && imageInfo.getPath() != null){
						JSONObject json = new JSONObject();
						JSONObject js = new JSONObject();
						js.put("id", "" + imageInfo.getId());
						js.put("path", imageInfo.getPath());
						resultList.put(js);
						json.put("result_list", resultList);
						Logger.debug("MediaScanner", "result:" + json.toString());
						
						saveId(imageInfo.getId());
						
						if (this.type == scannerType.ADDIMAGE) {
							PacketUtils.sendString(24580,
									json.toString());
							Logger.debug("MediaScanner",
									"onScanCompleted ! send MEDIA_ADD_IMG_FILE message!");
						} else if (this.type == scannerType.RECOVERIMAGE) {
							PacketUtils.sendString(24581,
									json.toString());
							Logger.debug("MediaScanner",
									"onScanCompleted ! send RECOVERIMAGE message!");
						}
					}
				}
			} else if (this.type == scannerType.ADDVIDEO || this.type == scannerType.RECOVERVIDEO) {
				mediaKind = "video";
				// Lookups use the external video table unless the scanner's URI names internal
				// storage.
				Uri videoUri = VideoDB.externalContentUri;
				if(uri != null){
					String uriString = uri.toString();
					String mediaIDString = uriString.substring(
							uriString.lastIndexOf('/') + 1, uriString.length());
					long mediaID = Long.valueOf(mediaIDString);
					
					// 内部存储的视频用内部的Uri查询
					if (uriString.contains("internal")) {
						videoUri = VideoDB.internalContentUri;
					}
					
					Logger.verbose("MediaScanner", "onScanCompleted !nID="+mediaID);
					VideoInfo videoInfo = VideoDB.getInstance().getVideoInfoByUri(mediaID,videoUri,context);
					if(videoInfo != null && videoInfo.getPath() != null){
						JSONObject json = null;
						json = new JSONObject();
						json.put("id", "" + videoInfo.getId());
						// Dates, ids and sizes go in as strings, while duration and thumbnail_path
						// are stored as the record returns them.
						json.put("date", "" + videoInfo.getDate_modified());
						json.put("file_path", videoInfo.getPath());
						long size = videoInfo.getSize();
						json.put("size", "" + size);
						json.put("display_name", videoInfo.getDisplay_name());
						json.put("duration", videoInfo.getDuratio());
						json.put("thumbnail_path", videoInfo.getThumb_path());
						// Video entries are only added to the list here; no per-file packet goes
						// out, and any video list is sent at batch end.
						resultList.put(json);
						
						this.saveId(videoInfo.getId());
						
						if (this.type == scannerType.ADDVIDEO) {
							Logger.debug("MediaScanner",
									"onScanCompleted ! send MEDIA_ADD_VIDEOS message!");
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("MediaScanner", e.toString());
		} finally {

			// Because this runs in finally, every callback counts, even when it was skipped or
			// threw, so the batch end matches paths.size().
			this.finishedCount += 1;
			if (this.finishedCount == this.paths.size()) {
				if ((this.connection != null) && (this.connection.isConnected()))
					this.connection.disconnect();
				
				// Clearing the connection and resetting the count let the same instance start
				// another batch.
				this.connection = null;
				this.finishedCount = 0;
				
				JSONObject json = new JSONObject();
				JSONObject json2 = new JSONObject();
				try {
					json2.put("result_list", resultList);
					json.put("result", 0);
				} catch (JSONException e) {
					Logger.debug("MediaScanner", e.toString());
				}
				// The list packet is chosen from mediaKind and type: a video batch with ADDVIDEO
				// sends the list under 24641, and RECOVERVIDEO sends no list, only the result
				// packet.
				if(mediaKind.equals("image")&&this.type == scannerType.ADDVIDEO){
					PacketUtils.sendString(24580, json2.toString());
				} else if(mediaKind.equals("video")&&this.type == scannerType.ADDVIDEO){
					PacketUtils.sendString(24641, json2.toString());
				}
				// The {"result":0} packet goes out at every batch end, after any list packet.
				PacketUtils.sendString(24625, json.toString());
			}
		}
	}
}
