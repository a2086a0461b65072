/*
 * Serves image requests from a connected PC. queryData picks the branch from the task's type:
 * listing albums and their images, looking images up by id, adding images through a media scan,
 * deleting them through the recycle bin and MediaDeleteManager, setting the wallpaper, restoring
 * or clearing deleted batches, and reporting images added since the last export. Album listings
 * are read from ImageDB in pages of 100 rows and streamed through PacketUtils, and each stream
 * ends with a packet whose list is empty. execute stores the context field that addImages and
 * setWallpaper read. deleteImages records bucketType and registers this object as the delete
 * listener, so onFinished can report results under the task's action.
 */
package com.drarivik.export_jar.datamanager;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.datamanager.prefs.PhotoPrefs;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.framework.callback.DataTask;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.framework.file.MediaDeleteListener;
import com.drarivik.export_jar.framework.file.MediaDeleteManager;
import com.drarivik.export_jar.media.FileRecycleBin;
import com.drarivik.export_jar.media.MediaScanner;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.ThumbnailManager;
import com.drarivik.export_jar.media.bean.AlbumInfo;
import com.drarivik.export_jar.media.bean.ImageInfo;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImageDBManager extends DataTask implements MediaDeleteListener {
	
	/**
	 * Volatile so that a write from one thread is seen by readers on other threads without
	 * locking.
	 */
	public volatile static boolean enabled = true;
	
	/**
	 * Set by execute before delegating. addImages, and the WallpaperManager and WindowManager
	 * lookups in setWallpaper, use this field rather than the context parameter.
	 */
	private Context context = null;
	/**
	 * Stays -1 until deleteImages reads bucket_type from a request. onFinished echoes it back, so
	 * it carries the value from the delete request to the later callback.
	 */
	private int bucketType = -1;
	private final int pageSize = 100;

	/**
	 * Returns null when context or bucketId is null. Otherwise it returns at most pageSize rows of
	 * that bucket, starting at row index, by binding bucketId to a single BUCKET_ID=? placeholder.
	 */
	public static ArrayList<ImageInfo> queryImagesByBucket(Context context, String bucketId, int index, int pageSize) {
	    if (context == null || bucketId == null) {
	        return null;
	    }
	    return ImageDB.getInstance().queryImagesPage(new String[]{ bucketId }, 
	            MediaStore.Images.Media.BUCKET_ID + "=?", index, pageSize, context);
	}
	
	/**
	 * Builds one placeholder per array element, joined with OR, and binds each element's "id"
	 * field in order. For example, [{"id":"5"},{"id":"9"}] gives "_id=? OR _id=?" with args
	 * ["5","9"]. Returns null for a null or empty array, or when an element is not an object or
	 * has no id, because the JSONException is caught.
	 */
	private static ArrayList<BaseQueue> queryImagesByIds(JSONArray imageIds, Context context) {
	    try {
            if (imageIds != null && imageIds.length() > 0) {
                String[] _queryArgs = new String[imageIds.length()];
                StringBuilder args = new StringBuilder();
                boolean first = true;
                for (int i = 0; i < imageIds.length(); i++)
                {
                    // The first flag keeps " OR " strictly between terms, so the selection never
                    // starts with it.
                    if (!first)
                    {
                        args.append(" OR ");
                    }
                    first = false;

                    args.append(MediaStore.Images.Media._ID + "=?");
                
                    _queryArgs[i] = imageIds.getJSONObject(i).getString("id");
                }
                String imagequeryArgs = args.toString();
                ImageDB.getInstance();
                return ImageDB.queryImages(_queryArgs, imagequeryArgs, context);
            }
	    } catch (JSONException e) {
	        Logger.debug("ImageDBManager", e.toString());
	    }
	    return null;
	}
	
	/**
	 * Returns {"increase_image_list":[...]} holding DCIM images whose ids are not in the exported
	 * id list and that were modified after the stored export time. Each entry has file_path and
	 * file_id. sendIncreaseImage repeats this selection but sends the object instead of returning
	 * it. JSON errors propagate to the caller.
	 */
	public static JSONObject getIncreaseImage(Context context) throws JSONException {
	    long lasttime = PhotoPrefs.getLong(PhotoPrefs.updateTimeKey);
        int record_times = PhotoPrefs.getInt(PhotoPrefs.isFirstKey);
        String rootpath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        Logger.debug("ImageDBManager", "getIncreaseImage lasttime:" +lasttime+ " record_times:"+record_times);
         String photoList = ExportPrefs.getString(ExportPrefs.idKey, "");
         JSONObject jsonResultImage = new JSONObject();
         
        // With no stored export time (0), or when the isFirstKey count is 1, nothing counts as new
        // and an empty list is returned.
        if(lasttime==0||record_times==1){
            jsonResultImage.put("increase_image_list", new JSONArray());
            Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
            return jsonResultImage;
        }
        Logger.trace("getIncreaseImage", "getIncreaseImage getImageInfoByIDList!");

        // Null selection and args fetch every image, so all filtering below happens in memory over
        // the full list.
        ArrayList<ImageInfo> foundList = ImageDB.getInstance()
                       .queryImagesWithThumbs(null, null, false, context);
       
       if(foundList==null||foundList.size()<=0) {
           jsonResultImage.put("increase_image_list", new JSONArray());
           Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
           return jsonResultImage;
       }
       
       
       // Keep images under DCIM that are not yet exported and were modified after the last export
       ArrayList<JSONObject> sortedImageList = new ArrayList<JSONObject>();
       Iterator<ImageInfo> iterator = foundList.iterator();
       while (iterator.hasNext()){
           ImageInfo imageinfo = iterator.next();
           long lImageID = imageinfo.getId();
           long modifyTime = imageinfo.getDate_modified();
           // The exported id list is one string; an id counts as exported only when it appears
           // there as a whole number, not as part of a longer one.
           long searchIndex = containsId(photoList, String.valueOf(lImageID)) ? 0 : -1;
           if (searchIndex == -1)
           {
               // The export time is written from System.currentTimeMillis (milliseconds), while
               // date_modified is compared after dividing it by 1000, which puts both in seconds.
               // For example, lasttime 5000 becomes 5: an image modified at 6 passes, and one
               // modified at 5 does not.
               if(modifyTime> lasttime/1000){
                   // A substring test, so the DCIM path may appear anywhere in the image path, not
                   // only as its prefix.
                   if((imageinfo.getPath()).contains(rootpath)){
                       
                       JSONObject imageInfo = new JSONObject();
                       imageInfo.put("file_path", imageinfo.getPath());
                       imageInfo.put("file_id", String.valueOf(lImageID));
                       sortedImageList.add(imageInfo);
                       
                   }
               }
           }
       }
         
       // Copies the kept entries in query order into the JSON array and skips any null entry.
       JSONArray jsonArray =  new JSONArray();
       Iterator<JSONObject> jsonImageInfo = sortedImageList.iterator(); 
       while (jsonImageInfo.hasNext()){
           JSONObject imageInfo =jsonImageInfo .next(); 
           if(imageInfo!=null){  
               jsonArray.put(imageInfo);
           }
       }
           
       jsonResultImage.put("increase_image_list", jsonArray);
       Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
       return jsonResultImage;
	}
	
	/**
	 * Wraps each album's toJson output into bucket_list. A null or empty input yields
	 * {"bucket_list":[]}, and any exception while building makes the method return null.
	 */
	private static JSONObject getAllImageAlbum(ArrayList<AlbumInfo> tempImageAlbumInfo) {
	    JSONObject jsonResultBucket = null;
	    try {
    		jsonResultBucket = new JSONObject();
    		JSONArray jsonBucket = new JSONArray();
    		if(tempImageAlbumInfo == null ) {
    			jsonResultBucket.put("bucket_list", jsonBucket);
    			Logger.trace("ImageDBManager","getAllImageAlbum jsonresult:" + jsonResultBucket.toString());
    		} else {
    		    if (tempImageAlbumInfo != null && tempImageAlbumInfo.size() > 0) {
                    Iterator<AlbumInfo> iterator = tempImageAlbumInfo
                            .iterator();
                    while (iterator.hasNext()) {
                        AlbumInfo tempAlbumInfo = iterator.next();
                        String albumid = tempAlbumInfo.getBucketId();
                        int mediacount = tempAlbumInfo.getCount();
                        tempAlbumInfo.setCount(mediacount);
                        Logger.trace("ImageDBManager", "tempimageList albumid:"
                                + albumid + " j:"
                                + tempAlbumInfo.getCount());
                        jsonBucket.put(tempAlbumInfo.toJson());
                    }
                }
                jsonResultBucket.put("bucket_list", jsonBucket);
                Logger.trace("ImageDBManager","getAllImageAlbum jsonresult:" + jsonResultBucket.toString());
    		}
            
	    } catch (Exception e) {
	        Logger.debug("ImageDBManager", e.toString());
	        jsonResultBucket = null;
	    }
		return jsonResultBucket;
	}
	/**
	 * Sends {"result":n} under the given action. setWallpaper uses 0 for success, 1 when no record
	 * matches the id, 2 when the file is gone, and 3 when an exception occurs.
	 */
	private static void sendResult(int action, int result) throws JSONException {
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("result", result);
    	PacketUtils.sendString(action, jsonResult.toString());
    }
	/**
	 * Reads image_path_list, skips null entries, rewrites the storage prefix and hands all paths
	 * to one MediaScanner run in ADDIMAGE mode. It uses the context field, so execute must have
	 * run first. Any exception is logged and no paths are scanned.
	 */
	private void addImages(JSONObject jsonImages) {
	    Logger.trace("ImageDBManager", "pc add image!");
        if (jsonImages == null) {
            return;
        }
        try {
            JSONArray jsonPaths = jsonImages.getJSONArray("image_path_list");
            if (jsonPaths == null) {
                return;
            }
            final ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < jsonPaths.length(); i++) {
                String path = jsonPaths.getString(i);
                if (path == null) {
                    continue;
                }
                // Map the PC-side storage prefix to the device mount point
                if (path.substring(0, 16).equals("/storage/sdcard0")) {
                    // For example, "/storage/sdcard0/DCIM/a.jpg" becomes "/mnt/sdcard/DCIM/a.jpg".
                    // Any other prefix is kept unchanged.
                    path = "/mnt/sdcard" + path.substring(16);
                }
                paths.add(path);
            }
            new MediaScanner(context).startScanner(paths, MediaScanner.scannerType.ADDIMAGE);
            Logger.info("ImageDBManager", "ppc add image end!");
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
    }
	/**
	 * Records bucket_type for onFinished, resolves image_id_list to database rows and records
	 * their paths as one recycle batch. It then asks MediaDeleteManager to delete them, and the
	 * result reaches the PC later through onFinished.
	 */
	private void deleteImages(JSONObject jsonImages, Context context)
    {
        if (jsonImages == null) {
            return;
        }
        try {
            JSONArray jsonImageIDs = jsonImages.getJSONArray("image_id_list");
            bucketType = jsonImages.getInt("bucket_type");
            Logger.trace("ImageDBManager",
                    "pcdelImage delimageInfoList jsonImageIDs "
                            + jsonImageIDs);
            
            ArrayList<BaseQueue> delimageInfoList = queryImagesByIds(jsonImageIDs, context);
            // When no ids match, the method returns before any listener is set, so this request
            // gets no reply packet.
            if(delimageInfoList == null || (delimageInfoList != null && delimageInfoList.size() == 0)){
            	return;
            }
            Logger.trace("ImageDBManager",
                    "pcdelImage delimageInfoList result! delimageInfoList size:" + delimageInfoList.size());
            // Registering before deleteMedia ensures the completion callback reaches this object's
            // onFinished.
            MediaDeleteManager.getInstance().setListener(this);
            
            // Remember this batch of deleted files so it can be recovered later
            long deleteTime = System.currentTimeMillis();
            ArrayList<String> thisDeletedFilenames = new ArrayList<String>(); 
            for(int i = 0; i < delimageInfoList.size(); i++)
            {
            	// The rows come back typed as BaseQueue; the cast relies on queryImages filling
            	// the list with ImageInfo objects.
            	ImageInfo imageInfo =(ImageInfo)delimageInfoList.get(i);
            	String temppath = imageInfo.getPath();
            	if(imageInfo != null){
              	  FileRecycleBin.getInstance();
				FileRecycleBin.addToRecycleList(temppath, thisDeletedFilenames);
              }
            }
            // The batch is keyed by the millisecond time of this request, which groups all the
            // files from one delete request for recoverLastDeletedBatch.
            FileRecycleBin.getInstance().trashBatches.put(deleteTime, thisDeletedFilenames);
            // The files move only once the batch holds them; one moved first could not be restored.
            MediaDeleteManager.getInstance().deleteMedia(delimageInfoList, context);
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
    }
	
	/**
	 * Streams every image of each requested bucket, one bucket at a time, in pages of 100. Each
	 * non-empty page goes out as packet 24593 with image_list_by_bucket holding one {bucket_id,
	 * image_id_list} entry. After all buckets, a final packet with an empty list and the request's
	 * bucket_type is sent, and that end marker is returned. On an exception, the method returns
	 * whatever object was built last, or null.
	 */
	private static Object getImageListFromOtherAlbum(JSONObject jsonBucket, Context context) {
        JSONObject jsonResultByBucket = null;
        try {
            JSONArray jsonBucketIDs = jsonBucket
                    .getJSONArray("bucket_id_list");
            int bucketType = jsonBucket.getInt("bucket_type");

            if (jsonBucketIDs == null) {
                return null;
            }
            for (int i = 0; i < jsonBucketIDs.length(); i++) {
                String bucketid = jsonBucketIDs.getString(i);
                JSONArray jsonBucketList = null;
                jsonResultByBucket = null;
                String[] _queryArgs = { 
                        bucketid
                };
                int paginationQueryStart = 0;
                // Send the bucket page by page until a page comes back empty
                while (true) {
                    jsonResultByBucket = new JSONObject();
                    jsonBucketList = new JSONArray();
                    ArrayList<ImageInfo> tempbucketList = ImageDB
                            .getInstance().queryImagesPage(_queryArgs,
                                    MediaStore.Images.Media.BUCKET_ID + "=?",
                                    paginationQueryStart, 100,
                                    context);
                    // The offset advances before the page is handled. For example, a bucket of 250
                    // images is read at offsets 0, 100, 200 and 300, giving 100, 100, 50 and 0
                    // rows: four queries and three packets.
                    paginationQueryStart += 100;
                    if(tempbucketList!=null){
                        JSONObject jsonBucketImages = new JSONObject();
                        JSONArray jsonBucketImagesList = new JSONArray();
                        jsonBucketImages.put("bucket_id", bucketid);
                        for (int j = 0; j < tempbucketList.size(); j++) {
                            ImageInfo bucketInfo = tempbucketList.get(j);
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("date", bucketInfo.getDate_modified() + "");
                            jsonInfo.put("id", bucketInfo.getId() + "");
                            jsonInfo.put("file_path", bucketInfo.getPath());
                            jsonInfo.put("size", bucketInfo.getSize() + "");
                            jsonInfo.put("bucket_id",
                                    bucketInfo.getBucket_id());
                            jsonInfo.put("display_name",
                                    bucketInfo.getDisplay_name());
                            jsonInfo.put("orientation",
                                    bucketInfo.getOrientation());
                            jsonInfo.put("thumbnail_path",
                                    bucketInfo.getThumb_path());
                            jsonBucketImagesList.put(jsonInfo);
                        }
                        jsonBucketImages.put("image_id_list", jsonBucketImagesList);
                        jsonBucketList.put(jsonBucketImages);
                        jsonResultByBucket.put("bucket_type", bucketType);
                        jsonResultByBucket.put("image_list_by_bucket",jsonBucketList);
                        bucketType = jsonResultByBucket.getInt("bucket_type");
                        // An empty page ends this bucket without being sent, so only the final end
                        // marker carries an empty list.
                        if (tempbucketList.size() == 0) {
                            break;
                        }
                        PacketUtils.sendString(
                                24593,
                                jsonResultByBucket.toString());
                    }
                    if(tempbucketList.size()==0){
                        break;
                    }
                }
            }
            // An empty list marks the end of the transfer
            jsonResultByBucket = new JSONObject();
            JSONArray jsonBucketList = new JSONArray();
            jsonResultByBucket.put("image_list_by_bucket", jsonBucketList);
            jsonResultByBucket.put("bucket_type", bucketType);
            PacketUtils.sendString(
                    24593,
                    jsonResultByBucket.toString());
            Logger.debug("ImageDBManager", "getImageListFromOtherAlbum json:" + jsonResultByBucket.toString());
            return jsonResultByBucket;
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
        return jsonResultByBucket;
    }
	
	/**
	 * Applies the same selection as getIncreaseImage but sends the result under getAction. Each
	 * return path, including the empty ones, sends exactly one packet; an exception is only
	 * logged, and nothing is sent.
	 */
	private void sendIncreaseImage(Context context) {
	    try {
            long lasttime = PhotoPrefs.getLong(PhotoPrefs.updateTimeKey);
            int record_times = PhotoPrefs.getInt(PhotoPrefs.isFirstKey);
            String rootpath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            Logger.debug("ImageDBManager", "getIncreaseImage lasttime:" +lasttime+ " record_times:"+record_times);

            String photoList = ExportPrefs.getString(ExportPrefs.idKey, "");
            JSONObject jsonResultImage = new JSONObject();
            
            if(lasttime==0||record_times==1){
                jsonResultImage.put("increase_image_list", new JSONArray());
                Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
                PacketUtils.sendString(getAction(), jsonResultImage.toString());
                return;
            }
            Logger.trace("getIncreaseImage", "getIncreaseImage getImageInfoByIDList!");

            ArrayList<ImageInfo> foundList = ImageDB.getInstance()
                       .queryImagesWithThumbs(null, null, false, context);
            
            if(foundList==null||foundList.size()<=0) {
                jsonResultImage.put("increase_image_list", new JSONArray());
                Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
                PacketUtils.sendString(getAction(), jsonResultImage.toString());
                return;
            }
        
        
            ArrayList<JSONObject> sortedImageList = new ArrayList<JSONObject>();
            Iterator<ImageInfo> iterator = foundList.iterator();
            while (iterator.hasNext()){
                ImageInfo imageinfo = iterator.next();
                long lImageID = imageinfo.getId();
                long modifyTime = imageinfo.getDate_modified();
                // Matches the id only as a whole number inside the exported list (see containsId).
                long searchIndex = containsId(photoList, String.valueOf(lImageID)) ? 0 : -1;
                if (searchIndex == -1)
                {
                    // Compares seconds with seconds, because the stored export time is in
                    // milliseconds.
                    if(modifyTime> lasttime/1000){
                        if((imageinfo.getPath()).contains(rootpath)){
                      
                            JSONObject imageInfo = new JSONObject();
                            imageInfo.put("file_path", imageinfo.getPath());
                            imageInfo.put("file_id", String.valueOf(lImageID));
                            sortedImageList.add(imageInfo);
                      
                        }
                    }
                }
            }
         
            JSONArray jsonArray =  new JSONArray();
            Iterator<JSONObject> jsonImageInfo = sortedImageList.iterator(); 
            while (jsonImageInfo.hasNext()){
                JSONObject imageInfo =jsonImageInfo .next(); 
                if(imageInfo!=null){  
                    jsonArray.put(imageInfo);
                }
            }
           
            jsonResultImage.put("increase_image_list", jsonArray);
            Logger.debug("getIncreaseImage", "getIncreaseImage jsonResult.toString():" + jsonResultImage.toString());
        	PacketUtils.sendString(getAction(), jsonResultImage.toString());
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
	}
	/**
	 * Synchronized on this instance, so two wallpaper requests handled by the same object run one
	 * after the other. It looks up image_id, checks that the file exists, decodes and scales the
	 * image to the wallpaper size, sets it, and reports the outcome code through sendResult.
	 */
	private synchronized void setWallpaper(JSONObject param, Context context) {
	    try {
            Logger.debug("ImageDBManager", "setWallpaper start~");
            int image_id = param.getInt("image_id");
            ImageDB.getInstance();
            ImageInfo info = ImageDB.findImageById(image_id, context);
            Logger.debug("ImageDBManager", "setWallpaper get info\u951b\u4e8a");
            if (info == null) {
            	sendResult(getAction(),1);
            	return;
            }
            File f = new File(info.path);
            if (!f.exists()) {
            	sendResult(getAction(),2);
            	return;
            }
            WallpaperManager wpm = WallpaperManager.getInstance(this.context);

            // When the desired minimum size is negative, the fallback is twice the display width
            // by the display height. For example, a 720x1280 display gives 1440x1280.
            int width = wpm.getDesiredMinimumWidth();
            int height = wpm.getDesiredMinimumHeight();
            if (width < 0 || height < 0) {
                WindowManager windowManager = (WindowManager) this.context
                        .getSystemService(Context.WINDOW_SERVICE);
                width = windowManager.getDefaultDisplay().getWidth() * 2;
                height = windowManager.getDefaultDisplay().getHeight();
            }
            // The larger dimension guides the sampled decode, and scaleBitmap then fits the bitmap
            // to the exact width and height using the "ZOOM" mode.
            int inSize = Math.max(width, height);
            Bitmap bitmap = ThumbnailManager.decodeSampled(info.path,
                    inSize);
            bitmap = MediaUtil.scaleBitmap(bitmap, width, height, "ZOOM");
            wpm.setBitmap(bitmap);
            sendResult(getAction(),0);
        } catch (Exception e) {
        	// Any failure, from the lookup through setBitmap, is reported as code 3. If sending
        	// that reply also fails, only the stack trace is printed.
        	try {
				sendResult(getAction(),3);
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
        }
    }
	/**
	 * Builds the same OR-joined _ID selection as queryImagesByIds, but here image_id_list holds
	 * plain id strings rather than objects. It queries with the thumbnail flag set to true.
	 * Returns null for null input or on any exception.
	 */
	private static ArrayList<ImageInfo> getImageInfoById(JSONObject jsonImages, Context context){
	    Logger.debug("getImageinfoByid", "getImageinfoByid");
        if (jsonImages == null) {
            return null;
        }
        try {
            ArrayList<ImageInfo> delimageInfoList = null;
            JSONArray jsonIDs = jsonImages.getJSONArray("image_id_list");
            String[] _queryArgs = new String[jsonIDs.length()];
            StringBuilder args = new StringBuilder();
            boolean first = true;
            for (int i = 0; i < jsonIDs.length(); i++)
            {
                if (!first)
                {
                    args.append(" OR ");
                }
                first = false;

                args.append(MediaStore.Images.Media._ID + "=?");
                _queryArgs[i] = jsonIDs.getString(i);
                Logger.trace("getImageinfoByid", "getImageinfoByid jsonIDs.getString(i):" + jsonIDs.getString(i));
            }
            String imagequeryArgs = args.toString();
            Logger.trace("getImageinfoByid", "getImageinfoByid jargs:" + _queryArgs.toString());
            delimageInfoList = ImageDB.getInstance()
                    .queryImagesWithThumbs(_queryArgs, imagequeryArgs, true, context);
            Logger.debug("getImageinfoByid", "getImageinfoByid stop!");
            return delimageInfoList;
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
        return null;
	}
	
    /**
     * Reports whether id occurs in list as a whole number, meaning no digit sits directly before
     * or after it. Any non-digit can act as the separator. For example, in "12,345", "34" is found
     * at index 3 but '5' follows it, and the next search from index 4 finds nothing, so the result
     * is false. "345" at index 3 has ',' before it and ends at the end of the string, so the
     * result is true.
     */
    private static boolean containsId(String list, String id) {
        int from = 0;
        while ((from = list.indexOf(id, from)) != -1) {
            int end = from + id.length();
            if ((from == 0 || !Character.isDigit(list.charAt(from - 1)))
                    && (end == list.length() || !Character.isDigit(list.charAt(end)))) {
                return true;
            }
            from++;
        }
        return false;
    }

    /**
     * Queries all requested buckets with one OR-joined BUCKET_ID selection, in pages of 100.
     * Within each page, images are grouped by local day, and the page is sent as packet 24584 with
     * image_list_by_date and bucket_type. The first empty page triggers an end packet with an
     * empty list. The method returns the last data page's object, or only the end marker when the
     * buckets are empty.
     */
    private static JSONObject getImageListFromAlbum(JSONObject jsonBucket,
            Context context) {
        JSONObject jsonResultByBucket = null;
        Logger.debug("ImageDBManager", "getImageListFromAlbum start!");
        if (jsonBucket == null) return null;
        try {
            JSONArray jsonBucketIDs = jsonBucket
                    .getJSONArray("bucket_id_list");
            // Read as a long here, while getImageListFromOtherAlbum reads it as an int.
            long bucketType = jsonBucket.getLong("bucket_type");
            JSONArray jsonBucketList = new JSONArray();
            if (jsonBucketIDs == null) {
                return null;
            }
            String[] _queryArgs = new String[jsonBucketIDs.length()];
            StringBuilder args = new StringBuilder();
            boolean first = true;
            for (int i = 0; i < jsonBucketIDs.length(); i++)
            {
                if (!first)
                {
                    args.append(" OR ");
                }
                first = false;

                args.append(MediaStore.Images.Media.BUCKET_ID + "=?");
                
                _queryArgs[i] = jsonBucketIDs.getString(i);
            }
            String imagequeryArgs = args.toString();
            
            ArrayList<ImageInfo> tempbucketList = null;
            int paginationQueryStart = 0;

            while (true)
            {
                tempbucketList = ImageDB.getInstance().queryImagesPage(_queryArgs,
                        imagequeryArgs,
                        paginationQueryStart, 100, context);

                paginationQueryStart += 100;

                // The grouping state is reset on every page, so a day whose images span two pages
                // appears as two groups in consecutive packets.
                long old_date = 0;
                JSONObject jsonBucketImages = null;
                JSONArray jsonBucketImagesList = null;
                for (int i = 0; i < tempbucketList.size(); i++) {
                        ImageInfo tempbucketInfo = tempbucketList.get(i);
                        
                        long date = tempbucketInfo.getDate_modified();
                        long dateModified = date;
                        String dataStr = String.valueOf(tempbucketInfo.getId());
                        
                        // Group images by the day they were modified
                        Date temp = new Date(date * 1000);
                        // These setters work in the default time zone, so each image is keyed by
                        // local midnight of its day. Because date*1000 has no millisecond part,
                        // the result is exactly midnight, in seconds.
                        temp.setHours(0);
                        temp.setMinutes(0);
                        temp.setSeconds(0);
                        date = temp.getTime() / 1000;
    
                        if (jsonBucketList == null) {
                            jsonBucketList = new JSONArray();
                        }

                        // A new group starts only when the day differs from the previous row's
                        // day. Rows of the same day merge only when they are adjacent in the query
                        // order.
                        if (jsonBucketImages == null || old_date != date) {
                            jsonBucketImages = new JSONObject();
                            jsonBucketImages.put("date", date + "");
                            jsonBucketImagesList = new JSONArray();
                            jsonBucketImages.put("image_id_list",
                                    jsonBucketImagesList);
                            jsonBucketList.put(jsonBucketImages);
                        }
    
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("id", tempbucketInfo.getId() + "");
                        // The entry keeps the exact modification time, while the group's "date"
                        // holds the truncated day.
                        jsonInfo.put("date", dateModified + "");
                        jsonInfo.put("file_path", tempbucketInfo.getPath());
                        jsonInfo.put("size", tempbucketInfo.getSize() + "");
                        jsonInfo.put("bucket_id", tempbucketInfo.getBucket_id());
                        jsonInfo.put("display_name",
                                tempbucketInfo.getDisplay_name());
                        jsonInfo.put("width", tempbucketInfo.getWidth());
                        jsonInfo.put("height",
                                tempbucketInfo.getHeight());
                        jsonInfo.put("orientation",
                                tempbucketInfo.getOrientation());
                        jsonInfo.put("thumbnail_path",
                                tempbucketInfo.getThumb_path());
                        jsonBucketImagesList.put(jsonInfo);
                        old_date = date;
                        
                }
                if (jsonBucketList != null && jsonBucketList.length() > 0) {
                    jsonResultByBucket = new JSONObject();
                    jsonResultByBucket.put("image_list_by_date", jsonBucketList);
                    jsonResultByBucket.put("bucket_type", bucketType);
                }
                
                // If the very first page is empty only the end marker is sent.
                if (jsonResultByBucket == null && tempbucketList.size() == 0)
                {
                    jsonResultByBucket = new JSONObject();
                    jsonResultByBucket.put("image_list_by_date", new JSONArray());
                    jsonResultByBucket.put("bucket_type", bucketType);
                }
                if (jsonResultByBucket != null)
                {
                    long bucketType1 = jsonResultByBucket.getLong("bucket_type");
                    // On the empty page, the previous data page has already been sent, so only the
                    // end marker goes out. It reuses the bucket_type from the previous object,
                    // which equals the request's value.
                    if (tempbucketList.size() == 0)
                    {
                        // An empty list marks the end of the transfer
                        JSONObject jsonResultByBucketEnd = new JSONObject();
                        JSONArray jsonBucketListEnd = new JSONArray();
                        jsonResultByBucketEnd.put("image_list_by_date",
                                jsonBucketListEnd);
                        jsonResultByBucketEnd.put("bucket_type", bucketType1);
                        PacketUtils.sendString(
                                24584,
                                jsonResultByBucketEnd.toString());
                        break;
                    }
                    PacketUtils.sendString(
                            24584,
                            jsonResultByBucket.toString());
                }

                // Cleared so that the next page starts a fresh array; the check at the top of the
                // row loop recreates it.
                jsonBucketList = null;
                
                if (tempbucketList.size() == 0)
                {
                    break;
                }
            }
            Logger.trace("ImageDBManager", "getImageListFromAlbum end!"
                    + "jsonResult:" + jsonResultByBucket.toString());
            return jsonResultByBucket;
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
        return jsonResultByBucket;
    }
	/**
	 * Types 2, 3, 4 and 6 return their own results. Every other type performs its side effect or
	 * nothing, then returns super.queryData's result. Type 5 replies through sendResult, types 10
	 * and 0 reply through PacketUtils (0 later, via onFinished), and types 1, 7, 8, 9 and 11 send
	 * nothing from this class.
	 */
	@Override
	public final Object queryData(Object param, Context context) {
	    switch (getType()) {
            case 0:
                deleteImages((JSONObject) param, context);
                break;
            case 1:
                addImages((JSONObject) param);
                break;
            case 2:
                ImageDB.getInstance();
                // Builds the album list from ImageDB; getAllImageAlbum turns a null list into an
                // empty bucket_list.
                ArrayList<AlbumInfo> albumlist = ImageDB.getAlbumList(context);
                return getAllImageAlbum(albumlist);
            case 3:
                return getImageListFromAlbum((JSONObject) param, context);
            case 4:
                return getImageInfoById((JSONObject) param, context);
            case 5:
                setWallpaper((JSONObject) param, context);
                break;
            case 6:
                return getImageListFromOtherAlbum((JSONObject) param, context);
            case 7:
                FileRecycleBin.getInstance().recoverAllDeleted(context);
                break;
            case 8:
                FileRecycleBin.getInstance().recoverLastDeletedBatch(context);
                break;
            case 9:
            	FileRecycleBin.getInstance().clearRecycleBin();
                break;
            case 10:
                sendIncreaseImage(context);
                break;
            case 11:
                // Record the export time and reset the exported id list
                long cur = System.currentTimeMillis();
                long last = PhotoPrefs.getLong(PhotoPrefs.updateTimeKey);
                // Only moves the export time forward. After a reset, getIncreaseImage reports only
                // images modified after this moment whose ids are not in the newly emptied list.
                if(cur>last){
                    Logger.debug("ImageDBManager", "ProtocolChangeExportTime lasttime is :"+Logger.formatTime(last));
                    PhotoPrefs.putLong(PhotoPrefs.updateTimeKey, cur);
                    ExportPrefs.putString(ExportPrefs.idKey, "");
                }
                break;
            default:
                break;
        }
        return super.queryData(param, context);
	}
	@Override
	public final void execute(Context context, DataCallback callback, Object param, Socket socket, int action, int type) {
		// Stored before delegating, so addImages and setWallpaper, which read the field, see this
		// request's context.
		this.context = context;
		super.execute(context, callback, param, socket, action, type);
	}
	@Override
	public final void onFinished(Vector<String> paths, boolean isCircle) {
	    try {
            JSONObject jsonResult = new JSONObject();
            JSONArray jsonImageID = new JSONArray();
            for(int i = 0; i < paths.size(); i++)
            {
                String path = paths.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", path);
                jsonObject.put("result", 0);
                jsonImageID.put(jsonObject);
            }
            // Empties the caller's vector once its paths have been copied into the JSON.
            paths.clear();
            jsonResult.put("delete_result_list", jsonImageID);
            jsonResult.put("bucket_type", bucketType);
            jsonResult.put("plugged", 0);
            Logger.trace("delfile", "pcdelImage del result:" + jsonResult.toString());
            // Delays the reply by half a second. An interruption lands in the catch, and then no
            // result is sent.
            Thread.sleep(500);
            PacketUtils.sendString(getAction(), jsonResult.toString());
        } catch (Exception e) {
            Logger.debug("ImageDBManager", e.toString());
        }
	}
}
