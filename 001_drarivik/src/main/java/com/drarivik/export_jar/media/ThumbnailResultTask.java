package com.drarivik.export_jar.media;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

final class ThumbnailResultTask implements Runnable{
	
	final ArrayList paths;
	
	final Vector imageIds;

	final Vector results;

	final ThumbnailManager outer;

	final int sendType;

	ThumbnailResultTask(ThumbnailManager thumbnail, ArrayList theirPaths, Vector theirImageIds,
			Vector theirResults, int theirSendType) {

		outer = thumbnail;
		paths = theirPaths;
		imageIds = theirImageIds;
		results = theirResults;
		sendType = theirSendType;
	}
	
	@Override
	public final void run() {

		final JSONArray tmpJArray = new JSONArray();
		JSONObject tmpJObject = null;
		try {
			// Entry i in paths, imageIds and results must describe the same file, and imageIds and
			// results must be at least as long as paths.
			for (int i = 0; i < paths.size(); ++i) {

				final long tmpId = (Long) imageIds.get(i);
				final int tmpResult = (Integer) results.get(i);
				final String tmpFullPath = (String) paths.get(i);

				tmpJObject = new JSONObject();
				tmpJObject.put("path", tmpFullPath);
				tmpJObject.put("result", tmpResult);
				tmpJObject.put("id", tmpId + "");
				tmpJArray.put(tmpJObject);

				// A missing thumbnail is made here, one image at a time, on this thread. Its entry
				// is still added to the reply even when making it fails.
				MediaItemInfo item = this.outer.queryById(tmpId);
				if(null != item && null == item.thumbnailPath){
					Logger.debug(ThumbnailManager.logTag, "_SendAddImageResult: start create Thumbnail!");
					ThumbnailManager.createThumbnail(item);
					Logger.debug(ThumbnailManager.logTag, "_SendAddImageResult: end create Thumbnail!");
				}
			}

			tmpJObject = new JSONObject();
			tmpJObject.put("result_list", tmpJArray);
			Logger.warn("time", "Send addImageresult:" + tmpJObject.toString());
			// One message holds every path's result, and it is sent only after all thumbnails have
			// been tried. A JSONException drops the whole message.
			PacketUtils.sendString(this.sendType, tmpJObject.toString());
		} catch (JSONException e) {
			Logger.info(ThumbnailManager.logTag, e.toString());
		}
	}

}
