/*
 * Has the Android media scanner index a list of file paths. For each file the scanner resolves to
 * a content URI, it looks up the image record, adds the id to a colon-separated list kept in
 * preferences, and, for add or recover scans, sends a one-entry JSON result. startScanner must run
 * first: it stores the paths and type, then connects. The connection callback queues every path,
 * and each completion callback counts toward paths.size(). When the count reaches that total, the
 * connection is closed and reset and a {"result":0} packet is sent under code 24625.
 */
package com.drarivik.export_jar.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.media.bean.ImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImageScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {
	public enum scannerType {
		DELIMAGE, ADDIMAGE, RECOVERIMAGE
	}

	private Context context;
	private MediaScannerConnection scanner;
	private ArrayList<String> paths;
	/**
	 * Number of onScanCompleted callbacks seen in the current batch; it goes back to 0 once it
	 * equals paths.size().
	 */
	private int finishedCount;
	private scannerType type;
	/**
	 * Holds ids as "id:" pieces; it is rebuilt from the stored preference string whenever that
	 * string is non-empty.
	 */
	private StringBuffer idBuffer = new StringBuffer();

	public ImageScanner(Context context) {
		this.context = context;
	}

	public final void startScanner(ArrayList<String> paths, scannerType type) {
		Logger.info("ImageScanner", "startScanner!");
		this.type = type;
		this.paths = paths;
		this.scanner = new MediaScannerConnection(this.context, this);
		this.scanner.connect();
	}

	@Override
	public final void onMediaScannerConnected() {
		// Does nothing if scanner was cleared, which happens after a batch finishes and sets
		// scanner to null.
		if (scanner == null) return;
		Logger.info("ImageScanner", "onMediaScannerConnected!");
		for (String filePath : this.paths) {
			Logger.debug("ImageScanner", "startScanner path:" + filePath
					+ " type:" + AppHelper.getMimeType(filePath));
			// Each scanFile call leads to one onScanCompleted callback, which the completion count
			// depends on.
			scanner.scanFile(filePath, AppHelper.getMimeType(filePath));
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		try {
			Logger.debug("ImageScanner", "onScanCompleted !path=" + path
					+ " uri=" + uri);
			// DELIMAGE scans, and files the scanner could not give a URI (uri null), go straight
			// to the counting in finally.
			if ((type == scannerType.ADDIMAGE || type == scannerType.RECOVERIMAGE)
					&& uri != null) {
				String uriString = uri.toString();
				String nIDString = uriString.substring(
						uriString.lastIndexOf('/') + 1, uriString.length());
				long nID = Long.valueOf(nIDString);
				
				Logger.verbose("ImageScanner", "onScanCompleted !nID="+nID);
				ImageInfo imageInfo = ImageDB.getInstance().findImageInfoWithThumb(nID, context);
				
				if(imageInfo != null && imageInfo.getPath() != null){
					JSONObject json = new JSONObject();
					JSONArray jsArray = new JSONArray();
					JSONObject js = null;
					js = new JSONObject();
					js.put("id", "" + imageInfo.getId());
					js.put("path", imageInfo.getPath());
					js.put("result", 0);
					jsArray.put(js);
					json.put("result_list", jsArray);
					Logger.debug("ImageScanner", "result:" + json.toString());
					
					// 纪录ID
					long imageID = imageInfo.getId();
					// When preferences already hold ids, the buffer starts from them so the new id
					// extends the saved list; saved "5:" plus id 42 stores "5:42:".
					if (ExportPrefs.getString(ExportPrefs.idKey, "").length() > 0) {
						idBuffer = new StringBuffer(
								ExportPrefs.getString(ExportPrefs.idKey, ""));
					}
					idBuffer.append(imageID + ":");
					// 将ID转为String保存
					ExportPrefs.putString(ExportPrefs.idKey,
							idBuffer.toString());
					
					if (type == scannerType.ADDIMAGE) {
						PacketUtils.sendString(24580,
								json.toString());
						Logger.debug("ImageScanner",
								"onScanCompleted ! send MEDIA_ADD_IMG_FILE message!");
					} else if (type == scannerType.RECOVERIMAGE) {
						PacketUtils.sendString(24581,
								json.toString());
						Logger.debug("ImageScanner",
								"onScanCompleted ! send RECOVERIMAGE message!");
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("ImageScanner", e.toString());
		} finally {
			// Because this runs in finally, skipped or failed files still count, so the batch end
			// is reached once every path has reported back.
			finishedCount++;
			if (finishedCount == paths.size()) {
				if (scanner.isConnected()) scanner
						.disconnect();
				
				// With scanner null, a later onMediaScannerConnected does nothing, and the reset
				// count lets the object serve another startScanner call.
				scanner = null;
				finishedCount = 0;
				
				JSONObject json = new JSONObject();
				try {
					json.put("result", 0);
				} catch (JSONException e) {
					Logger.debug("ImageScanner", e.toString());
				}
				PacketUtils.sendString(24625, json
						.toString());
			}
		}
	}
}
